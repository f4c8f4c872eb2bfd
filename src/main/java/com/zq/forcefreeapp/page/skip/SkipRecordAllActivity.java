/*
 * Shows cumulative jump-rope statistics for one product across day, week, month and year tabs.
 * initView reads userProductId and name from the launching intent into static fields. It pairs
 * four chart fragments with four titles by index, gives them to a pager adapter and links the tab
 * layout. It then swaps each tab's view for a custom layout and keeps the highlight in step with
 * the selection. A broadcast receiver keeps the last DataBean sent with action
 * "notify_from_fragment_to_activity", and the share button passes that bean and the product id to
 * Dialog_shareall.
 */
package com.zq.forcefreeapp.page.skip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.base.MyBaseAdapter;
import com.zq.forcefreeapp.dialog.Dialog_shareall;
import com.zq.forcefreeapp.page.chart.DayFragment;
import com.zq.forcefreeapp.page.chart.MonthFragment;
import com.zq.forcefreeapp.page.chart.WeekFragment;
import com.zq.forcefreeapp.page.chart.YearFragment;
import com.zq.forcefreeapp.page.chart.bean.GetAllRecordResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 跳绳累计数据
 */

public class SkipRecordAllActivity extends BaseActivity {
    @BindView(R.id.img_share)
    ImageView imgShare;
    @BindView(R.id.img_toback)
    ImageView imgToback;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    /**
     * fragmentList and list_title are parallel lists: entry i of each describes tab i, and
     * getViews reads list_title.get(i) for tab i, so both must keep the same order and length.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    List<String> list_title = new ArrayList<>();
    /**
     * Static, so the value is shared by every instance and outlives the activity; each initView
     * overwrites it, with 0 when the extra is absent.
     */
    public static int userProductId;
    public static String name;
    /**
     * Stays null until a matching broadcast arrives; the share dialog gets whatever is stored at
     * click time.
     */
    GetAllRecordResponseBean.DataBean bean;
    /**
     * Only the action string is checked; other actions leave bean unchanged, and a matching intent
     * without a "bean" extra sets bean to null.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

        // 1. 定义广播
        @Override
        public void onReceive(Context context, Intent intent) {
            // 2. 重写onReceive方法
            if ("notify_from_fragment_to_activity".equals(intent.getAction())) {
                if (null != intent) {
                    bean = (GetAllRecordResponseBean.DataBean) intent.getSerializableExtra("bean");
                }
            }
        }
    };

    @Override
    public int layoutId() {
        return R.layout.activity_skip_record_all;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        userProductId = intent.getIntExtra("userProductId", 0);
        name = intent.getStringExtra("name");
        tvName.setText(name);
        setNeedBackGesture(false);

        // This order fixes the tab positions: 0 day, 1 week, 2 month, 3 year.
        fragmentList.add(new DayFragment());
        fragmentList.add(new WeekFragment());
        fragmentList.add(new MonthFragment());
        fragmentList.add(new YearFragment());

        list_title.add(getString(R.string.day));
        list_title.add(getString(R.string.week));
        list_title.add(getString(R.string.month));
        list_title.add(getString(R.string.year));

        MyBaseAdapter myBaseAdapter = new MyBaseAdapter(getSupportFragmentManager(), this, fragmentList, list_title);
        viewpager.setAdapter(myBaseAdapter);
        // The tabs are created from the pager here, so getViews must run after this line because
        // it reads each tab by index.
        tablayout.setupWithViewPager(viewpager);
        // With four pages, a limit of 3 keeps every other page within reach of any page, so no
        // fragment is torn down when swiping.
        viewpager.setOffscreenPageLimit(3);
        getViews();
        // Selecting and reselecting both restyle; unselection needs nothing because setStatus
        // resets every tab that is not selected.
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setStatus(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                setStatus(tab);
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("notify_from_fragment_to_activity");
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    /**
     * Walks every tab: the tab at the chosen position shows its "view" indicator with white text,
     * all others hide it as INVISIBLE (keeping layout space) with gray666 text. Selecting week
     * (position 1) shows the indicator on tab 1 and hides it on 0, 2 and 3. Every tab must already
     * have its custom view from getViews.
     */
    private void setStatus(TabLayout.Tab tab) {
        for (int i = 0; i < tablayout.getTabCount(); i++) {
            if (i == tab.getPosition()) {
                tablayout.getTabAt(i).getCustomView().findViewById(R.id.view).setVisibility(View.VISIBLE);
                ((TextView) tablayout.getTabAt(i).getCustomView().findViewById(R.id.tv)).setTextColor(getResources().getColor(R.color.white));
            } else {
                tablayout.getTabAt(i).getCustomView().findViewById(R.id.view).setVisibility(View.INVISIBLE);
                ((TextView) tablayout.getTabAt(i).getCustomView().findViewById(R.id.tv)).setTextColor(getResources().getColor(R.color.gray666));
            }
        }
    }

    /**
     * 设置选中item
     */
    private void getViews() {
        // Each tab gets its own tablayout_item inflated with no parent, titled from list_title at
        // the same index.
        for (int i = 0; i < tablayout.getTabCount(); i++) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.tablayout_item, null);
            TextView tv_title = (TextView) inflate.findViewById(R.id.tv);
            tv_title.setText(list_title.get(i));
            tablayout.getTabAt(i).setCustomView(inflate);
        }
        ((TextView) tablayout.getTabAt(0).getCustomView().findViewById(R.id.tv)).setTextColor(getResources().getColor(R.color.white));
        tablayout.getTabAt(0).getCustomView().findViewById(R.id.view).setVisibility(View.VISIBLE);
        // The bound is list_title.size() while the first loop uses getTabCount(); both are 4 here.
        for (int i = 1; i < list_title.size(); i++) {
            tablayout.getTabAt(i).getCustomView().findViewById(R.id.view).setVisibility(View.INVISIBLE);
            ((TextView) tablayout.getTabAt(i).getCustomView().findViewById(R.id.tv)).setTextColor(getResources().getColor(R.color.gray666));
        }
    }


    @OnClick({R.id.img_toback, R.id.img_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toback:
                finish();
                break;
            case R.id.img_share:

                // Passes whatever bean the receiver last stored, together with the static
                // userProductId.
                new Dialog_shareall(this, bean,userProductId).showDialog();
                break;
        }
    }
}
