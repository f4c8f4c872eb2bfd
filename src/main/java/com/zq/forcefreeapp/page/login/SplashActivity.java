/*
 * Decides which screen the app opens on. On first launch the user must accept a privacy dialog, or
 * the activity finishes. After that, a saved token triggers a password login with the saved user
 * name through LoginPresent. Success stores the new token and home id and opens the main screen;
 * with no token the registration screen opens. Both routes go through a Handler that receives a
 * message 500 ms later, starts the next activity and finishes this one.
 */
package com.zq.forcefreeapp.page.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.dialog.Dialog_yinsi;
import com.zq.forcefreeapp.page.login.bean.PasswordLoginResponseBean;
import com.zq.forcefreeapp.page.login.presenter.LoginPresent;
import com.zq.forcefreeapp.page.login.view.LoginView;
import com.zq.forcefreeapp.page.main.MainActivity;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.utils.SharePreferenceUtil;
import com.zq.forcefreeapp.utils.TuyaUtil;

import org.zackratos.ultimatebar.UltimateBar;

/**
 * 启动页
 */

public class SplashActivity extends AppCompatActivity implements LoginView.Login {


    LoginPresent loginPresenter;

    /**
     * Message codes for the handler below; each selects the activity to open.
     */
    private static final int TO_REGISTERACTIVITY = -1;  
    private static final int TO_MAINACTIVITY = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launcher theme is set before super.onCreate so that it applies to the window created
        // there.
        setTheme(R.style.AppTheme_Launcher);
        super.onCreate(savedInstanceState);
        // Launched again while the app is already running: just bring the existing task forward
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        new UltimateBar(this).setImmersionBar();
        setContentView(R.layout.activity_splash);
        initView();
    }


    private void initView() {

        // A non-empty stored value means the privacy prompt was accepted earlier, so the dialog is
        // skipped.
        if (!TextUtils.isEmpty(SharePreferenceUtil.getYinsi())) {
            goMethod();
        } else {
            final Dialog_yinsi dialog_yinsi = new Dialog_yinsi(this);
            dialog_yinsi.showDialog();
            dialog_yinsi.setYinsibackListener(new Dialog_yinsi.YinsibackListener(){

                @Override
                public void toNotify(int type) {
                    // Type 1 saves the flag so later launches skip the dialog and continues; type
                    // 2 closes this activity; any other value does nothing.
                    if (type==1){
                        SharePreferenceUtil.saveYinsi("yinsi");
                        goMethod();
                    } else if (type==2) {
                        finish();

                    }
                }
            });
        }

    }

    private void goMethod() {

        // The presenter is created only after consent, with this activity as both the context and
        // the view callback.
        loginPresenter = new LoginPresent(this, this);

        if (!TextUtils.isEmpty(SharePreferenceUtil.getToken())){
            // The password argument is null; only the stored user name is sent, and the result
            // comes back through passwordLoginSuccess.
            loginPresenter.passwordLogin(SharePreferenceUtil.getUserName(),null);
        }else {
            handler.sendEmptyMessageDelayed(TO_REGISTERACTIVITY, 500);

        }

    }


    /**
     * Returning false lets the Handler's own handleMessage run as well, which does nothing here
     * because it is not overridden.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case TO_REGISTERACTIVITY:
                    startActivity(new Intent(SplashActivity.this, RegisterActivity.class));
                    finish();
                    break;
                case TO_MAINACTIVITY:
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                    break;

                default:
                    break;
            }
            return false;
        }
    });


    @Override
    public void passwordLoginSuccess(PasswordLoginResponseBean passwordLoginResponseBean) {
        // The token is saved to preferences and also copied into HttpConstant, while homeid is
        // kept only in HttpConstant.
        SharePreferenceUtil.saveToken(passwordLoginResponseBean.getData().getToken());
        HttpConstant.homeid = passwordLoginResponseBean.getData().getHomeId();
        HttpConstant.token = passwordLoginResponseBean.getData().getToken();

        // The main screen opens 500 ms from now, but the Tuya login below starts at once.
        handler.sendEmptyMessageDelayed(TO_MAINACTIVITY, 500);
        TuyaUtil.tuYaLogin(SharePreferenceUtil.getUserName());
    }

}
