/*
 * Shows a device's current firmware version and, when one exists, the newest version, all taken
 * from a ManageVersionBean passed in the intent. Tapping the update button asks the Tuya SDK for
 * OTA info for the "devid" device, picks an upgrade type, starts the OTA and writes the progress
 * percentage into that button. A main-looper Handler acts as a watchdog: message 10001 is set for
 * two minutes ahead, re-set on each progress report and removed on every final outcome. If it ever
 * fires, it only logs.
 */
package com.zq.forcefreeapp.page.my;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.bean.OTAErrorMessageBean;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.page.my.bean.ManageVersionBean;
import com.zq.forcefreeapp.utils.ToastUtil;

import java.util.List;

public class UpdateVersionActivity extends BaseActivity {
    @BindView(R.id.img_toback)
    ImageView imgToback;
    @BindView(R.id.tv_update)
    TextView tvUpdate;
    @BindView(R.id.tv_currentversion)
    TextView tvCurrentversion;
    @BindView(R.id.tv_newversion)
    TextView tvNewversion;
    @BindView(R.id.tv_text1)
    TextView tvText1;
    @BindView(R.id.tv_text2)
    TextView tvText2;
    ManageVersionBean bean;

    @Override
    public int layoutId() {
        return R.layout.activity_update_version;
    }

    @Override
    public void initView() {
        // The intent must carry a "bean" extra. A null here would throw on the next line.
        bean = (ManageVersionBean) getIntent().getSerializableExtra("bean");
        tvCurrentversion.setText(getString(R.string.currentversion) + "\n\n" + bean.getCurrentVersion());
        // Status 0 reveals only tvText1. Status 1 reveals the update button, tvText2 and the new
        // version. Any other status changes no visibility.
        if (bean.getUpgradeStatus() == 0) {
            tvText1.setVisibility(View.VISIBLE);
        } else if (bean.getUpgradeStatus() == 1) {
            tvUpdate.setVisibility(View.VISIBLE);
            tvText2.setVisibility(View.VISIBLE);
            tvNewversion.setVisibility(View.VISIBLE);
            tvNewversion.setText(getString(R.string.newestversion) + "\n\n" + bean.getVersion());
        }
    }

    @OnClick({R.id.img_toback, R.id.tv_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toback:
                finish();
                break;
            case R.id.tv_update:
                start();
                break;
        }
    }

    private void start() {
        // A fresh OTA instance is made on every tap of the update button.
        final ITuyaOta iTuyaOta = TuyaHomeSdk.newOTAInstance(getIntent().getStringExtra("devid"));
        iTuyaOta.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> list) {
                final int type = getUpgradeType(list);
                // Any type other than -1 starts an upgrade; -1 means nothing to do or an upgrade
                // type of 2 was found.
                if (type != -1) {
                    startUpgrade(iTuyaOta, type);
                }
            }

            @Override
            public void onFailure(String code, String error) {
                // A failed lookup is only logged, so the screen shows no change.
                Log.e("asd", "Get OTA info failed,errorCode=" + code + ",errorMessage=" + error);
            }
        });
    }
    // -1 if any entry has upgrade type 2, otherwise the type of the first entry with upgrade type 1 (or -1)
    private int getUpgradeType(List<UpgradeInfoBean> infoList) {
        int type = -1;
        // Example: entries (upgradeType 1, type 0), (upgradeType 1, type 9) give 0. Adding an
        // entry with upgradeType 2 at any later point gives -1. An empty list also gives -1.
        for (UpgradeInfoBean info : infoList) {
            if (info.getUpgradeType() == 2) {
                type = -1;
                break;
            }
            if (info.getUpgradeType() == 1) {
                if (type == -1) {
                    type = info.getType();
                }
            }
        }
        return type;
    }

    private void startUpgrade(final ITuyaOta iTuyaOta, final int type) {
        // Any delayed message reaching this handler means no progress came for two minutes. It is
        // only logged, and the OTA is not stopped.
        final Handler handler= new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Log.e("asd", "upgrade timeout");
                //升级超时
            }
        };
        // The listener is set before startOta so it is in place for every callback of this run.
        iTuyaOta.setOtaListener(new IOtaListener() {
            @Override
            public void onSuccess(int type) {
                handler.removeMessages(10001);
                // Each final outcome removes the watchdog and then calls onDestroy on the
                // instance. A later tap creates a new one.
                iTuyaOta.onDestroy();
                Log.e("asd", "upgrade success");
                // Only success shows a toast. Failures and timeouts are written to the log alone.
                ToastUtil.showToast(UpdateVersionActivity.this, "升级完成");
                //升级成功
            }

            @Override
            public void onFailure(int type, String code, String error) {
                handler.removeMessages(10001);
                iTuyaOta.onDestroy();
                Log.e("asd", "upgrade failure, errorCode = " + code + ",errorMessage = " + error);
                //升级失败
            }

            @Override
            public void onFailureWithText(int type, String code, OTAErrorMessageBean error) {
                handler.removeMessages(10001);
                iTuyaOta.onDestroy();
                Log.e("asd", "upgrade failure, errorCode = " + code + ",errorMessage = " + error.text);
                //升级失败
            }

            @Override
            public void onProgress(int type, int progress) {
                Log.e("asd", "upgrade progress = " + progress);
                handler.removeMessages(10001);
                // 2 * 60 * 1000 = 120000 ms. Each progress report pushes the deadline two minutes
                // past that report.
                handler.sendEmptyMessageDelayed(10001, 2 * 60 * 1000);
                //升级进度 progress 百分比
                tvUpdate.setText(progress + "%");
            }

            @Override
            public void onTimeout(int type) {
                handler.removeMessages(10001);
                iTuyaOta.onDestroy();
                Log.e("asd", "upgrade timeout");
                //升级超时
            }

            @Override
            public void onStatusChanged(int type, int status) {
                //升级状态改变 status 升级状态
            }
        });
        // The first deadline is set before the OTA starts, so a device that never reports progress
        // still logs a timeout after 120 s.
        handler.sendEmptyMessageDelayed(10001, 2 * 60 * 1000);
        iTuyaOta.startOta();
    }


}
