/*
 * Drives a training timer screen in which each tapped control passes one payload from a TimerUtil
 * getter to TimerUtil.sendData. Six preset buttons also overwrite the five EditTexts with that
 * preset's cycle count, train minutes and seconds, and rest minutes and seconds. The start button
 * reads those same five fields back as text and hands them to getStartData_traintime. The
 * EditTexts are therefore the state shared between presets, user edits and start, and they must be
 * bound by ButterKnife before any click arrives.
 */
package com.zq.forcefreeapp.page.timer;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseFragment;
import com.zq.forcefreeapp.utils.TimerUtil;

public class TrainingTimerFragment extends BaseFragment {

    /**
     * Each field is filled by ButterKnife from the trainingtimer_fragment views and set back to
     * null on unbind, so it is only usable while the binding is live.
     */
    @BindView(R.id.img_shengyin)
    ImageView imgShengyin;
    @BindView(R.id.img_liangdu)
    ImageView imgLiangdu;
    @BindView(R.id.tv_10s)
    TextView tv10s;
    @BindView(R.id.tv_mma1)
    TextView tvMma1;
    @BindView(R.id.tv_tabata)
    TextView tvTabata;
    @BindView(R.id.tv_fgb1)
    TextView tvFgb1;
    @BindView(R.id.tv_mma2)
    TextView tvMma2;
    @BindView(R.id.tv_hiit)
    TextView tvHiit;
    @BindView(R.id.tv_fgb2)
    TextView tvFgb2;
    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.tv_stop)
    TextView tvStop;
    @BindView(R.id.tv_start)
    TextView tvStart;
    /**
     * These five fields are the only input to the start payload; presets overwrite them and the
     * user may edit them freely.
     */
    @BindView(R.id.et_cycle)
    EditText etCycle;
    @BindView(R.id.et_train_minute)
    EditText etTrainMinute;
    @BindView(R.id.et_train_second)
    EditText etTrainSecond;
    @BindView(R.id.et_rest_minute)
    EditText etRestMinute;
    @BindView(R.id.et_rest_second)
    EditText etRestSecond;
    @BindView(R.id.img_power)
    ImageView imgPower;

    /**
     * Nothing to set up here because all view wiring comes from the ButterKnife bindings.
     */
    @Override
    public void initView() {
    }

    /**
     * The layout whose ids the binding class looks up; every id bound above must exist in it.
     */
    @Override
    public int layoutId() {
        return R.layout.trainingtimer_fragment;
    }

    /**
     * One handler serves every bound clickable view and dispatches on the clicked view's id; each
     * case sends exactly one payload, and an unlisted id matches no case and does nothing.
     */
    @OnClick({R.id.img_power,R.id.img_shengyin, R.id.img_liangdu, R.id.tv_10s, R.id.tv_mma1, R.id.tv_tabata, R.id.tv_fgb1, R.id.tv_mma2, R.id.tv_hiit, R.id.tv_fgb2, R.id.tv_reset, R.id.tv_stop, R.id.tv_start})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_shengyin:
                TimerUtil.sendData(TimerUtil.getShengyinData());
                break;
            case R.id.img_liangdu:

                TimerUtil.sendData(TimerUtil.getLiangduData());
                break;
            // Unlike the six presets below, this sends without touching the fields, so a later
            // start still uses whatever they held before.
            case R.id.tv_10s:

                TimerUtil.sendData(TimerUtil.get10sData());

                break;
            case R.id.tv_mma1:
                TimerUtil.sendData(TimerUtil.getmma1Data());
                // The arguments follow setText's order, so this preset shows cycle 05, train 05:00
                // and rest 01:00.
                setText("05", "05", "00", "01", "00");
                break;
            case R.id.tv_tabata:
                TimerUtil.sendData(TimerUtil.gettabataData());
                // Example: cycle 08, train 00:20, rest 00:10.
                setText("08", "00", "20", "00", "10");
                break;
            case R.id.tv_fgb1:
                TimerUtil.sendData(TimerUtil.getfbg1Data());
                setText("17", "01", "00", "00", "00");
                break;
            case R.id.tv_mma2:
                TimerUtil.sendData(TimerUtil.getmma2Data());
                setText("03", "05", "00", "01", "00");
                break;
            case R.id.tv_hiit:
                TimerUtil.sendData(TimerUtil.gethiitData());
                // Example: cycle 99, train 00:30, rest 00:30.
                setText("99", "00", "30", "00", "30");
                break;
            case R.id.tv_fgb2:
                TimerUtil.sendData(TimerUtil.getfbg2Data());
                setText("17", "01", "30", "01", "00");
                break;
            case R.id.tv_reset:
                TimerUtil.sendData(TimerUtil.getResetData());
                break;
            case R.id.tv_stop:
                TimerUtil.sendData(TimerUtil.getStopData());
                break;
            case R.id.tv_start:
                // The text is read at tap time, so the last preset pressed or any later user edit
                // decides the payload; an empty field is passed on as an empty string, not parsed
                // or padded here.
                TimerUtil.sendData(TimerUtil.getStartData_traintime(etCycle.getText().toString(),
                        etTrainMinute.getText().toString(), etTrainSecond.getText().toString(),
                        etRestMinute.getText().toString(), etRestSecond.getText().toString()));
                break;
            case R.id.img_power:
                TimerUtil.sendData(TimerUtil.getDianyuanData());
                break;
        }
    }

    /**
     * Writes the fields in a fixed argument order (cycle, train minute, train second, rest minute,
     * rest second); callers pass two-digit strings such as "05", so preset values show
     * zero-padded.
     */
    private void setText(String cycle, String str_et_train_minute, String str_et_train_second, String str_et_rest_minute, String str_et_rest_second) {
        etCycle.setText(cycle);
        etTrainMinute.setText(str_et_train_minute);
        etTrainSecond.setText(str_et_train_second);
        etRestMinute.setText(str_et_rest_minute);
        etRestSecond.setText(str_et_rest_second);

    }
}
