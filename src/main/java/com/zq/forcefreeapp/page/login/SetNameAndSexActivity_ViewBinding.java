/*
 * Links SetNameAndSexActivity's layout views to its fields and sends taps on the two gender rows
 * and the submit button to onViewClicked. The one-argument constructor looks the views up under
 * the window's decor view. The required lookups fail at once if an id is missing or has the wrong
 * type. unbind clears the fields and the three listeners, and a second call throws.
 */
package com.zq.forcefreeapp.page.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zq.forcefreeapp.R;

public class SetNameAndSexActivity_ViewBinding implements Unbinder {
    /**
     * Set to null on unbind; that null is the guard against a second unbind.
     */
    private SetNameAndSexActivity target;

    /**
     * These views are kept only so unbind can detach their click listeners.
     */
    private View lyGirlClickable;
    private View lyBoyClickable;
    private View tvRegisterClickable;

    public SetNameAndSexActivity_ViewBinding(SetNameAndSexActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SetNameAndSexActivity_ViewBinding(final SetNameAndSexActivity target, View source) {
        this.target = target;

        View view;
        target.etNickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'etNickname'", EditText.class);
        // The images are bound without listeners; only their parent rows react to taps.
        target.imgGirl = Utils.findRequiredViewAsType(source, R.id.img_girl, "field 'imgGirl'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ly_girl, "field 'lyGirl' and method 'onViewClicked'");
        target.lyGirl = Utils.castView(view, R.id.ly_girl, "field 'lyGirl'", LinearLayout.class);
        lyGirlClickable = view;
        // The debouncing listener drops a repeat tap that arrives while a click is still in
        // progress, which keeps a double tap from sending two updates.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.imgBoy = Utils.findRequiredViewAsType(source, R.id.img_boy, "field 'imgBoy'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ly_boy, "field 'lyBoy' and method 'onViewClicked'");
        target.lyBoy = Utils.castView(view, R.id.ly_boy, "field 'lyBoy'", LinearLayout.class);
        lyBoyClickable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'onViewClicked'");
        target.tvRegister = Utils.castView(view, R.id.tv_register, "field 'tvRegister'", TextView.class);
        tvRegisterClickable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SetNameAndSexActivity target = this.target;
        // Clearing twice throws an IllegalStateException instead of a NullPointerException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etNickname = null;
        target.imgGirl = null;
        target.lyGirl = null;
        target.imgBoy = null;
        target.lyBoy = null;
        target.tvRegister = null;

        // Detaching the listeners releases their hold on the activity.
        lyGirlClickable.setOnClickListener(null);
        lyGirlClickable = null;
        lyBoyClickable.setOnClickListener(null);
        lyBoyClickable = null;
        tvRegisterClickable.setOnClickListener(null);
        tvRegisterClickable = null;
    }
}
