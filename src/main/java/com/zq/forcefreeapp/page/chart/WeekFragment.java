/*
 * Reuses the day view's layout and request flow, relabelling its five tabs with week ranges and
 * asking the server for WEEK data by each week's start. getDataMethod is called with the tab's
 * offset, 0 for this week down to -4.
 */
package com.zq.forcefreeapp.page.chart;

import com.zq.forcefreeapp.page.skip.SkipRecordAllActivity;
import com.zq.forcefreeapp.utils.DataUtil;

/**
 * Weekly records on the day view's five tabs: this week and the four before it, each Monday to
 * Sunday.
 */
public class WeekFragment extends DayFragment {

    @Override
    public void initView() {
        // super runs first so the tab text views are bound before their labels are replaced.
        super.initView();
        tvDay1.setText(DataUtil.getWeekRange(0));
        tvDay2.setText(DataUtil.getWeekRange(-1));
        tvDay3.setText(DataUtil.getWeekRange(-2));
        tvDay4.setText(DataUtil.getWeekRange(-3));
        tvDay5.setText(DataUtil.getWeekRange(-4));
    }

    /** offset is in weeks from this week; the week is asked for by its Monday. */
    @Override
    protected void getDataMethod(int offset) {
        tvDate.setText(DataUtil.getWeekRange(offset));
        // The second argument is left empty for weekly data, and the product id is the static one
        // set by SkipRecordAllActivity.
        recordPresenter.getAllRecord(DataUtil.getWeekStart(offset), "", "WEEK", SkipRecordAllActivity.userProductId);
    }
}
