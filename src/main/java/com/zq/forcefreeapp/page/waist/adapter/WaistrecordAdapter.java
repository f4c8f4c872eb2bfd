/*
 * Shows saved body measurement records in a RecyclerView, one row per record with its date, a
 * waist-to-hip ratio and the chest, waist and hip sizes, each followed by the record's unit.
 * setdata replaces the rows. Each ViewHolder wires two taps: the delete icon reports the row
 * position and the record id to the listener set with setOnItemClickListener, and the "search all"
 * text opens WaistDetailsActivity with the whole list and the tapped position. Both click handlers
 * read the adapter's list and listener at tap time, not when the row was built.
 */
package com.zq.forcefreeapp.page.waist.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.page.waist.WaistDetailsActivity;
import com.zq.forcefreeapp.page.waist.bean.GetRulerRecordResponseBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class WaistrecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    /**
     * Starts empty and is never reassigned, so getItemCount can use it without a null check; its
     * contents change only through setdata, so later edits to a caller's list are not seen until
     * setdata runs again.
     */
    List<GetRulerRecordResponseBean.DataBean> list = new ArrayList<>();

    public WaistrecordAdapter(Context context) {
        this.context = context;
    }

    private WaistrecordAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(WaistrecordAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    /**
     * Clears the rows, copies every element of data and redraws all rows; an empty list leaves the
     * adapter with no rows.
     */
    public void setdata(List<GetRulerRecordResponseBean.DataBean> data) {
        if (list != null) {
            list.clear();
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WaistrecordAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.waist_item, parent, false), mOnItemClickListener);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.tv_date.setText(list.get(position).getRecordTime());
        // A zero waist or hip size skips the division, because a zero hip size would make
        // BigDecimal.divide throw; the row shows "0.00" instead.
        if (list.get(position).getWaistSize() == 0 || list.get(position).getButtocksSize() == 0) {
            viewHolder.tv1.setText("0.00");
        } else {
            // waist-to-hip ratio, two decimals, rounded half up
            BigDecimal a = new BigDecimal(list.get(position).getWaistSize());
            BigDecimal b = new BigDecimal(list.get(position).getButtocksSize());
            // For example, waist 70 and hips 95 give 0.7368..., shown as 0.74.
            viewHolder.tv1.setText(a.divide(b, 2, 4) + "");
        }
        viewHolder.tv2.setText(list.get(position).getChestSize() + list.get(position).getRulerUnit());
        viewHolder.tv3.setText(list.get(position).getWaistSize() + list.get(position).getRulerUnit());
        viewHolder.tv4.setText(list.get(position).getButtocksSize() + list.get(position).getRulerUnit());
    }

    public interface OnItemClickListener {
        void onButtonClicked(int position, int id);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv1, tv2, tv3, tv4, tv_searchall;
        TextView tv_date;
        ImageView img_delete;
        OnItemClickListener onClickListener;

        public ViewHolder(View view, OnItemClickListener onItemClickListener) {
            super(view);
            onClickListener = onItemClickListener;
            tv1 = (TextView) view.findViewById(R.id.tv1);
            tv2 = (TextView) view.findViewById(R.id.tv2);
            tv3 = (TextView) view.findViewById(R.id.tv3);
            tv4 = (TextView) view.findViewById(R.id.tv4);
            tv_searchall = (TextView) view.findViewById(R.id.tv_searchall);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            img_delete = (ImageView) view.findViewById(R.id.img_delete);
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current place in the adapter, so the
                    // record looked up matches the row even if rows have moved since it was bound.
                    int position = getAdapterPosition();
                    if (mOnItemClickListener != null) {
                        // The listener gets both the row position and the record's own id, read
                        // from the list at the moment of the tap.
                        mOnItemClickListener.onButtonClicked(getAdapterPosition(), list.get(position).getId());
                    }
                }
            });

            tv_searchall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    Intent intent = new Intent();
                    intent.setClass(context, WaistDetailsActivity.class);
                    // The whole list goes across with the tapped position, so the details screen
                    // receives every record, not just this one; the cast works because the list is
                    // an ArrayList, which is Serializable.
                    intent.putExtra("data", (Serializable) list);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });
        }
    }
}
