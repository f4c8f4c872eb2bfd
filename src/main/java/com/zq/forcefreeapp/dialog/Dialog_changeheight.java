/*
 * Reuses the weight dialog's layout, picker and save path, changing only the title, unit, range,
 * starting values and the request field written.
 */
package com.zq.forcefreeapp.dialog;

import android.content.Context;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.page.setting.bean.UpdatePersonInfoRequestBean;

/**
 * Picks the height in centimetres (100 to 250, starting at 170 for a man, 160 otherwise) and
 * saves it as Dialog_changeweight saves the weight.
 */
public class Dialog_changeheight extends Dialog_changeweight {

    public Dialog_changeheight(Context context, String sex) {
        super(context, sex, R.string.height, "cm", 100, 250, 170, 160);
    }

    @Override
    void put(UpdatePersonInfoRequestBean bean, String value) {
        bean.setUserHeight(value);
    }
}
