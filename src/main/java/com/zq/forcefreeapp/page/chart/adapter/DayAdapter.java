/*
 * Shows statistics records as RecyclerView rows using the day_item layout. Each row shows the
 * cumulative count, record time, usage time, average frequency and energy, with unit suffixes
 * taken from string resources. Callers replace the whole data set with setdata and register an
 * OnItemClickListener. A tap on a row's ly container is reported together with the row's adapter
 * position.
 */
package com.zq.forcefreeapp.page.chart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.page.chart.bean.GetAllRecordResponseBean;

import java.util.ArrayList;
import java.util.List;

public class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The backing list is created once and refilled in place by setdata, so the adapter never
     * keeps the caller's list object.
     */
    List<GetAllRecordResponseBean.DataBean.StatisticsListBean> list = new ArrayList<>();
    Context context;
    private OnItemClickListener mOnItemClickListener;

    public DayAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each new holder is handed the listener current at creation time, but clicks are
        // dispatched through the adapter's field instead (see onClick).
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.day_item, parent, false), mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Each value is joined to a localized unit suffix; for example, a cumulative number of 12
        // becomes "12" followed by the ge string.
        viewHolder.tv_num.setText(list.get(position).getCumulativeNumber() + context.getString(R.string.ge));
        viewHolder.tv_data.setText(list.get(position).getRecordTimeStr());
        viewHolder.tv_time.setText(list.get(position).getUsageTime());
        viewHolder.tv_speed.setText(list.get(position).getAverageFrequency() + context.getString(R.string.ciperminute));
        viewHolder.tv_calera.setText(list.get(position).getOutEnergy() + context.getString(R.string.qianka));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The argument must be non-null, because addAll throws on null. Clearing before copying means
     * the old rows are fully replaced, and notifyDataSetChanged then rebinds every visible row.
     */
    public void setdata(List<GetAllRecordResponseBean.DataBean.StatisticsListBean> lists) {
        if (list != null) {
            list.clear();
            list.addAll(lists);
        }
        notifyDataSetChanged();
    }



    public interface OnItemClickListener {
        void onButtonClicked(View view, int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_time, tv_calera, tv_num, tv_data, tv_speed;
        LinearLayout ly;
        OnItemClickListener onClickListener;

        public ViewHolder(View view, OnItemClickListener onClickListener) {
            super(view);
            this.onClickListener = onClickListener;
            tv_time = view.findViewById(R.id.tv_time);
            tv_calera = view.findViewById(R.id.tv_calera);
            tv_num = view.findViewById(R.id.tv_num);
            tv_data = view.findViewById(R.id.tv_data);
            tv_speed = view.findViewById(R.id.tv_speed);
            ly = view.findViewById(R.id.ly);
            ly.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position can be RecyclerView.NO_POSITION (-1) while a row is being removed or
            // laid out; it is passed to the listener unchanged.
            int pos = getAdapterPosition();
            if (view.getId() == R.id.ly) {
                // This reads the adapter's current listener rather than the holder's copy, so a
                // listener registered after rows were created still receives taps.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onButtonClicked(view, pos);
                }
            }
        }
    }
}
