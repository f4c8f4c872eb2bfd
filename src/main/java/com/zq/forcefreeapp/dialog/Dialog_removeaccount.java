/*
 * A centred confirm dialog. Both buttons close it; commit first calls the listener set through
 * ChooseListern(), if one was set.
 */
package com.zq.forcefreeapp.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.zq.forcefreeapp.R;

/**
 * Asks to confirm the removal of the account; a confirmation is handed to the listener.
 */
public class Dialog_removeaccount extends AbstractDialog implements View.OnClickListener {
    private ChooseListern chooseListern;

    public Dialog_removeaccount(Context context) {
        super(context);
    }

    /**
     * Despite its name this is the setter; without it a confirm only closes the dialog.
     */
    public void ChooseListern(ChooseListern chooseListern) {
        this.chooseListern = chooseListern;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before the dialog is dismissed.
        if (v.getId() == R.id.tv_commit && chooseListern != null) {
            chooseListern.onChange();
        }
        // Runs for both buttons, so a confirm also closes the dialog.
        cancelDialog();
    }

    @Override
    public void showDialog() {
        super.showDialog(R.layout.dialog_removeaccount_layout, Gravity.CENTER, false);
    }

    @Override
    public void initView(Window window) {
        window.findViewById(R.id.tv_cancel).setOnClickListener(this);
        window.findViewById(R.id.tv_commit).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Called with no arguments; the listener decides what the removal does.
     */
    public interface ChooseListern {
        void onChange();
    }
}
