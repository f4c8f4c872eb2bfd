package com.zq.forcefreeapp.page.skip;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tuya.smart.android.ble.api.BleControllerBean;
import com.tuya.smart.android.ble.api.OnBleActivatorListener;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.ble.api.TyBleScanResponse;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.page.manage.bean.BindManageResponseBean;
import com.zq.forcefreeapp.page.manage.presenter.ManagePresenter;
import com.zq.forcefreeapp.page.manage.view.ManageView;
import com.zq.forcefreeapp.page.skip.bean.PostSkipDataBean;
import com.zq.forcefreeapp.page.skip.bean.PostSkipDataResponseBean;
import com.zq.forcefreeapp.page.skip.bean.SkipInfoBean;
import com.zq.forcefreeapp.page.skip.presenter.SkipPresenter;
import com.zq.forcefreeapp.page.skip.view.SkipView;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.utils.RandomNumber;
import com.zq.forcefreeapp.utils.ToastUtil;
import com.zq.forcefreeapp.utils.TuyaUtil;

import java.util.Map;

/**
 * 跳绳 A skipping session with the rope (extras devid, userProductId, name, mac; or a product's pid, to add a rope of
 * it first): connects it, sets its mode, shows the data points it reports and at the end saves the session and opens
 * its record.
 * The rope's data points: "3" mode ("1" free, "2" countdown by time, "3" countdown by count, as the record's type),
 * "4" the time target in seconds, "5" the count target, "7" jumps, "8" seconds skipped, "9" energy in kcal,
 * "13" jumps per minute.
 */
public class SkippingActivity extends BaseActivity implements View.OnClickListener, SkipView.postRecord, ManageView.BindManage {
    static final int FREE = 1, COUNTDOWN_TIME = 2, COUNTDOWN_NUMBER = 3;
    String devid;
    int userProductId;
    String pid;
    ScanDeviceBean found;
    ITuyaDevice device;
    SkipPresenter skipPresenter;
    /** The rope's data points of this session, each update laid over the last. */
    JsonObject dps = new JsonObject();
    SkipInfoBean info = new SkipInfoBean();
    int mode = FREE;
    int target;
    /** No session runs until the user starts a mode, nor after its end: the rope's reports then count for nothing. */
    boolean ended = true;
    TextView tvState, tvNum, tvTime, tvCalera, tvSpeed;
    EditText etTarget;

    @Override
    public int layoutId() {
        return R.layout.activity_skipping;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        devid = intent.getStringExtra("devid");
        userProductId = intent.getIntExtra("userProductId", 0);
        pid = intent.getStringExtra("pid");
        ((TextView) findViewById(R.id.tv_name)).setText(intent.getStringExtra("name"));
        tvState = findViewById(R.id.tv_state);
        tvNum = findViewById(R.id.tv_num);
        tvTime = findViewById(R.id.tv_time);
        tvCalera = findViewById(R.id.tv_calera);
        tvSpeed = findViewById(R.id.tv_speed);
        etTarget = findViewById(R.id.et_target);
        for (int id : new int[]{R.id.img_toback, R.id.tv_free, R.id.tv_countdown_time, R.id.tv_countdown_number, R.id.tv_end}) {
            findViewById(id).setOnClickListener(this);
        }
        skipPresenter = new SkipPresenter(this, this);
        showInfo();
    }

    @Override
    public void initData() {
        if (TextUtils.isEmpty(devid)) {
            pair();
            return;
        }
        device = TuyaHomeSdk.newDeviceInstance(devid);
        device.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, final String dpStr) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDps(dpStr);
                    }
                });
            }

            @Override
            public void onRemoved(String devId) {
            }

            @Override
            public void onStatusChanged(String devId, final boolean online) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvState.setText(online ? R.string.yilianjie : R.string.weilianjie);
                    }
                });
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
            }

            @Override
            public void onDevInfoUpdate(String devId) {
            }
        });
        if (TuyaHomeSdk.getBleManager().isBleLocalOnline(devid)) {
            tvState.setText(R.string.yilianjie);
        } else {
            TuyaUtil.startConnect(devid);
        }
    }

    /**
     * A rope to add (no devid): the first unbound rope of the product in range is activated into the user's Tuya home,
     * bound, and then used for the session.
     */
    private void pair() {
        TuyaHomeSdk.getBleOperator().startLeScan(TuyaUtil.setScanInfo(), new TyBleScanResponse() {
            @Override
            public void onResult(ScanDeviceBean bean) {
                if (found != null || !TextUtils.equals(pid, bean.getProductId())) {
                    return;
                }
                found = bean;
                TuyaUtil.stopLeScan();
                BleControllerBean rope = new BleControllerBean();
                rope.uuid = bean.getId();
                rope.address = bean.getAddress();
                rope.deviceType = bean.getDeviceType();
                rope.productId = pid;
                rope.timeout = 60;
                rope.homeId = TextUtils.isEmpty(HttpConstant.homeid) ? 0 : Long.parseLong(HttpConstant.homeid);
                rope.onBleActivatorListener = new OnBleActivatorListener() {
                    @Override
                    public void onConfigSuccess(DeviceBean deviceBean) {
                        devid = deviceBean.getDevId();
                        new ManagePresenter(SkippingActivity.this, SkippingActivity.this).bindManage(found.getAddress(), pid, devid);
                    }

                    @Override
                    public void onError(int code, String error, Object handle) {
                        ToastUtil.showToast(SkippingActivity.this, error);
                    }
                };
                TuyaHomeSdk.getBleController().activator(rope);
            }
        });
    }

    @Override
    public void bindManageSuccess(BindManageResponseBean bean) {
        userProductId = bean.getData();
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_toback:
                finish();
                break;
            case R.id.tv_free:
                startMode(FREE, 0);
                TuyaUtil.changeDp(device, "{\"3\":\"" + FREE + "\"}");
                break;
            case R.id.tv_countdown_time:
            case R.id.tv_countdown_number:
                String text = etTarget.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showToast(this, getString(R.string.skip_target_hint));
                    return;
                }
                boolean byTime = view.getId() == R.id.tv_countdown_time;
                startMode(byTime ? COUNTDOWN_TIME : COUNTDOWN_NUMBER, Integer.parseInt(text));
                TuyaUtil.changeMode(device, "{\"3\":\"" + mode + "\"}", "{\"" + (byTime ? 4 : 5) + "\":" + target + "}");
                break;
            case R.id.tv_end:
                endSession();
                break;
        }
    }

    /** A new mode starts a new session: the rope counts from zero again. */
    private void startMode(int mode, int target) {
        this.mode = mode;
        this.target = target;
        ended = false;
        dps = new JsonObject();
        info = new SkipInfoBean();
        showInfo();
        int[] buttons = {R.id.tv_free, R.id.tv_countdown_time, R.id.tv_countdown_number};
        for (int i = 0; i < buttons.length; i++) {
            findViewById(buttons[i]).setBackgroundResource(i + 1 == mode ? R.color.orange : R.color.light_gray);
        }
    }

    void onDps(String dpStr) {
        if (ended) {
            return;
        }
        for (Map.Entry<String, JsonElement> dp : new JsonParser().parse(dpStr).getAsJsonObject().entrySet()) {
            dps.add(dp.getKey(), dp.getValue());
        }
        info = new Gson().fromJson(dps, SkipInfoBean.class);
        showInfo();
        // A countdown ends when the rope reaches its target.
        if (mode == COUNTDOWN_TIME && info.getItem8() >= target || mode == COUNTDOWN_NUMBER && info.getItem7() >= target) {
            endSession();
        }
    }

    private void showInfo() {
        tvNum.setText(getString(R.string.skip_num, info.getItem7()));
        tvTime.setText(getString(R.string.skip_clock, info.getItem8() / 60, info.getItem8() % 60));
        tvCalera.setText(getString(R.string.skip_energy, info.getItem9()));
        tvSpeed.setText(getString(R.string.skip_speed, info.getItem13()));
    }

    private void endSession() {
        if (ended) {
            return;
        }
        ended = true;
        PostSkipDataBean bean = new PostSkipDataBean();
        bean.setUserProductId(userProductId);
        // The rope reports its average pace only: the fastest is put a little above it.
        bean.setMaxFrequency(info.getItem13() + RandomNumber.getRandomNum());
        PostSkipDataBean.RecordBean record = new PostSkipDataBean.RecordBean();
        record.setType(mode);
        record.setCumulativeNumber(info.getItem7());
        record.setUsageTime(info.getItem8());
        record.setOutEnergy(info.getItem9());
        if (mode == COUNTDOWN_TIME) {
            record.setTargetDuration(target);
        } else if (mode == COUNTDOWN_NUMBER) {
            record.setTargetNumber(target);
        }
        bean.setRecord(record);
        skipPresenter.postSkipData(bean);
    }

    @Override
    public void postSkipDataSuccess(PostSkipDataResponseBean bean) {
        Intent intent = new Intent(this, SkipRecordSingleActivity.class);
        intent.putExtra("id", String.valueOf(bean.getData()));
        intent.putExtra("userProductId", userProductId);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (device != null) {
            device.unRegisterDevListener();
            device.onDestroy();
        }
    }
}
