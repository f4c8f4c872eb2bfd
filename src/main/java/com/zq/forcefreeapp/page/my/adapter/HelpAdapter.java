/*
 * Lists help-center question and answer pairs in RecyclerView rows inflated from help_item.
 * setdata replaces the adapter's own list and redraws every row. An item-click listener is stored
 * on the adapter and handed to each holder as it is created.
 */
package com.zq.forcefreeapp.page.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.page.my.bean.HelpCenterListResponseBean;

import java.util.ArrayList;
import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list starts empty and non-null, and the adapter keeps its own copy. setdata copies
     * entries into it, so later changes to the caller's list are not seen.
     */
    List<HelpCenterListResponseBean.DataBean> list=new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    Context context;
    public HelpAdapter(Context context){
        this.context=context;
    }
    public interface OnItemClickListener {
        void onButtonClicked(View view, int position);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setdata (List<HelpCenterListResponseBean.DataBean> list){
        if(this.list!=null){
            // Passing null to setdata throws on addAll, because the list is cleared first and then
            // left empty.
            this.list.clear();
            this.list.addAll(list);
        }
        // Every row is rebound, since the whole list may have changed.
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // The holder receives whatever listener is set at this moment. Holders made before
        // setOnItemClickListener keep null in their own field.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.help_item, parent, false), mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_question.setText(list.get(position).getProblem());
        viewHolder.tv_answer.setText(list.get(position).getAnswer());
    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_question;
        TextView tv_answer;
        OnItemClickListener onClickListener;

        public ViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.onClickListener = onItemClickListener;
            tv_answer = itemView.findViewById(R.id.tv_answer);
            tv_question = itemView.findViewById(R.id.tv_question);
        }
        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is pending.
            // It is passed on unchanged.
            int position = getAdapterPosition();
            // This checks the adapter's current listener, not the holder's copy, so a listener set
            // after the holder was made is still used.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onButtonClicked(v, position);
            }
        }
    }
}
