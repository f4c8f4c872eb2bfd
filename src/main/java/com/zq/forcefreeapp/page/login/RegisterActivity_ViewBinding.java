/*
 * Links RegisterActivity's layout views to its fields and sends taps on four of them to
 * onViewClicked. The one-argument constructor uses the window's decor view as the lookup root. The
 * required lookups fail at once if an id is missing or has the wrong view type. unbind reverses
 * every assignment and listener and may run only once.
 */
package com.zq.forcefreeapp.page.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zq.forcefreeapp.R;

public class RegisterActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is what makes a second unbind throw.
     */
    private RegisterActivity target;

    /**
     * Clickable views are kept so unbind can remove their listeners after the target fields are
     * cleared.
     */
    private View yanzhengmaClickable;
    private View nextstepClickable;
    private View passwordLoginClickable;
    private View checkClickable;

    public RegisterActivity_ViewBinding(RegisterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        this.target = target;

        View view;
        target.etMail = Utils.findRequiredViewAsType(source, R.id.et_mail, "field 'etMail'", EditText.class);
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
        // The description string is used only in the error raised when the view is missing or of
        // the wrong type.
        view = Utils.findRequiredView(source, R.id.tv_yanzhengma, "field 'tvYanzhengma' and method 'onViewClicked'");
        target.tvYanzhengma = Utils.castView(view, R.id.tv_yanzhengma, "field 'tvYanzhengma'", TextView.class);
        yanzhengmaClickable = view;
        // The debouncing listener ignores a repeat tap that arrives before the current click
        // finishes, so one tap cannot start two code requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_nextstep, "field 'tvNextstep' and method 'onViewClicked'");
        target.tvNextstep = Utils.castView(view, R.id.tv_nextstep, "field 'tvNextstep'", TextView.class);
        nextstepClickable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_passwordlogin, "field 'tvPasswordlogin' and method 'onViewClicked'");
        target.tvPasswordlogin = Utils.castView(view, R.id.tv_passwordlogin, "field 'tvPasswordlogin'", TextView.class);
        passwordLoginClickable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvYinsi = Utils.findRequiredViewAsType(source, R.id.tv_yinsi, "field 'tvYinsi'", TextView.class);
        // The consent toggle is a plain View, so it is assigned without a cast.
        view = Utils.findRequiredView(source, R.id.view, "field 'view' and method 'onViewClicked'");
        target.view = view;
        checkClickable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RegisterActivity target = this.target;
        // A second call throws instead of hitting a NullPointerException on the cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etMail = null;
        target.etCode = null;
        target.tvYanzhengma = null;
        target.tvNextstep = null;
        target.tvPasswordlogin = null;
        target.tvYinsi = null;
        target.view = null;

        // Removing the listeners drops the anonymous listeners' references to the activity.
        yanzhengmaClickable.setOnClickListener(null);
        yanzhengmaClickable = null;
        nextstepClickable.setOnClickListener(null);
        nextstepClickable = null;
        passwordLoginClickable.setOnClickListener(null);
        passwordLoginClickable = null;
        checkClickable.setOnClickListener(null);
        checkClickable = null;
    }
}
