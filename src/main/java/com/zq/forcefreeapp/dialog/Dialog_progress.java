/*
 * A centred dialog that back and outside taps don't close, holding a line of text. initView binds
 * the text view so setdata can change it while the dialog shows, and the owner closes it with
 * cancelDialog.
 */
package com.zq.forcefreeapp.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.zq.forcefreeapp.R;

/**
 * Progress shown while a device connects: a spinner and a line of text that setdata changes while
 * it shows. Only the screen closes it, with cancelDialog.
 */
public class Dialog_progress extends AbstractDialog {
    private TextView tv_describe;

    public Dialog_progress(Context context) {
        super(context);
    }

    @Override
    public void showDialog() {
        // The uncancelable variant, so only the screen that showed it can close it.
        showDialog_uncancle(R.layout.dialog_progress_layout, Gravity.CENTER, false);
    }

    @Override
    public void initView(Window window) {
        tv_describe = (TextView) window.findViewById(R.id.tv_describe);
    }

    @Override
    public void initData() {
    }

    /**
     * Before the first show tv_describe is still null and the text is dropped, not kept for later.
     */
    public void setdata(String text) {
        if (tv_describe != null) {
            tv_describe.setText(text);
        }
    }
}
