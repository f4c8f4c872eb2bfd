package com.tuya.smart.androiddefaultpanel.api;

public final class R {
    public static final class attr {
        public static final int itemBackground = com.tuya.smart.androiddefaultpanel.R.attr.itemBackground;
    }
    public static final class id {
        public static final int left = com.tuya.smart.androiddefaultpanel.R.id.left;
        public static final int right = com.tuya.smart.androiddefaultpanel.R.id.right;
    }
}
