package com.zq.forcefreeapp.page.timer2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.dialog.Dialog_progress;
import com.zq.forcefreeapp.dialog.Dialog_repeat;
import com.zq.forcefreeapp.page.manage.bean.BindManageResponseBean;
import com.zq.forcefreeapp.page.manage.presenter.ManagePresenter;
import com.zq.forcefreeapp.page.manage.view.ManageView;
import com.zq.forcefreeapp.page.timer2.bean.BleResponseBean;
import com.zq.forcefreeapp.retrofit.RetrofitApiManager;
import com.zq.forcefreeapp.retrofit.RxSubscriber;
import com.zq.forcefreeapp.utils.TimerUtil;
import com.zq.forcefreeapp.utils.ToastUtil;

import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The second timer (jump code timer_1). Reads the user's Bluetooth setting of the timer from the
 * server, scans for the name it gives, connects and keeps the link in the static fields that
 * TimerUtil.sendData2 writes to, then binds the timer with the "id" extra as product id. Its
 * entries open the countdown, the stopwatch and the interval presets; the repeat entry sends the
 * count chosen in Dialog_repeat.
 */
public class Timer2Activity extends BaseActivity implements ManageView.BindManage, View.OnClickListener {
    public static BluetoothGatt mBluetoothGatt;
    public static BluetoothGattCharacteristic characteristicWrite;
    /** Preset views and the command each sends, the one SingleModeActivity gets as "type". */
    private static final int[] PRESETS = {R.id.tv_hiit, R.id.tv_mma1, R.id.tv_mma2, R.id.tv_tabata, R.id.tv_fgb1, R.id.tv_fgb2, R.id.tv_miit};
    private static final String[] PRESET_NAMES = {"HIIT", "MMA1", "MMA2", "TABATA", "FGB1", "FGB2", "MIIT"};
    private static final String[] PRESET_TYPES = {"Mode:1", "Mode:2", "Mode:3", "Mode:4", "Mode:5", "Mode:6", "Mode:7"};

    int id;
    String macid;
    BluetoothAdapter adapter;
    BleResponseBean.DataBean setting;
    ManagePresenter managePresenter;
    Dialog_progress dialog_progress;
    TextView tvName;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public int layoutId() {
        return R.layout.activity_timer2;
    }

    @Override
    public void initView() {
        id = getIntent().getIntExtra("id", 0);
        // The link of an earlier visit is closed; commands wait for this visit's.
        characteristicWrite = null;
        managePresenter = new ManagePresenter(this, this);
        tvName = (TextView) findViewById(R.id.tv_name);
        int[] entries = {R.id.img_toback, R.id.tv_downtime, R.id.tv_stopwatch, R.id.tv_repeat};
        for (int entry : entries) {
            findViewById(entry).setOnClickListener(this);
        }
        for (int preset : PRESETS) {
            findViewById(preset).setOnClickListener(this);
        }
        dialog_progress = new Dialog_progress(this);
        dialog_progress.showDialog();
        dialog_progress.setdata(getString(R.string.zhengzailianjiezhong));
        RetrofitApiManager.getInstence().getService().getblesetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<BleResponseBean>() {
                    @Override
                    public void onSuccess(BleResponseBean bean) {
                        if (bean.getCode() == 200 && bean.getData() != null) {
                            setting = bean.getData();
                            scan();
                        } else {
                            dialog_progress.cancelDialog();
                            ToastUtil.showToast(Timer2Activity.this, bean.getMsg());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        dialog_progress.cancelDialog();
                        ToastUtil.showToast(Timer2Activity.this, getString(R.string.lianjiechaoshi));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * As on the smart timer, scanning starts when the adapter is on; when it is off this asks to
     * enable it, and the scan starts once the adapter reports that it is on.
     */
    private void scan() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            dialog_progress.cancelDialog();
            ToastUtil.showToast(this, getString(R.string.buzhichilanya));
            return;
        }
        registerReceiver(bluetoothOnReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        if (!adapter.isEnabled()) {
            adapter.enable();
        } else {
            adapter.startLeScan(leScanCallback);
        }
    }

    BroadcastReceiver bluetoothOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                adapter.startLeScan(leScanCallback);
            }
        }
    };

    BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (macid == null && !TextUtils.isEmpty(device.getName()) && device.getName().equals(setting.getName())) {
                        macid = device.getAddress();
                        adapter.stopLeScan(leScanCallback);
                        mBluetoothGatt = device.connectGatt(Timer2Activity.this, false, gattCallback);
                    }
                }
            });
        }
    };

    BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mBluetoothGatt = gatt;
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                ToastUtil.showToast(Timer2Activity.this, getString(R.string.shebeiyiduankai));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(UUID.fromString(setting.getServiceUuid()));
            if (status == BluetoothGatt.GATT_SUCCESS && service != null) {
                characteristicWrite = service.getCharacteristic(UUID.fromString(setting.getCharacteristicUuid()));
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dialog_progress.cancelDialog();
                    if (characteristicWrite == null) {
                        ToastUtil.showToast(Timer2Activity.this, getString(R.string.writenotallowed));
                        return;
                    }
                    tvName.setText(setting.getName());
                    managePresenter.bindManage2(macid, String.valueOf(id));
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_toback) {
            finish();
            return;
        }
        // Every entry sends commands, so none opens before the timer is connected.
        if (characteristicWrite == null) {
            ToastUtil.showToast(this, getString(R.string.weilianjie));
            return;
        }
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_downtime:
                intent.setClass(this, DownTimeActivity.class);
                break;
            case R.id.tv_stopwatch:
                intent.setClass(this, StopWatchActivity.class);
                break;
            case R.id.tv_repeat:
                Dialog_repeat dialog_repeat = new Dialog_repeat(this);
                dialog_repeat.ChooseListern(new Dialog_repeat.ChooseListern() {
                    @Override
                    public void onChange(int repeatnum) {
                        TimerUtil.sendData2("Loop:" + repeatnum);
                    }
                });
                dialog_repeat.showDialog();
                return;
            default:
                for (int i = 0; i < PRESETS.length; i++) {
                    if (PRESETS[i] == v.getId()) {
                        intent.setClass(this, SingleModeActivity.class);
                        intent.putExtra("type", PRESET_TYPES[i]);
                        intent.putExtra("name", PRESET_NAMES[i]);
                    }
                }
        }
        startActivity(intent);
    }

    @Override
    public void bindManageSuccess(BindManageResponseBean bean) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        if (adapter != null) {
            adapter.stopLeScan(leScanCallback);
            unregisterReceiver(bluetoothOnReceiver);
        }
        handler.removeCallbacksAndMessages(null);
    }
}
