/*
 * Shows one day's record statistics for the product chosen in SkipRecordAllActivity, read from its
 * static fields. Five tabs label today and the four days before it; tapping one makes that tab
 * white, grays the rest and asks RecordPresenter for that day's data. When the presenter calls
 * getAllRecordSuccess, the fragment refills its record list, the adapter, four total fields and
 * the bar chart, then broadcasts the data to the host activity. Tapping a row opens
 * SkipRecordSingleActivity for that row's record id.
 */
package com.zq.forcefreeapp.page.chart;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseFragment;
import com.zq.forcefreeapp.customview.MyBarChart;
import com.zq.forcefreeapp.page.chart.adapter.DayAdapter;
import com.zq.forcefreeapp.page.chart.bean.GetAllRecordListResponseBean;
import com.zq.forcefreeapp.page.chart.bean.GetAllRecordResponseBean;
import com.zq.forcefreeapp.page.chart.presenter.RecordPresenter;
import com.zq.forcefreeapp.page.chart.view.RecordView;
import com.zq.forcefreeapp.page.skip.SkipRecordAllActivity;
import com.zq.forcefreeapp.page.skip.SkipRecordSingleActivity;
import com.zq.forcefreeapp.utils.DataUtil;
import com.zq.forcefreeapp.utils.MPChartUtils;

import java.util.ArrayList;
import java.util.List;

public class DayFragment extends BaseFragment implements RecordView {

    @BindView(R.id.tv_day1)
    TextView tvDay1;
    @BindView(R.id.tv_day2)
    TextView tvDay2;
    @BindView(R.id.tv_day3)
    TextView tvDay3;
    @BindView(R.id.tv_day4)
    TextView tvDay4;
    @BindView(R.id.tv_day5)
    TextView tvDay5;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_calera)
    TextView tvCalera;
    @BindView(R.id.recycleview)
    RecyclerView recycleview;
    DayAdapter adapter;
    /**
     * Cleared and refilled in place on each response; the row click handler reads
     * list.get(position), so it must hold the rows last given to the adapter.
     */
    List<GetAllRecordResponseBean.DataBean.StatisticsListBean> list = new ArrayList<>();
    @BindView(R.id.chart)
    MyBarChart chart;
    /**
     * Created in initView before initData issues the first request; results come back through the
     * RecordView callbacks below.
     */
    RecordPresenter recordPresenter;
    @BindView(R.id.text)
    TextView text;

    @Override
    public int layoutId() {
        return R.layout.day_fragment;
    }

    @Override
    public void initView() {
        recycleview.setFocusable(false);
        // Today's tab starts highlighted to match the offset 0 load in initData.
        tvDay1.setTextColor(getResources().getColor(R.color.white));
        recordPresenter = new RecordPresenter(getActivity(), this);
        adapter = new DayAdapter(getActivity());
        recycleview.setAdapter(adapter);
        recycleview.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setOnItemClickListener(new DayAdapter.OnItemClickListener() {
            @Override
            public void onButtonClicked(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SkipRecordSingleActivity.class);
                // The record id is sent as a String, along with the same product id used for the
                // list request.
                intent.putExtra("id", String.valueOf(list.get(position).getRecordId()));
                intent.putExtra("userProductId", SkipRecordAllActivity.userProductId);
                startActivity(intent);

            }
        });
        tvName.setText(getString(R.string.from) + "  " + SkipRecordAllActivity.name);
        // Tab labels use offsets 0 through -4, the same offsets the click handler passes to
        // getDataMethod.
        tvDay1.setText(DataUtil.getOtherDay(0));
        tvDay2.setText(DataUtil.getOtherDay(-1));
        tvDay3.setText(DataUtil.getOtherDay(-2));
        tvDay4.setText(DataUtil.getOtherDay(-3));
        tvDay5.setText(DataUtil.getOtherDay(-4));
    }

    @Override
    public void initData() {
        getDataMethod(0);
    }

    /**
     * offset is in days from today, e.g. -2 for two days ago; empty second argument and "DAY"
     * select daily data.
     */
    protected void getDataMethod(int offset) {
        // The label and the request come from two different DataUtil formatters of the same day.
        tvDate.setText(DataUtil.getOtherDay3(offset));
        recordPresenter.getAllRecord(DataUtil.getOtherDay2(offset), "", "DAY", SkipRecordAllActivity.userProductId);
    }

    @Override
    public void getAllRecordSuccess(GetAllRecordResponseBean bean) {
        list.clear();
        list.addAll(bean.getData().getStatisticsList());
        adapter.setdata(list);
        // TextUtils.isEmpty is true for both null and "", so a missing total shows "--" instead of
        // blank text; the same rule applies to the three totals below.
        if (TextUtils.isEmpty(bean.getData().getTotalOutEnergy())) {
            tvCalera.setText("--");

        } else {
            tvCalera.setText(bean.getData().getTotalOutEnergy());

        }
        if (TextUtils.isEmpty(bean.getData().getTotalCumulativeNumber())) {
            tvNum.setText("--");

        } else {
            tvNum.setText(bean.getData().getTotalCumulativeNumber());

        }

        if (TextUtils.isEmpty(bean.getData().getTotalUsageTime())) {
            tvTime.setText("--");

        } else {
            tvTime.setText(bean.getData().getTotalUsageTime());

        }

        if (TextUtils.isEmpty(bean.getData().getTotalCount())) {
            tvCount.setText("--");

        } else {
            tvCount.setText(bean.getData().getTotalCount());

        }
        // Rebuilds the chart from the refreshed list; the extra text view is handed to
        // MPChartUtils along with it.
        MPChartUtils.initChart(chart, getActivity(), list, text);
        //每次获取到数据都发布广播
        Intent intent = new Intent();
        // putExtra only accepts this object if its type is Serializable or Parcelable; the
        // receiver must register for exactly the action string below.
        intent.putExtra("bean", bean.getData());
        intent.setAction("notify_from_fragment_to_activity");
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void getAllRecordListSuccess(GetAllRecordListResponseBean bean) {

    }

    @OnClick({R.id.tv_day1, R.id.tv_day2, R.id.tv_day3, R.id.tv_day4, R.id.tv_day5})
    public void onViewClicked(View view) {
        // Each case grays all tabs, whitens the tapped one and loads its day; for example tv_day3
        // gives offset -2, two days before today.
        switch (view.getId()) {
            case R.id.tv_day1:

                setColorGray();
                tvDay1.setTextColor(getResources().getColor(R.color.white));
                getDataMethod(0);

                break;
            case R.id.tv_day2:
                setColorGray();
                tvDay2.setTextColor(getResources().getColor(R.color.white));
                getDataMethod(-1);
                break;
            case R.id.tv_day3:
                setColorGray();
                tvDay3.setTextColor(getResources().getColor(R.color.white));
                getDataMethod(-2);
                break;
            case R.id.tv_day4:
                setColorGray();
                tvDay4.setTextColor(getResources().getColor(R.color.white));
                getDataMethod(-3);
                break;
            case R.id.tv_day5:
                setColorGray();
                tvDay5.setTextColor(getResources().getColor(R.color.white));
                getDataMethod(-4);
                break;
        }
    }

    /**
     * Resets every tab to gray so that only the tab whitened afterwards stands out.
     */
    private void setColorGray() {
        tvDay5.setTextColor(getResources().getColor(R.color.gray666));
        tvDay4.setTextColor(getResources().getColor(R.color.gray666));
        tvDay3.setTextColor(getResources().getColor(R.color.gray666));
        tvDay2.setTextColor(getResources().getColor(R.color.gray666));
        tvDay1.setTextColor(getResources().getColor(R.color.gray666));
    }
}
