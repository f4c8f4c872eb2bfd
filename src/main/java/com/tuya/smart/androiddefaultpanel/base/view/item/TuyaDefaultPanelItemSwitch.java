/*
 * A panel list row with a title and a SwitchCompat whose checked and enabled states can come from
 * XML or from code. Each state lives in a field and on the switch. Setters update both, and
 * getters read the switch once it exists and the field otherwise. The constructors reset both
 * fields to true before initView inflates the layout and applies attributes.
 */
package com.tuya.smart.androiddefaultpanel.base.view.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.tuya.smart.androiddefaultpanel.R;
import com.tuya.smart.panel.i18n.PanelItemLayout;

public class TuyaDefaultPanelItemSwitch extends PanelItemLayout {
    public SwitchCompat switchView;
    public boolean checked;
    public boolean enabled;

    public TuyaDefaultPanelItemSwitch(Context context) {
        super(context);
        switchView = null;
        checked = true;
        enabled = true;
        initView(context, null);
    }

    public TuyaDefaultPanelItemSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        switchView = null;
        checked = true;
        enabled = true;
        initView(context, attrs);
    }

    public TuyaDefaultPanelItemSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        switchView = null;
        checked = true;
        enabled = true;
        initView(context, attrs);
    }

    public TuyaDefaultPanelItemSwitch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        switchView = null;
        checked = true;
        enabled = true;
        initView(context, attrs);
    }

    public boolean isChecked() {
        if(switchView == null) {
            return checked;
        } else {
            return switchView.isChecked();
        }
    }

    public boolean isSwitchEnabled() {
        if(switchView == null) {
            return enabled;
        } else {
            return switchView.isEnabled();
        }
    }

    /**
     * On a found switch, a change of state also fires any listener attached through
     * setOnCheckedChangeListener, as CompoundButton notifies on every state change.
     */
    public void setChecked(boolean isChecked) {
        checked = isChecked;
        if(switchView != null) {
            switchView.setChecked(isChecked);
        }
    }

    public void setEnable(boolean isEnable) {
        enabled = isEnable;
        if(switchView != null) {
            switchView.setEnabled(isEnable);
        }
    }

    /**
     * When the switch view was not found, the listener is dropped; no field keeps it for later.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if(switchView != null) {
            switchView.setOnCheckedChangeListener(listener);
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater
                .from(context)
                .inflate(R.layout.tuya_default_panel_item_switch_layout, this, true);

        titleView = findViewById(R.id.tuyaDefaultPanelItemTitleView);
        switchView = findViewById(R.id.tuyaDefaultPanelItemSwitchView);

        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TuyaDefaultPanelItem);
            // Both flags default to true, so an XML row with no switch attributes starts checked
            // and enabled.
            boolean isChecked = typedArray.getBoolean(R.styleable.TuyaDefaultPanelItem_itemSwitchChecked, true);
            boolean isEnable = typedArray.getBoolean(R.styleable.TuyaDefaultPanelItem_itemSwitchEnable, true);
            applyTitleStyle(typedArray);
            applyContentStyle(typedArray);
            applyBackgroundStyle(typedArray);

            if(switchView != null) {
                // XML values go only to the switch view; the checked and enabled fields keep their
                // constructor values, which the getters ignore while the switch exists.
                switchView.setChecked(isChecked);
                switchView.setEnabled(isEnable);
            }

            typedArray.recycle();
        }
    }
}
