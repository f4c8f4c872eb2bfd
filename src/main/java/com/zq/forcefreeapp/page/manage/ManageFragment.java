/*
 * Runs the devices tab. initView wires two lists and their taps, and both go through
 * ChooseManageActivity.openProduct; onResume asks the presenter for bound devices and recommended
 * products each time the tab returns, so a device bound or unbound on another screen shows on
 * return. The bound-device answer fills the field list, switches between the list and the empty
 * view, and looks up each device's local BLE state to show its connection.
 */
package com.zq.forcefreeapp.page.manage;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseFragment;
import com.zq.forcefreeapp.observe.Observer;
import com.zq.forcefreeapp.page.manage.adapter.HistoryManageAdapter;
import com.zq.forcefreeapp.page.manage.adapter.NewManageAdapter;
import com.zq.forcefreeapp.page.manage.bean.GetBindedManageBean;
import com.zq.forcefreeapp.page.manage.bean.GetRecommendProductBean;
import com.zq.forcefreeapp.page.manage.presenter.ManagePresenter;
import com.zq.forcefreeapp.page.manage.view.ManageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Devices tab: the user's bound devices (or the no-data view) with their BLE connection, as My devices shows them,
 * and the recommended products; a tap on either opens that product's screen. Both lists reload on every resume.
 */
public class ManageFragment extends BaseFragment implements Observer, ManageView.RecommendProduct, ManageView.BindedManage {
    ManagePresenter managePresenter;
    NewManageAdapter recommendAdapter;
    HistoryManageAdapter bindedAdapter;
    RecyclerView rv;
    LinearLayout lyNodata;
    /**
     * The bound devices in adapter order; a tap's position indexes into it, so it is refilled in
     * the same step that gives the adapter its rows.
     */
    List<GetBindedManageBean.DataBean> list = new ArrayList<>();

    @Override
    public int layoutId() {
        return R.layout.manage_fragment;
    }

    @Override
    public void initView() {
        View view = getView();
        rv = view.findViewById(R.id.rv);
        lyNodata = view.findViewById(R.id.ly_nodata);
        // One listener serves both the plus icon and the add text, so both open the product
        // catalogue.
        View.OnClickListener add = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ChooseManageActivity.class));
            }
        };
        view.findViewById(R.id.img_add).setOnClickListener(add);
        view.findViewById(R.id.tv_addmanage).setOnClickListener(add);
        // This fragment is passed for both view roles, so bound-device and recommendation answers
        // both land here.
        managePresenter = new ManagePresenter(getActivity(), this, this);
        bindedAdapter = new HistoryManageAdapter(getActivity());
        bindedAdapter.setOnItemClickListener(new HistoryManageAdapter.OnItemClickListener() {
            @Override
            public void onButtonClicked(View view, int position) {
                GetBindedManageBean.DataBean bean = list.get(position);
                // A bound device passes its own devId, its record id as userProductId and its mac,
                // with an empty pid since it is already added.
                ChooseManageActivity.openProduct(getActivity(), bean.getJumpCode(), bean.getProductId(), bean.getProductName(), bean.getDevId(), bean.getId(), bean.getMacId(), "");
            }
        });
        rv.setAdapter(bindedAdapter);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerView rvRecommend = view.findViewById(R.id.rv_recommend);
        recommendAdapter = new NewManageAdapter(getActivity());
        recommendAdapter.setOnItemClickListener(new NewManageAdapter.OnItemClickListener() {
            @Override
            public void onButtonClicked(View view, int position, String productname, String pid, String productRemark, String courseImage, String jumpcode, int id) {
                ChooseManageActivity.openProduct(getActivity(), jumpcode, id, productname, "", 0, "", pid);
            }
        });
        rvRecommend.setAdapter(recommendAdapter);
        rvRecommend.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        managePresenter.getBindedManage();
        managePresenter.getRecommendProdust();
    }

    @Override
    public void getBindedManageSuccess(GetBindedManageBean bean) {
        // Cleared and refilled before the adapter gets it, so tap positions match the rows just
        // shown.
        list.clear();
        // An answer without a data array would make addAll throw here.
        list.addAll(bean.getData());
        lyNodata.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        rv.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        bindedAdapter.setdata(list);
        // One flag per device in list order, so flag i belongs to row i; three devices give three
        // flags.
        List<Boolean> connected = new ArrayList<>();
        for (GetBindedManageBean.DataBean device : list) {
            // Asked of the Tuya BLE manager at this moment, so the state is a snapshot that is
            // refreshed only on the next resume.
            connected.add(TuyaHomeSdk.getBleManager().isBleLocalOnline(device.getDevId()));
        }
        bindedAdapter.setconnectstate(connected);
    }

    @Override
    public void getRecommendProductSuccess(GetRecommendProductBean bean) {
        // Replaces the recommended list; unlike the bound list, it has no empty view.
        recommendAdapter.setdata(bean.getData());
    }

    /** The profile pushed by MainActivity: this tab shows none of it. */
    @Override
    public void updateStatus(Object message) {
    }
}
