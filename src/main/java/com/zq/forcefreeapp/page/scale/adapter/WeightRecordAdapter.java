/*
 * Shows weight records in a RecyclerView, one row per record with its total, unit and record time.
 * The caller passes a new list to setdata, which copies the items into the adapter's own list and
 * redraws every row. onCreateViewHolder inflates the row layout, and onBindViewHolder fills that
 * row from the item at the bound position.
 */
package com.zq.forcefreeapp.page.scale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.page.scale.bean.GetWeightRecordBean;

import java.util.ArrayList;
import java.util.List;

public class WeightRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Owned list that setdata refills; it starts empty, so getItemCount is 0 until data arrives.
     */
    List<GetWeightRecordBean.DataBean> list = new ArrayList<>();

    public WeightRecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.weightrecord_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        ViewHolder vh = (ViewHolder) viewHolder;
        vh.tv_num.setText(list.get(i).getTotal() + list.get(i).getUnitResult());
        vh.tv_time.setText(list.get(i).getRecordTime());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setdata(final List<GetWeightRecordBean.DataBean> list) {
        // The items are copied rather than the caller's list kept, so later changes to the
        // caller's list don't reach the adapter; an empty list clears all rows.
        if (this.list != null) {
            this.list.clear();
            this.list.addAll(list);
        }
        // Full refresh: every visible row is rebound, with no per-item animation.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time, tv_num;

        public ViewHolder(View inflate) {
            super(inflate);
            tv_time = inflate.findViewById(R.id.tv_time);
            tv_num = inflate.findViewById(R.id.tv_num);
        }
    }

}
