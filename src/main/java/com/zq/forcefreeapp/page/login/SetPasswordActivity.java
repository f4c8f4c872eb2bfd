/*
 * Asks for a new password twice and saves it through the presenter once both entries match. The
 * register button is enabled only while both fields have text. Success opens SetNameAndSexActivity
 * and closes this screen.
 */
package com.zq.forcefreeapp.page.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.page.login.bean.SetPasswordResponseBean;
import com.zq.forcefreeapp.page.login.presenter.LoginPresent;
import com.zq.forcefreeapp.page.login.view.LoginView;
import com.zq.forcefreeapp.utils.ToastUtil;

public class SetPasswordActivity extends BaseActivity implements LoginView.SetPassword{

    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_password2)
    EditText etPassword2;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    private LoginPresent loginPresent;

    @Override
    public void initView() {
        loginPresent = new LoginPresent(this,this);
        // One watcher serves both fields because it reads both every time either one changes.
        TextChange textChange = new TextChange();
        etPassword.addTextChangedListener(textChange);
        etPassword2.addTextChangedListener(textChange);
    }

    @Override
    public void setPasswordSuccess(SetPasswordResponseBean setPasswordResponseBean) {
        startActivity(new Intent(SetPasswordActivity.this, SetNameAndSexActivity.class));
        finish();
    }

    @OnClick(R.id.tv_register)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_register){
            // An exact comparison with no trimming and no length rule; a mismatch only shows a
            // toast.
            if (etPassword.getText().toString().equals(etPassword2.getText().toString())){
                // Only the first field is sent, since it has just been shown to equal the second.
                loginPresent.setUserPassword(etPassword.getText().toString());
            }else {
                ToastUtil.showToast(SetPasswordActivity.this,getString(R.string.passworderror));
            }
        }


    }

    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads both fields rather than s, so an edit in either field updates the button from
            // the full state.
            boolean isPassword  = etPassword.getText().length() > 0;
            boolean isPassword2  = etPassword2.getText().length() > 0;
            if (isPassword&&isPassword2) {
                tvRegister.setEnabled(true);
                tvRegister.setBackground(getResources().getDrawable(R.drawable.xiayibu_back_click));
            } else {
                tvRegister.setEnabled(false);
                tvRegister.setBackground(getResources().getDrawable(R.drawable.xiayibu_back_unclick));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
    @Override
    public int layoutId() {
        return R.layout.activity_set_password;
    }

}
