/*
 * Holds one button row of the dp list so the adapter can set its texts, arrow and click handler.
 */
package com.tuya.smart.panel.i18n;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.androiddefaultpanel.base.view.item.TuyaDefaultPanelItemButton;

public class ButtonViewHolder extends RecyclerView.ViewHolder {

    public TuyaDefaultPanelItemButton button;

    public ButtonViewHolder(TuyaDefaultPanelItemButton view) {
        super(view);
        button = view;
    }

}
