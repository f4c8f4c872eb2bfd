/*
 * Signs a user up or in by email and a mailed code. The consent text gets two coloured, clickable
 * titles, and the next-step button is live only while a code is typed. Once the consent toggle is
 * on, the code button asks the presenter to check the address; checkUser stores isHasUserInDb and
 * sends the code either through the presenter or through the Tuya SDK. Next step then logs an
 * existing user in, or registers a new one with Tuya, creates a home and logs in with that home
 * id. loginSuccess saves the token and home id and opens the password screen or the main screen.
 */
package com.zq.forcefreeapp.page.login;

import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.zq.forcefreeapp.MyApplication;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.base.BaseActivity;
import com.zq.forcefreeapp.customview.TextClick;
import com.zq.forcefreeapp.page.login.bean.CheckUserBean;
import com.zq.forcefreeapp.page.login.bean.FindPasswordResponseBean;
import com.zq.forcefreeapp.page.login.bean.GetMailCodeBean;
import com.zq.forcefreeapp.page.login.bean.LoginResponseBean;
import com.zq.forcefreeapp.page.login.presenter.LoginPresent;
import com.zq.forcefreeapp.page.login.view.LoginView;
import com.zq.forcefreeapp.page.main.MainActivity;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.utils.CheckUtil;
import com.zq.forcefreeapp.utils.CountDownTimerUtil;
import com.zq.forcefreeapp.utils.SharePreferenceUtil;
import com.zq.forcefreeapp.utils.ToastUtil;
import com.zq.forcefreeapp.utils.TuyaUtil;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends BaseActivity implements LoginView.Register{

    @BindView(R.id.et_mail)
    EditText etMail;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_yanzhengma)
    TextView tvYanzhengma;
    @BindView(R.id.tv_nextstep)
    TextView tvNextstep;
    @BindView(R.id.tv_passwordlogin)
    TextView tvPasswordlogin;
    /**
     * Created in initView; its results come back through getMailCodeSuccess, checkUser and
     * loginSuccess.
     */
    private LoginPresent loginPresent;
    @BindView(R.id.tv_yinsi)
    TextView tvYinsi;
    @BindView(R.id.view)
    View view;
    /**
     * Consent state, flipped only by taps on R.id.view; the code request and next step both stop
     * with a toast while it is false.
     */
    private boolean ischeck = false;
    /**
     * Title text that is searched for inside register_s7 to place the clickable spans; only zh_CN
     * and en_US assign a value here.
     */
    private String yonghuxieyi;
    private String yinsizhengce;
    /**
     * Set only by checkUser; until the first check returns it keeps its default false, so next
     * step takes the registration branch.
     */
    private boolean isHasUserInDb;
    @Override
    public void initView() {
        loginPresent = new LoginPresent(this,this);
        String text = getString(R.string.register_s7);


        // The title must match the localized register_s7 text exactly, because its position is
        // found with indexOf.
        if ("zh_CN".equals(MyApplication.languageType)){
            yonghuxieyi = "《用户协议》";
            yinsizhengce = "《隐私政策》";

        }else if ("en_US".equals(MyApplication.languageType)){
            yonghuxieyi = "《user agreement》";
            yinsizhengce = "《privacy policy》";
        }
        // Each span runs from the title's first index to that index plus its length; a title found
        // at 10 with length 6 covers characters 10 to 15. TextClick gets 1 for the yinsizhengce
        // span and 2 for the yonghuxieyi span.
        SpannableString spannableString = new SpannableString(text);

        //设置高亮文本的点击事件
        spannableString.setSpan(new TextClick(this,1), text.indexOf(yinsizhengce),
                text.indexOf(yinsizhengce)+yinsizhengce.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置高亮文本的颜色
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)),
                text.indexOf(yinsizhengce), text.indexOf(yinsizhengce)+yinsizhengce.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置高亮文本的点击事件
        spannableString.setSpan(new TextClick(this,2), text.indexOf(yonghuxieyi),
                text.indexOf(yonghuxieyi)+yonghuxieyi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置高亮文本的颜色
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), text.indexOf(yonghuxieyi),
                text.indexOf(yonghuxieyi)+yonghuxieyi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        /*
        1. 设置TextView控件和SpannableString绑定
        2. 去设置高亮文本的点击事件
        3. 同时去设置高亮文本的背景颜色
         */
        tvYinsi.setHighlightColor(getResources().getColor(R.color.transparent));
        tvYinsi.setText(spannableString);
        // Without LinkMovementMethod the TextClick spans receive no taps; the transparent
        // highlight set above hides the press colour.
        tvYinsi.setMovementMethod(LinkMovementMethod.getInstance());






        // Keeps the next-step button disabled and greyed out until a code is entered.
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field directly instead of s, with the same result; any length above
                // zero counts.
                boolean isCode = etCode.getText().length() > 0;
                if (isCode) {
                    tvNextstep.setEnabled(true);
                    tvNextstep.setBackground(getResources().getDrawable(R.drawable.xiayibu_back_click));
                } else {
                    tvNextstep.setEnabled(false);
                    tvNextstep.setBackground(getResources().getDrawable(R.drawable.xiayibu_back_unclick));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * One handler for four views, dispatched on the clicked view's id.
     */
    @OnClick({R.id.tv_yanzhengma,R.id.tv_nextstep, R.id.tv_passwordlogin,R.id.view})
    public void onViewClicked(final View view) {
        switch (view.getId()) {
            case R.id.tv_yanzhengma:
                if (ischeck){
                    if (CheckUtil.isEmail(etMail.getText().toString().trim())){
                        // Nothing is sent here; the code goes out only after the check result
                        // reaches checkUser.
                        loginPresent.checkUser(etMail.getText().toString());
                    }else {
                        ToastUtil.showToast(RegisterActivity.this,getString(R.string.mailnotright));
                    }
                }else {
                    ToastUtil.showToast(RegisterActivity.this,getString(R.string.gouxuan));
                }
                break;


            case R.id.tv_nextstep:
               if (ischeck){
                   // Existing users log in with the code as mode 1 and no home id; new users first
                   // go through Tuya registration.
                   if (isHasUserInDb){
                       loginPresent.login(etMail.getText().toString().trim(),etCode.getText().toString().trim(),1,"");
                   }else {
                       // On success a home is created, and only after that does the backend login
                       // run. A failure at either step is only logged, so the user stays on this
                       // screen with no message.
                       TuyaHomeSdk.getUserInstance().registerAccountWithEmail("86", etMail.getText().toString(), "123456", etCode.getText().toString(), new IRegisterCallback() {
                           @Override
                           public void onSuccess(User user) {
                               Log.e("asd","涂鸦注册成功");

                              // rooms is the field declared below; nothing in this class adds to
                              // it.
                              TuyaHomeSdk.getHomeManagerInstance().createHome("家庭名称", 0.0, 0.0, "", rooms, new ITuyaHomeResultCallback() {
                                   @Override
                                   public void onSuccess(HomeBean bean) {
                                       Log.e("asd","成功获取homeid"+bean.getHomeId());
                                       // Mode 2 sends the new home's id as a string along with the
                                       // email and code.
                                       loginPresent.login(etMail.getText().toString().trim(),etCode.getText().toString().trim(),2,String.valueOf(bean.getHomeId()));

                                   }

                                   @Override
                                   public void onError(String errorCode, String errorMsg) {
                                       Log.e("asd","获取homeid失败"+errorCode+errorMsg);

                                   }
                               });
                           }

                           @Override
                           public void onError(String code, String error) {
                               Log.e("asd","涂鸦注册失败"+code+error);

                           }
                       });
                   }
               }else {
                   ToastUtil.showToast(RegisterActivity.this,getString(R.string.gouxuan));
               }
                break;

            case R.id.tv_passwordlogin:
                // Finishing means Back does not return to this screen.
                startActivity(new Intent(RegisterActivity.this, PasswordLoginActivity.class));
                finish();
                break;
            case R.id.view:
                // The parameter view is the tapped indicator; its drawable always mirrors ischeck
                // after the toggle.
                if (ischeck){
                    view.setBackgroundResource(R.drawable.radiobuttom_uncheck);
                    ischeck = false;
                }else {
                    view.setBackgroundResource(R.drawable.radiobuttom_check);
                    ischeck = true;
                }



        }

    }
    @Override
    public void getMailCodeSuccess(GetMailCodeBean getMailCodeBean) {
        // Reached only on the presenter path, which checkUser uses for existing users.
        setCodeUi();
    }

    /**
     * Used by both code paths: it shows the sent toast, then counts down 60 * 1000 = 60000 ms in
     * 1000 ms ticks, 60 ticks, on tvYanzhengma.
     */
    private void setCodeUi() {
        ToastUtil.showToast(RegisterActivity.this, getString(R.string.codehassendtoyourmai));
        new CountDownTimerUtil(this, tvYanzhengma, 60 * 1000, 1000).start();

    }

    @Override
    public void loginSuccess(LoginResponseBean loginResponseBean) {
        // The user name and token are saved to preferences and also put into the HttpConstant
        // statics, before any navigation, so later requests can read them.
        SharePreferenceUtil.saveUserName(etMail.getText().toString());
        SharePreferenceUtil.saveToken(loginResponseBean.getData().getToken());
        HttpConstant.homeid = loginResponseBean.getData().getHomeId();
        HttpConstant.token = loginResponseBean.getData().getToken();
        TuyaUtil.tuYaLogin(etMail.getText().toString());
        // getIsRegister of 1 opens SetPasswordActivity, passing the email under "mail"; any other
        // value goes straight to the main screen.
        if (loginResponseBean.getData().getIsRegister()==1){
            Intent intent = new Intent();
            intent.setClass(this, SetPasswordActivity.class);
            intent.putExtra("mail", etMail.getText().toString());
            startActivity(intent);
            finish();
        }else {
            ToastUtil.showToast(this, getString(R.string.dengluchenggong));
            startActivity(new Intent(RegisterActivity.this, MainActivity.class));
            finish();
        }
    }
    /**
     * Home room names passed to createHome.
     */
    List<String> rooms = new ArrayList<>();
    @Override
    public void checkUser(CheckUserBean checkUserBean) {
        // Cached here so that next step can choose between login and registration.
        isHasUserInDb = checkUserBean.getData().isHasUserInDb();
        if (isHasUserInDb){
            loginPresent.getMailCode(etMail.getText().toString());
        }else {
            // New users get their code from the Tuya SDK; a failure is only logged, and no
            // countdown starts.
            TuyaHomeSdk.getUserInstance().sendVerifyCodeWithUserName(etMail.getText().toString(), "", "86", 1, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Log.e("asd涂鸦发送邮箱验证码失败",code+error);
                }

                @Override
                public void onSuccess() {
                    setCodeUi();

                }
            });
        }
    }

    /**
     * Left empty because this screen never requests a password reset.
     */
    @Override
    public void findPasswordSuccess(FindPasswordResponseBean findPasswordResponseBean) {

    }

    @Override
    public int layoutId() {
        return R.layout.activity_register;
    }

}
