/*
 * Feeds a banner carousel with one card per list entry and picks the card layout and target screen
 * from a single jump code given at construction. getItemViewType turns that code into a type from
 * 1 to 6, and onCreateHolder inflates the matching layout into one of six holder classes.
 * onBindView casts the holder to the same class, fills its text views from the list, and sets
 * click listeners that start an activity with the item's extras. Because the code is fixed for
 * each adapter, all pages of one banner share one layout and one target screen.
 */
package com.zq.forcefreeapp.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.page.cloud.CloudActivity;
import com.zq.forcefreeapp.page.home.bean.GetCardProductBean;
import com.zq.forcefreeapp.page.scale.ScaleWeightActivity;
import com.zq.forcefreeapp.page.skip.SkipRecordSingleActivity;
import com.zq.forcefreeapp.page.skip.SkippingActivity;
import com.zq.forcefreeapp.page.timer.TimerActivity;
import com.zq.forcefreeapp.page.timer2.Timer2Activity;
import com.zq.forcefreeapp.page.waist.WaistActivity;

import java.util.List;

public class MybannerAdapter extends BannerAdapter<GetCardProductBean.DataBean.CardListBean, RecyclerView.ViewHolder> {
    Context context;
    /**
     * Set once in the constructor and read by getItemViewType for every position.
     */
    private String jumpcode;
    private final int TYPE_ONE = 1;
    private final int TYPE_TWO = 2;
    private final int TYPE_THREE = 3;
    private final int TYPE_FOURE = 4;
    private final int TYPE_FIVE = 5;
    private final int TYPE_SIX = 6;
    private List<GetCardProductBean.DataBean.CardListBean> list;
    /**
     * Holds the type of the last bound page; each onBindView call overwrites it before branching.
     */
    private int currentType = 0;


    /**
     * super(list) gives the banner its data, and the same list is kept here because onBindView
     * reads items by position from it rather than from the data argument.
     */
    public MybannerAdapter(Context context, List<GetCardProductBean.DataBean.CardListBean> list, String jumpcode) {
        super(list);
        this.context = context;
        this.list = list;
        this.jumpcode = jumpcode;
    }

    /**
     * 根据实际的viewType生成相应的viewHolder
     *
     * @param viewType 实际类型
     */
    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Each type has its own layout and holder class, and onBindView casts to the class that
        // matches the same type number.
        if (viewType == TYPE_ONE) {
            return new BannerViewHolder1(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_item, parent, false));
        } else if (viewType == TYPE_TWO) {
            return new BannerViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_item2, parent, false));
        } else if (viewType == TYPE_THREE) {
            return new BannerViewHolder3(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_item3, parent, false));
        } else if (viewType == TYPE_FOURE) {
            return new BannerViewHolder4(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_item4, parent, false));
        } else if (viewType == TYPE_FIVE) {
            return new BannerViewHolder5(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_item5, parent, false));
        } else if (viewType == TYPE_SIX) {
            return new BannerViewHolder6(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_item6, parent, false));
        } else {
            // Type 0, returned for an unknown jump code, gets no holder.
            return null;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored: a banner built with jumpcode "scale" returns 2 for every page.
        if ("jump".equals(jumpcode)) {
            return TYPE_ONE;
        } else if ("scale".equals(jumpcode)) {
            return TYPE_TWO;
        } else if ("timer".equals(jumpcode)) {
            return TYPE_THREE;
        } else if ("ruler".equals(jumpcode) || "ruler1".equals(jumpcode)) {
            return TYPE_FOURE;
        } else if ("cloud".equals(jumpcode)) {
            return TYPE_FIVE;
        } else if ("timer_1".equals(jumpcode)) {
            return TYPE_SIX;
        } else {
            // No branch in onCreateHolder or onBindView handles 0.
            return 0;
        }

    }

    /**
     * 重写这个方法，绑定正确的数据
     *
     * @param data     真实的数据实体
     * @param position 当前的位置  0-count ， count为 getrealCount 返回的值
     * @param size     当前banner中实际数据的个数  getRealCount 返回的值
     */
    @Override
    public void onBindView(RecyclerView.ViewHolder holder, final GetCardProductBean.DataBean.CardListBean data, final int position, int size) {
        // Recomputed from jumpcode, so it equals the type used when the holder was created, and
        // the casts below match it.
        currentType = getItemViewType(position);
        if (currentType == TYPE_ONE) {
            BannerViewHolder1 bannerViewHolder1 = (BannerViewHolder1) holder;
            // Marks the holder as not recyclable, so RecyclerView does not reuse it for another
            // page; every type does the same.
            bannerViewHolder1.setIsRecyclable(false);
            // Text comes from list.get(position), the list passed to the constructor, not from the
            // data argument.
            bannerViewHolder1.tv_name.setText(list.get(position).getProductName());
            bannerViewHolder1.tv_introduction.setText(list.get(position).getBindTime() + "  " + list.get(position).getUserProductName());
            // The totalnum string resource is followed directly by the cumulative count, with no
            // separator between them.
            bannerViewHolder1.tv_total.setText(context.getString(R.string.totalnum) + list.get(position).getTotalCumulativeNumber());
            bannerViewHolder1.tv_time.setText(list.get(position).getUsageTime());
            bannerViewHolder1.tv_calera.setText(list.get(position).getOutEnergy());
            bannerViewHolder1.tv_num.setText(list.get(position).getCumulativeNumber());
            // The listener captures position and looks the item up again on each click, so it
            // reads whatever entry is at that index when tapped.
            bannerViewHolder1.tv_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, SkippingActivity.class);
                    // devid is sent as a String through String.valueOf, while userProductId is put
                    // with the getter's own type.
                    intent.putExtra("devid", String.valueOf(list.get(position).getDevId()));
                    intent.putExtra("userProductId", list.get(position).getId());
                    intent.putExtra("name", list.get(position).getProductName());
                    intent.putExtra("mac", list.get(position).getMac());
                    context.startActivity(intent);
                }
            });
            bannerViewHolder1.ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the card body opens the single-record screen only when the item has
                    // a record id; with an id of 0 the tap does nothing.
                    if (list.get(position).getRecordId() != 0) {
                        Intent intent = new Intent();
                        intent.setClass(context, SkipRecordSingleActivity.class);
                        intent.putExtra("id", String.valueOf(list.get(position).getRecordId()));
                        intent.putExtra("userProductId", list.get(position).getId());
                        context.startActivity(intent);
                    }

                }
            });

        } else if (currentType == TYPE_TWO) {
            BannerViewHolder2 bannerViewHolder2 = (BannerViewHolder2) holder;
            bannerViewHolder2.setIsRecyclable(false);
            bannerViewHolder2.tv_name.setText(list.get(position).getProductName());
            bannerViewHolder2.tv_introduction.setText(list.get(position).getBindTime() + "  " + list.get(position).getUserProductName());
            bannerViewHolder2.tv_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, ScaleWeightActivity.class);
                    // Types 2, 3, 5 and 6 pass just the product id under "id", unlike type 1,
                    // which passes device id, user product id, name and mac.
                    intent.putExtra("id", list.get(position).getProductId());
                    context.startActivity(intent);
                }
            });
        } else if (currentType == TYPE_THREE) {
            BannerViewHolder3 bannerViewHolder3 = (BannerViewHolder3) holder;
            bannerViewHolder3.setIsRecyclable(false);
            bannerViewHolder3.tv_name.setText(list.get(position).getProductName());
            bannerViewHolder3.tv_introduction.setText(list.get(position).getBindTime() + "  " + list.get(position).getUserProductName());
            bannerViewHolder3.tv_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, TimerActivity.class);
                    intent.putExtra("id", list.get(position).getProductId());
                    context.startActivity(intent);
                }
            });
        } else if (currentType == TYPE_FOURE) {
            BannerViewHolder4 bannerViewHolder4 = (BannerViewHolder4) holder;
            bannerViewHolder4.setIsRecyclable(false);
            // Ruler and cloud cards drop newlines from the product name, so "Smart\nRuler" shows
            // as "SmartRuler".
            bannerViewHolder4.tv_name.setText(list.get(position).getProductName().replace("\n", ""));
            bannerViewHolder4.tv_introduction.setText(list.get(position).getBindTime() + "  " + list.get(position).getUserProductName());
            bannerViewHolder4.tv_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, WaistActivity.class);
                    intent.putExtra("id", list.get(position).getProductId());
                    // "type" carries the item's getJumpCode value, not the adapter's jumpcode, so
                    // WaistActivity sees the code stored on that entry.
                    intent.putExtra("type", list.get(position).getJumpCode());
                    context.startActivity(intent);
                }
            });
        } else if (currentType == TYPE_FIVE) {
            BannerViewHolder5 bannerViewHolder5 = (BannerViewHolder5) holder;
            bannerViewHolder5.setIsRecyclable(false);
            bannerViewHolder5.tv_name.setText(list.get(position).getProductName().replace("\n", ""));
            bannerViewHolder5.tv_introduction.setText(list.get(position).getBindTime() + "  " + list.get(position).getUserProductName());
            bannerViewHolder5.tv_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, CloudActivity.class);
                    intent.putExtra("id", list.get(position).getProductId());
                    context.startActivity(intent);
                }
            });
        } else if (currentType == TYPE_SIX) {
            BannerViewHolder6 bannerViewHolder6 = (BannerViewHolder6) holder;
            bannerViewHolder6.setIsRecyclable(false);
            bannerViewHolder6.tv_name.setText(list.get(position).getProductName());
            bannerViewHolder6.tv_introduction.setText(list.get(position).getBindTime() + "  " + list.get(position).getUserProductName());
            bannerViewHolder6.tv_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, Timer2Activity.class);
                    intent.putExtra("id", list.get(position).getProductId());
                    context.startActivity(intent);
                }
            });
        }

    }


    /**
     * Only type 1 has the statistics fields and the clickable ly container; the other holders bind
     * only name, introduction and the go button.
     */
    class BannerViewHolder1 extends RecyclerView.ViewHolder {
        TextView tv_introduction, tv_name, tv_go, tv_total, tv_time, tv_calera, tv_num;
        LinearLayout ly;

        public BannerViewHolder1(@NonNull View itemView) {
            super(itemView);
            this.tv_introduction = itemView.findViewById(R.id.tv_introduction);
            this.tv_name = itemView.findViewById(R.id.tv_name);
            this.tv_go = itemView.findViewById(R.id.tv_go);
            this.tv_total = itemView.findViewById(R.id.tv_total);
            this.tv_time = itemView.findViewById(R.id.tv_time);
            this.tv_calera = itemView.findViewById(R.id.tv_calera);
            this.tv_num = itemView.findViewById(R.id.tv_num);
            this.ly = itemView.findViewById(R.id.ly);

        }
    }

    /**
     * Holders 2 to 6 have the same fields and differ only in the layout onCreateHolder inflates
     * for them.
     */
    class BannerViewHolder2 extends RecyclerView.ViewHolder {
        TextView tv_introduction, tv_name, tv_go;

        public BannerViewHolder2(@NonNull View itemView) {
            super(itemView);
            this.tv_introduction = itemView.findViewById(R.id.tv_introduction);
            this.tv_name = itemView.findViewById(R.id.tv_name);
            this.tv_go = itemView.findViewById(R.id.tv_go);
        }
    }

    class BannerViewHolder3 extends RecyclerView.ViewHolder {
        TextView tv_introduction, tv_name, tv_go;

        public BannerViewHolder3(@NonNull View itemView) {
            super(itemView);
            this.tv_introduction = itemView.findViewById(R.id.tv_introduction);
            this.tv_name = itemView.findViewById(R.id.tv_name);
            this.tv_go = itemView.findViewById(R.id.tv_go);
        }
    }

    class BannerViewHolder4 extends RecyclerView.ViewHolder {
        TextView tv_introduction, tv_name, tv_go;

        public BannerViewHolder4(@NonNull View itemView) {
            super(itemView);
            this.tv_introduction = itemView.findViewById(R.id.tv_introduction);
            this.tv_name = itemView.findViewById(R.id.tv_name);
            this.tv_go = itemView.findViewById(R.id.tv_go);
        }
    }

    class BannerViewHolder5 extends RecyclerView.ViewHolder {
        TextView tv_introduction, tv_name, tv_go;

        public BannerViewHolder5(@NonNull View itemView) {
            super(itemView);
            this.tv_introduction = itemView.findViewById(R.id.tv_introduction);
            this.tv_name = itemView.findViewById(R.id.tv_name);
            this.tv_go = itemView.findViewById(R.id.tv_go);
        }
    }

    class BannerViewHolder6 extends RecyclerView.ViewHolder {
        TextView tv_introduction, tv_name, tv_go;

        public BannerViewHolder6(@NonNull View itemView) {
            super(itemView);
            this.tv_introduction = itemView.findViewById(R.id.tv_introduction);
            this.tv_name = itemView.findViewById(R.id.tv_name);
            this.tv_go = itemView.findViewById(R.id.tv_go);
        }
    }
}
