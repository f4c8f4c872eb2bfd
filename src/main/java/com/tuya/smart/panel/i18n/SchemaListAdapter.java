/*
 * Shows a device's dp list. Bool obj dps become switch rows and every other dp becomes a button
 * row, with labels taken from the translation table through I18nTextResolver. setData replaces the
 * list, device and table together and redraws every row, and rows read their current values from
 * the device's dps map by dp id. Read-only dps are shown disabled; writable ones pass toggles and
 * clicks to the SchemaItemListener.
 */
package com.tuya.smart.panel.i18n;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.enums.DataTypeEnum;
import com.tuya.smart.android.device.enums.ModeEnum;
import com.tuya.smart.androiddefaultpanel.R;
import com.tuya.smart.androiddefaultpanel.base.view.item.TuyaDefaultPanelItemButton;
import com.tuya.smart.androiddefaultpanel.base.view.item.TuyaDefaultPanelItemSwitch;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;
import java.util.Map;

public class SchemaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_BUTTON = 100;
    public static final int TYPE_SWITCH = 101;

    /**
     * Null until setData runs, and getItemCount counts that as no rows.
     */
    public List<SchemaBean> schemas = null;

    public DeviceBean device = null;
    public SchemaItemListener listener = null;
    public Map<String, Map<String, Object>> i18nMap = null;

    /**
     * The three values are replaced together because each row reads all of them while binding.
     */
    public void setData(List<SchemaBean> schemas, DeviceBean device, Map<String, Map<String, Object>> i18nMap) {
        this.schemas = schemas;
        this.device = device;
        this.i18nMap = i18nMap;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (schemas != null) return schemas.size();
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only bool obj dps become switches; raw dps and every other type are shown as buttons.
        SchemaBean schema = schemas.get(position);
        if (schema.getType().equals(DataTypeEnum.OBJ.getType())) {
            if (schema.getSchemaType().equals("bool")) {
                return TYPE_SWITCH;
            } else {
                return TYPE_BUTTON;
            }

        } else if (schema.getType().equals(DataTypeEnum.RAW.getType())) {
            return TYPE_BUTTON;
        }

        return TYPE_BUTTON;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SchemaBean schemaBean = schemas.get(position);
        // The old listener is cleared before the state is set, so setting the bound value cannot
        // reach a listener left from a previous binding; a missing or non-Boolean value shows as
        // off.
        if (holder instanceof SwitchViewHolder) {
            ((SwitchViewHolder) holder).switchView.setOnCheckedChangeListener(null);
            ((SwitchViewHolder) holder).switchView.setChecked(Boolean.TRUE.equals(device.getDps().get(schemaBean.getId())));
            ((SwitchViewHolder) holder).switchView.setTitleText(I18nTextResolver.resolveDpText(holder.itemView.getContext(), i18nMap, schemaBean.getCode(), null, schemaBean.name));
            // Any mode other than read-only counts as writable.
            if (!schemaBean.getMode().equals(ModeEnum.RO.getType())) {
                ((SwitchViewHolder) holder).switchView.setEnable(true);
                ((SwitchViewHolder) holder).switchView.
                        setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(schemaBean, buttonView, isChecked));
            } else {
                ((SwitchViewHolder) holder).switchView.setEnable(false);
                ((SwitchViewHolder) holder).switchView.setOnCheckedChangeListener(null);
            }

        } else if (holder instanceof ButtonViewHolder) {
            ((ButtonViewHolder) holder).button.setTitleText(I18nTextResolver.resolveDpText(holder.itemView.getContext(), i18nMap, schemaBean.getCode(), null, schemaBean.name));

            // Value looked up by dp id; a null value shows as empty text.
            Object value = device.getDps().get(schemaBean.getId());
            if (schemaBean.getSchemaType().equals("enum")) {
                // Enum values are lowercased into the key dp_<code>_<value>, so "Low" on code
                // "speed" looks up "dp_speed_low" and falls back to "Low".
                String option = value == null ? null : value.toString().toLowerCase();
                ((ButtonViewHolder) holder).button.setContentText(
                        I18nTextResolver.resolveDpText(holder.itemView.getContext(), i18nMap, schemaBean.getCode(), option, value == null ? "" : value.toString()));
            } else {
                ((ButtonViewHolder) holder).button.setContentText(value == null ? "" : value.toString());
            }

            // Only writable dps show the arrow and respond to clicks.
            if (!schemaBean.getMode().equals(ModeEnum.RO.getType())) {
                ((ButtonViewHolder) holder).button.setIsArrowVisible(View.VISIBLE);
                ((ButtonViewHolder) holder).button.setOnClickListener((view) -> onButtonClicked(((ButtonViewHolder) holder).button, schemaBean, view));
            } else {
                ((ButtonViewHolder) holder).button.setIsArrowVisible(View.GONE);
                ((ButtonViewHolder) holder).button.setOnClickListener(null);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The casts need these layouts to inflate to the matching item classes.
        if (viewType == TYPE_SWITCH) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tuya_default_panel_activity_item_switch_layout, parent, false);
            return new SwitchViewHolder((TuyaDefaultPanelItemSwitch) view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tuya_default_panel_activity_item_button_layout, parent, false);
            return new ButtonViewHolder((TuyaDefaultPanelItemButton) view);
        }
    }

    public void setListener(SchemaItemListener listener) {
        this.listener = listener;
    }


    private void onSwitchChanged(SchemaBean schemaBean, CompoundButton buttonView, boolean isChecked) {
        if (listener != null) listener.onSwitchToggled(schemaBean, isChecked);
    }

    private void onButtonClicked(TuyaDefaultPanelItemButton button, SchemaBean schemaBean, View view) {
        // The title passed is the translated text already shown on the row, for use as the dialog
        // title.
        if (listener != null) listener.onValueSelected(button.getTitleText(), schemaBean);
    }


    public interface SchemaItemListener {
        void onSwitchToggled(SchemaBean schemaBean, boolean isChecked);

        void onValueSelected(String alertTitle, SchemaBean schemaBean);
    }
}
