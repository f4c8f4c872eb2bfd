/*
 * Shows two number wheels for a count of minutes (0–99) and seconds (0–59) and sends text commands
 * to TimerUtil.sendData2. initView first sends a mode command, then sets up both wheels with this
 * activity as their change listener. Each wheel change copies both current values into number1 and
 * number2. Start sends their total in seconds, then posts a message that sends a follow-up "Start"
 * one second later through the handler. The other buttons send Reset or Stop, and the back and
 * finish buttons close the screen.
 */
package com.zq.forcefreeapp.page.timer2;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.shawnlin.numberpicker.NumberPicker;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.utils.TimerUtil;

public class DownTimeActivity extends BaseActivity implements NumberPicker.OnValueChangeListener {
    @BindView(R.id.img_toback)
    ImageView imgToback;
    @BindView(R.id.number_picker1)
    NumberPicker numberPicker1;
    @BindView(R.id.number_picker2)
    NumberPicker numberPicker2;
    @BindView(R.id.tv_finish)
    TextView tvFinish;
    @BindView(R.id.tv_fuwei)
    TextView tvFuwei;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_stop)
    TextView tvStop;
    /**
     * Last values read from the two wheels. Both start at 0, which matches the wheels' initial
     * value, so pressing Start before scrolling sends "Down:0".
     */
    private int number1 = 0;
    private int number2 = 0;
    /**
     * Created with the activity on the main thread, so the delayed message is handled there. It
     * acts only on code 100. Returning false lets the Handler's own handleMessage run too, which
     * does nothing for a plain Handler.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 100) {
                TimerUtil.sendData2("Start");
            }
            return false;
        }
    });

    @Override
    public int layoutId() {
        return R.layout.activity_down_time;
    }

    @Override
    public void initView() {
        TimerUtil.sendData2("Mode:11");

        // Min and max are set before setValue so that 0 is already in range. With wrap on,
        // scrolling past 99 comes back to 0.
        numberPicker1.setMinValue(0);
        numberPicker1.setMaxValue(99);
        numberPicker1.setValue(0);
        numberPicker1.setWrapSelectorWheel(true);
        numberPicker1.setOnValueChangedListener(this);
        // Pads to two digits, so 7 shows as "07" and 42 stays "42".
        numberPicker1.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                if (value < 10) {
                    return "0" + value;
                } else {
                    return value + "";
                }
            }
        });

        numberPicker2.setMinValue(0);
        numberPicker2.setMaxValue(59);
        numberPicker2.setValue(0);
        numberPicker2.setWrapSelectorWheel(true);
        numberPicker2.setOnValueChangedListener(this);
        numberPicker2.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                if (value < 10) {
                    return "0" + value;
                } else {
                    return value + "";
                }
            }
        });
    }

    @OnClick({R.id.img_toback, R.id.tv_fuwei, R.id.tv_stop, R.id.tv_start, R.id.tv_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toback:
                finish();
                break;
            // Reset is sent before finish(), so the command goes out while the activity is still
            // alive.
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
                // For example, wheels at 2 and 5 give 2 * 60 + 5 = 125, which sends "Down:125".
                TimerUtil.sendData2("Down:" + (number1 * 60 + number2));
                // Every tap queues its own message, so two quick taps produce two delayed "Start"
                // commands.
                handler.sendEmptyMessageDelayed(100,1000);
                break;
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Both wheels are read whichever one changed, so the picker argument is not needed and the
        // two fields stay consistent.
        number1 = numberPicker1.getValue();
        number2 = numberPicker2.getValue();
    }
}
