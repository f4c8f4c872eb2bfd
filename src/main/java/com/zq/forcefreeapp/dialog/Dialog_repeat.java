/*
 * Shows a centered dialog with a wrapping number picker from 1 to 99. When the commit text is
 * tapped, it hands the picked count to a registered ChooseListern and then closes. The picker's
 * change callback keeps repeatnum current, so the value reported on commit is the last one
 * scrolled to.
 */
package com.zq.forcefreeapp.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.shawnlin.numberpicker.NumberPicker;
import com.zq.forcefreeapp.R;

public class Dialog_repeat extends AbstractDialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {
    private TextView tv_commit;
    private TextView tv_describe;
    private NumberPicker number_picker;
    private Context context;
    private ChooseListern chooseListern;
    /**
     * Starts at 1 to match the picker's initial value, so committing without scrolling reports 1.
     */
    private int repeatnum = 1;

    public Dialog_repeat(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Without a listener, commit only closes the dialog.
     */
    public void ChooseListern(ChooseListern chooseListern) {
        this.chooseListern = chooseListern;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        repeatnum = number_picker.getValue();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_commit) {
            if (chooseListern!=null) {
                chooseListern.onChange(repeatnum);
            }
            cancelDialog();
        }
    }

    @Override
    public void showDialog() {
        showDialog(R.layout.dialog_repeat_layout, Gravity.CENTER, false);
    }

    @Override
    public void initView(Window window) {
        tv_commit = (TextView) window.findViewById(R.id.tv_commit);
        tv_describe = (TextView) window.findViewById(R.id.tv_describe);
        number_picker = (NumberPicker) window.findViewById(R.id.number_picker);
        tv_commit.setOnClickListener(this);
        // Bounds are 1 to 99 with wrapping, so scrolling up past 99 lands on 1.
        number_picker.setMinValue(1);
        number_picker.setMaxValue(99);
        number_picker.setValue(1);
        number_picker.setWrapSelectorWheel(true); //循环显示
        number_picker.setOnValueChangedListener(this);

    }

    @Override
    public void initData() {
    }

    public interface ChooseListern {
        void onChange(int repeatnum);
    }
}
