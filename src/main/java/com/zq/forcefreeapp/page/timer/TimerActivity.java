/*
 * Hosts three fragments in one container, switched by three tab TextViews, and on start connects
 * to a Bluetooth LE device whose name contains "GxTimer". initView adds the fragments and starts
 * an LE scan, either at once or when the adapter broadcasts STATE_ON. The first matching device's
 * address is kept in macid and connected. Service discovery puts the GATT and its write
 * characteristic into public static fields and posts message 200 to handler. Half a second later
 * message 300 closes the progress dialog and binds the device through managePresenter. onDestroy
 * closes the connection, stops the scan, unregisters the receiver and drops pending messages.
 */
package com.zq.forcefreeapp.page.timer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.dialog.Dialog_progress;
import com.zq.forcefreeapp.page.manage.bean.BindManageResponseBean;
import com.zq.forcefreeapp.page.manage.presenter.ManagePresenter;
import com.zq.forcefreeapp.page.manage.view.ManageView;
import com.zq.forcefreeapp.utils.ToastUtil;

import java.util.UUID;

public class TimerActivity extends BaseActivity implements ManageView.BindManage, View.OnClickListener {

    @BindView(R.id.img_toback)
    ImageView imgToback;

    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;
    private RemoteModeFragment remoteModeFragment;
    private TrainingTimerFragment trainingTimerFragment;
    private ScoreBoardFragment scoreBoardFragment;
    @BindView(R.id.text_1)
    TextView text1;
    @BindView(R.id.text_2)
    TextView text2;
    @BindView(R.id.text_3)
    TextView text3;
    @BindView(R.id.tv_name)
    TextView tvName;
    ManagePresenter managePresenter;
    /**
     * Read from the "id" intent extra, 0 when absent, and sent as a string with the device address
     * in the bind request.
     */
    int id;


    @Override
    public void initView() {
        // The activity is passed both as the context and as the BindManage view, so
        // bindManageSuccess below is the presenter's callback.
        managePresenter = new ManagePresenter(this, this);
        id = getIntent().getIntExtra("id", 0);
        // The first tab starts selected to match the transaction below, which leaves only
        // remoteModeFragment visible.
        text1.setSelected(true);
        text1.setOnClickListener(this);
        text2.setOnClickListener(this);
        text3.setOnClickListener(this);
        remoteModeFragment = new RemoteModeFragment();
        trainingTimerFragment = new TrainingTimerFragment();
        scoreBoardFragment = new ScoreBoardFragment();
        // All three fragments are added once and two are hidden, so later tab switches only show
        // and hide; the create branches in initFragment run only if a field is null.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, remoteModeFragment)
                .add(R.id.fragment_container, trainingTimerFragment)
                .add(R.id.fragment_container, scoreBoardFragment)
                .hide(trainingTimerFragment)
                .hide(scoreBoardFragment)
                .commit();
        dialog_progress = new Dialog_progress(this);
        dialog_progress.showDialog();
        dialog_progress.setdata(getString(R.string.zhengzailianjiezhong));
        // Scanning starts when the adapter is on. When it is off, this method asks to enable it,
        // and the scan starts once the adapter reports that it is on.
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            // Registered whenever an adapter exists, the same condition onDestroy uses to
            // unregister, so the pair stays balanced.
            registerReceiver(bluetoothOnReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            if (!adapter.isEnabled()) {
                adapter.enable();
                adapter.cancelDiscovery();
            } else {
                adapter.startLeScan(leScanCallback);
            }
        } else {
            // Without an adapter there is no scan, no receiver and no connection; only the toast
            // is shown.
            Toast.makeText(this, "不支持蓝牙操作", Toast.LENGTH_SHORT).show();
        }

    }

    // 200: services discovered; 300: shown after a delay to close the dialog and bind the device
    Handler handler = new Handler(new Handler.Callback() {
        // Runs on the main thread, since the handler is built during activity construction there,
        // so the GATT thread's message 200 reaches the dialog safely.
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 200) {
                dialog_progress.setdata(getString(R.string.shebeiyilianjie));
                Message message = new Message();
                message.what = 300;
                // The connected text stays visible for 500 ms before message 300 closes the
                // dialog.
                handler.sendMessageDelayed(message, 500);
            } else if (msg.what == 300) {
                dialog_progress.cancelDialog();
                tvName.setText(R.string.zhinengjishiqi);
                // macid was set in the scan callback before the connection began, so it is
                // non-null by the time this message arrives.
                managePresenter.bindManage2(macid, String.valueOf(id));
            }
            return false;
        }
    });
    Dialog_progress dialog_progress;

    @Override
    public int layoutId() {
        return R.layout.activity_timer;
    }

    /**
     * Null until the first matching device is seen; it then acts as the guard that stops any later
     * scan result from starting a second connection.
     */
    String macid;
    BluetoothAdapter adapter;
    /**
     * Public static, so it is reachable without an activity reference; onServicesDiscovered
     * replaces the write characteristic below on each successful discovery.
     */
    public static BluetoothGatt mBluetoothGatt;
    public static BluetoothGattCharacteristic characteristicWrite;

    BroadcastReceiver bluetoothOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default ERROR keeps a broadcast without a state extra from starting a scan;
            // every later turn-on also rescans, but the macid guard blocks a second connection.
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                adapter.startLeScan(leScanCallback);
            }
        }
    };

    BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The scan callback is moved to the UI thread so the macid check and set are never run
            // at the same time by two results.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Devices with no name are skipped. The match is a substring, so any
                    // advertised name containing "GxTimer" is accepted. Results queued before the
                    // scan stopped are skipped once a timer is found.
                    if (macid == null && !TextUtils.isEmpty(device.getName()) && device.getName().contains("GxTimer")) {
                        macid = device.getAddress();
                        Log.e("asd", macid);
                        // Scanning stops before the connection attempt; the callback object must
                        // be the same one passed to startLeScan.
                        adapter.stopLeScan(leScanCallback);
                        // autoConnect false asks for a direct connection to this device; the
                        // callbacks below arrive on a Bluetooth thread, not the UI thread.
                        mBluetoothGatt = device.connectGatt(TimerActivity.this, false, new BluetoothGattCallback() {
                            @Override
                            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                                super.onConnectionStateChange(gatt, status, newState);
                                if (newState == BluetoothProfile.STATE_CONNECTED) {
                                    Log.e("asd", "已连接，开始扫描服务");
                                    // The callback's gatt is the same connection returned by
                                    // connectGatt; assigning it here covers the case where this
                                    // callback fires before connectGatt has returned.
                                    mBluetoothGatt = gatt;
                                    mBluetoothGatt.discoverServices();
                                }
                                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                                    // A disconnect only shows a toast; no reconnection is
                                    // attempted and the static fields keep their old values.
                                    ToastUtil.showToast(TimerActivity.this, "连接断开");
                                }
                            }

                            @Override
                            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                                super.onServicesDiscovered(gatt, status);
                                switch (status) {
                                    case BluetoothGatt.GATT_SUCCESS:
                                        Log.e("asd", "已发现服务");
                                        Message message = new Message();
                                        message.what = 200;
                                        // Message 200 is posted before the characteristic lookup,
                                        // but the handler runs later on the main thread and only
                                        // updates the dialog, so it does not read these fields.
                                        handler.sendMessage(message);
                                        // The service and its write characteristic are found by
                                        // fixed UUIDs; only the characteristic is later used
                                        // elsewhere through the static field.
                                        bluetoothGattService = gatt.getService(UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"));
                                        characteristicWrite = bluetoothGattService.getCharacteristic(UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"));
                                        break;
                                    default:
                                        Log.e("asd", "onServicesDiscovered fail-->" + status);
                                }
                            }

                            @Override
                            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                                super.onCharacteristicRead(gatt, characteristic, status);
                                switch (status) {
                                    case BluetoothGatt.GATT_SUCCESS:
                                        // Read values are only logged as hex; nothing is stored.
                                        Log.e("asd接收到的数据receiveByte", byteArrayToHexStr(characteristic.getValue()));
                                        break;
                                    default:
                                        Log.e("asd", "onCharacteristicRead fail-->" + status);
                                }
                            }

                            @Override
                            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                                super.onCharacteristicWrite(gatt, characteristic, status);
                                switch (status) {
                                    case BluetoothGatt.GATT_SUCCESS:
                                        Log.e("asd", "发送成功");
                                        break;
                                    default:
                                        Log.e("asd", "发送失败");

                                }
                            }

                            @Override
                            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                                super.onCharacteristicChanged(gatt, characteristic);
                                // Incoming values are only logged as hex.
                                Log.e("asdvalue", byteArrayToHexStr(characteristic.getValue()));
                            }

                            @Override
                            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                                super.onDescriptorWrite(gatt, descriptor, status);
                            }
                        });
                    }

                }
            });

        }
    };
    BluetoothGattService bluetoothGattService;

    /**
     * Turns each byte into two uppercase hex digits with no separators; null gives null and an
     * empty array gives an empty string. Example: {0x0A, (byte) 0xFF} gives "0AFF", since 0x0A
     * splits into 0 and 10 and 0xFF into 15 and 15.
     */
    public static String byteArrayToHexStr(byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[byteArray.length * 2];
        for (int j = 0; j < byteArray.length; j++) {
            // Masking turns a negative byte such as -1 into 255, so both nibble indexes stay
            // within 0 to 15.
            int v = byteArray[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing releases the connection even if discovery never finished.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        if (adapter != null) {
            adapter.stopLeScan(leScanCallback);
            unregisterReceiver(bluetoothOnReceiver);
        }
        // Drops any pending message 300, so the dialog and presenter are not touched after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void bindManageSuccess(BindManageResponseBean bindManageResponseBean) {
        // A successful bind is only logged.
        Log.e("asd","设备已绑定");
    }

    @OnClick(R.id.img_toback)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onClick(View v) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideAllFragment(transaction);
        switch (v.getId()) {

            case R.id.text_1:
                initFragment(0);
                break;
            case R.id.text_2:
                initFragment(1);
                break;
            case R.id.text_3:
                initFragment(2);
                break;

            default:
                break;
        }

    }

    /**
     * Clears all tab selections, selects one, then shows the matching fragment or adds it if its
     * field is null. A position outside 0 to 2 still hides all three and commits, leaving the
     * container empty.
     */
    public void initFragment(int position) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideAllFragment(transaction);
        switch (position) {

            case 0:
                selected();
                text1.setSelected(true);
                if (remoteModeFragment == null) {
                    remoteModeFragment = new RemoteModeFragment();
                    transaction.add(R.id.fragment_container, remoteModeFragment);
                } else {
                    transaction.show(remoteModeFragment);
                }
                break;
            case 1:
                selected();
                text2.setSelected(true);
                if (trainingTimerFragment == null) {
                    trainingTimerFragment = new TrainingTimerFragment();
                    transaction.add(R.id.fragment_container, trainingTimerFragment);
                } else {
                    transaction.show(trainingTimerFragment);
                }
                break;
            case 2:
                selected();
                text3.setSelected(true);
                if (scoreBoardFragment == null) {
                    scoreBoardFragment = new ScoreBoardFragment();
                    transaction.add(R.id.fragment_container, scoreBoardFragment);
                } else {
                    transaction.show(scoreBoardFragment);
                }
                break;

        }
        // commitAllowingStateLoss does not throw after the activity state is saved, at the cost of
        // the change being lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }


    public void selected() {
        text1.setSelected(false);
        text2.setSelected(false);
        text3.setSelected(false);
    }

    /**
     * The null checks let this run before the fragments have been created.
     */
    public void hideAllFragment(FragmentTransaction transaction) {

        if (remoteModeFragment != null) {
            transaction.hide(remoteModeFragment);
        }
        if (trainingTimerFragment != null) {
            transaction.hide(trainingTimerFragment);
        }
        if (scoreBoardFragment != null) {
            transaction.hide(scoreBoardFragment);
        }

    }
}
