/*
 * Shows cloud measurement records in a RecyclerView and reports row taps. setdata copies the given
 * records into the adapter's own list and redraws everything. Each bound row shows BMI, bfr and
 * slm, each passed through DoubleUtil.div with 100 and 1, plus the measure time after a localized
 * label. Taps on a row's ly container report the row's adapter position to the listener set
 * through setOnItemClickListener.
 */
package com.zq.forcefreeapp.page.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.page.cloud.bean.GetCloudRecordBean;
import com.zq.forcefreeapp.utils.DoubleUtil;

import java.util.ArrayList;
import java.util.List;

public class CloudListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Created once and never reassigned, so setdata refills this same list instead of keeping the
     * caller's list, and later changes to that list do not reach the adapter.
     */
    List<GetCloudRecordBean.DataBean> list = new ArrayList<>();
    Context context;

    public CloudListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clicks use the adapter's current listener, so it may be set or replaced at any time.
     */
    public void setOnItemClickListener(OnItemClickListener  listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Clears and then adds all, so each call replaces the rows rather than appending; a null
     * datalist makes addAll throw after the old rows are already cleared.
     */
    public void setdata(List<GetCloudRecordBean.DataBean> datalist){
        if (list != null){
            list.clear();
            list.addAll(datalist);
        }
        // Redraws every row, since no finer change notification is worked out.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.cloudlist_item, parent, false), mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        ViewHolder MyHolder = (ViewHolder) holder;
        // Concatenating with an empty string turns the returned number into text for setText.
        MyHolder.tv_bmi.setText(""+DoubleUtil.div(list.get(position).getBmi(), Double.valueOf(100), 1));
        MyHolder.tv_tzl.setText(""+DoubleUtil.div(Double.valueOf(list.get(position).getBfr()), Double.valueOf(100), 1));
        MyHolder.tv_jrl.setText(""+DoubleUtil.div(Double.valueOf(list.get(position).getSlm()), Double.valueOf(100), 1));
        // The label string comes before the raw measureTime value, with nothing between them.
        MyHolder.tv_time.setText(context.getString(R.string.chengzhongshijian)+list.get(position).getMeasureTime());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Bound once per holder in the constructor and reused for every position it is recycled
         * to.
         */
        TextView tv_time,tv_bmi,tv_tzl,tv_jrl;
        LinearLayout ly;

        OnItemClickListener onClickListener;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            onClickListener = listener;
            ly = itemView.findViewById(R.id.ly);
            tv_bmi = itemView.findViewById(R.id.tv_bmi);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_tzl = itemView.findViewById(R.id.tv_tzl);
            tv_jrl = itemView.findViewById(R.id.tv_jrl);
            // Only the ly container listens, so taps on parts of the row outside it do not fire
            // the callback.
            ly.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Can be RecyclerView.NO_POSITION (-1) while the row is being removed or laid out, and
            // it is passed on unchanged, so a listener that indexes data with it must check for
            // -1.
            int i = getAdapterPosition();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onButtonClicked(v, i);
            }

        }
    }
    private OnItemClickListener mOnItemClickListener;

    //创建点击事件接口
    public interface OnItemClickListener {
        public void onButtonClicked(View view, int position);
    }

}
