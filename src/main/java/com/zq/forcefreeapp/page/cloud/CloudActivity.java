/*
 * Drives a body-composition scale screen: it scans over Bluetooth LE for a device whose name
 * contains a fixed fragment, connects over GATT, subscribes to its measurement characteristic and
 * decodes weight and impedance from each indication. A changed weight goes through
 * SicBiaAlgJCLinker together with the sex, age and height that getPersonInfoSuccess stores in
 * HttpConstant, and the result is saved through CloudPresenter. Each successful save reloads the
 * record list, and getCloudListRecordSuccess redraws the summary from the newest record, rerunning
 * the same algorithm for the rating labels. GATT callbacks reach the views only through the
 * handler's codes 300 (connected), 400 (disconnected) and 500 (new weight). onDestroy undoes what
 * initCloud set up.
 */
package com.zq.forcefreeapp.page.cloud;

import android.Manifest;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.sicbiaalg.SicBiaAlgInInfJClass;
import com.app.sicbiaalg.SicBiaAlgJCLinker;
import com.app.sicbiaalg.SicBiaAlgOutInfJClass;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.dialog.Dialog_updateweight;
import com.zq.forcefreeapp.page.cloud.bean.GetCloudRecordBean;
import com.zq.forcefreeapp.page.cloud.bean.SaveCloudRecordRequestBean;
import com.zq.forcefreeapp.page.cloud.bean.SaveCloudRecordResponseBean;
import com.zq.forcefreeapp.page.cloud.presenter.CloudPresenter;
import com.zq.forcefreeapp.page.cloud.view.CloudView;
import com.zq.forcefreeapp.page.manage.bean.BindManageResponseBean;
import com.zq.forcefreeapp.page.setting.bean.GetPersonInfoBean;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.utils.BirthUtil;
import com.zq.forcefreeapp.utils.DataUtil;
import com.zq.forcefreeapp.utils.DoubleUtil;
import com.zq.forcefreeapp.utils.ToastUtil;
import com.zq.forcefreeapp.utils.TranslateUtil;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Implements CloudView so the presenter can report list, save, person-info and bind results back
 * to this screen; the activity passes itself twice to the CloudPresenter constructor.
 */
public class CloudActivity extends BaseActivity implements CloudView {

    @BindView(R.id.img_toback)
    ImageView imgToback;
    @BindView(R.id.tv_weight)
    TextView tvWeight;
    @BindView(R.id.img_updateweight)
    ImageView imgUpdateweight;
    @BindView(R.id.tv_connectstate)
    TextView tvConnectstate;
    @BindView(R.id.img_connectstate)
    ImageView imgConnectstate;
    @BindView(R.id.img_cloud1)
    ImageView imgCloud1;
    @BindView(R.id.img_cloud2)
    ImageView imgCloud2;
    @BindView(R.id.img_cloud3)
    ImageView imgCloud3;
    @BindView(R.id.rl1)
    RelativeLayout rl1;
    @BindView(R.id.tv_bmi_new)
    TextView tvBmiNew;
    @BindView(R.id.tv_bmi_biaoqian)
    TextView tvBmiBiaoqian;
    @BindView(R.id.tv_tzl_new)
    TextView tvTzlNew;
    @BindView(R.id.tv_tzl_biaoqian)
    TextView tvTzlBiaoqian;
    @BindView(R.id.tv_jrl_new)
    TextView tvJrlNew;
    @BindView(R.id.tv_jrl_biaoqian)
    TextView tvJrlBiaoqian;
    @BindView(R.id.tv_weight_new)
    TextView tvWeightNew;
    @BindView(R.id.tv_weight_old)
    TextView tvWeightOld;
    @BindView(R.id.tv_date_new)
    TextView tvDateNew;
    @BindView(R.id.img_weight_trend)
    ImageView imgWeightTrend;
    @BindView(R.id.tv_duibishangci)
    TextView tvDuibishangci;
    @BindView(R.id.tv_neizangzhifang)
    TextView tvNeizangzhifang;
    @BindView(R.id.tv_shentileixing)
    TextView tvShentileixing;
    @BindView(R.id.tv_shuifen)
    TextView tvShuifen;
    @BindView(R.id.tv_danbaizhi)
    TextView tvDanbaizhi;
    @BindView(R.id.tv_jichudaixie)
    TextView tvJichudaixie;
    @BindView(R.id.tv_guyanliang)
    TextView tvGuyanliang;
    @BindView(R.id.tv_shentinianling)
    TextView tvShentinianling;
    @BindView(R.id.tv_biaozhuntizhong)
    TextView tvBiaozhuntizhong;
    @BindView(R.id.tv_shentidefen)
    TextView tvShentidefen;
    @BindView(R.id.img_moredata)
    ImageView imgMoredata;
    @BindView(R.id.scrollview)
    ScrollView scrollview;

    /**
     * Created in initView; initData and the handler use it, so it must exist before either runs.
     */
    CloudPresenter cloudPresenter;
    //蓝牙适配器
    BluetoothAdapter adapter;
    //连接状态的旋转动画
    Animation rotate;
    //上次处理过的体重，体重不变时不重复处理
    double temp_weight;
    //当前同步的体重
    double weight_true;
    //当前同步的阻抗
    int zukang_true;

    //获取的服务
    BluetoothGattService bluetoothGattService;
    /**
     * The measurement characteristic found in onServicesDiscovered; when it is null no
     * subscription is made and no data ever arrives.
     */
    BluetoothGattCharacteristic characteristicRead;
    /**
     * The 0x2902 client characteristic configuration descriptor of characteristicRead; writing the
     * indication value to it is what makes the scale send data.
     */
    BluetoothGattDescriptor descriptor;

    //该设备的名字
    String cloud_macname;
    //该设备的mac地址
    String cloud_macid;
    //权限数组
    private String[] permisssionList = {Manifest.permission.ACCESS_FINE_LOCATION};

    //当前的GATT连接
    BluetoothGatt mBluetoothGatt;

    //历史测量记录
    List<GetCloudRecordBean.DataBean> list = new ArrayList<>();

    /**
     * Holds the output of the latest algorithm run; setDetailInfo and setBiaoqian both overwrite
     * it, so it reflects whichever ran last.
     */
    SicBiaAlgOutInfJClass bodyJ = new SicBiaAlgOutInfJClass();

    //绑定设备后返回的id
    int userProductId;

    //上个页面传入的设备id
    int devid;

    @Override
    public void initView() {
        // getPersonInfo fills HttpConstant.sex, height and age asynchronously, and both algorithm
        // calls later parse those values.
        cloudPresenter = new CloudPresenter(this, this);
        cloudPresenter.getPersonInfo();
        Intent intent = getIntent();
        // Defaults to 0 when the caller passed no id; it is only forwarded to postDevice once a
        // connection is made.
        devid = intent.getIntExtra("id", 0);
        //检测或者动态获取权限（没有需要申请，有直接执行），如果获取成功，就开始真正的扫描
        if (XXPermissions.isHasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            initCloud();
        } else {
            // Scanning then waits for the permission result; hasPermission starts initCloud only
            // when the request is fully granted.
            checkPermission();
        }
        //加载云朵动画
        TranslateUtil.startAnimation1(this, imgCloud1);
        TranslateUtil.startAnimation2(this, imgCloud2);
        TranslateUtil.startAnimation3(this, imgCloud3);
    }

    private void initCloud() {
        // The rotating icon shows the search in progress; handler codes 300 and 400 cancel it, and
        // both can only be sent after this point because every scan starts from initCloud or from
        // the receiver it registers.
        rotate = AnimationUtils.loadAnimation(CloudActivity.this, R.anim.animation);
        imgConnectstate.startAnimation(rotate);

        // 获取蓝牙
        adapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth. If Bluetooth was off, it is switched
        // on, and the scan starts once the adapter reports that it is on.
        if (adapter != null) {
            // Registered before enable() so the later STATE_ON broadcast is not missed; it is only
            // registered on this branch, and onDestroy unregisters it under the same adapter !=
            // null test.
            registerReceiver(bluetoothOnReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            // 蓝牙是否已开启
            if (!adapter.isEnabled()) {
                // 直接打开蓝牙
                adapter.enable();
                //取消正在进行的设备发现
                adapter.cancelDiscovery();
            } else {
                // 否则就进行扫描
                adapter.startLeScan(leScanCallback);
            }
        } else {
            // Without an adapter no receiver is registered and no scan starts, so the connection
            // status stays on its initial display.
            Toast.makeText(this, R.string.buzhichilanya, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 申请权限
     */
    private void checkPermission() {
        // LE scanning needs fine location at runtime, and initCloud is reached from here only
        // after the grant.
        XXPermissions.with(this)
                // 申请单个权限
                .permission(permisssionList)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (all) {
                            initCloud();
                        } else {
                            ToastUtil.showToast(CloudActivity.this, getString(R.string.manager_weizhengchangshouyu));
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        // never means the user blocked further prompts, so only the system
                        // settings page can grant it; nothing in this screen retries the scan when
                        // the user comes back.
                        if (never) {
                            ToastUtil.showToast(CloudActivity.this, getString(R.string.manager_shoudongshouyu));
                            //跳转到权限设置页
                            XXPermissions.gotoPermissionSettings(CloudActivity.this);
                        } else {
                            ToastUtil.showToast(CloudActivity.this, getString(R.string.manager_huoqushibai));
                        }
                    }
                });
    }

    @Override
    public void initData() {
        super.initData();
        // Relies on initView having created cloudPresenter; the response lands in
        // getCloudListRecordSuccess.
        cloudPresenter.getCloudListRecord();
    }

    @OnClick({R.id.img_moredata, R.id.img_toback, R.id.img_updateweight})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_updateweight:
                // Prefills the dialog with the newest weight on screen; tvWeightNew is written
                // without a unit, so the replace only matters if that text ever carries KG.
                Dialog_updateweight dialog_updateweight = new Dialog_updateweight(CloudActivity.this, tvWeightNew.getText().toString().replace("KG", ""));
                dialog_updateweight.showDialog();
                dialog_updateweight.setUpdateWeightListener(new Dialog_updateweight.UpdateWeightListener() {
                    @Override
                    public void toNotify(String content) {
                        // A typed weight has no impedance, so every algorithm-derived field is
                        // sent as 0 and only weight, BMI and weightB are filled.
                        SaveCloudRecordRequestBean saveCloudRecordRequestBean = new SaveCloudRecordRequestBean();
                        saveCloudRecordRequestBean.setBfr((short) 0);
                        saveCloudRecordRequestBean.setBmc((short) 0);
                        // BMI is weight over height in metres squared, stored times 100 as the
                        // list display expects. Example: 70 kg with height "175" gives 1.75 × 1.75
                        // = 3.0625 and 70 / 3.0625 ≈ 22.86, divided with a scale argument of 1 and
                        // multiplied by 100 to about 2290. parseDouble throws if content or
                        // HttpConstant.height is not numeric.
                        saveCloudRecordRequestBean.setBmi(DoubleUtil.mul(DoubleUtil.div(Double.parseDouble(content),
                                DoubleUtil.mul(DoubleUtil.div(Double.parseDouble(HttpConstant.height), 100.0), DoubleUtil.div(Double.parseDouble(HttpConstant.height), 100.0)), 1), 100.0));
                        saveCloudRecordRequestBean.setBmr((short) 0);
                        saveCloudRecordRequestBean.setBpr((short) 0);
                        saveCloudRecordRequestBean.setBwr((short) 0);
                        // Manual records are sent with id 0, while measured ones use userProductId
                        // from the bind response.
                        saveCloudRecordRequestBean.setId(0);
                        saveCloudRecordRequestBean.setPhyAge((byte) 0);
                        saveCloudRecordRequestBean.setSbw((short) 0);
                        saveCloudRecordRequestBean.setScore((byte) 0);
                        saveCloudRecordRequestBean.setSlm((short) 0);
                        saveCloudRecordRequestBean.setVfr((short) 0);
                        saveCloudRecordRequestBean.setWeight(Double.parseDouble(content));
                        // weightB is the weight times 2.2, so 70 kg gives 154.
                        saveCloudRecordRequestBean.setWeightB(DoubleUtil.mul(Double.parseDouble(content), 2.2));
                        saveCloudRecordRequestBean.setImpedance(0L);
                        cloudPresenter.saveCloudRecord(saveCloudRecordRequestBean);
                    }
                });
                break;
            case R.id.img_moredata:
                Intent intent = new Intent();
                intent.setClass(CloudActivity.this, CloudListActivity.class);
                // The cast holds because list is an ArrayList; its elements must also be
                // serializable for the extra to be written.
                intent.putExtra("data", (Serializable) list);
                startActivity(intent);
                break;
            case R.id.img_toback:
                finish();
                break;
        }
    }


    BroadcastReceiver bluetoothOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ERROR is only the fallback for a missing extra, so just an explicit STATE_ON starts
            // a scan and every other transition, such as turning off, is ignored.
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                // Also fires when Bluetooth is switched on later while this screen is open, not
                // only after the enable() in initCloud.
                adapter.startLeScan(leScanCallback);
            }
        }
    };

    BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {

            // Moving each result to the UI thread keeps the mBluetoothGatt check and assignment
            // below on the same thread as the handler.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 首先是要筛选已知的设备
                    // Results queued before the scan stopped are skipped while a GATT client is open.
                    if (mBluetoothGatt == null && !TextUtils.isEmpty(device.getName()) && device.getName().contains("Chipsea")) {
                        // Only the first matching device is taken: stopping the scan and assigning
                        // the result of connectGatt (autoConnect false, one direct attempt) makes
                        // the null check reject every later result until a disconnect clears the
                        // field.
                        cloud_macid = device.getAddress();
                        cloud_macname = device.getName();
                        Log.e("asd", "macid:" + cloud_macid);
                        // 找到设备后停止扫描
                        adapter.stopLeScan(leScanCallback);
                        // 连接gatt
                        mBluetoothGatt = device.connectGatt(CloudActivity.this, false, new BluetoothGattCallback() {
                            @Override
                            public void onConnectionStateChange(BluetoothGatt newBluetoothGatt, int status, int newState) {
                                super.onConnectionStateChange(newBluetoothGatt, status, newState);
                                //连接的时候根据连接状态来通知手机进行相应的消息提醒
                                if (newState == BluetoothProfile.STATE_CONNECTED) {
                                    Log.e("asd", "已连接，开始扫描服务");
                                    // Code 300 makes the handler show the connected state and bind
                                    // the device through postDevice with the address and name
                                    // stored above.
                                    Message m = new Message();
                                    m.what = 300;
                                    handler.sendMessage(m);
                                    // Service discovery, requested right after this, leads to
                                    // onServicesDiscovered where the subscription is made; no data
                                    // arrives without it.
                                    mBluetoothGatt = newBluetoothGatt;
                                    // 发现服务
                                    mBluetoothGatt.discoverServices();
                                }
                                //未连接
                                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                                    Log.e("asd", "连接断开");
                                    Message m = new Message();
                                    m.what = 400;
                                    handler.sendMessage(m);
                                    // The null check makes a repeated disconnect callback a no-op;
                                    // clearing the field lets the scan filter accept a device
                                    // again, and the restarted scan is how the screen reconnects.
                                    if (mBluetoothGatt != null) {
                                        //关闭对应的蓝牙GATT服务
                                        mBluetoothGatt.close();
                                        mBluetoothGatt = null;
                                        //关闭了旧的后再开启继续扫描
                                        adapter.startLeScan(leScanCallback); // 开始蓝牙扫描
                                    }
                                }
                            }

                            @Override
                            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                                super.onServicesDiscovered(gatt, status);
                                if (status == BluetoothGatt.GATT_SUCCESS) {
                                    Log.e("asd", "已发现服务181b");
                                    // Both UUIDs use the standard Bluetooth base UUID form; the
                                    // service lookup is not checked before getCharacteristic is
                                    // called on it.
                                    bluetoothGattService = mBluetoothGatt.getService(UUID.fromString("0000181b-0000-1000-8000-00805f9b34fb"));
                                    characteristicRead = bluetoothGattService.getCharacteristic(UUID.fromString("00002a9c-0000-1000-8000-00805f9b34fb"));
                                    if (characteristicRead != null) {
                                        Log.e("asd", "已发现特征值2a9c");
                                        // setCharacteristicNotification only routes changes to
                                        // this callback locally; the descriptor write that follows
                                        // asks the scale itself to send indications, and
                                        // onCharacteristicChanged fires only when both are done.
                                        mBluetoothGatt.setCharacteristicNotification(characteristicRead, true);
                                        descriptor = characteristicRead.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                                        mBluetoothGatt.writeDescriptor(descriptor);
                                    }
                                } else {
                                    Log.e("asd", "onServicesDiscovered fail-->" + status);
                                }
                            }

                            @Override
                            public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
                                super.onCharacteristicRead(gatt, characteristic, status);
                                if (status == BluetoothGatt.GATT_SUCCESS) {
                                    // Only logged; nothing here issues reads, so measurements come
                                    // through onCharacteristicChanged instead.
                                    Log.e("asd接收到的数据receiveByte", Arrays.toString(characteristic.getValue()));
                                } else {
                                    Log.e("asd", "onCharacteristicRead fail-->" + status);
                                }
                            }

                            @Override
                            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                                super.onCharacteristicWrite(gatt, characteristic, status);
                                if (status == BluetoothGatt.GATT_SUCCESS) {
                                    Log.e("asd", "发送成功");
                                } else {
                                    Log.e("asd", "发送失败");
                                }
                            }

                            @Override
                            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                                super.onCharacteristicChanged(gatt, characteristic);
                                // Runs off the UI thread, so the decoded values are left in fields
                                // and the view work is posted to the handler.
                                byte[] rxBytes = characteristic.getValue();
                                String msgData = bytesToHexString(rxBytes);
                                //msgData为完整数据，msgData_weight、msgData_zukang为需要转换的16位数（低字节在前，已调换顺序）
                                String msgData_weight = msgData.substring(28, 30) + msgData.substring(26, 28);
                                String msgData_zukang = msgData.substring(20, 22) + msgData.substring(18, 20);
                                //转换成10进制
                                String weight_decimal = new BigInteger(msgData_weight, 16).toString(10);
                                String zukang_decimal = new BigInteger(msgData_zukang, 16).toString(10);
                                Log.e("asd 10进制  体重:", weight_decimal + "阻抗:" + zukang_decimal);
                                // The weight arrives in hundredths of a kilogram and is divided
                                // with a scale argument of 1; impedance is used unscaled.
                                weight_true = DoubleUtil.div(Double.parseDouble(weight_decimal), 100.0, 1);
                                zukang_true = Integer.parseInt(zukang_decimal);
                                //体重有变化时才处理
                                if (weight_true != temp_weight) {
                                    // Packets repeating the last handled weight are dropped.
                                    // temp_weight only changes when the handler processes code
                                    // 500, and it starts at 0.0, so a zero reading is never
                                    // handled.
                                    Message m = new Message();
                                    m.what = 500;
                                    handler.sendMessage(m);
                                }
                            }

                            @Override
                            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                                super.onDescriptorWrite(gatt, descriptor, status);
                                if (status == BluetoothGatt.GATT_SUCCESS) {
                                    Log.e("asd", "启用特征通知成功" + descriptor.getUuid());
                                }
                            }
                        });
                    }
                }
            });

        }
    };

    private void setDetailInfo(double weight_to) {
        // Builds the algorithm input in its fixed-point units: age and height times 10, weight
        // times 100, plus the raw impedance from the last packet. Example: sex "男", age "30",
        // height "175" and 69.4 kg give sex 1, age 300, height 1750 and weight 6940. Any other sex
        // string, null included, maps to 0.
        SicBiaAlgInInfJClass body = new SicBiaAlgInInfJClass();
        if ("男".equals(HttpConstant.sex) || "Man".equals(HttpConstant.sex)) {
            body.setSex((byte) 1);//1表示男，0表示女
        } else {
            body.setSex((byte) 0);
        }
        // parseDouble throws unless getPersonInfoSuccess has already put numeric strings into
        // HttpConstant.age and height.
        body.setAge((short) (Double.parseDouble(HttpConstant.age) * 10));//年龄乘以10
        body.setHeight((short) (Double.parseDouble(HttpConstant.height) * 10));// 身高乘以10
        body.setImpedance(zukang_true);
        // shortValue keeps only 16 bits, so the product must stay within 32767, meaning weights up
        // to 327.67 kg.
        body.setWeight((DoubleUtil.mul(weight_to, 100.0)).shortValue());//体重
        Log.e("asd输入", body.toString());
        bodyJ = SicBiaAlgJCLinker.SicBiaAlgJCLink(body);
        Log.e("asd输出", bodyJ.toString());
        // Flag 0 saves the full result; flags 1 to 11 each show one message and save nothing; any
        // other flag is ignored silently.
        switch (bodyJ.getErrFlag()) {
            case 0://计算正常
                SaveCloudRecordRequestBean saveCloudRecordRequestBean = new SaveCloudRecordRequestBean();
                saveCloudRecordRequestBean.setBfr(bodyJ.getBFR());
                saveCloudRecordRequestBean.setBmc(bodyJ.getBMC());
                saveCloudRecordRequestBean.setBmi((double) bodyJ.getBMI());
                saveCloudRecordRequestBean.setBmr(bodyJ.getBMR());
                saveCloudRecordRequestBean.setBpr(bodyJ.getBPR());
                saveCloudRecordRequestBean.setBwr(bodyJ.getBWR());
                // userProductId stays 0 until postDeviceSuccess stores the bind result, so a
                // measurement saved before binding completes carries id 0.
                saveCloudRecordRequestBean.setId(userProductId);
                saveCloudRecordRequestBean.setPhyAge(bodyJ.getPhyAge());
                saveCloudRecordRequestBean.setSbw(bodyJ.getSBW());
                saveCloudRecordRequestBean.setScore(bodyJ.getSCORE());
                saveCloudRecordRequestBean.setSlm(bodyJ.getSLM());
                saveCloudRecordRequestBean.setVfr(bodyJ.getVFR());
                saveCloudRecordRequestBean.setWeight(weight_to);
                saveCloudRecordRequestBean.setWeightB(DoubleUtil.mul(weight_to, 2.2));
                saveCloudRecordRequestBean.setImpedance(zukang_true);
                // A successful save reaches saveCloudRecordSuccess, which reloads the list and
                // redraws this summary.
                cloudPresenter.saveCloudRecord(saveCloudRecordRequestBean);
                break;
            case 1://程序错误
                ToastUtil.showToast(this, getString(R.string.chengxucuowu));
                break;
            case 2://年龄限制
                ToastUtil.showToast(this, getString(R.string.nianlingxianzhi));
                break;
            case 3://年龄限制
                ToastUtil.showToast(this, getString(R.string.nianlingxianzhi2));
                break;
            case 4://身高限制
                ToastUtil.showToast(this, getString(R.string.shengaoxianzhi));
                break;
            case 5://身高限制
                ToastUtil.showToast(this, getString(R.string.shengaoxianzhi2));
                break;
            case 6://体重限制
                ToastUtil.showToast(this, getString(R.string.tizhongxianzhi));
                break;
            case 7://体重限制
                ToastUtil.showToast(this, getString(R.string.tizhongxianzhi2));
                break;
            case 8://阻抗限制
                ToastUtil.showToast(this, getString(R.string.zukangxianzhi));
                break;
            case 9://阻抗限制
                ToastUtil.showToast(this, getString(R.string.zukangxianzhi2));
                break;
            case 10://比例不符
                ToastUtil.showToast(this, getString(R.string.bilibufu));
                break;
            case 11://输入数据错误
                ToastUtil.showToast(this, getString(R.string.shurushujucuowu));
                break;
        }
    }

    @Override
    public void getCloudListRecordSuccess(GetCloudRecordBean bean) {
        // list backs the more-data screen, so it is refilled in place. Index 0 is treated as the
        // newest record, shown as the last weighing, and index 1 as the one before.
        list.clear();
        list.addAll(bean.getData());
        // With no records every field gets a zero placeholder and setBiaoqian is not called, so
        // the rating labels keep whatever they showed before.
        if (bean.getData().size() == 0) {
            tvBmiNew.setText("00.0");
            tvDateNew.setText(getString(R.string.zuihouchengzhong) + getString(R.string.shangweichengzhong));
            tvJrlNew.setText("00.0");
            tvTzlNew.setText("00.0");
            tvWeightNew.setText("00.0");
            tvWeightOld.setText("0.0KG");
            tvDuibishangci.setText(getString(R.string.duibishangci)+getString(R.string.wuduibi));
            tvShuifen.setText("0.0%");
            tvDanbaizhi.setText("0.0%");
            tvJichudaixie.setText("0.0Kcal");
            tvGuyanliang.setText("0.0KG");
            tvShentinianling.setText("0");
            tvBiaozhuntizhong.setText("0.0KG");
            tvShentidefen.setText("0.0");
            tvShentileixing.setText("一一");
            tvNeizangzhifang.setText("一一");
        } else if (bean.getData().size() == 1) {
            // BMI, muscle and fat values are stored times 100; a stored bmi of 2290 shows as 22.9.
            tvBmiNew.setText(DoubleUtil.div(Double.valueOf(bean.getData().get(0).getBmi()), 100.0, 1) + "");
            tvDateNew.setText(getString(R.string.zuihouchengzhong) + DataUtil.Changeformat(bean.getData().get(0).getMeasureTime()));
            tvJrlNew.setText(DoubleUtil.div(Double.valueOf(bean.getData().get(0).getSlm()), 100.0, 1) + "");
            tvTzlNew.setText(DoubleUtil.div(Double.valueOf(bean.getData().get(0).getBfr()), 100.0, 1) + "");
            tvWeightNew.setText(bean.getData().get(0).getWeight() + "");
            // With a single record there is nothing to compare, so the difference shows 0.0KG and
            // the trend icon is left as it was.
            tvWeightOld.setText("0.0KG");
            tvDuibishangci.setText(getString(R.string.duibishangci)+getString(R.string.wuduibi));
            setBiaoqian(bean.getData().get(0).getWeight(), (int) bean.getData().get(0).getImpedance(), bean);
        } else {
            tvBmiNew.setText(DoubleUtil.div(Double.valueOf(bean.getData().get(0).getBmi()), 100.0, 1) + "");
            tvDateNew.setText(getString(R.string.zuihouchengzhong) + DataUtil.Changeformat(bean.getData().get(0).getMeasureTime()));
            tvJrlNew.setText(DoubleUtil.div(Double.valueOf(bean.getData().get(0).getSlm()), 100.0, 1) + "");
            tvTzlNew.setText(DoubleUtil.div(Double.valueOf(bean.getData().get(0).getBfr()), 100.0, 1) + "");
            tvWeightNew.setText(bean.getData().get(0).getWeight() + "");
            // The difference is always shown as a positive amount, with the icon and text carrying
            // the direction. Example: 70.5 after 71.0 selects the down icon and shows 0.5KG; equal
            // weights show 0KG with the up icon.
            if (bean.getData().get(0).getWeight() - bean.getData().get(1).getWeight() > 0) {
                imgWeightTrend.setImageResource(R.mipmap.trend_up_white);
                tvWeightOld.setText(DoubleUtil.sub(Double.valueOf(bean.getData().get(0).getWeight()), Double.valueOf(bean.getData().get(1).getWeight())) + "KG");
                tvDuibishangci.setText(getString(R.string.duibishangci)+getString(R.string.shangshengle));
            } else if (bean.getData().get(0).getWeight() - bean.getData().get(1).getWeight() < 0) {
                imgWeightTrend.setImageResource(R.mipmap.trend_down_white);
                tvWeightOld.setText(DoubleUtil.sub(Double.valueOf(bean.getData().get(1).getWeight()), Double.valueOf(bean.getData().get(0).getWeight())) + "KG");
                tvDuibishangci.setText(getString(R.string.duibishangci)+getString(R.string.xiajiangle));
            } else {
                imgWeightTrend.setImageResource(R.mipmap.trend_up_white);
                tvWeightOld.setText("0KG");
                tvDuibishangci.setText(getString(R.string.duibishangci)+getString(R.string.shangshengle));
            }
            setBiaoqian(bean.getData().get(0).getWeight(), (int) bean.getData().get(0).getImpedance(), bean);
        }
    }

    /**
     * Reruns the algorithm on the newest record's weight and impedance only to get level codes for
     * the labels; the numeric detail fields at the end come straight from bean's index 0 as
     * stored.
     */
    private void setBiaoqian(double weight, int zukang, GetCloudRecordBean bean) {
        SicBiaAlgInInfJClass body = new SicBiaAlgInInfJClass();
        if ("男".equals(HttpConstant.sex) || "Man".equals(HttpConstant.sex)) {
            body.setSex((byte) 1);//1表示男，0表示女
        } else {
            body.setSex((byte) 0);
        }
        body.setAge((short) (Double.parseDouble(HttpConstant.age) * 10));//年龄乘以10
        body.setHeight((short) (Double.parseDouble(HttpConstant.height) * 10));// 身高乘以10
        body.setImpedance(zukang);
        body.setWeight((DoubleUtil.mul(weight, 100.0)).shortValue());//体重
        bodyJ = SicBiaAlgJCLinker.SicBiaAlgJCLink(body);
        // Level 4 selects piandi, 5 biaozhun, and 6 or 7 piangao; any other level leaves the
        // label's previous text and background. The muscle label below accepts only 6 for piangao.
        if (bodyJ.getBmi_l() == 4) {
            tvBmiBiaoqian.setBackgroundResource(R.drawable.piandi);
            tvBmiBiaoqian.setText(R.string.piandi);
        } else if (bodyJ.getBmi_l() == 5) {
            tvBmiBiaoqian.setBackgroundResource(R.drawable.biaozhun);
            tvBmiBiaoqian.setText(R.string.biaozhun);
        } else if (bodyJ.getBmi_l() == 6 || bodyJ.getBmi_l() == 7) {
            tvBmiBiaoqian.setBackgroundResource(R.drawable.piangao);
            tvBmiBiaoqian.setText(R.string.piangao);
        }
        if (bodyJ.getBfr_l() == 4) {
            tvTzlBiaoqian.setBackgroundResource(R.drawable.piandi);
            tvTzlBiaoqian.setText(R.string.piandi);
        } else if (bodyJ.getBfr_l() == 5) {
            tvTzlBiaoqian.setBackgroundResource(R.drawable.biaozhun);
            tvTzlBiaoqian.setText(R.string.biaozhun);
        } else if (bodyJ.getBfr_l() == 6 || bodyJ.getBfr_l() == 7) {
            tvTzlBiaoqian.setBackgroundResource(R.drawable.piangao);
            tvTzlBiaoqian.setText(R.string.piangao);
        }
        if (bodyJ.getSlm_l() == 4) {
            tvJrlBiaoqian.setBackgroundResource(R.drawable.piandi);
            tvJrlBiaoqian.setText(R.string.piandi);
        } else if (bodyJ.getSlm_l() == 5) {
            tvJrlBiaoqian.setBackgroundResource(R.drawable.biaozhun);
            tvJrlBiaoqian.setText(R.string.biaozhun);
        } else if (bodyJ.getSlm_l() == 6) {
            tvJrlBiaoqian.setBackgroundResource(R.drawable.piangao);
            tvJrlBiaoqian.setText(R.string.piangao);
        }
        // Visceral fat and body type fall back to the placeholder text for unlisted codes, unlike
        // the three labels above.
        if (bodyJ.getVfr_l() == 5) {
            tvNeizangzhifang.setText(R.string.biaozhun);
        } else if (bodyJ.getVfr_l() == 6) {
            tvNeizangzhifang.setText(R.string.jingjie);
        } else if (bodyJ.getVfr_l() == 7) {
            tvNeizangzhifang.setText(R.string.piangao);
        } else if (bodyJ.getVfr_l() == 8) {
            tvNeizangzhifang.setText(R.string.weixian);
        }else{
            tvNeizangzhifang.setText("一一");
        }
        if (bodyJ.getBodyType() == 1) {
            tvShentileixing.setText(R.string.pianshou);
        } else if (bodyJ.getBodyType() == 2) {
            tvShentileixing.setText(R.string.pianshoujirou);
        } else if (bodyJ.getBodyType() == 3) {
            tvShentileixing.setText(R.string.jiroufada);
        } else if (bodyJ.getBodyType() == 4) {
            tvShentileixing.setText(R.string.quefaduanlian);
        } else if (bodyJ.getBodyType() == 5) {
            tvShentileixing.setText(R.string.biaozhunxing);
        } else if (bodyJ.getBodyType() == 6) {
            tvShentileixing.setText(R.string.biaozhunjirou);
        } else if (bodyJ.getBodyType() == 7) {
            tvShentileixing.setText(R.string.yinxingpang);
        } else if (bodyJ.getBodyType() == 8) {
            tvShentileixing.setText(R.string.feipang);
        } else if (bodyJ.getBodyType() == 9) {
            tvShentileixing.setText(R.string.feipangjirou);
        }else{
            tvShentileixing.setText("一一");
        }
        // Water, protein, bone and standard weight are stored times 100 and divided with a scale
        // argument of 2, so a bwr of 5512 shows as 55.12%; metabolic rate, physical age and score
        // are shown as stored.
        tvShuifen.setText(DoubleUtil.div(Double.valueOf(bean.getData().get(0).getBwr()), 100.0, 2) + "%");
        tvDanbaizhi.setText((DoubleUtil.div(Double.valueOf(bean.getData().get(0).getBpr()), 100.0, 2) + "%"));
        tvJichudaixie.setText(bean.getData().get(0).getBmr() + "Kcal");
        tvGuyanliang.setText((DoubleUtil.div(Double.valueOf(bean.getData().get(0).getBmc()), 100.0, 2) + "KG"));
        tvShentinianling.setText(bean.getData().get(0).getPhyAge() + "");
        tvBiaozhuntizhong.setText((DoubleUtil.div(Double.valueOf(bean.getData().get(0).getSbw()), 100.0, 2) + "KG"));
        tvShentidefen.setText(bean.getData().get(0).getScore() + "");
    }

    @Override
    public void saveCloudRecordSuccess(SaveCloudRecordResponseBean bean) {
        // Both the manual and the measured path end here, so the list and summary are redrawn from
        // the server after every save.
        cloudPresenter.getCloudListRecord();
    }

    @Override
    public void getPersonInfoSuccess(GetPersonInfoBean bean) {
        // These statics feed both algorithm calls; until this response arrives they keep whatever
        // HttpConstant held before.
        HttpConstant.sex = bean.getData().getSex();
        //身高是带单位的字符串，比如181cm，需要去掉cm
        HttpConstant.height = bean.getData().getUserHeight().split("cm")[0];
        HttpConstant.age = BirthUtil.BirthdayToAge(bean.getData().getBirthday());
    }

    @Override
    public void postDeviceSuccess(BindManageResponseBean bean) {
        Log.e("asd", "绑定成功");
        // Kept for setDetailInfo, which sends it as the record id.
        userProductId = bean.getData();
    }

    /**
     * Produces two uppercase hex digits per byte, high nibble first. The & 0xFF turns a signed
     * byte such as -1 into 255, giving "FF"; a one-digit result such as 0x0A gets a leading 0,
     * giving "0A". An empty array yields an empty string.
     */
    private String bytesToHexString(byte[] src) {
        StringBuffer stringBuilder = new StringBuffer(src.length);
        int v;
        for (int i = 0; i < src.length; i++) {
            v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv.toUpperCase());
        }
        return stringBuilder.toString();
    }

    /**
     * Built without an explicit looper while the activity is constructed on the UI thread, so it
     * runs there; GATT callbacks use it to reach the views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 300) {
                tvConnectstate.setText(R.string.tizhichengyilianjie);
                imgConnectstate.setImageResource(R.mipmap.img_connected);
                // rotate is set in initCloud before any scan can start, so it is set whenever
                // codes 300 or 400 arrive.
                rotate.cancel();
                //连接成功后绑定该设备
                cloudPresenter.postDevice(cloud_macid, cloud_macname, devid);
            } else if (msg.what == 400) {
                tvConnectstate.setText(R.string.tizhichengduankai);
                imgConnectstate.setImageResource(R.mipmap.img_disconnected);
                rotate.cancel();
            } else if (msg.what == 500) {
                // Updated before the algorithm runs so later packets with this weight are filtered
                // in onCharacteristicChanged.
                temp_weight = weight_true;
                //实时更新体重并计算身体数据
                tvWeight.setText(weight_true + "kg");
                setDetailInfo(weight_true);
            }
            // Returning false lets the Handler's own handleMessage run as well, which is not
            // overridden here.
            return false;
        }
    });

    //释放蓝牙资源
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The GATT is closed but the field keeps its value.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        // Stops scanning and unregisters only when initCloud obtained an adapter, the same
        // condition under which the receiver was registered; if permission was never granted,
        // adapter stays null and both steps are skipped.
        if (adapter != null) {
            adapter.stopLeScan(leScanCallback);
            unregisterReceiver(bluetoothOnReceiver);
        }
        // Pending status and weight messages are dropped so none reaches the destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_cloud;
    }
}
