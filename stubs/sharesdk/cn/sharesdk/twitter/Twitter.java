/*
 * Stand-in for ShareSDK's Twitter platform (a sharing service that can't be had): valid when the Twitter
 * app (com.twitter.android) is installed.
 */
package cn.sharesdk.twitter;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Twitter extends Platform {
    public static final String NAME = "Twitter";

    public Twitter(Context context) {
        super(context, "com.twitter.android");
    }
}
