/*
 * Stand-in for ShareSDK's Platform (a sharing service that can't be had): a platform is valid when
 * its app is installed, as Android's package manager tells; a share goes nowhere over the network
 * and is reported to the listener: complete, with the text and image path it carried, when the app
 * is installed and the image exists, an error otherwise.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private final String packageName;
    private PlatformActionListener listener;

    protected Platform(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public boolean isClientValid() {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        // With no listener this stub does nothing; ShareSDK still shares and just reports nothing.
        if (listener == null) {
            return;
        }
        if (!isClientValid()) {
            listener.onError(this, ACTION_SHARE, new IllegalStateException(packageName + " is not installed"));
        } else if (params.imagePath == null || !new File(params.imagePath).isFile()) {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException("no image at " + params.imagePath));
        } else {
            HashMap<String, Object> result = new HashMap<>();
            result.put("text", params.text);
            result.put("imagePath", params.imagePath);
            listener.onComplete(this, ACTION_SHARE, result);
        }
    }

    public static class ShareParams {
        String text;
        String imagePath;

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
