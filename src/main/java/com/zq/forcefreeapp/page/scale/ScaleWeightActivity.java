/*
 * Connects to a Bluetooth kitchen scale, shows each locked reading, and uploads readings that are
 * not zero as weight records. The flow runs as follows: initView starts a scan, the device-info
 * callback sends a bind request with the scale's MAC and the "id" extra, and bindManageSuccess
 * stores the returned userProductId and loads the record list. Each locked reading then updates
 * tvWeight, fills the shared SaveRecordRequestBean and posts it, and postWeightRecordSuccess
 * reloads the list. The connection-state listener switches between the online and offline UI, and
 * onDestroy disconnects the scale.
 */
package com.zq.forcefreeapp.page.scale;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norveto.ppscale.business.ble.PPScale;
import com.norveto.ppscale.business.ble.listener.PPBleStateInterface;
import com.norveto.ppscale.business.ble.listener.PPDeviceInfoInterface;
import com.norveto.ppscale.business.ble.listener.PPLockDataInterface;
import com.norveto.ppscale.business.ble.listener.ProtocalFilterImpl;
import com.norveto.ppscale.business.state.PPBleSwitchState;
import com.norveto.ppscale.business.state.PPBleWorkState;
import com.norveto.ppscale.vo.PPBodyFatModel;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscalelibrary.BleManager.util.Energy;
import com.norveto.ppscalelibrary.BleManager.util.EnergyUnit;
import com.norveto.ppscalelibrary.BleManager.util.EnergyUnitLbOz;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.page.manage.bean.BindManageResponseBean;
import com.zq.forcefreeapp.page.manage.presenter.ManagePresenter;
import com.zq.forcefreeapp.page.manage.view.ManageView;
import com.zq.forcefreeapp.page.scale.adapter.WeightRecordAdapter;
import com.zq.forcefreeapp.page.scale.bean.GetWeightRecordBean;
import com.zq.forcefreeapp.page.scale.bean.SaveRecordRequestBean;
import com.zq.forcefreeapp.page.scale.bean.SaveRecordResponseBean;
import com.zq.forcefreeapp.page.scale.presenter.ScalePresenter;
import com.zq.forcefreeapp.page.scale.view.ScaleView;
import com.zq.forcefreeapp.utils.DataUtil;
import com.zq.forcefreeapp.utils.PPUtil;

public class ScaleWeightActivity extends BaseActivity implements ScaleView, ManageView.BindManage {

    @BindView(R.id.toback)
    ImageView toback;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.tv_weight)
    TextView tvWeight;
    @BindView(R.id.img_duankai)
    ImageView imgDuankai;
    @BindView(R.id.tv_decribe)
    TextView tvDecribe;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.recycleview)
    RecyclerView recycleview;
    @BindView(R.id.img_nodate)
    ImageView imgNodate;
    private PPScale ppScale;
    ManagePresenter managePresenter;
    String macid;
    int id;
    /**
     * Stays 0 until bindManageSuccess sets it. A reading that arrives earlier is uploaded with
     * device id 0.
     */
    int userProductId;
    int weight_unit = 0;//体重单位：4是G，5是LB，6是OZ，7是ML
    ScalePresenter scalePresenter;
    /**
     * Holds the latest display text, such as "125.0g". The zero check and the parsed total are
     * both taken from it.
     */
    String str_weight = "";
    /**
     * One request object is reused for every upload. Fields that a reading does not set keep their
     * values from the previous upload.
     */
    SaveRecordRequestBean bean = new SaveRecordRequestBean();
    WeightRecordAdapter adapter;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        managePresenter = new ManagePresenter(this, this);
        adapter = new WeightRecordAdapter(this);
        recycleview.setAdapter(adapter);
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        // Falls back to 0 when the launching Intent has no "id" extra.
        id = getIntent().getIntExtra("id", 0);
        Log.e("asd", "id=" + id);
        scalePresenter = new ScalePresenter(this, this);
        // When Bluetooth is off, the code only asks to turn it on and leaves ppScale null, so no
        // scan starts from here. onDestroy checks for that null.
        if (PPScale.isBluetoothOpened()) {
            ppScale = new PPScale.Builder(this)
                    .setProtocalFilterImpl(getProtocalFilter())
                    .setBleOptions(PPUtil.getBleOptions())
                    .setBleStateInterface(bleStateInterface)
                    .build();
            ppScale.startSearchBluetoothScaleWithMacAddressList();
        } else {
            PPScale.openBluetooth();
        }
    }

    private ProtocalFilterImpl getProtocalFilter() {
        ProtocalFilterImpl protocalFilter = new ProtocalFilterImpl();
        protocalFilter.setDeviceInfoInterface(new PPDeviceInfoInterface() {
            @Override
            public void softwareRevision(PPDeviceModel model) {
                macid = model.getDeviceMac();
                // The bind request pairs the scale's MAC with the "id" extra. Its result comes
                // back in bindManageSuccess.
                managePresenter.bindManage2(macid, String.valueOf(id));
            }

            @Override
            public void batteryPower(PPDeviceModel model) {

            }
        });
        protocalFilter.setPPLockDataInterface(new PPLockDataInterface() {
            @Override
            public void monitorLockData(PPBodyFatModel pBodyFatModel, PPDeviceModel deviceModel) {
                if (pBodyFatModel != null) {
                    // Saved before formatting, so the unit mapping below uses the same unit as the
                    // displayed text.
                    weight_unit = pBodyFatModel.getUnit().getType();
                    // Builds an EnergyUnit from the kilogram weight and the reading's unit. Its
                    // format() and unitText() supply the value and the label that are shown.
                    EnergyUnit energy = Energy.toG((float) pBodyFatModel.getPpWeightKg(), pBodyFatModel.getUnit());
                    // An lb:oz reading is saved in pounds: "0lb13.4oz" as 0.8375.
                    Double pounds = null;
                    if (energy instanceof EnergyUnitLbOz) {
                        // For lb:oz both the value and the unit text are colon-separated; each
                        // part is followed by its own label, e.g. "1:2.5" with "lb:oz" gives
                        // "1lb2.5oz".
                        String[] weight = energy.format().split(":");
                        String[] weight_text = energy.unitText(ScaleWeightActivity.this).split(":");
                        str_weight = weight[0] + weight_text[0] + weight[1] + weight_text[1];
                        // A pound is 16 ounces, so "1:2.5" gives 1 + 2.5/16 = 1.15625.
                        pounds = Double.parseDouble(weight[0]) + Double.parseDouble(weight[1]) / 16;
                    } else {
                        String weight = energy.format();
                        String weight_text = energy.unitText(ScaleWeightActivity.this);
                        str_weight = weight + weight_text;
                    }
                    tvWeight.setText(str_weight);

                    // Readings that show as zero are not uploaded. For "0.0g", getReplace gives
                    // "0.0", so the post is skipped.
                    if (!"0".equals(getReplace(str_weight)) && !"0.0".equals(getReplace(str_weight))) {
                        // For lb:oz readings the total is the pound value computed above.
                        // Otherwise the digits in the display text are parsed, so "125.0g" gives
                        // 125.0.
                        bean.setTotal(pounds != null ? pounds : Double.parseDouble(getReplace(str_weight)));
                        // Only unit types 4 to 7 set the unit. Any other type leaves whatever unit
                        // the shared bean already held.
                        if (weight_unit == 4) {
                            bean.setUnit("g");
                        } else if (weight_unit == 5) {
                            bean.setUnit("lb");
                        } else if (weight_unit == 6) {
                            bean.setUnit("oz");
                        } else if (weight_unit == 7) {
                            bean.setUnit("ml");
                        }
                        bean.setRecordTime(DataUtil.getTodayStr2());
                        bean.setUserDeviceId(userProductId);
                        // Success comes back in postWeightRecordSuccess, which reloads the list.
                        scalePresenter.postWeightRecord(bean);
                    }

                }
            }
        });
        return protocalFilter;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_scale_weight;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ppScale != null) {
            // Checked for null because ppScale is only built when Bluetooth was already on in
            // initView.
            ppScale.disConnect();
        }
    }

    @OnClick(R.id.toback)
    public void onViewClicked() {
        finish();
    }

    /**
     * Keeps only digits and dots. "125.0g" becomes "125.0", and "1lb2.5oz" becomes "12.5", which
     * is used only in the zero check because lb:oz totals come from the pound value.
     */
    private String getReplace(String str) {
        str = str.replaceAll("[^\\d.]", "");
        return str;
    }

    /**
     * Assigned as a field initializer, so it already exists when initView passes it to the PPScale
     * builder.
     */
    PPBleStateInterface bleStateInterface = new PPBleStateInterface() {
        @Override
        public void monitorBluetoothWorkState(PPBleWorkState ppBleWorkState) {
            // On connect, the online image and hint appear, the disconnected marker is hidden, and
            // the weight is shown. On disconnect the reverse happens. The connecting state only
            // logs.
            if (ppBleWorkState == PPBleWorkState.PPBleWorkStateConnected) {
                Log.e("asd", "已连接");
                img.setImageResource(R.mipmap.kitchenscale_online);
                tvDecribe.setText(getResources().getString(R.string.suishichengzhong));
                imgDuankai.setVisibility(View.GONE);
                tvWeight.setVisibility(View.VISIBLE);
            } else if (ppBleWorkState == PPBleWorkState.PPBleWorkStateConnecting) {
                Log.e("asd", "连接中");
            } else if (ppBleWorkState == PPBleWorkState.PPBleWorkStateDisconnected) {
                Log.e("asd", "连接失败");
                img.setImageResource(R.mipmap.kitchenscale_offline);
                tvDecribe.setText(getResources().getString(R.string.shebeiyiduankai));
                imgDuankai.setVisibility(View.VISIBLE);
                tvWeight.setVisibility(View.GONE);
            }
        }

        @Override
        public void monitorBluetoothSwitchState(PPBleSwitchState ppBluetoothStatePowerOff) {
        }
    };

    @Override
    public void bindManageSuccess(BindManageResponseBean bindManageResponseBean) {
        Log.e("asd", "设备已绑定");
        // Every later upload and list query uses this id.
        userProductId = bindManageResponseBean.getData();
        scalePresenter.getWeightRecordList(userProductId);
    }

    @Override
    public void postWeightRecordSuccess(SaveRecordResponseBean saveRecordResponseBean) {
        Log.e("asd", "上传数据成功");
        // The list is fetched again after each successful upload, so the new record appears.
        scalePresenter.getWeightRecordList(userProductId);
    }

    @Override
    public void getWeightRecordListSuccess(GetWeightRecordBean weightRecordBean) {
        // Replaces the adapter's data with the records from the response.
        adapter.setdata(weightRecordBean.getData());
    }
}
