/*
 * A screen where the user signs in with e-mail and password through a LoginPresent. The e-mail is
 * checked first, then the password's presence, before the request. On success the user name and
 * token are stored, the home id and token are also put in HttpConstant for later requests, the
 * Tuya login runs with the e-mail, and MainActivity replaces this screen. The two other buttons
 * open the code login or the new-password screen.
 */
package com.zq.forcefreeapp.page.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.page.login.bean.PasswordLoginResponseBean;
import com.zq.forcefreeapp.page.login.presenter.LoginPresent;
import com.zq.forcefreeapp.page.login.view.LoginView;
import com.zq.forcefreeapp.page.main.MainActivity;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.utils.CheckUtil;
import com.zq.forcefreeapp.utils.SharePreferenceUtil;
import com.zq.forcefreeapp.utils.ToastUtil;
import com.zq.forcefreeapp.utils.TuyaUtil;

/**
 * 密码登录: e-mail and password; links back to the code login and to the new-password screen.
 */
public class PasswordLoginActivity extends BaseActivity implements LoginView.Login {

    @BindView(R.id.et_mail)
    EditText etMail;
    @BindView(R.id.et_password)
    EditText etPassword;
    /**
     * Created in initView, so every click handler can use it.
     */
    private LoginPresent loginPresent;

    @Override
    public void initView() {
        loginPresent = new LoginPresent(this, this);
    }

    @OnClick({R.id.tv_login, R.id.tv_codelogin, R.id.tv_forgetpassword})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                if (!CheckUtil.isEmail(etMail.getText().toString().trim())) {
                    ToastUtil.showToast(this, getString(R.string.mailnotright));
                } else if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    ToastUtil.showToast(this, getString(R.string.hint_password));
                } else {
                    loginPresent.passwordLogin(etMail.getText().toString().trim(), etPassword.getText().toString());
                }
                break;
            case R.id.tv_codelogin:
                startActivity(new Intent(this, RegisterActivity.class));
                // Finished so the two login screens don't pile up in the back stack.
                finish();
                break;
            case R.id.tv_forgetpassword:
                // Opened without the "from" extra, so the e-mail field there stays editable, and
                // this screen stays under it.
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
        }
    }

    @Override
    public void passwordLoginSuccess(PasswordLoginResponseBean passwordLoginResponseBean) {
        // The field is read again when the answer arrives, so its contents at that moment are what
        // gets stored.
        String email = etMail.getText().toString().trim();
        SharePreferenceUtil.saveUserName(email);
        // The token is kept both in preferences, for later launches, and in HttpConstant, for the
        // requests of this run.
        SharePreferenceUtil.saveToken(passwordLoginResponseBean.getData().getToken());
        HttpConstant.homeid = passwordLoginResponseBean.getData().getHomeId();
        HttpConstant.token = passwordLoginResponseBean.getData().getToken();
        // The third-party account is signed in with the same e-mail.
        TuyaUtil.tuYaLogin(email);
        ToastUtil.showToast(this, getString(R.string.dengluchenggong));
        startActivity(new Intent(this, MainActivity.class));
        // Finished so back from MainActivity doesn't return to the login.
        finish();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_password_login;
    }
}
