/*
 * Shows a centered dialog with an editable weight pre-filled from the constructor argument, and
 * passes the edited text to the registered listener when the commit button is tapped. initView
 * finds the views in the window it is given, fills the field and wires the click, so onClick
 * depends on it having run first.
 */
package com.zq.forcefreeapp.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.utils.ToastUtil;

public class Dialog_updateweight extends AbstractDialog implements View.OnClickListener {
    private TextView tv_commit;
    private EditText et_weight;
    private Context context;
    /**
     * Optional; when unset, a commit tap skips both validation and notification and only closes
     * the dialog.
     */
    private UpdateWeightListener updateWeightListener;
    private String weight;

    public void setUpdateWeightListener(UpdateWeightListener updateWeightListener) {
        this.updateWeightListener = updateWeightListener;
    }

    public Dialog_updateweight(Context context,String weight) {
        super(context);
        this.context = context;
        this.weight=weight;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit:
                if (updateWeightListener != null) {
                    // Empty or cleared input shows a prompt toast instead of notifying, and the
                    // dialog still closes below, so the user must reopen it to retry.
                    if (!TextUtils.isEmpty(et_weight.getText().toString())) {
                        updateWeightListener.toNotify(et_weight.getText().toString());
                    } else {
                        ToastUtil.showToast(context, context.getString(R.string.main_inputweight));
                    }
                }
                // Runs on every commit tap, whether or not a listener was set or the text was
                // empty.
                cancelDialog();
                break;

        }
    }

    @Override
    public void showDialog() {
        super.showDialog(R.layout.dialog_updateweight_layout, Gravity.CENTER, false);
    }

    @Override
    public void initView(Window window) {
        tv_commit = window.findViewById(R.id.tv_commit);
        et_weight = window.findViewById(R.id.et_weight);
        tv_commit.setOnClickListener(this);
        et_weight.setText(weight);
        // Moves the cursor past the pre-filled text so typing appends; for a weight of "65.5" the
        // selection lands at index 4.
        et_weight.setSelection(et_weight.getText().toString().length());
    }

    @Override
    public void initData() {

    }

    public interface UpdateWeightListener {
        public void toNotify(String weight);
    }
}
