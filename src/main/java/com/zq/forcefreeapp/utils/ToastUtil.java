/*
 * Shows a short toast from any thread. On the main thread it is shown at once; otherwise it is
 * posted to a Handler on the main looper.
 */
package com.zq.forcefreeapp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short toast; from another thread it is posted to the main thread.
 */
public class ToastUtil {

    public static void showToast(final Context context, final String message) {
        // A worker thread without a looper gets null from myLooper, which also differs from the
        // main looper, so it takes the posting path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            // When posted, the toast appears after the caller has already returned, using the
            // captured context and message.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
