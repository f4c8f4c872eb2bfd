/*
 * Receives a chosen option's index and, where the caller supplies it, a result value.
 */
package com.tuya.smart.panel.i18n;

public interface OnItemSelectListener {
    void onItemSelected(int index, Object result);
}
