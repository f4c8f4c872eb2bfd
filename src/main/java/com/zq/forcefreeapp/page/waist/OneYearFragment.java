/*
 * Draws a line chart of one body measurement over the records requested with the "months" key.
 * initView creates a WaistPresenter with this fragment as its callback and asks for the records.
 * getRulerRecordSuccess stores them in list and plots neck size first. updateStatus later swaps
 * the plotted measurement by a string key, rebuilding yValues and xValues from the stored list
 * without a new request. OneYearFragment_ViewBinding injects the chart view.
 */
package com.zq.forcefreeapp.page.waist;

import butterknife.BindView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseFragment;
import com.zq.forcefreeapp.observe.Observer;
import com.zq.forcefreeapp.page.waist.bean.GetRulerRecordResponseBean;
import com.zq.forcefreeapp.page.waist.presenter.WaistPresenter;
import com.zq.forcefreeapp.page.waist.view.WaistView;
import com.zq.forcefreeapp.utils.MPChartUtils;

import java.util.ArrayList;
import java.util.List;

public class OneYearFragment extends BaseFragment implements WaistView.listnew,Observer {
    /**
     * Set by the generated binding from the id linechat in the layout named by layoutId. It is
     * null before binding and after unbind, and every plotting call here draws into it.
     */
    @BindView(R.id.linechat)
    LineChart linechat;
    WaistPresenter waistPresenter;
    /**
     * Records kept between metric switches. After the first response, every branch of updateStatus
     * builds its points from this list alone.
     */
    List<GetRulerRecordResponseBean.DataBean> list = new ArrayList<>();
    /**
     * Runs parallel to xValues: entry i is the point (i, measurement of record i), and label i is
     * the date part of that same record.
     */
    List<Entry> yValues = new ArrayList<>();
    List<String> xValues = new ArrayList<>();
    @Override
    public void initView() {

        waistPresenter = new WaistPresenter(getActivity(),this);
        // This key is the only difference from ThreeMonthFragment's request, which sends "months".
        waistPresenter.getRecordsListNew("year");
    }

    @Override
    public int layoutId() {
        return R.layout.currentfragment;
    }

    @Override
    public void getRulerRecordSuccess(GetRulerRecordResponseBean bean) {
        // Records are appended rather than replaced, and the loop walks the whole list, so x
        // positions follow list order starting at 0.
        list.addAll(bean.getData());
        for (int i = 0;i<list.size();i++){
            yValues.add(new Entry(i,(float)list.get(i).getNeckSize()));
            // Keeps the text before the first space, so a record time "d t" becomes the label "d".
            // A time with no space is used whole, and an empty one gives an empty label.
            xValues.add(list.get(i).getRecordTime().split(" ")[0]);
        }
        // The first chart shows neck size, the same series the "jing" key redraws.
        MPChartUtils.initLineChart(linechat, yValues, xValues,getActivity());
    }

    @Override
    public void updateStatus(Object o) {
        // Each key selects one measurement getter, and keys not listed leave the chart unchanged.
        // Every branch clears both series, refills them from list with x equal to the record
        // index, and passes them to MPChartUtils.initLineChart.
        switch (o.toString()){
            case "jian":

                // Clearing comes first because the loop restarts i at 0. Without it, the new
                // points would follow the old ones and repeat x values 0, 1, 2 and so on.
                clearList();
                for (int i = 0;i<list.size();i++){
                    yValues.add(new Entry(i,(float)list.get(i).getShoulderSize()));
                    xValues.add(list.get(i).getRecordTime().split(" ")[0]);
                }
                MPChartUtils.initLineChart(linechat, yValues, xValues,getActivity());

                break;
            case "yao":

                clearList();
                for (int i = 0;i<list.size();i++){
                    yValues.add(new Entry(i,(float)list.get(i).getWaistSize()));
                    xValues.add(list.get(i).getRecordTime().split(" ")[0]);
                }
                MPChartUtils.initLineChart(linechat, yValues, xValues,getActivity());

                break;
            case "datui":

                clearList();
                for (int i = 0;i<list.size();i++){
                    yValues.add(new Entry(i,(float)list.get(i).getThighSize()));
                    xValues.add(list.get(i).getRecordTime().split(" ")[0]);
                }
                MPChartUtils.initLineChart(linechat, yValues, xValues,getActivity());

                break;
            case "huaiguanjie":

                clearList();
                for (int i = 0;i<list.size();i++){
                    yValues.add(new Entry(i,(float)list.get(i).getAnkleSize()));
                    xValues.add(list.get(i).getRecordTime().split(" ")[0]);
                }
                MPChartUtils.initLineChart(linechat, yValues, xValues,getActivity());

                break;
            case "bi":

                clearList();
                for (int i = 0;i<list.size();i++){
                    yValues.add(new Entry(i,(float)list.get(i).getArmSize()));
                    xValues.add(list.get(i).getRecordTime().split(" ")[0]);
                }
                MPChartUtils.initLineChart(linechat, yValues, xValues,getActivity());

                break;
            case "xiong":

                clearList();
                for (int i = 0;i<list.size();i++){
                    yValues.add(new Entry(i,(float)list.get(i).getChestSize()));
                    xValues.add(list.get(i).getRecordTime().split(" ")[0]);
                }
                MPChartUtils.initLineChart(linechat, yValues, xValues,getActivity());

                break;
            case "tun":

                clearList();
                for (int i = 0;i<list.size();i++){
                    yValues.add(new Entry(i,(float)list.get(i).getButtocksSize()));
                    xValues.add(list.get(i).getRecordTime().split(" ")[0]);
                }
                MPChartUtils.initLineChart(linechat, yValues, xValues,getActivity());

                break;
            case "xiaotui":

                clearList();
                for (int i = 0;i<list.size();i++){
                    yValues.add(new Entry(i,(float)list.get(i).getLowerLegSize()));
                    xValues.add(list.get(i).getRecordTime().split(" ")[0]);
                }
                MPChartUtils.initLineChart(linechat, yValues, xValues,getActivity());

                break;
            case "ertouji":

                clearList();
                for (int i = 0;i<list.size();i++){
                    yValues.add(new Entry(i,(float)list.get(i).getBicepsSize()));
                    xValues.add(list.get(i).getRecordTime().split(" ")[0]);
                }
                MPChartUtils.initLineChart(linechat, yValues, xValues,getActivity());

                break;


            // Redraws neck size, returning to the series shown after the first response.
            case "jing":

                clearList();
                for (int i = 0;i<list.size();i++){
                    yValues.add(new Entry(i,(float)list.get(i).getNeckSize()));
                    xValues.add(list.get(i).getRecordTime().split(" ")[0]);
                }
                MPChartUtils.initLineChart(linechat, yValues, xValues,getActivity());

                break;



        }
    }
    /**
     * Empties both series together so points and labels stay equal in length. The record list
     * itself is kept for the next redraw.
     */
    private void clearList(){
        xValues.clear();
        yValues.clear();
    }
}
