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
 * Picks the height in centimetres (100 to 250, starting at 170 for a man, 160 otherwise) and saves it
 * through user/update/info; once saved, "refesh_personinfo" is broadcast so the profile reloads.
 */
public class Dialog_changeheight extends AbstractDialog implements View.OnClickListener, PerInfoView.UpdatePersonInfo {
    private Context context;
    private String sex;
    private NumberPicker number_picker;

    public Dialog_changeheight(Context context, String sex) {
        super(context);
        this.context = context;
        this.sex = sex;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_commit) {
            UpdatePersonInfoRequestBean bean = new UpdatePersonInfoRequestBean();
            bean.setUserHeight(number_picker.getValue() + "cm");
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
        super.showDialog(R.layout.dialog_changenumber_layout, Gravity.BOTTOM, true);
    }

    @Override
    public void initView(Window window) {
        ((TextView) window.findViewById(R.id.tv_title)).setText(R.string.height);
        ((TextView) window.findViewById(R.id.tv_unit)).setText("cm");
        number_picker = window.findViewById(R.id.number_picker);
        window.findViewById(R.id.tv_cancel).setOnClickListener(this);
        window.findViewById(R.id.tv_commit).setOnClickListener(this);
    }

    @Override
    public void initData() {
        number_picker.setMinValue(100);
        number_picker.setMaxValue(250);
        number_picker.setValue("男".equals(sex) || "Man".equals(sex) ? 170 : 160);
    }
}
