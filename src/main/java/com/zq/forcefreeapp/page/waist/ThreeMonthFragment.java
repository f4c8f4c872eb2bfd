/*
 * Plots one body measurement as a line chart over the records fetched with the "months" key.
 * initView builds a WaistPresenter that receives this fragment as its listener and starts the
 * request. getRulerRecordSuccess keeps the returned records and draws neck size. updateStatus
 * redraws a different measurement chosen by a string key from the same stored records. The chart
 * view is assigned by ThreeMonthFragment_ViewBinding.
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

public class ThreeMonthFragment extends BaseFragment implements WaistView.listnew, Observer {
    /**
     * Injected by the generated binding using the id linechat from the layout returned by
     * layoutId. Plotting before binding or after unbind would find it null.
     */
    @BindView(R.id.linechat)
    LineChart linechat;
    WaistPresenter waistPresenter;
    /**
     * The record source for every redraw. updateStatus never fetches again, so switching metric
     * depends on this list already holding the response.
     */
    List<GetRulerRecordResponseBean.DataBean> list = new ArrayList<>();
    /**
     * Entry i and label i describe the same record, so this list and xValues must stay the same
     * length and order.
     */
    List<Entry> yValues = new ArrayList<>();
    List<String> xValues = new ArrayList<>();
    @Override
    public void initView() {
        waistPresenter = new WaistPresenter(getActivity(),this);
        // Sends "months" where OneYearFragment sends "year". The rest of the flow is the same.
        waistPresenter.getRecordsListNew("months");
    }

    @Override
    public int layoutId() {
        return R.layout.currentfragment;
    }

    @Override
    public void getRulerRecordSuccess(GetRulerRecordResponseBean bean) {
        // New records are added after any already held, and the chart is built from the full list
        // with x running 0 to size minus one.
        list.addAll(bean.getData());
        for (int i = 0;i<list.size();i++){
            yValues.add(new Entry(i,(float)list.get(i).getNeckSize()));
            // The label is everything before the first space of the record time, so "d t" gives
            // "d". A value with no space becomes the label unchanged.
            xValues.add(list.get(i).getRecordTime().split(" ")[0]);
        }
        // Neck size is the default series, matching what the "jing" case draws.
        MPChartUtils.initLineChart(linechat, yValues, xValues,getActivity());
    }

    @Override
    public void updateStatus(Object o) {
        // Matches the observed value's string form against fixed keys. An unmatched key changes
        // nothing. A match resets both series, rebuilds them from list with the chosen getter, and
        // redraws.
        switch (o.toString()){
            case "jian":

                // Resetting is required because each loop starts again at index 0. Skipping it
                // would append a second run of points with the same x positions after the first.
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


            // Restores the neck-size series drawn when the data first arrived.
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
     * Resets points and labels in one step so their lengths never diverge. The records stay in
     * list.
     */
    private void clearList(){
        xValues.clear();
        yValues.clear();
    }
}
