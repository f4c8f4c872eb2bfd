/*
 * Holds the callback interfaces the login screens implement. LoginPresent stores one of them per
 * constructor and calls its method with the response bean when a request succeeds; failures never
 * reach these interfaces.
 */
package com.zq.forcefreeapp.page.login.view;

import com.zq.forcefreeapp.page.login.bean.CheckUserBean;
import com.zq.forcefreeapp.page.login.bean.FindPasswordResponseBean;
import com.zq.forcefreeapp.page.login.bean.GetMailCodeBean;
import com.zq.forcefreeapp.page.login.bean.LoginResponseBean;
import com.zq.forcefreeapp.page.login.bean.PasswordLoginResponseBean;
import com.zq.forcefreeapp.page.login.bean.SetPasswordResponseBean;

public class LoginView<T> {
    /**
     * Success callbacks for the mail-code, code-login, password-recovery and account-check
     * requests, all driven by one LoginPresent.
     */
    public interface Register{
        void getMailCodeSuccess(GetMailCodeBean getMailCodeBean);
        void loginSuccess(LoginResponseBean responseBean);
        void findPasswordSuccess(FindPasswordResponseBean findPasswordResponseBean);
        void checkUser(CheckUserBean checkUserBean);

    }

    public interface SetPassword{
        void setPasswordSuccess(SetPasswordResponseBean setPasswordResponseBean);
    }

    public interface Login{
        void passwordLoginSuccess(PasswordLoginResponseBean responseBean);
    }
}
