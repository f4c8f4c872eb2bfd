/*
 * Each tick disables the TextView and shows the whole seconds left. onFinish restores the text
 * captured at construction and allows taps again.
 */
package com.zq.forcefreeapp.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a "get code" button: it shows the seconds left and takes no taps until the time is
 * up, then shows its own text again.
 */
public class CountDownTimerUtil extends CountDownTimer {
    private Activity activity;
    private TextView textView;
    private CharSequence text;

    public CountDownTimerUtil(Activity activity, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.textView = textView;
        // Captured here, so the restored text is whatever the view showed when the timer was
        // created.
        this.text = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Stops once the activity is finishing; onFinish then never runs, so the view keeps its
        // last count and stays unclickable.
        if (activity.isFinishing()) {
            cancel();
            return;
        }
        textView.setClickable(false);
        // Integer division drops the fraction: 59500 ms shows as 59s.
        textView.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        textView.setText(text);
        textView.setClickable(true);
    }
}
