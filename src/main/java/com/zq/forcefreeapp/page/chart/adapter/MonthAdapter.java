/*
 * Shows a list of month labels and draws the label equal to nowmonth in white and every other
 * label in gray666. setmonthdata sets the labels and setnowmonth the selected value; both trigger
 * a full rebind. A tap on a label is reported through OnItemClickListener with the row's adapter
 * position.
 */
package com.zq.forcefreeapp.page.chart.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zq.forcefreeapp.R;

import java.util.ArrayList;
import java.util.List;

public class MonthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<String> list_month = new ArrayList<>();
    Context context;
    /**
     * This must be set through setnowmonth before any row binds, because onBindViewHolder calls
     * equals on it.
     */
    String nowmonth;
    private OnItemClickListener mOnItemClickListener;

    public MonthAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setmonthdata(List<String> list) {
        if (list_month != null) {
            list_month.clear();
            list_month.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setnowmonth(String month){
        this.nowmonth=month;
        // Rebinding every row clears the highlight from the previously selected label and applies
        // it to the new one.
        notifyDataSetChanged();
        Log.e("asd", nowmonth);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.month_item, parent, false), mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder month_holder = (ViewHolder) holder;
        month_holder.text.setText(list_month.get(position));
        // This is whole-string equality; for example, with labels ["1","2","3"] and nowmonth "2",
        // only position 1 is drawn white.
        if (nowmonth.equals(list_month.get(position))) {
            month_holder.text.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            month_holder.text.setTextColor(context.getResources().getColor(R.color.gray666));
        }
    }

    @Override
    public int getItemCount() {
        return list_month.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView text;
        OnItemClickListener onClickListener;

        public ViewHolder(@NonNull View itemView, OnItemClickListener onClickListener) {
            super(itemView);
            this.onClickListener = onClickListener;
            text = itemView.findViewById(R.id.text);
            text.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // This can be NO_POSITION (-1) while the row is being removed, and it is forwarded as
            // is.
            int pos = getAdapterPosition();
            if (view.getId() == R.id.text) {
                // As in DayAdapter, this reads the adapter's current listener, not the copy stored
                // in the holder.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onButtonClicked(view, pos);
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onButtonClicked(View view, int pos);
    }
}
