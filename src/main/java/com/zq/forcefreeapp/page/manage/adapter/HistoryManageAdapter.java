/*
 * Lists devices bound earlier, each row showing a product name, a MAC address, a Glide logo and a
 * connection state made of text, text color and an icon. Two lists drive it: setdata supplies the
 * device rows, and setconnectstate supplies a parallel list of connection flags. Either call
 * redraws all rows. The row count comes only from the device list, so the two calls may arrive in
 * either order and the lists may differ in length. Clicks report the view and the adapter
 * position.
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
import com.zq.forcefreeapp.page.manage.bean.GetBindedManageBean;

import java.util.ArrayList;
import java.util.List;

public class HistoryManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener mOnItemClickListener;

    /**
     * Clicks use the adapter's current listener, so it may be set or replaced at any time.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    Context context;
    /**
     * Device rows. Its size alone decides how many rows exist.
     */
    List<GetBindedManageBean.DataBean> list=new ArrayList<>();
    /**
     * Holds connection flags that match list by index: flag i belongs to row i. A row with no flag
     * yet is drawn without changing the state views.
     */
    List<Boolean> list_isconnected=new ArrayList<>();

    public HistoryManageAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Uses the history row layout, which adds the state text and state icon to the fields
        // found in the other adapters.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.historymanage_item, viewGroup, false), mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((ViewHolder) viewHolder).tv_name.setText(list.get(i).getProductName());
        ((ViewHolder) viewHolder).tv_introduction.setText(context.getString(R.string.macaddress)+list.get(i).getMacId());
        // Glide clears the previous request on this ImageView, so a recycled row does not finish
        // loading another device's logo.
        Glide.with(context).load(list.get(i).getImgUrl()).into(((ViewHolder) viewHolder).img);
        // Guards against a flag list shorter than the device list, for example after setdata but
        // before setconnectstate. With 3 devices and 2 flags, row 2 skips this block and index 2
        // is never read.
        if(i < list_isconnected.size()){
            // Unboxing a null flag would throw, so every flag given to setconnectstate must be
            // non-null. true shows yilianjie text in orange with its mipmap, and false shows the
            // weilianjie pair in gray666.
            if(list_isconnected.get(i)){
                ((ViewHolder) viewHolder).tvconnectstate.setText(R.string.yilianjie);
                ((ViewHolder) viewHolder).tvconnectstate.setTextColor(context.getResources().getColor(R.color.orange));
                ((ViewHolder) viewHolder).img_connectstate.setImageResource(R.mipmap.yilianjie);
            }else{
                ((ViewHolder) viewHolder).tvconnectstate.setText(R.string.weilianjie);
                ((ViewHolder) viewHolder).tvconnectstate.setTextColor(context.getResources().getColor(R.color.gray666));
                ((ViewHolder) viewHolder).img_connectstate.setImageResource(R.mipmap.weilianjie);
            }
        }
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
        /**
         * img_connectstate and tvconnectstate are written only when a flag exists for the row.
         */
        ImageView img,img_connectstate;
        TextView tvconnectstate;
        LinearLayout ly;
        public ViewHolder(View itemView, OnItemClickListener onClickListener) {
            super(itemView);
            this.onClickListener = onClickListener;
            ly = itemView.findViewById(R.id.ly);
            tv_introduction = (TextView) itemView.findViewById(R.id.tv_introduction);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tvconnectstate=itemView.findViewById(R.id.tv_connectstate);
            img = (ImageView) itemView.findViewById(R.id.img_logo);
            img_connectstate = (ImageView) itemView.findViewById(R.id.img_connectstate);
            ly.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Can be RecyclerView.NO_POSITION (-1) if the row is being removed, and the listener
            // receives that value unchanged.
            int position = getAdapterPosition();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onButtonClicked(v, position);
            }
        }
    }

    /**
     * Replaces the device rows but leaves the flags alone. If the device order changes,
     * setconnectstate must be called too, or flags will line up with the wrong rows.
     */
    public void setdata(List<GetBindedManageBean.DataBean> items) {
        if (list != null) {
            list.clear();
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces all flags, where index i belongs to row i of the list from setdata. A null list
     * throws from addAll.
     */
    public void setconnectstate(List<Boolean> isconnected){
        if(list_isconnected != null) {
            list_isconnected.clear();
            list_isconnected.addAll(isconnected);
        }
        // A full redraw is needed because any row's state may have changed, and no per-row change
        // is reported.
        notifyDataSetChanged();
    }
}
