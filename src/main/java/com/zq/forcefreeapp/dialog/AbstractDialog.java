/*
 * Template for bottom or centred dialogs. A subclass's showDialog() calls one of the two
 * showDialog variants, which build a fresh Dialog from the layout, style its window, show it and
 * then call the subclass's initView(window) and initData() in that order. cancelDialog closes
 * whichever dialog was built last. The subclass never touches the Dialog itself, only the Window
 * handed to initView.
 */
package com.zq.forcefreeapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog shown from a layout: subclasses pick the layout and place in showDialog(), find their
 * views in initView(Window), then initData() runs.
 */
public abstract class AbstractDialog {
    private Context context;
    /**
     * Null until the first show; every show replaces it, so calling show twice leaves the earlier
     * dialog out of reach of cancelDialog.
     */
    private Dialog dialog;

    public AbstractDialog(Context context) {
        this.context = context;
    }

    public abstract void showDialog();

    public abstract void initView(Window window);

    public abstract void initData();

    /**
     * Shows the layout at the given gravity; back and a tap outside close it. fullWidth stretches
     * the window over the screen's width.
     */
    public void showDialog(int layoutRes, int gravity, boolean fullWidth) {
        show(layoutRes, gravity, fullWidth, true);
    }

    /**
     * As showDialog, but only the dialog's own buttons close it.
     */
    public void showDialog_uncancle(int layoutRes, int gravity, boolean fullWidth) {
        show(layoutRes, gravity, fullWidth, false);
    }

    private void show(int layoutRes, int gravity, boolean fullWidth, boolean cancelable) {
        dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, or the dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutRes);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        // A fully transparent background, so only the layout's own background and corners show,
        // not the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(gravity);
        if (fullWidth) {
            // Set after setContentView so the window keeps this width; without fullWidth the
            // window keeps its default width.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        // initView runs only after show, and initData only after initView, so initData can use the
        // view fields initView filled in.
        initView(window);
        initData();
    }

    /**
     * Does nothing if the dialog was never shown or is already closed.
     */
    public void cancelDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
