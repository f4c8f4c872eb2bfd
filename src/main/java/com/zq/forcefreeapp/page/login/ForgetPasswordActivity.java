/*
 * A screen where the user asks for a code by e-mail and sets a new password with it, all through a
 * LoginPresent created in initView. The e-mail is checked before either request; on a sent code a
 * 60-second countdown runs on the code button, and on a changed password the screen closes. Coming
 * from the settings, the field holds the stored user name and is locked. Only the
 * LoginView.Register callbacks for these two requests do anything here.
 */
package com.zq.forcefreeapp.page.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.page.login.bean.CheckUserBean;
import com.zq.forcefreeapp.page.login.bean.FindPasswordResponseBean;
import com.zq.forcefreeapp.page.login.bean.GetMailCodeBean;
import com.zq.forcefreeapp.page.login.bean.LoginResponseBean;
import com.zq.forcefreeapp.page.login.presenter.LoginPresent;
import com.zq.forcefreeapp.page.login.view.LoginView;
import com.zq.forcefreeapp.utils.CheckUtil;
import com.zq.forcefreeapp.utils.CountDownTimerUtil;
import com.zq.forcefreeapp.utils.SharePreferenceUtil;
import com.zq.forcefreeapp.utils.ToastUtil;

/**
 * 修改密码: a code mailed to the account and a new password. Opened from the password login, or
 * from the settings with extra from="settingactivity", where it is the signed-in account's.
 */
public class ForgetPasswordActivity extends BaseActivity implements LoginView.Register {

    @BindView(R.id.et_mail)
    EditText etMail;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_yanzhengma)
    TextView tvYanzhengma;
    @BindView(R.id.et_password)
    EditText etPassword;
    /**
     * Created in initView, so every click handler can use it.
     */
    private LoginPresent loginPresent;

    @Override
    public void initView() {
        // The presenter gets this screen twice: as the context and as the callback target.
        loginPresent = new LoginPresent(this, this);
        if ("settingactivity".equals(getIntent().getStringExtra("from"))) {
            etMail.setText(SharePreferenceUtil.getUserName());
            // Locked so the signed-in account's password is the one changed.
            etMail.setEnabled(false);
        }
    }

    @OnClick({R.id.img_toback, R.id.tv_yanzhengma, R.id.tv_commit})
    public void onViewClicked(View view) {
        // Read once per click, the back button included, and trimmed so stray spaces don't fail
        // the check.
        String email = etMail.getText().toString().trim();
        switch (view.getId()) {
            case R.id.img_toback:
                finish();
                break;
            case R.id.tv_yanzhengma:
                // The code is requested only for an address that passes CheckUtil.isEmail.
                if (CheckUtil.isEmail(email)) {
                    loginPresent.getMailCode(email);
                } else {
                    ToastUtil.showToast(this, getString(R.string.mailnotright));
                }
                break;
            case R.id.tv_commit:
                if (!CheckUtil.isEmail(email)) {
                    ToastUtil.showToast(this, getString(R.string.mailnotright));
                } else if (etPassword.getText().length() == 0) {
                    ToastUtil.showToast(this, getString(R.string.hint_newpassword));
                } else {
                    // The password is sent untrimmed, so spaces the user typed are kept.
                    loginPresent.findPassword(email, etCode.getText().toString().trim(), etPassword.getText().toString());
                }
                break;
        }
    }

    @Override
    public void getMailCodeSuccess(GetMailCodeBean getMailCodeBean) {
        ToastUtil.showToast(this, getString(R.string.codehassendtoyourmai));
        // 60 × 1000 ms with a 1000 ms tick gives sixty steps on tvYanzhengma; each successful
        // request starts a new timer.
        new CountDownTimerUtil(this, tvYanzhengma, 60 * 1000, 1000).start();
    }

    @Override
    public void findPasswordSuccess(FindPasswordResponseBean findPasswordResponseBean) {
        ToastUtil.showToast(this, getString(R.string.passwordchanged));
        // Closing returns to the screen that opened this one, the login or the settings.
        finish();
    }

    @Override
    public void loginSuccess(LoginResponseBean responseBean) {
    }

    @Override
    public void checkUser(CheckUserBean checkUserBean) {
    }

    @Override
    public int layoutId() {
        return R.layout.activity_forget_password;
    }
}
