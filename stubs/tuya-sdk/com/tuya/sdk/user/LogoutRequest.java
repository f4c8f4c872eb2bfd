package com.tuya.sdk.user;

import com.tuya.sdk.user.bean.StorageSign;
import com.tuya.sdk.user.bean.TokenBean;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.bean.ResultBean;
import com.tuya.smart.android.user.bean.QRDeviceInfoBean;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.android.user.bean.WhiteList;
import com.tuya.smart.interior.bean.UserExBean;
import com.tuya.smart.interior.bean.UserRespBean;

/**
 * Stand-in for the Tuya SDK's account cloud calls, under the names AccountManager calls them by.
 * Each method posts one API call with its arguments as post data; the password arrives encrypted by
 * AccountManager (ifencrypt tells whether the RSA step worked).
 */
public class LogoutRequest extends Business {
    public static final String API_TOKEN = "tuya.m.user.username.token.get";
    public static final String API_SEND_CODE = "tuya.m.user.verifycode.send";
    public static final String API_REGISTER = "tuya.m.user.account.register";
    public static final String API_EMAIL_LOGIN = "tuya.m.user.email.password.login";

    private static ApiParams params(String apiName, Object... keyValues) {
        ApiParams params = new ApiParams(apiName, "1.0");
        for (int i = 0; i < keyValues.length; i += 2) {
            params.putPostData((String) keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    private <T> void call(Class<T> clazz, Business.ResultListener<T> listener, String apiName, Object... keyValues) {
        asyncRequest(params(apiName, keyValues), clazz, listener);
    }

    private void login(String apiName, String countryCode, String username, String passwd, String token, boolean encrypted,
                       Business.ResultListener<User> listener) {
        call(User.class, listener, apiName, "countryCode", countryCode, "username", username, "passwd", passwd,
                "token", token, "ifencrypt", encrypted ? 1 : 0);
    }

    /** The login token with the RSA key for the password. */
    public void OooO00o(String countryCode, String username, boolean isUid, String region, Business.ResultListener<TokenBean> listener) {
        call(TokenBean.class, listener, API_TOKEN, "countryCode", countryCode, "username", username, "isUid", isUid, "region", region);
    }

    /** Phone and password login. */
    public void OooO0OO(String countryCode, String phone, String passwd, String token, boolean encrypted, Business.ResultListener<User> listener) {
        login("tuya.m.user.mobile.passwd.login", countryCode, phone, passwd, token, encrypted, listener);
    }

    /** Phone and password login after the account checks. */
    public void OooO0Oo(String countryCode, String phone, String passwd, String token, boolean encrypted, Business.ResultListener<User> listener) {
        login("tuya.m.user.mobile.passwd.check.login", countryCode, phone, passwd, token, encrypted, listener);
    }

    /** E-mail and password login. */
    public void OooO0O0(String countryCode, String email, String passwd, String token, boolean encrypted, Business.ResultListener<User> listener) {
        login(API_EMAIL_LOGIN, countryCode, email, passwd, token, encrypted, listener);
    }

    /** Register by mobile number and password. */
    public void OooO0o(String countryCode, String phone, String passwd, String token, boolean encrypted, Business.ResultListener<User> listener) {
        login("tuya.m.user.mobile.passwd.register", countryCode, phone, passwd, token, encrypted, listener);
    }

    /** Mobile number login. */
    public void OooO0o0(String countryCode, String phone, String passwd, String token, boolean encrypted, Business.ResultListener<User> listener) {
        login("tuya.m.user.mobile.login", countryCode, phone, passwd, token, encrypted, listener);
    }

    /** Mobile number login with the code of a region. */
    public void OooO00o(String countryCode, String phone, String passwd, String token, String regionCode, boolean encrypted, Business.ResultListener<User> listener) {
        call(User.class, listener, "tuya.m.user.mobile.code.login", "countryCode", countryCode, "username", phone, "passwd", passwd,
                "token", token, "regionCode", regionCode, "ifencrypt", encrypted ? 1 : 0);
    }

    /** Login by e-mail or phone, whichever the account is. */
    public void OooO00o(String countryCode, String account, String passwd, String token, boolean encrypted, boolean forceLogin, Business.ResultListener<User> listener) {
        call(User.class, listener, "tuya.m.user.unified.login", "countryCode", countryCode, "username", account, "passwd", passwd,
                "token", token, "ifencrypt", encrypted ? 1 : 0, "forceLogin", forceLogin);
    }

    /** Login by uid; the answer carries the user's home. */
    public void OooO0O0(String countryCode, String uid, String passwd, String token, boolean encrypted, boolean forceLogin, Business.ResultListener<UserRespBean> listener) {
        call(UserRespBean.class, listener, "tuya.m.user.uid.login", "countryCode", countryCode, "username", uid, "passwd", passwd,
                "token", token, "ifencrypt", encrypted ? 1 : 0, "forceLogin", forceLogin);
    }

    /** Register an account (e-mail or phone) with the verification code sent to it. */
    public void OooO00o(String code, String countryCode, String account, String passwd, String token, String regionCode, boolean encrypted, Business.ResultListener<User> listener) {
        call(User.class, listener, API_REGISTER, "code", code, "countryCode", countryCode, "username", account, "passwd", passwd,
                "token", token, "regionCode", regionCode, "ifencrypt", encrypted ? 1 : 0);
    }

    /** Register by phone with a verification code. */
    public void OooO0O0(String countryCode, String phone, String passwd, String code, Business.ResultListener<User> listener) {
        call(User.class, listener, "tuya.m.user.mobile.code.register", "countryCode", countryCode, "username", phone, "passwd", passwd, "code", code);
    }

    /** Sends a verification code (type 1: register) to the account. */
    public void OooO00o(String countryCode, String username, String region, int type, Business.ResultListener<String> listener) {
        call(String.class, listener, API_SEND_CODE, "countryCode", countryCode, "username", username, "region", region, "type", type);
    }

    public void OooO00o(String countryCode, String countryName, String username, String region, int type, Business.ResultListener<Boolean> listener) {
        call(Boolean.class, listener, "tuya.m.user.verifycode.type.send", "countryCode", countryCode, "countryName", countryName,
                "username", username, "region", region, "type", type);
    }

    public void OooO00o(String countryCode, String username, String region, String type, boolean isLogin, Business.ResultListener<Boolean> listener) {
        call(Boolean.class, listener, "tuya.m.user.verifycode.login.send", "countryCode", countryCode, "username", username,
                "region", region, "type", type, "isLogin", isLogin);
    }

    public void OooO00o(String countryCode, String email, Business.ResultListener<String> listener) {
        call(String.class, listener, "tuya.m.user.email.code.send", "countryCode", countryCode, "email", email);
    }

    public void OooO00o(String countryCode, long mobile, String code, Business.ResultListener<String> listener) {
        call(String.class, listener, "tuya.m.user.mobile.bind", "countryCode", countryCode, "mobile", mobile, "code", code);
    }

    /** Checks the signed-in user's password. */
    public void OooO00o(String passwd, String token, boolean encrypted, Business.ResultListener<Boolean> listener) {
        call(Boolean.class, listener, "tuya.m.user.password.check", "passwd", passwd, "token", token, "ifencrypt", encrypted ? 1 : 0);
    }

    public void OooO00o(Business.ResultListener<Boolean> listener) {
        call(Boolean.class, listener, "tuya.m.user.account.logout");
    }

    public void OooO0O0(Business.ResultListener<Boolean> listener) {
        call(Boolean.class, listener, "tuya.m.user.loginout");
    }

    public void OooO0O0(String countryCode, Business.ResultListener<String> listener) {
        call(String.class, listener, "tuya.m.user.qrcode.token.get", "countryCode", countryCode);
    }

    public void OooO0O0(String countryCode, String regionCode, String mobile, String passwd, String token, boolean encrypted, Business.ResultListener<Boolean> listener) {
        call(Boolean.class, listener, "tuya.m.user.mobile.update", "countryCode", countryCode, "regionCode", regionCode,
                "mobile", mobile, "passwd", passwd, "token", token, "ifencrypt", encrypted ? 1 : 0);
    }

    public void OooO0OO(String countryCode, String username, String code, String passwd, Business.ResultListener<Boolean> listener) {
        call(Boolean.class, listener, "tuya.m.user.password.code.reset", "countryCode", countryCode, "username", username, "code", code, "passwd", passwd);
    }

    public void OooO0OO(String countryCode, String username, String packageName, Business.ResultListener<Boolean> listener) {
        call(Boolean.class, listener, "tuya.m.user.account.validate", "countryCode", countryCode, "username", username, "packageName", packageName);
    }

    public void OooO0Oo(String countryCode, String username, String code, String passwd, Business.ResultListener<Boolean> listener) {
        call(Boolean.class, listener, "tuya.m.user.password.reset", "countryCode", countryCode, "username", username, "code", code, "passwd", passwd);
    }

    public void OooO0oO(Business.ResultListener<Boolean> listener) {
        call(Boolean.class, listener, "tuya.m.user.version.upgrade");
    }

    public void OooOO0O(String countryCode, String username, Business.ResultListener<Boolean> listener) {
        call(Boolean.class, listener, "tuya.m.user.account.verify", "countryCode", countryCode, "username", username);
    }

    public void OooOOO(String token, String content, Business.ResultListener<User> listener) {
        call(User.class, listener, "tuya.m.user.qrcode.login", "token", token, "content", content);
    }

    public void OooOOO0(String token, String content, Business.ResultListener<QRDeviceInfoBean> listener) {
        call(QRDeviceInfoBean.class, listener, "tuya.m.user.qrcode.device.get", "token", token, "content", content);
    }

    public void OooOOOO(String data, String countryCode, Business.ResultListener<User> listener) {
        call(User.class, listener, "tuya.m.user.token.login", "data", data, "countryCode", countryCode);
    }

    public void OooO0o0(Business.ResultListener<WhiteList> listener) {
        call(WhiteList.class, listener, "tuya.m.user.whitelist.get");
    }

    public void OooO0o(String domain, Business.ResultListener<User> listener) {
        call(User.class, listener, "tuya.m.user.domain.login", "domain", domain);
    }

    /** Signs out (LoginModel.logout). */
    public void execute(Business.ResultListener<ResultBean> listener) {
        call(ResultBean.class, listener, "tuya.m.user.loginout");
    }

    /** The signed-in user's profile (AccountApiImpl.refreshUserInfo, UserManager.updateUserInfo). */
    public void getUserInfo(Business.ResultListener<UserExBean> listener) {
        call(UserExBean.class, listener, "tuya.m.user.info.get");
    }

    // The readable names AccountApiImpl and AvatarUploadModel call.
    public void loginWithPassword(String countryCode, String username, String passwd, Business.ResultListener<User> listener) {
        call(User.class, listener, "tuya.m.user.unified.login", "countryCode", countryCode, "username", username, "passwd", passwd);
    }

    public void resetPassword(String countryCode, String account, Business.ResultListener<Boolean> listener) {
        call(Boolean.class, listener, "tuya.m.user.password.reset", "countryCode", countryCode, "username", account);
    }

    public void loginWithCode(String countryCode, String phone, String code, Business.ResultListener<User> listener) {
        call(User.class, listener, "tuya.m.user.mobile.code.login", "countryCode", countryCode, "username", phone, "code", code);
    }

    public void updateTimeZone(String timeZoneId, Business.ResultListener<Boolean> listener) {
        call(Boolean.class, listener, "tuya.m.user.timezone.update", "timezoneId", timeZoneId);
    }

    public void updateNickName(String nickName, Business.ResultListener<Boolean> listener) {
        call(Boolean.class, listener, "tuya.m.user.nick.name.update", "nickName", nickName);
    }

    public void loginByEmail(String countryCode, String email, String passwd, Business.ResultListener<User> listener) {
        call(User.class, listener, API_EMAIL_LOGIN, "countryCode", countryCode, "username", email, "passwd", passwd);
    }

    public void checkAccount(String countryCode, String uid, String code, Business.ResultListener<Boolean> listener) {
        call(Boolean.class, listener, "tuya.m.user.account.check", "countryCode", countryCode, "username", uid, "code", code);
    }

    public void loginByMobile(String countryCode, String mobile, Business.ResultListener<User> listener) {
        call(User.class, listener, "tuya.m.user.mobile.login", "countryCode", countryCode, "username", mobile);
    }

    public void sendVerifyCode(String countryCode, String value, String type, Business.ResultListener<Boolean> listener) {
        call(Boolean.class, listener, API_SEND_CODE, "countryCode", countryCode, "username", value, "type", type);
    }

    public void loginWithSmsCode(String countryCode, String code, Business.ResultListener<User> listener) {
        call(User.class, listener, "tuya.m.user.sms.code.login", "countryCode", countryCode, "code", code);
    }

    public void bindAccount(String countryCode, String account, Business.ResultListener<Boolean> listener) {
        call(Boolean.class, listener, "tuya.m.user.account.bind", "countryCode", countryCode, "username", account);
    }

    public void updateTempUnit(int tempUnit, Business.ResultListener<Boolean> listener) {
        call(Boolean.class, listener, "tuya.m.user.temp.unit.update", "tempUnit", tempUnit);
    }

    public void registerByMobile(String countryCode, String phone, String code, String passwd, Business.ResultListener<User> listener) {
        OooO0O0(countryCode, phone, passwd, code, listener);
    }

    /** The signed address that the avatar file is PUT to. */
    public void requestStorageSign(String address, String type, String method, String bizType, Business.ResultListener<StorageSign> listener) {
        call(StorageSign.class, listener, "tuya.m.user.storage.sign", "address", address, "type", type, "method", method, "bizType", bizType);
    }

    /** Saves the uploaded avatar's address; the answer is the head picture's URL. */
    public void updateAvatar(String nickName, String address, Business.ResultListener<String> listener) {
        call(String.class, listener, "tuya.m.user.avatar.update", "nickName", nickName, "avatar", address);
    }
}
