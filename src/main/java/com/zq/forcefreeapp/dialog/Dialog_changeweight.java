/*
 * A bottom sheet with a number picker, driven by the title, unit, range and starting values given
 * to the constructor. initView writes the title and unit and binds the picker, initData sets the
 * range and starting value, and commit sends the picked value with its unit through put and a new
 * PerInfoPresenter. The dialog closes on cancel or when updateInfoSuccess reports the save, after
 * the refresh broadcast. Subclasses only override put and pass their own numbers to the
 * package-private constructor.
 */
package com.zq.forcefreeapp.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.shawnlin.numberpicker.NumberPicker;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.page.setting.bean.UpdatePersonInfoRequestBean;
import com.zq.forcefreeapp.page.setting.bean.UpdatePersonInfoResponseBean;
import com.zq.forcefreeapp.page.setting.presenter.PerInfoPresenter;
import com.zq.forcefreeapp.page.setting.view.PerInfoView;

/**
 * Picks the weight in kilograms (20 to 200, starting at 65 for a man, 50 otherwise) and saves it
 * through user/update/info; once saved, "refesh_personinfo" is broadcast so the profile reloads.
 * Dialog_changeheight picks the height the same way.
 */
public class Dialog_changeweight extends AbstractDialog implements View.OnClickListener, PerInfoView.UpdatePersonInfo {
    private Context context;
    private String sex;
    private NumberPicker number_picker;
    /**
     * title is a string resource id; man and woman are the starting values chosen by sex.
     */
    private final int title, min, max, man, woman;
    private final String unit;

    public Dialog_changeweight(Context context, String sex) {
        this(context, sex, R.string.weight, "kg", 20, 200, 65, 50);
    }

    /**
     * Package-private so only subclasses in this package, such as the height dialog, can change
     * the numbers.
     */
    Dialog_changeweight(Context context, String sex, int title, String unit, int min, int max, int man, int woman) {
        super(context);
        this.context = context;
        this.sex = sex;
        this.title = title;
        this.unit = unit;
        this.min = min;
        this.max = max;
        this.man = man;
        this.woman = woman;
    }

    /**
     * Decides which request field gets the value; the height dialog overrides it to write the
     * height instead.
     */
    void put(UpdatePersonInfoRequestBean bean, String value) {
        bean.setUserWeight(value);
    }

    @Override
    public void onClick(View v) {
        // Any other click, which here can only be tv_cancel, just closes the dialog.
        if (v.getId() == R.id.tv_commit) {
            UpdatePersonInfoRequestBean bean = new UpdatePersonInfoRequestBean();
            // The unit is appended with no space, so picking 65 sends "65kg".
            put(bean, number_picker.getValue() + unit);
            new PerInfoPresenter(context, this).updateInfo(bean);
        } else {
            cancelDialog();
        }
    }

    @Override
    public void updateInfoSuccess(UpdatePersonInfoResponseBean updatePersonInfoResponseBean) {
        context.sendBroadcast(new Intent("refesh_personinfo"));
        cancelDialog();
    }

    @Override
    public void showDialog() {
        // Both the weight and height dialogs use this one layout; only its title and unit texts
        // differ.
        super.showDialog(R.layout.dialog_changenumber_layout, Gravity.BOTTOM, true);
    }

    @Override
    public void initView(Window window) {
        ((TextView) window.findViewById(R.id.tv_title)).setText(title);
        ((TextView) window.findViewById(R.id.tv_unit)).setText(unit);
        number_picker = window.findViewById(R.id.number_picker);
        window.findViewById(R.id.tv_cancel).setOnClickListener(this);
        window.findViewById(R.id.tv_commit).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The range is set before the value so the starting value falls inside it.
        number_picker.setMinValue(min);
        number_picker.setMaxValue(max);
        // Only "男" or "Man" picks the man value; any other text, null included, picks the woman
        // value.
        number_picker.setValue("男".equals(sex) || "Man".equals(sex) ? man : woman);
    }
}
