/*
 * Opens with no inputs and sends "Mode:8" through TimerUtil.sendData2. Each button then maps to
 * one command: Start, Stop, Reset, or Reset followed by closing the screen. Back closes the screen
 * without sending anything.
 */
package com.zq.forcefreeapp.page.timer2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.utils.TimerUtil;

public class StopWatchActivity extends BaseActivity {
    @BindView(R.id.img_toback)
    ImageView imgToback;
    @BindView(R.id.tv_finish)
    TextView tvFinish;
    @BindView(R.id.tv_fuwei)
    TextView tvFuwei;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_stop)
    TextView tvStop;

    @Override
    public int layoutId() {
        return R.layout.activity_stop_watch;
    }

    @Override
    public void initView() {
        // Sent once per creation of this screen, before any button can be pressed.
        TimerUtil.sendData2("Mode:8");
    }

    @OnClick({R.id.img_toback, R.id.tv_fuwei, R.id.tv_stop, R.id.tv_start, R.id.tv_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toback:
                finish();
                break;
            // Reset is sent before finish(), so it is not lost when the screen closes.
            case R.id.tv_finish:
                TimerUtil.sendData2("Reset");
                finish();
                break;
            case R.id.tv_fuwei:
                TimerUtil.sendData2("Reset");
                break;
            case R.id.tv_stop:
                TimerUtil.sendData2("Stop");
                break;
            case R.id.tv_start:
                TimerUtil.sendData2("Start");
                break;
        }
    }
}
