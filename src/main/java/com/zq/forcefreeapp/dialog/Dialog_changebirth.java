/*
 * A bottom sheet with a date picker for the birthday. Commit builds an update request holding only
 * the birthday and hands it to a new PerInfoPresenter. The dialog closes on cancel, or when
 * updateInfoSuccess reports the save, which also sends the refresh broadcast. initView must have
 * bound date_picker before initData sets its upper limit.
 */
package com.zq.forcefreeapp.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.page.setting.bean.UpdatePersonInfoRequestBean;
import com.zq.forcefreeapp.page.setting.bean.UpdatePersonInfoResponseBean;
import com.zq.forcefreeapp.page.setting.presenter.PerInfoPresenter;
import com.zq.forcefreeapp.page.setting.view.PerInfoView;

import java.util.Locale;

/**
 * Picks the birthday (up to today) and saves it as yyyy-MM-dd through user/update/info; once
 * saved, "refesh_personinfo" is broadcast so the profile reloads.
 */
public class Dialog_changebirth extends AbstractDialog implements View.OnClickListener, PerInfoView.UpdatePersonInfo {
    /**
     * Kept here because the parent's context field is private; used for the presenter and the
     * broadcast.
     */
    private Context context;
    private DatePicker date_picker;

    public Dialog_changebirth(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Any other click, which here can only be tv_cancel, just closes the dialog.
        if (v.getId() == R.id.tv_commit) {
            UpdatePersonInfoRequestBean bean = new UpdatePersonInfoRequestBean();
            // DatePicker months start at 0, hence the +1, so month index 0 is written as 01;
            // Locale.US keeps the digits ASCII whatever the device language.
            bean.setBirthday(String.format(Locale.US, "%04d-%02d-%02d", date_picker.getYear(), date_picker.getMonth() + 1, date_picker.getDayOfMonth()));
            // The dialog stays open while the request runs and closes only in updateInfoSuccess,
            // so a failed save leaves it on screen.
            new PerInfoPresenter(context, this).updateInfo(bean);
        } else {
            cancelDialog();
        }
    }

    @Override
    public void updateInfoSuccess(UpdatePersonInfoResponseBean updatePersonInfoResponseBean) {
        // The action string is matched exactly by whoever listens for it, spelling included.
        context.sendBroadcast(new Intent("refesh_personinfo"));
        cancelDialog();
    }

    @Override
    public void showDialog() {
        super.showDialog(R.layout.dialog_changebirth_layout, Gravity.BOTTOM, true);
    }

    @Override
    public void initView(Window window) {
        date_picker = window.findViewById(R.id.date_picker);
        window.findViewById(R.id.tv_cancel).setOnClickListener(this);
        window.findViewById(R.id.tv_commit).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Caps the picker at the current moment, so no future day can be chosen.
        date_picker.setMaxDate(System.currentTimeMillis());
    }
}
