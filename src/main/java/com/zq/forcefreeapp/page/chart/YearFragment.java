package com.zq.forcefreeapp.page.chart;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseFragment;
import com.zq.forcefreeapp.customview.MyBarChart;
import com.zq.forcefreeapp.customview.MyExpandableListView;
import com.zq.forcefreeapp.page.chart.adapter.ExpandableListviewAdapter;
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

public class YearFragment extends BaseFragment implements RecordView {

    @BindView(R.id.tv_year1)
    TextView tvYear1;
    @BindView(R.id.tv_year2)
    TextView tvYear2;
    @BindView(R.id.tv_year3)
    TextView tvYear3;
    @BindView(R.id.tv_year4)
    TextView tvYear4;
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
    @BindView(R.id.expandableview)
    MyExpandableListView expandableview;
    @BindView(R.id.chart)
    MyBarChart chart;
    ExpandableListviewAdapter adapter;
    RecordPresenter recordPresenter;
    @BindView(R.id.text)
    TextView text;
    List<GetAllRecordResponseBean.DataBean.StatisticsListBean> list_group = new ArrayList<>();
    List<List<GetAllRecordListResponseBean.DataBean>> lists = new ArrayList<>();

    @Override
    public void initData() {
        getDataMethod(0);
    }

    private void getDataMethod(int offset) {
        tvDate.setText(DataUtil.getYearWithParameter(offset) + "");
        recordPresenter.getAllRecord(DataUtil.getYearWithParameter(offset) + "", "", "YEAR", SkipRecordAllActivity.userProductId);
    }

    @Override
    public void initView() {
        expandableview.setFocusable(false);
        tvYear1.setTextColor(getResources().getColor(R.color.white));
        recordPresenter = new RecordPresenter(getActivity(), this);
        adapter = new ExpandableListviewAdapter(getActivity());
        expandableview.setAdapter(adapter);
        expandableview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
        expandableview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SkipRecordSingleActivity.class);
                intent.putExtra("id", lists.get(groupPosition).get(childPosition).getRecordId() + "");
                intent.putExtra("userProductId", SkipRecordAllActivity.userProductId);
                startActivity(intent);
                return true;
            }
        });
        tvName.setText(getString(R.string.from)+"  "+SkipRecordAllActivity.name);
        //传入年份偏移，0为今年，-1为去年，以此类推
        tvYear1.setText(DataUtil.getYearWithParameter(0) + "");
        tvYear2.setText(DataUtil.getYearWithParameter(-1) + "");
        tvYear3.setText(DataUtil.getYearWithParameter(-2) + "");
        tvYear4.setText(DataUtil.getYearWithParameter(-3) + "");
    }

    @Override
    public int layoutId() {
        return R.layout.year_fragment;
    }


    @OnClick({R.id.tv_year1, R.id.tv_year2, R.id.tv_year3, R.id.tv_year4})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_year1:
                setColorGray();
                tvYear1.setTextColor(getResources().getColor(R.color.white));
                getDataMethod(0);
                break;
            case R.id.tv_year2:
                setColorGray();
                tvYear2.setTextColor(getResources().getColor(R.color.white));
                getDataMethod(-1);
                break;
            case R.id.tv_year3:
                setColorGray();
                tvYear3.setTextColor(getResources().getColor(R.color.white));
                getDataMethod(-2);
                break;
            case R.id.tv_year4:
                setColorGray();
                tvYear4.setTextColor(getResources().getColor(R.color.white));
                getDataMethod(-3);
                break;
        }
    }

    private void setColorGray() {
        tvYear1.setTextColor(getResources().getColor(R.color.gray666));
        tvYear2.setTextColor(getResources().getColor(R.color.gray666));
        tvYear3.setTextColor(getResources().getColor(R.color.gray666));
        tvYear4.setTextColor(getResources().getColor(R.color.gray666));
    }

    /**
     * 获取历史记录详情
     *
     * @param getAllRecordResponseBean
     */
    @Override
    public void getAllRecordSuccess(GetAllRecordResponseBean getAllRecordResponseBean) {
        list_group.clear();
        lists.clear();
        list_group.addAll(getAllRecordResponseBean.getData().getStatisticsList());
        adapter.setgroupdata(list_group);
        if(TextUtils.isEmpty(getAllRecordResponseBean.getData().getTotalOutEnergy())){
            tvCalera.setText("--");
        }else{
            tvCalera.setText(getAllRecordResponseBean.getData().getTotalOutEnergy());
        }
        if(TextUtils.isEmpty(getAllRecordResponseBean.getData().getTotalCumulativeNumber())){
            tvNum.setText("--");
        }else{
            tvNum.setText(getAllRecordResponseBean.getData().getTotalCumulativeNumber());
        }
        if(TextUtils.isEmpty(getAllRecordResponseBean.getData().getTotalUsageTime())){
            tvTime.setText("--");
        }else{
            tvTime.setText(getAllRecordResponseBean.getData().getTotalUsageTime());
        }
        if(TextUtils.isEmpty(getAllRecordResponseBean.getData().getTotalCount())){
            tvCount.setText("--");
        }else{
            tvCount.setText(getAllRecordResponseBean.getData().getTotalCount());
        }
        MPChartUtils.initChart(chart,getActivity(),list_group,text);
        //发送通知
        Intent intent = new Intent();
        intent.putExtra("bean", getAllRecordResponseBean.getData());
        intent.setAction("notify_from_fragment_to_activity");
        getActivity().sendBroadcast(intent);
        //发送请求
        for (int i = 0; i < list_group.size(); i++) {
            recordPresenter.getAllRecordList(DataUtil.formatDateMonth(list_group.get(i).getRecordTimeStr()), "MONTH", SkipRecordAllActivity.userProductId);
        }
    }

    /**
     * 获取历史记录列表
     *
     * @param getAllRecordListResponseBean
     */
    @Override
    public void getAllRecordListSuccess(GetAllRecordListResponseBean getAllRecordListResponseBean) {
        List<GetAllRecordListResponseBean.DataBean> list = new ArrayList<>();
        list.addAll(getAllRecordListResponseBean.getData());
        lists.add(list);
        adapter.setchilddata(lists);
    }
}
