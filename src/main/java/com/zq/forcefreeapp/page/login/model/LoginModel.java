/*
 * Wraps the login-related server calls: mail code, code login, set password, password login,
 * password reset and user check. Each method fills a request bean or passes a plain string, runs
 * the call on the io scheduler and delivers the reply on the Android main thread. The reply is
 * then passed to the given MyCallBack. Code 200 goes to onSuccess, any other code goes to onFailed
 * with the server's code and msg, and a transport error goes to onFailed with -1 and the exception
 * message. Request beans are fields reused by every call on the same model.
 */
package com.zq.forcefreeapp.page.login.model;

import com.zq.forcefreeapp.base.MyCallBack;
import com.zq.forcefreeapp.base.MyException;
import com.zq.forcefreeapp.page.login.bean.CheckUserBean;
import com.zq.forcefreeapp.page.login.bean.FindPasswordRequestBean;
import com.zq.forcefreeapp.page.login.bean.FindPasswordResponseBean;
import com.zq.forcefreeapp.page.login.bean.GetMailCodeBean;
import com.zq.forcefreeapp.page.login.bean.LoginRequestBean;
import com.zq.forcefreeapp.page.login.bean.LoginResponseBean;
import com.zq.forcefreeapp.page.login.bean.PasswordLoginRequestBean;
import com.zq.forcefreeapp.page.login.bean.PasswordLoginResponseBean;
import com.zq.forcefreeapp.page.login.bean.SetPasswordRequestBean;
import com.zq.forcefreeapp.page.login.bean.SetPasswordResponseBean;
import com.zq.forcefreeapp.retrofit.RetrofitApiManager;
import com.zq.forcefreeapp.retrofit.RxSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginModel {
    /**
     * One request object per endpoint, created with the model and rewritten by each call. A later
     * call overwrites the values written by an earlier one, and any field a method does not set
     * keeps its earlier value.
     */
    LoginRequestBean loginRequestBean = new LoginRequestBean();
    SetPasswordRequestBean setPasswordRequestBean = new SetPasswordRequestBean();
    PasswordLoginRequestBean passwordLoginRequestBean = new PasswordLoginRequestBean();
    FindPasswordRequestBean findPasswordRequestBean = new FindPasswordRequestBean();

    /**
     * The email is passed straight to the service, so no request bean is used.
     */
    public void getMailCode(String email, final MyCallBack<GetMailCodeBean> callBack) {
        RetrofitApiManager.getInstence().getService()
                .getMailCode(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<GetMailCodeBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onSuccess(GetMailCodeBean getMailCodeBean) {
                        // Only 200 counts as success. For example, a reply with code 500 and msg m
                        // leads to callBack.onFailed(500, m), so the caller sees the server's own
                        // text.
                        if (getMailCodeBean.getCode() == 200) {
                            callBack.onSuccess(getMailCodeBean);
                        } else {
                            callBack.onFailed(getMailCodeBean.getCode(), getMailCodeBean.getMsg());

                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // The MyException is thrown and caught inside this block, so it never
                        // leaves onFail; its stack trace is printed and the callback still runs.
                        try {
                            throw new MyException(e);
                        } catch (MyException e1) {
                            e1.printStackTrace();
                        }
                        // -1 marks a failure with no server code. The message can be null, because
                        // Throwable.getMessage may return null.
                        callBack.onFailed(-1, e.getMessage());
                    }
                });
    }

    /**
     * The account is sent in the email field. smsCode, loginType and homeId are passed through
     * unchanged.
     */
    public void login(String account, String smsCode, int loginType,String homeId, final MyCallBack<LoginResponseBean> callBack) {


        loginRequestBean.setEmail(account);
        loginRequestBean.setSmsCode(smsCode);
        loginRequestBean.setLoginType(loginType);
        loginRequestBean.setHomeId(homeId);
        // All four values were written into the shared loginRequestBean just before it is sent.
        RetrofitApiManager.getInstence().getService()
                .login(loginRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<LoginResponseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onSuccess(LoginResponseBean loginResponseBean) {
                        if (loginResponseBean.getCode() == 200) {
                            callBack.onSuccess(loginResponseBean);
                        } else {
                            // The server's code and msg are forwarded unchanged, the same as in
                            // the other methods.
                            callBack.onFailed(loginResponseBean.getCode(), loginResponseBean.getMsg());

                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        try {
                            throw new MyException(e);
                        } catch (MyException e1) {
                            e1.printStackTrace();
                        }
                        // As in getMailCode, a transport error reaches the caller as code -1.
                        callBack.onFailed(-1, e.getMessage());
                    }
                });
    }

    public void setUserPassword(String password, final MyCallBack<SetPasswordResponseBean> callBack) {

        // Both fields receive the same string, so any comparison of the two values the user typed
        // has to happen before this call.
        setPasswordRequestBean.setPassword(password);
        setPasswordRequestBean.setConfirmPassword(password);
        RetrofitApiManager.getInstence().getService()
                .setUserPassword(setPasswordRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<SetPasswordResponseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onSuccess(SetPasswordResponseBean setPasswordResponseBean) {
                        // A reply that reaches onSuccess with a non-200 code is still reported as
                        // a failure.
                        if (setPasswordResponseBean.getCode() == 200) {
                            callBack.onSuccess(setPasswordResponseBean);
                        } else {
                            callBack.onFailed(setPasswordResponseBean.getCode(), setPasswordResponseBean.getMsg());

                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        try {
                            throw new MyException(e);
                        } catch (MyException e1) {
                            e1.printStackTrace();
                        }
                        callBack.onFailed(-1, e.getMessage());
                    }
                });
    }

    public void passwordLogin(String account, String password, final MyCallBack<PasswordLoginResponseBean> callBack) {

        // The account is stored in the email field, and the password is stored as given, including
        // null.
        passwordLoginRequestBean.setEmail(account);
        passwordLoginRequestBean.setPassword(password);
        RetrofitApiManager.getInstence().getService()
                .passwordLogin(passwordLoginRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<PasswordLoginResponseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onSuccess(PasswordLoginResponseBean passwordLoginResponseBean) {
                        // On code 200 the whole response bean goes to the caller, which reads the
                        // token and other data from it.
                        if (passwordLoginResponseBean.getCode() == 200) {
                            callBack.onSuccess(passwordLoginResponseBean);
                        } else {
                            callBack.onFailed(passwordLoginResponseBean.getCode(), passwordLoginResponseBean.getMsg());

                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        try {
                            throw new MyException(e);
                        } catch (MyException e1) {
                            e1.printStackTrace();
                        }
                        callBack.onFailed(-1, e.getMessage());
                    }
                });
    }

    public void findPassword(String email, String code,String password, final MyCallBack<FindPasswordResponseBean> callBack) {

        // The verification code goes into the smsCode field even though it is paired with an email
        // address.
        findPasswordRequestBean.setEmail(email);
        findPasswordRequestBean.setSmsCode(code);
        findPasswordRequestBean.setPassword(password);
        RetrofitApiManager.getInstence().getService()
                .findPassword(findPasswordRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<FindPasswordResponseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onSuccess(FindPasswordResponseBean findPasswordResponseBean) {
                        // A reset counts as done only on code 200; any other code, with its msg,
                        // goes to onFailed.
                        if (findPasswordResponseBean.getCode() == 200) {
                            callBack.onSuccess(findPasswordResponseBean);
                        } else {
                            callBack.onFailed(findPasswordResponseBean.getCode(), findPasswordResponseBean.getMsg());

                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        try {
                            throw new MyException(e);
                        } catch (MyException e1) {
                            e1.printStackTrace();
                        }
                        callBack.onFailed(-1, e.getMessage());
                    }
                });
    }
    /**
     * Like getMailCode, this sends the account as a plain argument. The caller sees only success
     * on code 200 or onFailed with the server's code.
     */
    public void checkUser(String account, final MyCallBack<CheckUserBean> callBack) {
        RetrofitApiManager.getInstence().getService()
                .checkuser(account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<CheckUserBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onSuccess(CheckUserBean checkUserBean) {
                        if (checkUserBean.getCode() == 200) {
                            callBack.onSuccess(checkUserBean);
                        } else {
                            callBack.onFailed(checkUserBean.getCode(), checkUserBean.getMsg());

                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        try {
                            throw new MyException(e);
                        } catch (MyException e1) {
                            e1.printStackTrace();
                        }
                        // -1 here again means the request got no server reply to read a code from.
                        callBack.onFailed(-1, e.getMessage());
                    }
                });
    }


}
