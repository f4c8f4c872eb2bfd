/*
 * Holds one switch row of the dp list so the adapter can set its checked state, title and
 * listener.
 */
package com.tuya.smart.panel.i18n;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.androiddefaultpanel.base.view.item.TuyaDefaultPanelItemSwitch;

public class SwitchViewHolder extends RecyclerView.ViewHolder {

    public TuyaDefaultPanelItemSwitch switchView;

    public SwitchViewHolder(TuyaDefaultPanelItemSwitch view) {
        super(view);
        switchView = view;
    }

}
