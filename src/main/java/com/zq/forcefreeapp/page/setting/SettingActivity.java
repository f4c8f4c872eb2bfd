/*
 * Settings screen with four actions: going back, opening the profile page, opening the password
 * screen and logging out. Logging out clears the stored user info and the in-memory token, closes
 * the open activities, then starts RegisterActivity and finishes this screen.
 */
package com.zq.forcefreeapp.page.setting;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.page.login.ForgetPasswordActivity;
import com.zq.forcefreeapp.page.login.RegisterActivity;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.utils.SharePreferenceUtil;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.tv_logout)
    TextView tvLogout;
    @BindView(R.id.ly_gerenziliao)
    LinearLayout lyGerenziliao;
    @BindView(R.id.ly_xiugaimima)
    LinearLayout lyXiugaimima;
    @BindView(R.id.img_toback)
    ImageView imgToback;

    @Override
    public int layoutId() {
        return R.layout.activity_setting;
    }


    @OnClick({R.id.tv_logout, R.id.ly_gerenziliao, R.id.ly_xiugaimima ,R.id.img_toback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toback:
                finish();
                break;
            case R.id.ly_gerenziliao:
                startActivity(new Intent(this, PersonInformationActivity.class));

                break;
            case R.id.ly_xiugaimima:
                Intent intent = new Intent();
                intent.setClass(SettingActivity.this, ForgetPasswordActivity.class);
                // Tags the launch with "from" set to "settingactivity", for the receiving screen
                // to read.
                intent.putExtra("from", "settingactivity");
                startActivity(intent);
                break;
            case R.id.tv_logout:
                /*清除缓存*/
                SharePreferenceUtil.clearUserInfo();
                // The static token is reset here as well as the stored user info.
                HttpConstant.token = "";
                // The open activities are closed before RegisterActivity starts, so it becomes the
                // screen left running once this one finishes.
                removeAllActivity();
                startActivity(new Intent(SettingActivity.this, RegisterActivity.class));
                finish();

                break;
        }
    }
    
}
