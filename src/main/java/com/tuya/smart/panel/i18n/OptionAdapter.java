/*
 * Binds each item's toString to a text row, marks the row at selectedPosition with a check icon,
 * and reports taps to an OnItemSelectListener.
 */
package com.tuya.smart.panel.i18n;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.androiddefaultpanel.R;

import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.ItemViewHolder> {
    public List<Object> items;
    public OnItemSelectListener listener;
    /**
     * Changed on tap without a notify call, so the check icon moves only when rows are next bound.
     */
    public int selectedPosition;

    public OptionAdapter(List<Object> items, OnItemSelectListener listener, int selectedPosition) {
        this.items = items;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tuya_default_panel_dialog_item_layout, parent, false);
        // The item layout's root must be an AppCompatTextView, or this cast throws.
        return new ItemViewHolder((AppCompatTextView) view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.getTextView().setText(items.get(position).toString());
        // Both branches set the drawables because holders are reused; the selected row gets a left
        // placeholder and a right check icon.
        if (position == selectedPosition) {
            holder.getTextView().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.tuya_default_panel_dialog_item_placeholder, 0, R.mipmap.tuya_default_panel_dialog_item_checked, 0);
        } else {
            holder.getTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The position is captured at bind time and passed to onItemClick.
        holder.getTextView().setOnClickListener(v -> onItemClick(position, v));
    }

    private void onItemClick(int position, View v) {
        this.selectedPosition = position;
        if (listener != null) {
            // The result is always null, so listeners get only the index.
            listener.onItemSelected(position, null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView textView;

        public ItemViewHolder(@NonNull AppCompatTextView itemView) {
            super(itemView);
            this.textView = itemView;
        }

        public AppCompatTextView getTextView() {
            return textView;
        }
    }

}
