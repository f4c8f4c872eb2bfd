/*
 * Edits one integer data point of a device in a dialog at the bottom of the screen. The schema
 * supplies range and step, the device's dps map supplies the starting value, and the user types a
 * number or steps it with the add and subtract buttons. Typed values are clamped to the range as
 * they change, and confirm checks step alignment before passing the number to ValueCallback.
 * onViewCreated must run initViews, initValueInput and bindListeners in that order, since each
 * needs what the one before it set up.
 */
package com.tuya.smart.panel.i18n;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.bean.ValueSchemaBean;
import com.tuya.smart.androiddefaultpanel.R;
import com.tuya.smart.home.sdk.utils.SchemaMapper;
import com.tuya.smart.sdk.bean.DeviceBean;

public class ValueBottomDialog extends DialogFragment {
    public static final String TAG = "ValueBottomDialog";
    /**
     * Target of the enter and exit animations; set in onCreateView.
     */
    public View rootView = null;
    public String title;
    public ValueCallback listener;
    public DeviceBean deviceBean;
    public SchemaBean schemaBean;

    public AppCompatImageButton addButton;
    public AppCompatImageButton subButton;
    public AppCompatEditText valueEdit;
    public AppCompatTextView confirmButton;

    /**
     * Filled from the schema and device in initViews; 0 and null until then.
     */
    public int minValue;
    public int maxValue;
    public int step;
    public String initialValue;


    public ValueBottomDialog(String title, DeviceBean deviceBean, SchemaBean schemaBean, ValueCallback listener) {
        this.title = title;
        this.deviceBean = deviceBean;
        this.schemaBean = schemaBean;
        this.listener = listener;
    }

    /**
     * The form the system restores after a turn of the phone or a restart. The schema and the
     * callback are gone then, so the dialog closes.
     */
    public ValueBottomDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (schemaBean == null) {
            dismissAllowingStateLoss();
            return null;
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.tuya_default_panel_value_bottom_dialog_layout, container, false);
        AnimationHelper.animateIn(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0); // Remove padding
        decorView.setBackground(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatTextView titleView = view.findViewById(R.id.tvTitle);
        titleView.setText(title);
        AppCompatTextView cancel = view.findViewById(R.id.tvCancel);
        cancel.setText(R.string.tuya_default_panel_cancel);
        cancel.setOnClickListener(this::onCancelClick);
        initViews(view);

        initValueInput();
        bindListeners();
    }

    private void onCancelClick(View v) {
        dismissDialog();
    }

    /**
     * Caps input at the longer of maxValue and minValue as text, counting a minus sign. For
     * example, max 1000 allows 4 characters.
     */
    private void initValueInput() {
        String s = String.valueOf(maxValue);
        int length = Math.max(s.length(), String.valueOf(minValue).length());
        valueEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        // The starting text is set before the TextWatcher is added in bindListeners, so a device
        // value outside the range is shown as is and not clamped.
        valueEdit.setText(initialValue);
        updateButtons();
    }

    private void bindListeners() {
        subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field reads as 0, so with min 0 and step 5 subtract gives -5, which the
                // TextWatcher then clamps back to 0.
                setValueText(String.valueOf(getCurrentValue() - step));
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result past the range is clamped by the TextWatcher: with max 100 and step 5,
                // adding to 98 gives 103 and then 100.
                setValueText(String.valueOf(getCurrentValue() + step));
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener confirm does nothing and the dialog stays open.
                if (listener != null) {
                    // A value whose distance from minValue is not divisible by step shows a toast
                    // and closes without calling the listener. With min 0 and step 5, 15 passes
                    // and 17 does not. Empty input skips the check and confirms null.
                    if (getInputValue() != null &&
                            ((Integer.parseInt(getInputValue().toString()) - minValue) % step) != 0) {
                        Toast.makeText(getActivity(), getString(R.string.tuya_default_panel_invalid_dp), Toast.LENGTH_LONG).show();
                        dismissDialog();
                        return;
                    }
                    listener.onConfirm(getInputValue());
                    dismissDialog();
                }
            }
        });
        valueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text and a lone minus sign are left alone so a negative number can be
                // typed. Clamping rewrites the text, which calls this watcher again with an
                // in-range value; with min 10, typing 5 on the way to 50 is at once replaced by
                // 10.
                if (!TextUtils.isEmpty(s) && !"-".equals(s.toString())) {
                    if (Integer.parseInt(s.toString()) > maxValue) {
                        setValueInt(maxValue);
                    } else if (Integer.parseInt(s.toString()) < minValue) {
                        setValueInt(minValue);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged: s=" + s.toString());
                // Button visibility follows every change, including clamped ones.
                updateButtons();
            }
        });
    }

    private void updateButtons() {
        // At or above max, add is hidden; at or below min, subtract is hidden; the max check comes
        // first, so when both hold only add is hidden.
        if (getCurrentValue() >= maxValue) {
            addButton.setVisibility(View.INVISIBLE);
            subButton.setVisibility(View.VISIBLE);
        } else if (getCurrentValue() <= minValue) {
            subButton.setVisibility(View.INVISIBLE);
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            subButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty or unparsable text counts as 0 here, unlike getInputValue.
     */
    public int getCurrentValue() {
        try {
            return Integer.parseInt(valueEdit.getText().toString());
        } catch (Exception e) {
            return 0;
        }
    }

    private void initViews(View root) {
        addButton = root.findViewById(R.id.iv_add);
        subButton = root.findViewById(R.id.iv_sub);
        valueEdit = root.findViewById(R.id.et_num);
        confirmButton = (AppCompatTextView) root.findViewById(R.id.tvConfirm);
        confirmButton.setVisibility(View.VISIBLE);

        // Range and step come from the schema, and the starting text is the device's current value
        // for this schema id. A missing value leaves the field empty, which reads as 0.
        ValueSchemaBean schemaBean = SchemaMapper.toValueSchema(this.schemaBean.getProperty());
        minValue = schemaBean.getMin();
        maxValue = schemaBean.getMax();
        step = schemaBean.getStep();
        Object dpValue = deviceBean.getDps().get(this.schemaBean.getId());
        initialValue = dpValue == null ? "" : dpValue + "";

        Log.d(TAG, "initView: mValueSchemaBeanMin=" + minValue);
        Log.d(TAG, "initView: mValueSchemaBeanMax=" + maxValue);
        Log.d(TAG, "initView: mValueSchemaBeanStep=" + step);
    }

    private void setValueInt(int value) {
        setValueText(String.valueOf(value));
    }

    private void dismissDialog() {
        AnimationHelper.animateOut(rootView, () -> dismiss());
    }

    private void setValueText(String value) {
        valueEdit.setText(value);
        // Keeps the cursor after the last character after a programmatic change.
        valueEdit.setSelection(valueEdit.getText().length());
    }

    /**
     * Returns an Integer, or null for empty or unparsable text, so confirm can tell an empty field
     * from 0.
     */
    public Object getInputValue() {
        try {
            return Integer.parseInt(valueEdit.getText().toString());
        } catch (Exception e) {
            return null;
        }
    }

    public interface ValueCallback {
        /**
         * number is an Integer, or null when the field was empty.
         */
        void onConfirm(Object number);
    }
}
