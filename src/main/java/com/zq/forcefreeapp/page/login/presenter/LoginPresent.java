/*
 * Turns login, registration, mail-code, password-set, password-recovery and account-check requests
 * into calls on LoginModel, and sends each successful result to the view interface given at
 * construction. Each constructor stores only one of the three view interfaces, so the others stay
 * null. Only the methods that report to the stored view can be called: the Register constructor
 * serves getMailCode, login, findPassword and checkUser, the SetPassword constructor serves
 * setUserPassword, and the Login constructor serves passwordLogin. Every failure path is the same:
 * it shows the error text as a toast, and on status 401 it clears the saved session and opens
 * RegisterActivity.
 */
package com.zq.forcefreeapp.page.login.presenter;

import android.content.Context;
import android.content.Intent;

import com.zq.forcefreeapp.base.MyCallBack;
import com.zq.forcefreeapp.page.login.RegisterActivity;
import com.zq.forcefreeapp.page.login.bean.CheckUserBean;
import com.zq.forcefreeapp.page.login.bean.FindPasswordResponseBean;
import com.zq.forcefreeapp.page.login.bean.GetMailCodeBean;
import com.zq.forcefreeapp.page.login.bean.LoginResponseBean;
import com.zq.forcefreeapp.page.login.bean.PasswordLoginResponseBean;
import com.zq.forcefreeapp.page.login.bean.SetPasswordResponseBean;
import com.zq.forcefreeapp.page.login.model.LoginModel;
import com.zq.forcefreeapp.page.login.view.LoginView;
import com.zq.forcefreeapp.retrofit.HttpConstant;
import com.zq.forcefreeapp.utils.SharePreferenceUtil;
import com.zq.forcefreeapp.utils.ToastUtil;

public class LoginPresent {
    /**
     * Used both for the error toasts and as the launcher of RegisterActivity when the session
     * expires, so it must be able to start activities.
     */
    Context context;
    /**
     * Set only by the Register constructor; null otherwise, so any method that reports here needs
     * that constructor.
     */
    LoginView.Register register;
    LoginView.Login login;
    /**
     * Set only by the SetPassword constructor; only setUserPassword reports here.
     */
    LoginView.SetPassword setPassword;
    LoginModel loginModel;

    /**
     * For the registration and recovery screens: getMailCode, login, findPassword and checkUser
     * all deliver their results through this view.
     */
    public LoginPresent(Context context, LoginView.Register register){
        this.context = context;
        this.register = register;
        loginModel = new LoginModel();
    }

    /**
     * For the set-password screen; setUserPassword is the only method whose success goes to this
     * view.
     */
    public LoginPresent(Context context, LoginView.SetPassword setPassword){
        this.context = context;
        this.setPassword = setPassword;
        loginModel = new LoginModel();
    }

    /**
     * Use with a Login view. Only passwordLogin reports success to it.
     */
    public LoginPresent(Context context, LoginView.Login login){
        this.context = context;
        this.login = login;
        loginModel = new LoginModel();
    }

    /**
     * Asks the model to mail a code to the address; the returned bean goes to
     * Register.getMailCodeSuccess.
     */
    public void getMailCode(String email){
        loginModel.getMailCode(email, new MyCallBack<GetMailCodeBean>() {
            @Override
            public void onSuccess(GetMailCodeBean peopleBean) {
                register.getMailCodeSuccess(peopleBean);
            }

            @Override
            public void onFailed(int status,String e) {
                ToastUtil.showToast(context,e);

                // A 401 means the session is no longer accepted. The saved user info is cleared
                // and the shared static token is emptied, so later requests carry no stale token,
                // and the user is sent back to registration.
                if(status==401){
                    SharePreferenceUtil.clearUserInfo();
                    HttpConstant.token = "";
                    context.startActivity(new Intent(context, RegisterActivity.class));
                }
            }
        });
    }

    /**
     * Login with the code mailed to the account. loginType and homeId are passed to the model
     * unchanged; the result goes to the Register view.
     */
    public void login(String account,String smsCode, int loginType, String homeId){
        loginModel.login(account,smsCode, loginType, homeId, new MyCallBack<LoginResponseBean>() {
            @Override
            public void onSuccess(LoginResponseBean peopleBean) {
                register.loginSuccess(peopleBean);
            }

            @Override
            public void onFailed(int status,String e) {
                ToastUtil.showToast(context,e);

                if(status==401){
                    SharePreferenceUtil.clearUserInfo();
                    HttpConstant.token = "";
                    context.startActivity(new Intent(context, RegisterActivity.class));
                }
            }
        });
    }

    /**
     * Sends the new password through the model; success is reported to
     * SetPassword.setPasswordSuccess.
     */
    public void setUserPassword(String password){
        loginModel.setUserPassword(password, new MyCallBack<SetPasswordResponseBean>() {
            @Override
            public void onSuccess(SetPasswordResponseBean peopleBean) {
                setPassword.setPasswordSuccess(peopleBean);
            }

            @Override
            public void onFailed(int status,String e) {
                ToastUtil.showToast(context,e);

                if(status==401){
                    SharePreferenceUtil.clearUserInfo();
                    HttpConstant.token = "";
                    context.startActivity(new Intent(context, RegisterActivity.class));
                }
            }
        });
    }

    /**
     * Account-and-password login; the result goes to the Login view, the only method here that
     * uses that field.
     */
    public void passwordLogin(String account,String password){
        loginModel.passwordLogin(account,password, new MyCallBack<PasswordLoginResponseBean>(){
            @Override
            public void onSuccess(PasswordLoginResponseBean peopleBean) {
                login.passwordLoginSuccess(peopleBean);
            }

            @Override
            public void onFailed(int status,String e) {
                ToastUtil.showToast(context,e);

                if(status==401){
                    SharePreferenceUtil.clearUserInfo();
                    HttpConstant.token = "";
                    context.startActivity(new Intent(context, RegisterActivity.class));
                }
            }
        });
    }

    /**
     * Resets the password using the mailed code; success is reported to
     * Register.findPasswordSuccess.
     */
    public void findPassword(String account, String code,String password){
        loginModel.findPassword(account, code, password, new MyCallBack<FindPasswordResponseBean>() {
            @Override
            public void onSuccess(FindPasswordResponseBean peopleBean) {
                register.findPasswordSuccess(peopleBean);
            }

            @Override
            public void onFailed(int status,String e) {
                ToastUtil.showToast(context,e);

                if(status==401){
                    SharePreferenceUtil.clearUserInfo();
                    HttpConstant.token = "";
                    context.startActivity(new Intent(context, RegisterActivity.class));
                }
            }
        });
    }

    /**
     * Looks up the account through the model and hands the bean to Register.checkUser, which the
     * view uses to decide what to do with the result.
     */
    public void checkUser(String account){
        loginModel.checkUser(account,new MyCallBack<CheckUserBean>() {
            @Override
            public void onSuccess(CheckUserBean checkUserBean) {
                register.checkUser(checkUserBean);
            }

            @Override
            public void onFailed(int status, String e) {
                ToastUtil.showToast(context,e);
                if(status==401){
                    SharePreferenceUtil.clearUserInfo();
                    HttpConstant.token = "";
                    context.startActivity(new Intent(context, RegisterActivity.class));
                }
            }
        });
    }
}
