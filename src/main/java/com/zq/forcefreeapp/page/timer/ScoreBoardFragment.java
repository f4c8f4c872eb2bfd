package com.zq.forcefreeapp.page.timer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseFragment;
import com.zq.forcefreeapp.utils.TimerUtil;

import java.util.Locale;

/**
 * Score board: home and guest scores, period and the two fouls, each 0-99 with an up and a down
 * arrow. Every change sends the five values to the timer in one TimerUtil frame, in the order
 * home, period, guest, foul 1, foul 2. The game clock counts the time since the board was first shown.
 */
public class ScoreBoardFragment extends BaseFragment {
    EditText etHome;
    ImageView imgHomeUp;
    ImageView imgHomeDown;
    EditText etPeriod;
    ImageView imgPeriodUp;
    ImageView imgPeriodDown;
    EditText etGuest;
    ImageView imgGuestUp;
    ImageView imgGuestDown;
    EditText etFoul1;
    ImageView imgFoul1Up;
    ImageView imgFoul1Down;
    EditText etFoul2;
    ImageView imgFoul2Up;
    ImageView imgFoul2Down;
    TextView tvGameHour;
    TextView tvGameMinute;
    TextView tvGameSecond;
    private int gameSeconds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            tvGameHour.setText(String.format(Locale.US, "%02d", gameSeconds / 3600));
            tvGameMinute.setText(String.format(Locale.US, "%02d", gameSeconds / 60 % 60));
            tvGameSecond.setText(String.format(Locale.US, "%02d", gameSeconds % 60));
            gameSeconds++;
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public int layoutId() {
        return R.layout.scoreboard_fragment;
    }

    @Override
    public void initView() {
        if (!isHidden()) handler.post(tick);
    }

    /** TimerActivity adds the board hidden and shows it on its tab: the clock starts at the first showing. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && gameSeconds == 0) {
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_home_up:
                change(etHome, 1);
                break;
            case R.id.img_home_down:
                change(etHome, -1);
                break;
            case R.id.img_period_up:
                change(etPeriod, 1);
                break;
            case R.id.img_period_down:
                change(etPeriod, -1);
                break;
            case R.id.img_guest_up:
                change(etGuest, 1);
                break;
            case R.id.img_guest_down:
                change(etGuest, -1);
                break;
            case R.id.img_foul1_up:
                change(etFoul1, 1);
                break;
            case R.id.img_foul1_down:
                change(etFoul1, -1);
                break;
            case R.id.img_foul2_up:
                change(etFoul2, 1);
                break;
            case R.id.img_foul2_down:
                change(etFoul2, -1);
                break;
        }
        TimerUtil.sendData(TimerUtil.getStartData_traintime(etHome.getText().toString(), etPeriod.getText().toString(),
                etGuest.getText().toString(), etFoul1.getText().toString(), etFoul2.getText().toString()));
    }

    /**
     * A field that is empty or not a number counts as 0; the result stays within 0-99, the two
     * digits the frame carries.
     */
    private void change(EditText field, int step) {
        String text = field.getText().toString();
        int value = TextUtils.isDigitsOnly(text) && !TextUtils.isEmpty(text) ? Integer.parseInt(text) : 0;
        field.setText(String.valueOf(Math.max(0, Math.min(99, value + step))));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(tick);
    }
}
