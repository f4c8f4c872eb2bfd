package com.tuya.sdk.components;

public final class R {
    public R() {
    }

    public static final class string {
        public static final int app_name = com.tuya.smart.android.base.R.string.app_name;

        public string() {
        }
    }
}
