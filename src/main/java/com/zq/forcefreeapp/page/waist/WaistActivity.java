/*
 * Keeps ten lengths in sizes, indexed like rows, values, labels and icons; selected points at the
 * part the next RulerView value fills. Taps reach onViewClicked, which finishes, saves, loads the
 * record list or selects the tapped row. With a Bluetooth ruler, the scan result adds the first
 * ruler found and the connection callback binds it through managePresenter. bindManageSuccess then
 * stores userProductId, and onDestroy undoes the scan and the device. Save and list answers come
 * back through saveRulerRecordSuccess and getRulerRecordSuccess.
 */
package com.zq.forcefreeapp.page.waist;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvilio.icdevicemanager.ICDeviceManager;
import cn.galvilio.icdevicemanager.callback.ICDeviceManagerDelegate;
import cn.galvilio.icdevicemanager.callback.ICScanDeviceDelegate;
import cn.galvilio.icdevicemanager.model.data.ICRulerData;
import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.device.ICScanDeviceInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;

import com.lsp.RulerView;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.dialog.Dialog_tips;
import com.zq.forcefreeapp.page.manage.bean.BindManageResponseBean;
import com.zq.forcefreeapp.page.manage.presenter.ManagePresenter;
import com.zq.forcefreeapp.page.manage.view.ManageView;
import com.zq.forcefreeapp.page.waist.bean.DeleteRulerRecordResponseBean;
import com.zq.forcefreeapp.page.waist.bean.GetRulerRecordResponseBean;
import com.zq.forcefreeapp.page.waist.bean.SaveRulerRecordRequestBean;
import com.zq.forcefreeapp.page.waist.bean.SaveRulerRecordResponseBean;
import com.zq.forcefreeapp.page.waist.presenter.WaistPresenter;
import com.zq.forcefreeapp.page.waist.view.WaistView;
import com.zq.forcefreeapp.utils.SharePreferenceUtil;
import com.zq.forcefreeapp.utils.ToastUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Measuring the ten girths. A tapped body part is selected; a length from the tape ruler ("ruler":
 * found by a scan and added to the device manager, and bound once connected) or set on the RulerView
 * fills it, in cm. Save sends all ten as one record, under the ruler's binding; "more data" opens the details with the saved records. "ruler1" is
 * a tape without Bluetooth: its lengths are set on the RulerView only.
 */
public class WaistActivity extends BaseActivity implements WaistView.save, WaistView.list, ICDeviceManagerDelegate, ICScanDeviceDelegate,
        ManageView.BindManage {

    ImageView imgToback;
    TextView tvJian;
    TextView tvBi;
    TextView tvXiong;
    TextView tvYao;
    TextView tvTun;
    TextView tvDatui;
    TextView tvXiaotui;
    RulerView rulerview;
    TextView tvWidth;
    TextView tvMoredata;
    TextView tvSave;
    RelativeLayout r1;
    TextView tv1;
    RelativeLayout rlJian;
    TextView tv2;
    RelativeLayout rlYao;
    TextView tv3;
    RelativeLayout rlDatui;
    TextView tv4;
    RelativeLayout rlBi;
    TextView tv5;
    RelativeLayout rlXiong;
    TextView tv6;
    RelativeLayout rlTun;
    TextView tv7;
    RelativeLayout rlXiaotui;
    ImageView imgJian;
    ImageView imgXiong;
    ImageView imgBi;
    ImageView imgYao;
    ImageView imgTun;
    ImageView imgDatui;
    ImageView imgXiaotui;
    TextView tv8;
    TextView tvHuaiguanjie;
    RelativeLayout rlHuaiguanjie;
    ImageView imgHuaiguanjie;
    TextView tv9;
    TextView tvJing;
    RelativeLayout rlJing;
    TextView tv10;
    TextView tvErtouji;
    RelativeLayout rlErtouji;
    ImageView imgJing;
    ImageView imgErtouji;

    /** The parts in the order of their labels tv1 to tv10: shoulder, waist, thigh, arm, chest, buttocks, lower leg, ankle, neck, biceps. */
    private RelativeLayout[] rows;
    /**
     * values, labels and icons share the index order of rows, so index i in any array is the same
     * part.
     */
    private TextView[] values;
    private TextView[] labels;
    private ImageView[] icons;
    /**
     * Lengths in cm with one decimal, where 0 means not measured; save maps index 0 to shoulder
     * through index 9 to biceps.
     */
    private final double[] sizes = new double[10];
    /**
     * Index into sizes and the four view arrays; initView sets it to 0 through select(0).
     */
    private int selected;
    /**
     * From the "id" extra, 0 when absent; it is sent as text when the ruler is bound.
     */
    private int id;
    /** The ruler's binding, which the records are saved under: 0 until the connected ruler is bound. */
    private int userProductId;
    private ManagePresenter managePresenter;
    /**
     * From the "type" extra; only "ruler" turns on the scan and its teardown in onDestroy.
     */
    private String type;
    /**
     * The first ruler the scan reports; once it is non-null, later scan results add no other
     * device.
     */
    private ICDevice ruler;
    /**
     * savePresenter answers to this activity as WaistView.save. listPresenter answers as
     * WaistView.list, with an empty delete listener because nothing here deletes.
     */
    private WaistPresenter savePresenter;
    private WaistPresenter listPresenter;

    @Override
    public int layoutId() {
        return R.layout.activity_waist;
    }

    @Override
    public void initView() {
        setNeedBackGesture(false);
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getStringExtra("type");
        // The four arrays must be filled before select(0), which walks all of them.
        rows = new RelativeLayout[]{rlJian, rlYao, rlDatui, rlBi, rlXiong, rlTun, rlXiaotui, rlHuaiguanjie, rlJing, rlErtouji};
        values = new TextView[]{tvJian, tvYao, tvDatui, tvBi, tvXiong, tvTun, tvXiaotui, tvHuaiguanjie, tvJing, tvErtouji};
        labels = new TextView[]{tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10};
        icons = new ImageView[]{imgJian, imgYao, imgDatui, imgBi, imgXiong, imgTun, imgXiaotui, imgHuaiguanjie, imgJing, imgErtouji};
        select(0);
        rulerview.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                tvWidth.setText(value + "cm");
                // Keeps one decimal: 72.46 becomes 724.6, rounds to 725 and is stored as 72.5. The
                // value label beside it shows the number as received.
                sizes[selected] = Math.round(value * 10) / 10.0;
                values[selected].setText(String.valueOf(value));
            }
        });
        savePresenter = new WaistPresenter(this, this);
        managePresenter = new ManagePresenter(this, this);
        listPresenter = new WaistPresenter(this, this, new WaistView.delete() {
            @Override
            public void deleteRulerRecordSuccess(DeleteRulerRecordResponseBean bean) {
            }
        });
        // Shows the tips dialog while the stored tips text is empty or null.
        if (TextUtils.isEmpty(SharePreferenceUtil.getTips())) {
            new Dialog_tips(this).showDialog();
        }
        // The manager's delegate receives connection and ruler data callbacks; scan results go to
        // the delegate passed to scanDevice.
        if ("ruler".equals(type)) {
            ICDeviceManager.shared().setDelegate(this);
            ICDeviceManager.shared().scanDevice(this);
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toback:
                finish();
                break;
            case R.id.tv_save:
                save();
                break;
            case R.id.tv_moredata:
                listPresenter.getRecordsList();
                break;
            default:
                // Any other tapped view is matched against the ten rows by identity; a view that
                // is none of them changes nothing.
                for (int i = 0; i < rows.length; i++) {
                    if (rows[i] == view) select(i);
                }
                break;
        }
    }

    /** Highlights one part, as the details screen does, and puts its length on the ruler. */
    private void select(int part) {
        selected = part;
        for (int i = 0; i < rows.length; i++) {
            boolean on = i == part;
            rows[i].setBackgroundResource(on ? R.drawable.waist_checked : R.drawable.waist_unchecked);
            labels[i].setTextColor(on ? Color.WHITE : Color.parseColor("#40000000"));
            values[i].setTextColor(on ? Color.WHITE : Color.parseColor("#d9000000"));
            icons[i].setAlpha(on ? 1.0f : 0.3f);
        }
        // Only the tvWidth label gets the stored length, for example 0.0cm for a part not yet
        // measured.
        tvWidth.setText(sizes[part] + "cm");
    }

    private void save() {
        // Saving needs at least one length above 0; parts never measured are sent as 0.
        boolean measured = false;
        for (double size : sizes) {
            measured |= size > 0;
        }
        if (!measured) {
            ToastUtil.showToast(this, getString(R.string.qingxianceliang));
            return;
        }
        SaveRulerRecordRequestBean bean = new SaveRulerRecordRequestBean();
        bean.setShoulderSize(sizes[0]);
        bean.setWaistSize(sizes[1]);
        bean.setThighSize(sizes[2]);
        bean.setArmSize(sizes[3]);
        bean.setChestSize(sizes[4]);
        bean.setButtocksSize(sizes[5]);
        bean.setLowerLegSize(sizes[6]);
        bean.setAnkleSize(sizes[7]);
        bean.setNeckSize(sizes[8]);
        bean.setBicepsSize(sizes[9]);
        // All lengths are sent in cm, the unit the RulerView values are stored in.
        bean.setUnit(ICConstant.ICRulerUnit.ICRulerUnitCM.getValue());
        // The device's local time, formatted with Locale.US so the digits stay ASCII whatever the
        // system language.
        bean.setRecordTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        // Stays 0 when no ruler was bound, as with ruler1 or before bindManageSuccess has run.
        bean.setUserProductId(userProductId);
        savePresenter.saveRulerRecord(bean);
    }

    @Override
    public void saveRulerRecordSuccess(SaveRulerRecordResponseBean bean) {
        ToastUtil.showToast(this, getString(R.string.baocunchenggong));
    }

    @Override
    public void getRulerRecordSuccess(GetRulerRecordResponseBean bean) {
        // A null or empty list gives a toast and opens nothing.
        if (bean.getData() == null || bean.getData().isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.zanwujilu));
            return;
        }
        Intent intent = new Intent(this, WaistDetailsActivity.class);
        // The whole list is passed, and the details screen opens at its first record.
        intent.putExtra("data", (Serializable) bean.getData());
        intent.putExtra("position", 0);
        startActivity(intent);
    }

    @Override
    public void onScanResult(ICScanDeviceInfo info) {
        // Only the first ruler-type result is taken; stopping the scan and the null check keep
        // later results from adding another device.
        if (ruler == null && info.getType() == ICConstant.ICDeviceType.ICDeviceTypeRuler) {
            ICDeviceManager.shared().stopScan();
            ruler = new ICDevice();
            ruler.setMacAddr(info.getMacAddr());
            // The add result is ignored; the connection callback below is where the ruler becomes
            // usable.
            ICDeviceManager.shared().addDevice(ruler, new ICConstant.ICAddDeviceCallBack() {
                @Override
                public void onCallBack(ICDevice device, ICConstant.ICAddDeviceCallBackCode code) {
                }
            });
        }
    }

    @Override
    public void onDeviceConnectionChanged(ICDevice device, ICConstant.ICDeviceConnectState state) {
        boolean connected = state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected;
        // Any state other than connected is shown as disconnected.
        ToastUtil.showToast(this, getString(connected ? R.string.chiziyilianjie : R.string.chiziyiduankai));
        // Bound once connected, as the other devices are.
        if (connected) {
            // The device's MAC address is sent with the "id" extra as text.
            managePresenter.bindManage2(device.getMacAddr(), String.valueOf(id));
        }
    }

    @Override
    public void bindManageSuccess(BindManageResponseBean bean) {
        // From here on, save() sends this binding with every record.
        userProductId = bean.getData();
    }

    /** Each reading the tape ruler reports moves the RulerView, which fills the selected part. */
    @Override
    public void onReceiveRulerData(ICDevice device, ICRulerData data) {
        rulerview.setValue((float) data.distance_cm);
    }

    @Override
    protected void onDestroy() {
        // Mirrors initView: only a "ruler" screen set the delegate and scanned. Clearing the
        // delegate stops callbacks into the finished activity, and the ruler is removed only if a
        // scan result added it.
        if ("ruler".equals(type)) {
            ICDeviceManager.shared().stopScan();
            ICDeviceManager.shared().setDelegate(null);
            if (ruler != null) {
                ICDeviceManager.shared().removeDevice(ruler, new ICConstant.ICRemoveDeviceCallBack() {
                    @Override
                    public void onCallBack(ICDevice device, ICConstant.ICRemoveDeviceCallBackCode code) {
                    }
                });
            }
        }
        super.onDestroy();
    }
}
