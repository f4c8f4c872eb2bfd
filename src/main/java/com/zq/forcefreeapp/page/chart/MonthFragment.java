package com.zq.forcefreeapp.page.chart;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.page.chart.adapter.MonthAdapter;
import com.zq.forcefreeapp.page.skip.SkipRecordAllActivity;
import com.zq.forcefreeapp.utils.DataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Monthly records: this month and the eleven before it on a row of month tabs (MonthAdapter), with
 * the day view's totals, chart and record list.
 */
public class MonthFragment extends DayFragment {
    MonthAdapter monthAdapter;
    List<String> monthList = new ArrayList<>();

    @Override
    public int layoutId() {
        return R.layout.month_fragment;
    }

    @Override
    public void initView() {
        super.initView();
        for (int i = 0; i < 12; i++) {
            monthList.add(DataUtil.getMonthWithParameter(-i));
        }
        RecyclerView months = getView().findViewById(R.id.months);
        monthAdapter = new MonthAdapter(getActivity());
        monthAdapter.setnowmonth(monthList.get(0));
        monthAdapter.setmonthdata(monthList);
        months.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        months.setAdapter(monthAdapter);
        monthAdapter.setOnItemClickListener(new MonthAdapter.OnItemClickListener() {
            @Override
            public void onButtonClicked(View view, int pos) {
                getDataMethod(-pos);
            }
        });
    }

    /** offset is in months from this month; the month is asked for as "yyyy-MM". */
    @Override
    protected void getDataMethod(int offset) {
        String month = DataUtil.getMonthWithParameter(offset);
        monthAdapter.setnowmonth(month);
        tvDate.setText(month);
        recordPresenter.getAllRecord(month, "", "MONTH", SkipRecordAllActivity.userProductId);
    }
}
