/*
 * Shows a centered tips dialog through AbstractDialog's showDialog_uncancle helper; when tv_iknow
 * is tapped, it closes the dialog and records the tips marker via SharePreferenceUtil.
 */
package com.zq.forcefreeapp.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.utils.SharePreferenceUtil;

public class Dialog_tips extends AbstractDialog implements View.OnClickListener {
    TextView tv_iknow;

    public Dialog_tips(Context context) {
        super(context);
    }

    @Override
    public void showDialog() {
        showDialog_uncancle(R.layout.dialog_tips_layout, Gravity.CENTER, false);

    }

    @Override
    public void initView(Window window) {
        tv_iknow = (TextView) window.findViewById(R.id.tv_iknow);
        tv_iknow.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_iknow) {
            // Closes first, then stores the marker; no other path in this class calls saveTips.
            cancelDialog();
            SharePreferenceUtil.saveTips("tips");

        }
    }
}
