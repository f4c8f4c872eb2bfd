/*
 * Asks for one line of text in a themed dialog titled with the hint. Confirm passes the typed text
 * to the InputListener and then closes; cancel only closes.
 */
package com.tuya.smart.panel.i18n;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.tuya.smart.androiddefaultpanel.R;

public class InputDialog extends Dialog {
    /**
     * Used both as the title and as the argument of the formatted input hint.
     */
    public String hint;
    public InputListener listener;
    public Context context;

    public InputDialog(@NonNull Context context, String hint, InputListener listener) {
        super(context, R.style.TuyaDefaultPanelUI_Dialog);
        this.context = context;
        this.hint = hint;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuya_defualt_panel_dialog_input_layout);
        AppCompatTextView title = findViewById(R.id.tvTitle);
        AppCompatEditText input = findViewById(R.id.etContent);
        AppCompatButton btnCancel = findViewById(R.id.btnCancel);
        AppCompatButton btnConfirm = findViewById(R.id.btnConfirm);

        title.setText(hint);
        input.setHint(context.getString(R.string.tuya_default_panel_dialog_hint, hint));
        btnCancel.setOnClickListener(this::onCancelClick);
        btnConfirm.setOnClickListener((v) -> onConfirmClick(input, v));
    }

    private void onCancelClick(View v) {
        this.dismiss();
    }

    private void onConfirmClick(AppCompatEditText input, View v) {
        if (listener != null) {
            // Empty input is passed as an empty string; nothing is checked before the callback.
            listener.onInputConfirmed(input.getText().toString());
        }
        // The dialog closes after confirm whether or not a listener is set.
        this.dismiss();
    }


    /**
     * Called once per confirm with the field's text.
     */
    public interface InputListener {
        void onInputConfirmed(String input);
    }
}
