/*
 * Connects TrainingTimerFragment's view fields and its click handler to the views under a given
 * root, and later disconnects them. The constructor looks up all eighteen bound views by id and
 * stores each in the matching fragment field. For the thirteen clickable ones it also keeps a
 * private reference and installs a debouncing listener that forwards to onViewClicked. unbind
 * undoes both halves, nulling the fragment's fields and then removing and dropping each listener;
 * it may run once, and a second call throws.
 */
package com.zq.forcefreeapp.page.timer;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zq.forcefreeapp.R;

public class TrainingTimerFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; unbind sets it to null, which also serves as the marker that the
     * bindings are gone.
     */
    private TrainingTimerFragment target;

    /**
     * One reference per view that received a click listener, kept only so unbind can remove that
     * listener again; the five EditTexts get no listener and so have no field here.
     */
    private View view2131296468;
    private View view2131296456;
    private View view2131296754;
    private View view2131296834;
    private View view2131296869;
    private View view2131296804;
    private View view2131296835;
    private View view2131296816;
    private View view2131296805;
    private View view2131296851;
    private View view2131296868;
    private View view2131296867;
    private View view2131296464;

    /**
     * source must contain every bound id with the declared view type; ButterKnife's
     * findRequiredView and castView throw if one is absent or of the wrong class, quoting the
     * description string in the message. The target is declared final so the anonymous listeners
     * can capture it.
     */
    public TrainingTimerFragment_ViewBinding(final TrainingTimerFragment target, View source) {
        this.target = target;

        View view;
        // Each clickable view goes through the same four steps: look it up, cast it into the
        // fragment field, remember it here, and attach the listener.
        view = Utils.findRequiredView(source, R.id.img_shengyin, "field 'imgShengyin' and method 'onViewClicked'");
        target.imgShengyin = Utils.castView(view, R.id.img_shengyin, "field 'imgShengyin'", ImageView.class);
        this.view2131296468 = view;
        // DebouncingOnClickListener ignores a further click that arrives before the previous
        // click's re-enable has run, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view itself is passed on so onViewClicked can switch on its id;
                // every listener below does the same.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_liangdu, "field 'imgLiangdu' and method 'onViewClicked'");
        target.imgLiangdu = Utils.castView(view, R.id.img_liangdu, "field 'imgLiangdu'", ImageView.class);
        this.view2131296456 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_10s, "field 'tv10s' and method 'onViewClicked'");
        target.tv10s = Utils.castView(view, R.id.tv_10s, "field 'tv10s'", TextView.class);
        this.view2131296754 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mma1, "field 'tvMma1' and method 'onViewClicked'");
        target.tvMma1 = Utils.castView(view, R.id.tv_mma1, "field 'tvMma1'", TextView.class);
        this.view2131296834 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_tabata, "field 'tvTabata' and method 'onViewClicked'");
        target.tvTabata = Utils.castView(view, R.id.tv_tabata, "field 'tvTabata'", TextView.class);
        this.view2131296869 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_fgb1, "field 'tvFgb1' and method 'onViewClicked'");
        target.tvFgb1 = Utils.castView(view, R.id.tv_fgb1, "field 'tvFgb1'", TextView.class);
        this.view2131296804 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mma2, "field 'tvMma2' and method 'onViewClicked'");
        target.tvMma2 = Utils.castView(view, R.id.tv_mma2, "field 'tvMma2'", TextView.class);
        this.view2131296835 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_hiit, "field 'tvHiit' and method 'onViewClicked'");
        target.tvHiit = Utils.castView(view, R.id.tv_hiit, "field 'tvHiit'", TextView.class);
        this.view2131296816 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_fgb2, "field 'tvFgb2' and method 'onViewClicked'");
        target.tvFgb2 = Utils.castView(view, R.id.tv_fgb2, "field 'tvFgb2'", TextView.class);
        this.view2131296805 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_reset, "field 'tvReset' and method 'onViewClicked'");
        target.tvReset = Utils.castView(view, R.id.tv_reset, "field 'tvReset'", TextView.class);
        this.view2131296851 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_stop, "field 'tvStop' and method 'onViewClicked'");
        target.tvStop = Utils.castView(view, R.id.tv_stop, "field 'tvStop'", TextView.class);
        this.view2131296868 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_start, "field 'tvStart' and method 'onViewClicked'");
        target.tvStart = Utils.castView(view, R.id.tv_start, "field 'tvStart'", TextView.class);
        this.view2131296867 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The EditTexts only need lookup and cast, done in one call by findRequiredViewAsType, and
        // no reference is kept because there is no listener to remove later.
        target.etCycle = Utils.findRequiredViewAsType(source, R.id.et_cycle, "field 'etCycle'", EditText.class);
        target.etTrainMinute = Utils.findRequiredViewAsType(source, R.id.et_train_minute, "field 'etTrainMinute'", EditText.class);
        target.etTrainSecond = Utils.findRequiredViewAsType(source, R.id.et_train_second, "field 'etTrainSecond'", EditText.class);
        target.etRestMinute = Utils.findRequiredViewAsType(source, R.id.et_rest_minute, "field 'etRestMinute'", EditText.class);
        target.etRestSecond = Utils.findRequiredViewAsType(source, R.id.et_rest_second, "field 'etRestSecond'", EditText.class);
        // img_power is bound last, after the EditTexts; each lookup is independent, so this order
        // has no effect on the result.
        view = Utils.findRequiredView(source, R.id.img_power, "field 'imgPower' and method 'onViewClicked'");
        target.imgPower = Utils.castView(view, R.id.img_power, "field 'imgPower'", ImageView.class);
        this.view2131296464 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Clears every reference this binding created, so afterwards neither the fragment nor this
     * object keeps any of the bound views.
     */
    @Override
    public void unbind() {
        TrainingTimerFragment target = this.target;
        // A null target means unbind already ran; throwing here stops a second call from
        // dereferencing the already nulled view fields below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the rest of the work so any later call fails the check above, even though
        // this call goes on to finish.
        this.target = null;

        // From here on, any path that reads these fields, such as setText or the start case of
        // onViewClicked, would throw a NullPointerException if it still ran.
        target.imgShengyin = null;
        target.imgLiangdu = null;
        target.tv10s = null;
        target.tvMma1 = null;
        target.tvTabata = null;
        target.tvFgb1 = null;
        target.tvMma2 = null;
        target.tvHiit = null;
        target.tvFgb2 = null;
        target.tvReset = null;
        target.tvStop = null;
        target.tvStart = null;
        target.etCycle = null;
        target.etTrainMinute = null;
        target.etTrainSecond = null;
        target.etRestMinute = null;
        target.etRestSecond = null;
        target.imgPower = null;

        // Removing the listener first stops later clicks on a view that outlives the binding from
        // reaching the fragment; nulling the field then releases this object's hold on the view.
        // The same pair repeats for each of the thirteen clickable views.
        this.view2131296468.setOnClickListener(null);
        this.view2131296468 = null;
        this.view2131296456.setOnClickListener(null);
        this.view2131296456 = null;
        this.view2131296754.setOnClickListener(null);
        this.view2131296754 = null;
        this.view2131296834.setOnClickListener(null);
        this.view2131296834 = null;
        this.view2131296869.setOnClickListener(null);
        this.view2131296869 = null;
        this.view2131296804.setOnClickListener(null);
        this.view2131296804 = null;
        this.view2131296835.setOnClickListener(null);
        this.view2131296835 = null;
        this.view2131296816.setOnClickListener(null);
        this.view2131296816 = null;
        this.view2131296805.setOnClickListener(null);
        this.view2131296805 = null;
        this.view2131296851.setOnClickListener(null);
        this.view2131296851 = null;
        this.view2131296868.setOnClickListener(null);
        this.view2131296868 = null;
        this.view2131296867.setOnClickListener(null);
        this.view2131296867 = null;
        this.view2131296464.setOnClickListener(null);
        this.view2131296464 = null;
    }
}
