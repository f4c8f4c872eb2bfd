/*
 * Services a presenter can call on its screen: toasts and a Context.
 */
package com.tuya.smart.panel.i18n;

import android.content.Context;

public interface PanelView {
    void showToast(String hint);

    void showToast(int rid);

    Context getContext();
}
