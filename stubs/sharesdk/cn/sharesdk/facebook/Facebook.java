/*
 * Stand-in for ShareSDK's Facebook platform (a sharing service that can't be had): valid when the Facebook
 * app (com.facebook.katana) is installed.
 */
package cn.sharesdk.facebook;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Facebook extends Platform {
    public static final String NAME = "Facebook";

    public Facebook(Context context) {
        super(context, "com.facebook.katana");
    }
}
