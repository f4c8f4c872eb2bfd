/*
 * Shows a list of devices in a RecyclerView, each row giving the device name, a logo loaded by
 * Glide from the device URL, and the MAC address after a localized label. The owner fills the rows
 * with setdata, which replaces the whole list and redraws every row. The owner also registers a
 * listener that receives the clicked view and its adapter position. Rows are recycled, so
 * onBindViewHolder rewrites every field each time it runs.
 */
package com.zq.forcefreeapp.page.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.page.manage.bean.DeviceInfoBean;

import java.util.ArrayList;
import java.util.List;

public class BindManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener mOnItemClickListener;

    /**
     * Clicks use the adapter's current listener, so it may be set or replaced at any time.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    Context context;
    /**
     * Backing list owned by the adapter. setdata copies the caller's items into it, so later edits
     * to the caller's list are not seen until setdata runs again.
     */
    List<DeviceInfoBean> list=new ArrayList<>();

    public BindManageAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Inflated with attachToRoot false because RecyclerView attaches the row itself. The
        // holder keeps the listener passed here, but onClick reads the adapter field instead.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.newmanage_item, viewGroup, false), mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((ViewHolder) viewHolder).tv_introduction.setText(context.getString(R.string.macaddress)+list.get(i).getMac());
        // Glide clears any earlier request on the same ImageView, so a recycled row does not keep
        // loading the previous device's image.
        Glide.with(context).load(list.get(i).getUrl()).into(((ViewHolder) viewHolder).img);
        ((ViewHolder) viewHolder).tv_name.setText(list.get(i).getName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onButtonClicked(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener onClickListener;
        TextView tv_name, tv_introduction;

        ImageView img;
        LinearLayout ly;

        public ViewHolder(View itemView, OnItemClickListener onClickListener) {
            super(itemView);
            this.onClickListener = onClickListener;
            ly = itemView.findViewById(R.id.ly);
            tv_introduction = (TextView) itemView.findViewById(R.id.tv_introduction);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            img = (ImageView) itemView.findViewById(R.id.img_logo);
            ly.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time rather than bind time, so it reflects inserts or
            // removals since binding. It can be RecyclerView.NO_POSITION (-1) while the row is
            // being removed.
            int position = getAdapterPosition();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onButtonClicked(v, position);
            }
        }
    }

    /**
     * Replaces all rows with items, and an empty list clears the display. items must not be null,
     * because ArrayList.addAll throws on null.
     */
    public void setdata(List<DeviceInfoBean> items) {
        if (list != null) {
            list.clear();
            list.addAll(items);
        }
        // Reports no finer change, so every visible row is rebound and item animations are
        // skipped.
        notifyDataSetChanged();
    }


}
