/*
 * Shows product entries in a RecyclerView, each row with a name, a remark and an image loaded by
 * Glide. setdata replaces the rows and loadmore appends the next page, and both redraw the whole
 * list. On a click the listener gets the row position plus that row's product name, pid, remark,
 * course image, jump code and id. These fields are read from the list at click time, so the
 * listener does not need its own copy of the data.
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
import com.zq.forcefreeapp.page.manage.bean.GetAllProdectBean;

import java.util.ArrayList;
import java.util.List;

public class ChooseManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener mOnItemClickListener;

    /**
     * Clicks use the adapter's current listener, so it may be set or replaced at any time.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    Context context;
    /**
     * Backing list owned by the adapter. setdata and loadmore copy items into it, and the row
     * count is its size.
     */
    List<GetAllProdectBean.DataBean.ListBean> list=new ArrayList<>();

    public ChooseManageAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // The listener handed to the holder here is kept, but clicks go through the adapter's
        // current mOnItemClickListener.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.newmanage_item, viewGroup, false), mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((ViewHolder) viewHolder).tv_introduction.setText(list.get(i).getProductRemark());
        ((ViewHolder) viewHolder).tv_name.setText(list.get(i).getProductName());
        // Glide cancels any earlier load on this ImageView, so a recycled row shows only the image
        // for its current product.
        Glide.with(context).load(list.get(i).getImgUrl()).into(((ViewHolder) viewHolder).img);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        /**
         * After the view and position, the arguments come from the clicked row's bean in this
         * order: name, pid, remark, course image, jump code, id.
         */
        void onButtonClicked(View view, int position, String productname, String pid, String productRemark, String courseImage,String jumpcode,int id);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener onClickListener;
        TextView tv_name, tv_introduction;

        ImageView img;
        LinearLayout ly;
        public ViewHolder(View itemView, OnItemClickListener onClickListener) {
            super(itemView);
            this.onClickListener = onClickListener;
            tv_introduction = (TextView) itemView.findViewById(R.id.tv_introduction);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            img = (ImageView) itemView.findViewById(R.id.img_logo);
            ly = itemView.findViewById(R.id.ly);
            ly.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (mOnItemClickListener != null) {
                // Every field comes from list at the click position, so it matches what the row
                // shows after the latest setdata or loadmore.
                mOnItemClickListener.onButtonClicked(v, position,list.get(position).getProductName(),list.get(position).getPid(),
                        list.get(position).getProductRemark(),list.get(position).getCourseImage(), list.get(position).getJumpCode(),list.get(position).getId());
            }
        }
    }


    /**
     * Drops all current rows before adding items. Passing an empty list clears the screen, and a
     * null list throws from addAll.
     */
    public void setdata(List<GetAllProdectBean.DataBean.ListBean> items) {
        if (list != null) {
            list.clear();
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows without removing duplicates. For example, 20 rows followed
     * by loadmore with 10 items gives 30 rows, and the new items sit at positions 20 to 29.
     */
    public void loadmore(List<GetAllProdectBean.DataBean.ListBean> items) {
        if (list != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }
}
