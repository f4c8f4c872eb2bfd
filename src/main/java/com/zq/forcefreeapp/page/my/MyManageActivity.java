/*
 * Lists the devices bound to the account and opens a matching screen when a row is tapped. Each
 * onResume asks ManagePresenter for the bound list; getBindedManageSuccess rebuilds the list,
 * reads each device's local Bluetooth online state from the Tuya SDK into a parallel list, and
 * passes both to the adapter. A row's jump code picks the target activity, and both add buttons
 * open ChooseManageActivity.
 */
package com.zq.forcefreeapp.page.my;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.page.cloud.CloudActivity;
import com.zq.forcefreeapp.page.manage.ChooseManageActivity;
import com.zq.forcefreeapp.page.manage.adapter.HistoryManageAdapter;
import com.zq.forcefreeapp.page.manage.bean.GetBindedManageBean;
import com.zq.forcefreeapp.page.manage.presenter.ManagePresenter;
import com.zq.forcefreeapp.page.manage.view.ManageView;
import com.zq.forcefreeapp.page.scale.ScaleWeightActivity;
import com.zq.forcefreeapp.page.timer.TimerActivity;
import com.zq.forcefreeapp.page.timer2.Timer2Activity;
import com.zq.forcefreeapp.page.waist.WaistActivity;

import java.util.ArrayList;
import java.util.List;

public class MyManageActivity extends BaseActivity implements ManageView.BindedManage {
    @BindView(R.id.img_toback)
    ImageView imgToback;
    @BindView(R.id.img_add)
    ImageView imgAdd;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.ly_nodata)
    LinearLayout lyNodata;
    @BindView(R.id.tv_addmanage)
    TextView tvAddmanage;
    ManagePresenter managePresenter;
    HistoryManageAdapter historyadapter;
    /**
     * Parallel to list: entry i holds the online state of list.get(i), and both are rebuilt
     * together on every refresh.
     */
    List<Boolean> isconnected = new ArrayList<>();
    /**
     * The adapter receives this same list object through setdata, so clearing it here also empties
     * what the adapter holds.
     */
    List<GetBindedManageBean.DataBean> list = new ArrayList<>();

    @Override
    public void initView() {
        managePresenter = new ManagePresenter(this, this);
        historyadapter = new HistoryManageAdapter(this);
        rv.setAdapter(historyadapter);
        rv.setLayoutManager(new LinearLayoutManager(this));

        // The target screen is chosen by the row's jump code; a code that matches none of these
        // branches makes the tap do nothing, and comparing from the literal means a null code
        // matches nothing.
        historyadapter.setOnItemClickListener(new HistoryManageAdapter.OnItemClickListener() {
            @Override
            public void onButtonClicked(View view, int position) {
                //进入设备详情
                if ("jump".equals(list.get(position).getJumpCode())) {

                    // A "jump" device opens its detail screen only if it was online locally at the
                    // last refresh; an offline device ignores the tap.
                    if (isconnected.get(position)) {
                        Intent intent = new Intent();
                        intent.setClass(MyManageActivity.this, ManageDetailActivity.class);
                        // The detail screen gets four extras: device id, the record id as
                        // userProductId, the MAC id and the product name.
                        intent.putExtra("devid", list.get(position).getDevId());
                        intent.putExtra("userProductId", list.get(position).getId());
                        intent.putExtra("mac", list.get(position).getMacId());
                        intent.putExtra("name", list.get(position).getProductName());

                        startActivity(intent);
                    }

                } else if ("scale".equals(list.get(position).getJumpCode())) {
                    Intent intent = new Intent();
                    intent.setClass(MyManageActivity.this, ScaleWeightActivity.class);
                    intent.putExtra("id", list.get(position).getProductId());
                    startActivity(intent);

                } else if ("timer".equals(list.get(position).getJumpCode())) {
                    Intent intent = new Intent();
                    intent.setClass(MyManageActivity.this, TimerActivity.class);
                    intent.putExtra("id", list.get(position).getProductId());
                    startActivity(intent);

                } else if ("ruler".equals(list.get(position).getJumpCode()) || "ruler1".equals(list.get(position).getJumpCode())) {
                    Intent intent = new Intent();
                    intent.setClass(MyManageActivity.this, WaistActivity.class);
                    intent.putExtra("id", list.get(position).getProductId());
                    intent.putExtra("type", list.get(position).getJumpCode());
                    startActivity(intent);
                } else if ("cloud".equals(list.get(position).getJumpCode())) {
                    Intent intent = new Intent();
                    intent.setClass(MyManageActivity.this, CloudActivity.class);
                    intent.putExtra("id", list.get(position).getProductId());
                    startActivity(intent);
                } else if ("timer_1".equals(list.get(position).getJumpCode())) {
                    Intent intent = new Intent();
                    intent.setClass(MyManageActivity.this, Timer2Activity.class);
                    intent.putExtra("id", list.get(position).getProductId());
                    startActivity(intent);

                }
            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.activity_my_manage;
    }


    /**
     * The header add icon and the add text both open the same device chooser.
     */
    @OnClick({R.id.img_toback, R.id.img_add, R.id.tv_addmanage})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toback:
                finish();
                break;
            case R.id.img_add:
                Intent intentadd = new Intent(this, ChooseManageActivity.class);
                startActivity(intentadd);
                break;
            case R.id.tv_addmanage:
                Intent addmanage = new Intent(this, ChooseManageActivity.class);
                startActivity(addmanage);
                break;
        }
    }


    @Override
    public void getBindedManageSuccess(GetBindedManageBean bean) {
        isconnected.clear();
        list.clear();
        // An empty result shows the placeholder and hides the list; the adapter is not given new
        // data in this case.
        if (bean.getData().size() == 0) {
            lyNodata.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
        } else {
            list.addAll(bean.getData());
            lyNodata.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
            historyadapter.setdata(list);

            if (list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    // With three devices, isconnected ends up holding three booleans in list
                    // order; the states are read once per refresh and are not updated until the
                    // next onResume.
                    isconnected.add(TuyaHomeSdk.getBleManager().isBleLocalOnline(list.get(i).getDevId()));
                }
                historyadapter.setconnectstate(isconnected);

            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        managePresenter.getBindedManage();
    }
}
