/*
 * Connects PersonInformationActivity's annotated fields and click handler to the views in its
 * layout. The constructor finds each view by id and stores it in the matching activity field. For
 * the five clickable views it installs a listener that calls onViewClicked, and it keeps those
 * views so unbind can remove the listeners. unbind clears the fields and listeners and may run
 * only once.
 */
package com.zq.forcefreeapp.page.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zq.forcefreeapp.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonInformationActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null marks a binding that has already been
     * unbound.
     */
    private PersonInformationActivity target;

    /**
     * Clickable views, kept only so unbind can detach their listeners.
     */
    private View tvXiugaitouxiangView;
    private View imgTobackView;
    private View lyChangebirthView;
    private View lyChangeheightView;
    private View lyChangeweightView;

    public PersonInformationActivity_ViewBinding(PersonInformationActivity target) {
        // Binds against the window's decor view, so any view in the activity's content can be
        // found by id.
        this(target, target.getWindow().getDecorView());
    }

    public PersonInformationActivity_ViewBinding(final PersonInformationActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing; the description names the field and
        // method, so the error points at the binding that failed.
        view = Utils.findRequiredView(source, R.id.tv_xiugaitouxiang, "field 'tvXiugaitouxiang' and method 'onViewClicked'");
        // castView checks the view's type and names the field in the error if it is not a
        // TextView.
        target.tvXiugaitouxiang = Utils.castView(view, R.id.tv_xiugaitouxiang, "field 'tvXiugaitouxiang'", TextView.class);
        tvXiugaitouxiangView = view;
        // DebouncingOnClickListener ignores a second click that follows in quick succession, so a
        // double tap opens one dialog, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Passes the clicked view so onViewClicked can tell the items apart by id.
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_toback, "field 'imgToback' and method 'onViewClicked'");
        target.imgToback = Utils.castView(view, R.id.img_toback, "field 'imgToback'", ImageView.class);
        imgTobackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Views without a click handler are found and type-checked in one step.
        target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", CircleImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.lyChangename = Utils.findRequiredViewAsType(source, R.id.ly_changename, "field 'lyChangename'", LinearLayout.class);
        target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
        target.lyChangesex = Utils.findRequiredViewAsType(source, R.id.ly_changesex, "field 'lyChangesex'", LinearLayout.class);
        target.tvBirth = Utils.findRequiredViewAsType(source, R.id.tv_birth, "field 'tvBirth'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ly_changebirth, "field 'lyChangebirth' and method 'onViewClicked'");
        target.lyChangebirth = Utils.castView(view, R.id.ly_changebirth, "field 'lyChangebirth'", LinearLayout.class);
        lyChangebirthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvHeight = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'tvHeight'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ly_changeheight, "field 'lyChangeheight' and method 'onViewClicked'");
        target.lyChangeheight = Utils.castView(view, R.id.ly_changeheight, "field 'lyChangeheight'", LinearLayout.class);
        lyChangeheightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvWeight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'tvWeight'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ly_changeweight, "field 'lyChangeweight' and method 'onViewClicked'");
        target.lyChangeweight = Utils.castView(view, R.id.ly_changeweight, "field 'lyChangeweight'", LinearLayout.class);
        lyChangeweightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        PersonInformationActivity target = this.target;
        // A second unbind fails at once instead of nulling everything again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the activity from holding its views after unbind.
        target.tvXiugaitouxiang = null;
        target.imgToback = null;
        target.imgHead = null;
        target.tvName = null;
        target.lyChangename = null;
        target.tvSex = null;
        target.lyChangesex = null;
        target.tvBirth = null;
        target.lyChangebirth = null;
        target.tvHeight = null;
        target.lyChangeheight = null;
        target.tvWeight = null;
        target.lyChangeweight = null;

        // Removing the listeners stops the views from calling back into the activity.
        tvXiugaitouxiangView.setOnClickListener(null);
        tvXiugaitouxiangView = null;
        imgTobackView.setOnClickListener(null);
        imgTobackView = null;
        lyChangebirthView.setOnClickListener(null);
        lyChangebirthView = null;
        lyChangeheightView.setOnClickListener(null);
        lyChangeheightView = null;
        lyChangeweightView.setOnClickListener(null);
        lyChangeweightView = null;
    }
}
