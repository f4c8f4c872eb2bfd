/*
 * Static helpers that drive the Tuya Home SDK: email login, publishing data points to a device,
 * BLE scan settings, connecting and disconnecting BLE devices, requesting a home's details and
 * removing a device. Each call is asynchronous, and each callback only writes to the log under tag
 * "asd", so callers get no success or failure signal and cannot wait for completion. changeMode is
 * the one place where calls are ordered. No state is kept between calls.
 */
package com.zq.forcefreeapp.utils;

import android.util.Log;

import com.tuya.smart.android.ble.api.LeScanSetting;
import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.ArrayList;
import java.util.List;

public class TuyaUtil {

    /**
     * 登录
     */

    public static void tuYaLogin(String email){
        // Login finishes asynchronously and its result reaches only the log, so code that needs a
        // logged-in user should not run right after this returns.
        TuyaHomeSdk.getUserInstance().loginWithEmail("86", email,
                "123456", new ILoginCallback() {
                    @Override
                    public void onSuccess(User user) {
                        Log.e("asd","涂鸦登录成功");
                    }

                    @Override
                    public void onError(String code, String error) {
                        Log.e("asd","涂鸦登录失败"+code+error);
                    }
                });
    }

    /**
     * The dps string is passed to publishDps unchanged, so it must already be in the form the SDK
     * expects; the error code and message are not logged on failure.
     */
    public static void changeDp(ITuyaDevice device,String dps){
        device.publishDps(dps, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Log.e("asd","切换失败");
            }

            @Override
            public void onSuccess() {
                Log.e("asd","切换成功");

            }
        });
    }

    /**
     * The parameters are final because the anonymous callbacks capture them; if modeDps fails,
     * dpDps is never sent.
     */
    public static void changeMode(final ITuyaDevice mDevice,String modeDps,final String dpDps){
        mDevice.publishDps(modeDps, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Log.e("asd","模式切换失败");
            }

            @Override
            public void onSuccess() {
                Log.e("asd","模式切换成功");
                // Runs only inside the first onSuccess, so the data point change waits until the
                // mode change is acknowledged; if this second publish fails, the mode change stays
                // in place.
                mDevice.publishDps(dpDps, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        Log.e("asd","dp切换失败");
                    }

                    @Override
                    public void onSuccess() {
                        Log.e("asd","dp切换成功");

                    }
                });
            }
        });
    }

    public static void stopLeScan(){
        TuyaHomeSdk.getBleOperator().stopLeScan();
    }

    /**
     * Builds a new setting on each call: a 60000 ms (60 s) timeout, limited to ScanType.SINGLE;
     * stopLeScan can end the scan sooner.
     */
    public static LeScanSetting setScanInfo(){
        return new LeScanSetting.Builder()
                .setTimeout(60000L)
                .addScanType(ScanType.SINGLE)
                .build();
    }

    /**
     * connectBleDevice takes a list, so the single id is wrapped in a one-element list; connection
     * progress is not reported back here.
     */
    public static void startConnect(String bleDevId){
        Log.e("asd","开始连接设备");
        List<BleConnectBuilder> bleDevList = new ArrayList<>();
        BleConnectBuilder builder = new BleConnectBuilder();
        builder.setDevId(bleDevId);
        builder.setDirectConnect(true);
        bleDevList.add(builder);
        TuyaHomeSdk.getBleManager().connectBleDevice(bleDevList);
    }

    /**
     * Mirrors startConnect, but the builder sets only the device id, chained from setDevId.
     */
    public static void disConnect(String bleDevId){
        List<BleConnectBuilder> bleDevList = new ArrayList<>();
        bleDevList.add(new BleConnectBuilder().setDevId(bleDevId));
        TuyaHomeSdk.getBleManager().disconnectBleDevice(bleDevList);
    }

    /**
     * Requests the detail of the home with this id; onSuccess receives a HomeBean but only logs,
     * so callers get nothing back.
     */
    public static void initTuya(long sHomeId){

        ITuyaHome home = TuyaHomeSdk.newHomeInstance(sHomeId);
        home.getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                Log.e("asd","初始化设备成功");
                // 当前家庭详情
            }

            @Override
            public void onError(String code, String error) {
                Log.e("asd","初始化设备失败");
            }

        });
    }

    /**
     * Creates a device handle from the id and asks the SDK to remove that device; both outcomes
     * are only logged.
     */
    public static void cancleBind(String deviceId){
        ITuyaDevice device = TuyaHomeSdk.newDeviceInstance(deviceId);
        device.removeDevice(new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Log.e("asd","解绑失败");
            }

            @Override
            public void onSuccess() {
                Log.e("asd","解绑成功");
            }
        });
    }
}
