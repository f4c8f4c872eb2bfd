/*
 * Shows one preset interval program chosen by the caller through the intent extras "type" and
 * "name". initView puts the name on screen and fills in loop count, train time and rest time from
 * a fixed table keyed by name. It then sends the type string unchanged through
 * TimerUtil.sendData2. Start and Stop send matching commands. Finish sends Reset and closes the
 * screen, and back closes it without sending anything.
 */
package com.zq.forcefreeapp.page.timer2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.utils.SecondUtil;
import com.zq.forcefreeapp.utils.TimerUtil;

public class SingleModeActivity extends BaseActivity {
    @BindView(R.id.img_toback)
    ImageView imgToback;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_traintime)
    TextView tvTraintime;
    @BindView(R.id.tv_resttime)
    TextView tvResttime;
    @BindView(R.id.tv_loop)
    TextView tvLoop;
    @BindView(R.id.tv_finish)
    TextView tvFinish;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_stop)
    TextView tvStop;
    /**
     * type is only forwarded as a command, and name only picks what is displayed. Both come from
     * the launching intent.
     */
    String type;
    String name;

    @Override
    public int layoutId() {
        return R.layout.activity_single_mode;
    }

    @Override
    public void initView() {
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        tvName.setText(name);
        // A switch on a String throws NullPointerException when the value is null, so a "name"
        // extra is required. A name not in the table leaves the loop and time views with their
        // layout text.
        switch (name) {
            case "HIIT":
                tvLoop.setText("99");
                tvTraintime.setText(SecondUtil.getTimeStrBySecond2(30));
                tvResttime.setText(SecondUtil.getTimeStrBySecond2(30));
                break;
            case "MMA1":
                tvLoop.setText("5");
                tvTraintime.setText(SecondUtil.getTimeStrBySecond2(300));
                tvResttime.setText(SecondUtil.getTimeStrBySecond2(60));
                break;
            case "MMA2":
                tvLoop.setText("3");
                tvTraintime.setText(SecondUtil.getTimeStrBySecond2(300));
                tvResttime.setText(SecondUtil.getTimeStrBySecond2(60));
                break;
            // For example, TABATA shows 8 loops, 20 s of training and 10 s of rest, each second
            // count formatted by SecondUtil.getTimeStrBySecond2.
            case "TABATA":
                tvLoop.setText("8");
                tvTraintime.setText(SecondUtil.getTimeStrBySecond2(20));
                tvResttime.setText(SecondUtil.getTimeStrBySecond2(10));
                break;
            case "FGB1":
                tvLoop.setText("17");
                tvTraintime.setText(SecondUtil.getTimeStrBySecond2(60));
                // FGB1 has no rest period, so 0 seconds are formatted here.
                tvResttime.setText(SecondUtil.getTimeStrBySecond2(0));
                break;
            case "FGB2":
                tvLoop.setText("17");
                tvTraintime.setText(SecondUtil.getTimeStrBySecond2(90));
                tvResttime.setText(SecondUtil.getTimeStrBySecond2(60));
                break;
            case "MIIT":
                tvLoop.setText("99");
                tvTraintime.setText(SecondUtil.getTimeStrBySecond2(60));
                tvResttime.setText(SecondUtil.getTimeStrBySecond2(60));
                break;
        }

        // Sent after the display is filled, and sent even when the name matched no preset.
        TimerUtil.sendData2(type);
    }

    /**
     * There is no separate Reset button on this screen. Reset goes out only as part of finishing.
     */
    @OnClick({R.id.img_toback, R.id.tv_stop, R.id.tv_start, R.id.tv_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toback:
                finish();
                break;
            case R.id.tv_finish:
                TimerUtil.sendData2("Reset");
                finish();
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
