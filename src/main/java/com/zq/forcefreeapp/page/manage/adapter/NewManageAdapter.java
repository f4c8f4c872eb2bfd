/*
 * Shows product entries in a RecyclerView, each row with a name, a remark and an image loaded by
 * Glide. setdata replaces the rows and loadmore appends more after them, and both redraw the whole
 * list. On a click the listener gets the position plus the clicked row's name, pid, remark, course
 * image, jump code and id. These are read from the list at click time.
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
import com.zq.forcefreeapp.page.manage.bean.GetRecommendProductBean;

import java.util.ArrayList;
import java.util.List;

public class NewManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener mOnItemClickListener;

    /**
     * Clicks use the adapter's current listener, so it may be set or replaced at any time.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    Context context;
    /**
     * Backing list owned by the adapter, filled only through setdata and loadmore. Its size is the
     * row count.
     */
    List<GetRecommendProductBean.DataBean> list=new ArrayList<>();

    public NewManageAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Inflated with attachToRoot false because RecyclerView attaches the row itself. The
        // listener given to the holder is stored, but clicks use the adapter's field.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.newmanage_item, viewGroup, false), mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((ViewHolder) viewHolder).tv_introduction.setText(list.get(i).getProductRemark());
        ((ViewHolder) viewHolder).tv_name.setText(list.get(i).getProductName());
        // Glide cancels any earlier request on this ImageView, so a reused row does not show the
        // image of the product it held before.
        Glide.with(context).load(list.get(i).getImgUrl()).into(((ViewHolder) viewHolder).img);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        /**
         * The arguments after position come from the clicked row's bean in this order: name, pid,
         * remark, course image, jump code, id.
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
                // Every field is read at the current adapter position, so the data matches the row
                // on screen even after loadmore has grown the list.
                mOnItemClickListener.onButtonClicked(v, position,list.get(position).getProductName(),list.get(position).getPid(),
                        list.get(position).getProductRemark(),list.get(position).getCourseImage(), list.get(position).getJumpCode(),list.get(position).getId());
            }
        }
    }


    /**
     * Clears the old rows first. Passing an empty list shows nothing, and a null list throws from
     * addAll.
     */
    public void setdata(List<GetRecommendProductBean.DataBean> items) {
        if (list != null) {
            list.clear();
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds items after the existing rows and keeps duplicates. For example, 12 rows plus 8 new
     * items gives 20 rows, with the new items at positions 12 to 19.
     */
    public void loadmore(List<GetRecommendProductBean.DataBean> items) {
        if (list != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }
}
