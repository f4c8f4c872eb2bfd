/*
 * Stand-in for ShareSDK's Instagram platform (a sharing service that can't be had): valid when the Instagram
 * app (com.instagram.android) is installed.
 */
package cn.sharesdk.instagram;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Instagram extends Platform {
    public static final String NAME = "Instagram";

    public Instagram(Context context) {
        super(context, "com.instagram.android");
    }
}
