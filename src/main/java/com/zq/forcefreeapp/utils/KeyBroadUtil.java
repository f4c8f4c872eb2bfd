/*
 * A single shared instance opens or hides the soft keyboard through the InputMethodManager, looked
 * up from the field's own context.
 */
package com.zq.forcefreeapp.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Opens and hides the soft keyboard for an input field.
 */
public class KeyBroadUtil {
    private static final KeyBroadUtil instance = new KeyBroadUtil();

    public static KeyBroadUtil getInstance() {
        return instance;
    }

    public void openKeyBoard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT makes this a request the system may decline; the field needs focus for the
        // keyboard to attach to it.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyBoard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getWindowToken is null while the field is not attached to a window, and then no keyboard
        // is hidden.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
