package com.zq.forcefreeapp.page.timer;

import android.view.View;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseFragment;
import com.zq.forcefreeapp.utils.TimerUtil;

/**
 * The timer's remote control: each key sends its single-key frame through TimerUtil.
 */
public class RemoteModeFragment extends BaseFragment implements View.OnClickListener {
    private static final int[] KEYS = {R.id.img_power, R.id.img_shengyin, R.id.img_liangdu, R.id.tv_clock,
            R.id.tv_1214h, R.id.tv_zhengjishi, R.id.tv_daojishi, R.id.tv_miaobiao, R.id.tv_bianji, R.id.tv_left,
            R.id.tv_right, R.id.tv_enter, R.id.tv_reset, R.id.tv_stop, R.id.tv_start, R.id.tv_0, R.id.tv_1,
            R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9};

    @Override
    public int layoutId() {
        return R.layout.remotemode_fragment;
    }

    @Override
    public void initView() {
        for (int key : KEYS) {
            getView().findViewById(key).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_power:
                TimerUtil.sendData(TimerUtil.getDianyuanData());
                break;
            case R.id.img_shengyin:
                TimerUtil.sendData(TimerUtil.getShengyinData());
                break;
            case R.id.img_liangdu:
                TimerUtil.sendData(TimerUtil.getLiangduData());
                break;
            case R.id.tv_clock:
                TimerUtil.sendData(TimerUtil.getClockData());
                break;
            case R.id.tv_1214h:
                TimerUtil.sendData(TimerUtil.get1214hData());
                break;
            case R.id.tv_zhengjishi:
                TimerUtil.sendData(TimerUtil.getZhengjishiData());
                break;
            case R.id.tv_daojishi:
                TimerUtil.sendData(TimerUtil.getDaojishiData());
                break;
            case R.id.tv_miaobiao:
                TimerUtil.sendData(TimerUtil.getMiaobiaoData());
                break;
            case R.id.tv_bianji:
                TimerUtil.sendData(TimerUtil.getBianjiData());
                break;
            case R.id.tv_left:
                TimerUtil.sendData(TimerUtil.getLeftData());
                break;
            case R.id.tv_right:
                TimerUtil.sendData(TimerUtil.getrightData());
                break;
            case R.id.tv_enter:
                TimerUtil.sendData(TimerUtil.getEnterData());
                break;
            case R.id.tv_reset:
                TimerUtil.sendData(TimerUtil.getResetData());
                break;
            case R.id.tv_stop:
                TimerUtil.sendData(TimerUtil.getStopData());
                break;
            case R.id.tv_start:
                TimerUtil.sendData(TimerUtil.getStartData());
                break;
            case R.id.tv_0:
                TimerUtil.sendData(TimerUtil.get0Data());
                break;
            case R.id.tv_1:
                TimerUtil.sendData(TimerUtil.get1Data());
                break;
            case R.id.tv_2:
                TimerUtil.sendData(TimerUtil.get2Data());
                break;
            case R.id.tv_3:
                TimerUtil.sendData(TimerUtil.get3Data());
                break;
            case R.id.tv_4:
                TimerUtil.sendData(TimerUtil.get4Data());
                break;
            case R.id.tv_5:
                TimerUtil.sendData(TimerUtil.get5Data());
                break;
            case R.id.tv_6:
                TimerUtil.sendData(TimerUtil.get6Data());
                break;
            case R.id.tv_7:
                TimerUtil.sendData(TimerUtil.get7Data());
                break;
            case R.id.tv_8:
                TimerUtil.sendData(TimerUtil.get8Data());
                break;
            case R.id.tv_9:
                TimerUtil.sendData(TimerUtil.get9Data());
                break;
        }
    }
}
