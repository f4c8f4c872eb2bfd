package com.tuya.smart.panel.i18n;

import android.view.View;

/** The default panel's slide of its bottom dialogs (missing from the SDK): in from below, and out before the dialog goes. */
public class AnimationHelper {
    private static final long DURATION = 200;

    public static void animateIn(final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setTranslationY(view.getHeight());
                view.animate().translationY(0).setDuration(DURATION).start();
            }
        });
    }

    public static void animateOut(View view, final Runnable end) {
        view.animate().translationY(view.getHeight()).setDuration(DURATION).withEndAction(end).start();
    }
}
