/*
 * Lists card products, one row per DataBean. Each row holds a Banner whose pages come from a
 * MybannerAdapter built from that item's card list and product code. setdata replaces the rows by
 * copying the given list and then redraws everything.
 */
package com.zq.forcefreeapp.page.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.MybannerAdapter;
import com.zq.forcefreeapp.page.home.bean.GetCardProductBean;

import java.util.ArrayList;
import java.util.List;

public class ManageCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

 List<GetCardProductBean.DataBean> list = new ArrayList<>();
 Context context;


    public ManageCardAdapter(Context context) {

        this.context = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_skip_item, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ViewHolder) holder).banner .setAdapter(new MybannerAdapter (context,list.get(position).getCardList(),list.get(position).getProductCode()))
                .setIndicator(new CircleIndicator(context))
                .isAutoLoop(false)
                .setIndicatorNormalWidth(10)
                .setIndicatorSelectedWidth(10)
                .setIndicatorNormalColor(context.getResources().getColor(R.color.white))
                .setIndicatorSelectedColor(context.getResources().getColor(R.color.light_gray))
                .start();



    }

    @Override
    public int getItemCount() {

        // One row per product, so an empty list shows no rows.
        return list.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
        Banner banner;

        public ViewHolder(View itemView) {
            super(itemView);
            banner =  itemView.findViewById(R.id.banner);

        }
    }
    /**
     * The contents are copied rather than the reference kept, so later edits to the caller's list
     * show only after another setdata.
     */
    public void setdata(List<GetCardProductBean.DataBean> list) {


        if (this.list != null) {
            this.list.clear();
            this.list.addAll(list);

        }
        notifyDataSetChanged();

    }



}
