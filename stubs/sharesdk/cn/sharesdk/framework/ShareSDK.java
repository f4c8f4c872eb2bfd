/*
 * Stand-in for ShareSDK's entry class (a sharing service that can't be had): hands out the
 * platforms by name, bound to the running application.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.twitter.Twitter;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        Context context = application();
        if (Facebook.NAME.equals(name)) {
            return new Facebook(context);
        } else if (Twitter.NAME.equals(name)) {
            return new Twitter(context);
        } else if (Instagram.NAME.equals(name)) {
            return new Instagram(context);
        }
        return null;
    }

    /** The SDK is never handed a context by the app: it takes the running application's. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
