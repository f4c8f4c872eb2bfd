package com.zq.forcefreeapp.page.my;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.page.manage.presenter.ManagePresenter;
import com.zq.forcefreeapp.page.manage.view.ManageView;
import com.zq.forcefreeapp.page.my.bean.ManageVersionBean;
import com.zq.forcefreeapp.page.my.bean.UnBindManageResponseBean;
import com.zq.forcefreeapp.utils.ToastUtil;
import com.zq.forcefreeapp.utils.TuyaUtil;

import java.util.List;

/**
 * A rope's detail (extras devid, userProductId, mac, name): its firmware version, its QR code, and
 * unbinding, from the app server and from the Tuya cloud.
 */
public class ManageDetailActivity extends BaseActivity implements View.OnClickListener, ManageView.UnbindManage {
    String devid;
    String mac;
    String name;
    int userProductId;
    ManagePresenter managePresenter;

    @Override
    public int layoutId() {
        return R.layout.activity_manage_detail;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        devid = intent.getStringExtra("devid");
        mac = intent.getStringExtra("mac");
        name = intent.getStringExtra("name");
        userProductId = intent.getIntExtra("userProductId", 0);
        ((TextView) findViewById(R.id.tv_name)).setText(name);
        ((TextView) findViewById(R.id.tv_mac)).setText(getString(R.string.macaddress) + mac);
        managePresenter = new ManagePresenter(this, this);
        findViewById(R.id.img_toback).setOnClickListener(this);
        findViewById(R.id.tv_version).setOnClickListener(this);
        findViewById(R.id.tv_qrcode).setOnClickListener(this);
        findViewById(R.id.tv_unbind).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_toback:
                finish();
                break;
            case R.id.tv_version:
                TuyaHomeSdk.newOTAInstance(devid).getOtaInfo(new IGetOtaInfoCallback() {
                    @Override
                    public void onSuccess(List<UpgradeInfoBean> list) {
                        if (list.isEmpty()) {
                            return;
                        }
                        UpgradeInfoBean info = list.get(0);
                        ManageVersionBean bean = new ManageVersionBean();
                        bean.setType(info.getType());
                        bean.setUpgradeType(info.getUpgradeType());
                        bean.setCurrentVersion(info.getCurrentVersion());
                        bean.setVersion(info.getVersion());
                        // 1: a newer firmware than the device's is offered; 0: it is up to date.
                        bean.setUpgradeStatus(info.getVersion() != null && !info.getVersion().equals(info.getCurrentVersion()) ? 1 : 0);
                        startActivity(new Intent(ManageDetailActivity.this, UpdateVersionActivity.class).putExtra("bean", bean));
                    }

                    @Override
                    public void onFailure(String code, String error) {
                        ToastUtil.showToast(ManageDetailActivity.this, error);
                    }
                });
                break;
            case R.id.tv_qrcode:
                startActivity(new Intent(this, QrCodeActivity.class).putExtra("name", name));
                break;
            case R.id.tv_unbind:
                managePresenter.unBindManage(userProductId);
                break;
        }
    }

    @Override
    public void unBindManageSucccess(UnBindManageResponseBean bean) {
        TuyaUtil.cancleBind(devid);
        finish();
    }
}
