/*
 * Runs the account operations of the user module: logins by password, code, token, QR code and
 * mobile account, registration, password reset, verification-code requests, account checks and
 * logout. Each one is an asynchronous request through the single LogoutRequest held in business.
 * Most password flows take two round trips. A first business.OooO00o call returns a TokenBean
 * carrying a public key, an exponent and a token; the password is then MD5-hashed to Base64 and
 * RSA-encrypted with that key, and a second call sends it with the token and an encrypted flag.
 * Every request reports back through a Business.ResultListener whose onFailure forwards the
 * response's error code and message. Successful logins and registrations pass through
 * onLoginSuccess before the caller is told, while logout clears the stored user through
 * UserManager.
 */
package com.tuya.sdk.user;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.user.bean.TokenBean;
import com.tuya.smart.android.common.utils.MD5Util;
import com.tuya.smart.android.common.utils.RSAUtil;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.android.user.api.ICheckAccountCallback;
import com.tuya.smart.android.user.api.IGetQRCodeTokenCallback;
import com.tuya.smart.android.user.api.IGetQRDeviceInfoCallBack;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.api.IResetPasswordCallback;
import com.tuya.smart.android.user.api.ITuyaUser;
import com.tuya.smart.android.user.api.IUidLoginCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.android.user.api.IWhiteListCallback;
import com.tuya.smart.android.user.bean.QRDeviceInfoBean;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.android.user.bean.WhiteList;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.bean.UserRespBean;
import com.tuya.smart.sdk.api.IResultCallback;

/**
 * mContext and onLoginSuccess are not declared in this class, so they come from LoginModel. Every
 * method returns at once, and its outcome arrives later through the callback it was given.
 */
public class AccountManager extends LoginModel implements ITuyaUser {
    /**
     * Handed to RSAUtil.encrypt in every token-based flow. It names RSA with PKCS#1 v1.5 padding,
     * so the plaintext must be at most the key size minus 11 bytes. The Base64 MD5 digest is
     * always 24 characters (16 bytes of digest, Base64-encoded), so it fits any usual key size.
     */
    public static final String RSA_TRANSFORMATION = "RSA/NONE/PKCS1Padding";
    /**
     * One request object is shared by every method and outlives the individual calls. It is public
     * and also reachable through getBusiness, and onDestroy hands its release to it. Every
     * anonymous listener created below holds a reference back to this AccountManager until its
     * request completes.
     */
    public LogoutRequest business = new LogoutRequest();
    /**
     * Used as the error code of the Result from checkUsername. It reaches callers as the code
     * argument of onError, which lets them tell a local empty-name rejection from a server error
     * code.
     */
    public static final String USERNAME_ERROR_WHAT = "WHAT_USERNAME_ERROR";
    /**
     * Used as the error code of the Result from checkPassword. It reaches onError the same way as
     * USERNAME_ERROR_WHAT, without any request being made.
     */
    public static final String PASSWORD_ERROR_WHAT = "WHAT_PASSWORD_ERROR";

    /**
     * Context and handler go straight to LoginModel. The business field initializer runs right
     * after super returns, so business is ready before any method can be called.
     */
    public AccountManager(Context context, SafeHandler handler) {
        super(context, handler);
    }

    /**
     * A static accessor that returns the same shared instance as the field, not a new one.
     */
    public static LogoutRequest getBusiness(AccountManager manager) {
        return manager.business;
    }

    /**
     * This is a purely local check. Null and "" fail through TextUtils.isEmpty, while a
     * whitespace-only name such as " " passes and is left for the server to judge. Callers go on
     * only when isSuccess() is true.
     */
    private Result checkUsername(String username) {
        if (TextUtils.isEmpty(username)) {
            return new Result(USERNAME_ERROR_WHAT, "username error");
        }
        return new Result();
    }

    /**
     * Checks only for null or empty, with the same rules as checkUsername. Length and content are
     * never examined here.
     */
    private Result checkPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return new Result(PASSWORD_ERROR_WHAT, "password error");
        }
        return new Result();
    }

    /**
     * Dispatches on cType and forwards the same four values with no checks of its own. Both
     * targets run checkCredentials before any request.
     */
    public void loginByAccount(String countryCode, String userName, String passWord, String cType,
                                ILoginCallback loginCallback) {
        // The match is exact and case-sensitive, and calling equals on the literal makes it
        // null-safe. So "email" goes to loginWithEmail, while "Email", null or any other value
        // falls through to loginByPhone.
        if ("email".equals(cType)) {
            loginWithEmail(countryCode, userName, passWord, loginCallback);
        } else {
            loginByPhone(countryCode, userName, passWord, loginCallback);
        }
    }

    /**
     * A two-step password login. It validates locally, fetches a token and key, encrypts the
     * password, then sends it through business.OooO0OO. Errors from any stage arrive through
     * loginCallback.onError, and success arrives through onSuccess after onLoginSuccess.
     */
    public void loginByPhone(final String countryCode, final String userName, final String password,
                              final ILoginCallback loginCallback) {
        // checkCredentials has already reported the first failing field to loginCallback, so this
        // return ends the call without a network request.
        if (!checkCredentials(userName, password, loginCallback)) {
            return;
        }

        // Requests the TokenBean for this account with the flag false. loginByPhoneWithCheck makes
        // the same request with true, and that and the second call are the only differences
        // between the two methods.
        business.OooO00o(countryCode, userName, false, "", new Business.ResultListener<TokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, TokenBean tokenBean, String apiName) {
                // The TokenBean argument is ignored on failure. Only the response's error code and
                // message are passed on, and nothing is reported when loginCallback is null.
                if (loginCallback != null) {
                    loginCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, TokenBean tokenBean, String apiName) {
                // The hashed form is computed first, so ePassword always holds at least the MD5
                // Base64 digest even if encryption below never happens.
                String ePassword = MD5Util.md5AsBase64(password);
                boolean encrypted = false;
                try {
                    // The key text is the modulus and exponent joined by a newline. For example, a
                    // public key "k" and exponent "e" give "k\ne". The result of
                    // generateRSAPublicKey is not kept, and encrypt is given only the
                    // transformation and the text.
                    String publicKey = tokenBean.getPublicKey() + "\n" + tokenBean.getExponent();
                    RSAUtil.generateRSAPublicKey("", publicKey);
                    ePassword = RSAUtil.encrypt(RSA_TRANSFORMATION, ePassword);
                    // Set only after encrypt has returned, so it is true exactly when ePassword
                    // has been replaced by the RSA output.
                    encrypted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The token from the first response ties this request to that key exchange. Inside
                // this listener, userName and countryCode are the captured final parameters.
                business.OooO0OO(countryCode, userName, ePassword, tokenBean.getToken(), encrypted,
                        new Business.ResultListener<User>() {
                            @Override
                            public void onFailure(BusinessResponse bizResponse, User user, String apiName) {
                                if (loginCallback != null) {
                                    loginCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                                }
                            }

                            @Override
                            public void onSuccess(BusinessResponse bizResponse, User user, String apiName) {

                                // Runs before the callback, so whatever onLoginSuccess records is
                                // already in place when the caller's onSuccess sees the user.
                                onLoginSuccess(user);
                                if (loginCallback != null) {
                                    loginCallback.onSuccess(user);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Performs the same username and password checks as checkCredentials, written inline. Then it
     * follows the loginByPhone flow with the token flag true and business.OooO0Oo as the second
     * request.
     */
    public void loginByPhoneWithCheck(final String countryCode, final String userName, final String password,
                                       final ILoginCallback loginCallback) {
        // The username is checked before the password. When both are empty, only the
        // USERNAME_ERROR_WHAT error is reported.
        Result result = checkUsername(userName);
        if (!result.isSuccess()) {
            if (loginCallback != null) {
                loginCallback.onError(result.getErrorCode(), result.getError());
            }
            return;
        }

        result = checkPassword(password);
        if (!result.isSuccess()) {
            if (loginCallback != null) {
                loginCallback.onError(result.getErrorCode(), result.getError());
            }
            return;
        }

        // Differs from loginByPhone here: the third argument is true rather than false.
        business.OooO00o(countryCode, userName, true, "", new Business.ResultListener<TokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, TokenBean tokenBean, String apiName) {
                if (loginCallback != null) {
                    loginCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, TokenBean tokenBean, String apiName) {
                // The hashing, key building and fallback steps are identical to loginByPhone. If
                // encryption fails, the digest is sent with encrypted false.
                String ePassword = MD5Util.md5AsBase64(password);
                boolean encrypted = false;
                try {
                    String publicKey = tokenBean.getPublicKey() + "\n" + tokenBean.getExponent();
                    RSAUtil.generateRSAPublicKey("", publicKey);
                    ePassword = RSAUtil.encrypt(RSA_TRANSFORMATION, ePassword);
                    encrypted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The second request goes through OooO0Oo with the same argument shape as
                // loginByPhone's OooO0OO.
                business.OooO0Oo(countryCode, userName, ePassword, tokenBean.getToken(), encrypted,
                        new Business.ResultListener<User>() {
                            @Override
                            public void onFailure(BusinessResponse bizResponse, User user, String apiName) {
                                if (loginCallback != null) {
                                    loginCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                                }
                            }

                            @Override
                            public void onSuccess(BusinessResponse bizResponse, User user, String apiName) {

                                // Local login state is recorded before loginCallback hears of
                                // success.
                                onLoginSuccess(user);
                                if (loginCallback != null) {
                                    loginCallback.onSuccess(user);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Same flow as loginByPhone: local checks, a token request with flag false, then hashing and
     * encryption. Only the second request differs, going through business.OooO0O0 with the same
     * arguments.
     */
    @Override
    public void loginWithEmail(final String countryCode, final String userName, final String password,
                              final ILoginCallback loginCallback) {
        if (!checkCredentials(userName, password, loginCallback)) {
            return;
        }

        // The token request is identical to loginByPhone's, so the two logins differ only in which
        // second call receives the encrypted password.
        business.OooO00o(countryCode, userName, false, "", new Business.ResultListener<TokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, TokenBean tokenBean, String apiName) {
                if (loginCallback != null) {
                    loginCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, TokenBean tokenBean, String apiName) {
                // The password is hashed and encrypted exactly as in the other token flows, with
                // the same fallback to the plain digest.
                String ePassword = MD5Util.md5AsBase64(password);
                boolean encrypted = false;
                try {
                    String publicKey = tokenBean.getPublicKey() + "\n" + tokenBean.getExponent();
                    RSAUtil.generateRSAPublicKey("", publicKey);
                    ePassword = RSAUtil.encrypt(RSA_TRANSFORMATION, ePassword);
                    encrypted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Receives the encrypted or fallback password, the token and the flag. It resolves
                // to a User on success.
                business.OooO0O0(countryCode, userName, ePassword, tokenBean.getToken(), encrypted,
                        new Business.ResultListener<User>() {
                            @Override
                            public void onFailure(BusinessResponse bizResponse, User user, String apiName) {
                                if (loginCallback != null) {
                                    loginCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                                }
                            }

                            @Override
                            public void onSuccess(BusinessResponse bizResponse, User user, String apiName) {

                                // Success is reported only after onLoginSuccess has run for the
                                // returned user.
                                onLoginSuccess(user);
                                if (loginCallback != null) {
                                    loginCallback.onSuccess(user);
                                }
                            }
                        });
            }
        });
    }

    /**
     * A single-request registration with no local checks and no token exchange. The password and
     * code are passed to business.OooO0O0 exactly as received, and a successful registration also
     * logs the user in through onLoginSuccess.
     */
    public void registerByPhone(String countryCode, String userName, String password, String code,
                                 final IRegisterCallback registerCallback) {
        business.OooO0O0(countryCode, userName, password, code, new Business.ResultListener<User>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, User datas, String apiName) {
                if (registerCallback != null) {
                    registerCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, User user, String apiName) {

                // Registration counts as a login here: the returned user is recorded before
                // registerCallback.onSuccess.
                onLoginSuccess(user);
                if (registerCallback != null) {
                    registerCallback.onSuccess(user);
                }
            }
        });
    }

    /**
     * Skips the local empty-field checks that the login methods make. It fetches a token with flag
     * true, then sends the encrypted password through business.OooO0o, reporting through
     * IRegisterCallback.
     */
    public void registerByMobile(final String countryCode, final String userName, final String password,
                                  final IRegisterCallback registerCallback) {
        // Errors on this first step, such as an unknown account, go straight to
        // registerCallback.onError.
        business.OooO00o(countryCode, userName, true, "", new Business.ResultListener<TokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, TokenBean datas, String apiName) {
                if (registerCallback != null) {
                    registerCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, TokenBean tokenBean, String apiName) {
                // The same hash-then-encrypt sequence as the login flows, including the fallback
                // that keeps the digest and sets encrypted to false.
                String ePassword = MD5Util.md5AsBase64(password);
                boolean encrypted = false;
                try {
                    String publicKey = tokenBean.getPublicKey() + "\n" + tokenBean.getExponent();
                    RSAUtil.generateRSAPublicKey("", publicKey);
                    ePassword = RSAUtil.encrypt(RSA_TRANSFORMATION, ePassword);
                    encrypted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The second call receives the values the other two-step flows use. Only the
                // method name OooO0o differs.
                business.OooO0o(countryCode, userName, ePassword, tokenBean.getToken(), encrypted,
                        new Business.ResultListener<User>() {
                            @Override
                            public void onFailure(BusinessResponse bizResponse, User user, String apiName) {
                                if (registerCallback != null) {
                                    registerCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                                }
                            }

                            @Override
                            public void onSuccess(BusinessResponse bizResponse, User user, String apiName) {

                                // On success the user is both recorded and returned, matching the
                                // login flows.
                                onLoginSuccess(user);
                                if (registerCallback != null) {
                                    registerCallback.onSuccess(user);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Sets a new password with a verification code in one request. The new password is MD5-hashed
     * to Base64 but not RSA-encrypted, because no token or key is fetched for this flow.
     */
    public void resetPassword(String countryCode, String userName, String code, String password,
                               final IResetPasswordCallback resetCallback) {
        // Hashing happens before the request is built. For a null password, behaviour depends on
        // MD5Util and occurs on the calling thread rather than through the callback.
        business.OooO0Oo(countryCode, userName, code, MD5Util.md5AsBase64(password), new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean datas, String apiName) {
                if (resetCallback != null) {
                    resetCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (resetCallback != null) {
                    // A successful response whose Boolean is false still becomes onError, using
                    // whatever error code and message the response carries.
                    if (result) {
                        resetCallback.onSuccess();
                    } else {
                        resetCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }
                }
            }
        });
    }

    /**
     * Only forwards to business.onDestroy. No stored user or other local state is touched.
     */
    @Override
    public void onDestroy() {
        business.onDestroy();
    }

    /**
     * Logs out on the server and, only after the server confirms, clears local state. On failure
     * the stored user stays in place and only the error is reported.
     */
    public void logout(final IResultCallback resultCallback) {
        business.OooO0O0(new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean datas, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                // Order matters: the user is removed first, then the device plugin is destroyed,
                // and only then is the caller told of success, so the callback sees a fully
                // cleared state.
                UserManager.getInstance().removeUser();
                // PluginManager.service may yield null here. In that case only the device teardown
                // is skipped, and logout still completes.
                ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
                if (devicePlugin != null) {
                    devicePlugin.onDestroy();
                }
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    /**
     * Only reorders the arguments: (userName, region, countryCode, type) becomes
     * sendVerifyCode(countryCode, userName, region, type). A swap here would send the wrong value
     * in each field.
     */
    @Override
    public void sendVerifyCodeWithUserName(String userName, String region, String countryCode, int type, IResultCallback callback) {
        sendVerifyCode(countryCode, userName, region, type, callback);
    }

    /**
     * Requests a verification code for uid. Any successful response counts, and the String payload
     * is ignored.
     */
    public void sendVerifyCode(String countryCode, String uid, String region, int type,
                                final IResultCallback resultCallback) {

        // The same name OooO00o is used by several requests in this class, and the argument list
        // (String, String, String, int) selects this overload.
        business.OooO00o(countryCode, uid, region, type, new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, String datas, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, String datas, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }


    /**
     * Like sendVerifyCode but also sends countryName. Success here depends on the returned Boolean
     * rather than on the response alone.
     */
    public void sendCodeWithType(String countryCode,String countryName, String uid, String region, int type,
                                 final IResultCallback resultCallback) {

        business.OooO00o(countryCode, countryName,uid, region, type, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean datas, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean datas, String apiName) {
                if (resultCallback != null) {
                    // A false result is turned into onError with the response's own error code and
                    // message.
                    if (datas) {
                        resultCallback.onSuccess();
                    } else {
                        resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }
                }
            }
        });
    }


    /**
     * Requests an email code. The returned String is discarded, and any successful response means
     * onSuccess.
     */
    public void sendEmailCode(String countryCode, String email,
                               final IResultCallback resultCallback) {

        // The three-argument overload (String, String, listener) is the one chosen for email
        // codes.
        business.OooO00o(countryCode, email, new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, String datas, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, String datas, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }


    /**
     * Has the same shape as resetPassword, but goes through business.OooO0OO with uid in place of
     * userName. The new password is MD5-hashed only.
     */
    public void resetPasswordByCode(String countryCode, String uid, String code, String newPassword,
                                     final IResetPasswordCallback resetCallback) {
        business.OooO0OO(countryCode, uid, code, MD5Util.md5AsBase64(newPassword), new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean datas, String apiName) {
                if (resetCallback != null) {
                    resetCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (resetCallback != null) {
                    // As in resetPassword, a false Boolean from a successful response is reported
                    // as an error.
                    if (result) {
                        resetCallback.onSuccess();
                    } else {
                        resetCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }
                }
            }
        });
    }

    /**
     * Returns true only when both fields are non-empty, and reports only the first failure. For
     * example, with userName "" and password "", the caller gets a single
     * onError(USERNAME_ERROR_WHAT, "username error").
     */
    private boolean checkCredentials(final String userName, final String password, ILoginCallback loginCallback) {
        Result result = checkUsername(userName);
        if (!result.isSuccess()) {
            if (loginCallback != null) {
                loginCallback.onError(result.getErrorCode(), result.getError());
            }
            return false;
        }

        result = checkPassword(password);
        if (!result.isSuccess()) {
            if (loginCallback != null) {
                loginCallback.onError(result.getErrorCode(), result.getError());
            }
            return false;
        }

        return true;
    }

    /**
     * A two-step login that also carries forceLogin into the second request. That request returns
     * a UserRespBean, which is recorded and then reported together with its gid.
     */
    public void loginByUid(String countryCode, final String userName, final String password, boolean forceLogin,
                            final IUidLoginCallback resultCallback) {
        // Validation is inline because IUidLoginCallback is not an ILoginCallback, so
        // checkCredentials cannot report to it.
        Result result = checkUsername(userName);
        if (!result.isSuccess()) {
            if (resultCallback != null) {
                resultCallback.onError(result.getErrorCode(), result.getError());
            }
            return;
        }

        result = checkPassword(password);
        if (!result.isSuccess()) {
            if (resultCallback != null) {
                resultCallback.onError(result.getErrorCode(), result.getError());
            }
            return;
        }

        // The token request uses the flag true, like loginByPhoneWithCheck.
        business.OooO00o(countryCode, userName, true, "", new Business.ResultListener<TokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, TokenBean tokenBean, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, TokenBean tokenBean, String apiName) {
                // The same password preparation as every other token flow, including the fallback
                // to the plain digest.
                String ePassword = MD5Util.md5AsBase64(password);
                boolean encrypted = false;
                try {
                    String publicKey = tokenBean.getPublicKey() + "\n" + tokenBean.getExponent();
                    RSAUtil.generateRSAPublicKey("", publicKey);
                    ePassword = RSAUtil.encrypt(RSA_TRANSFORMATION, ePassword);
                    encrypted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The only second call here that takes forceLogin. It is passed through unchanged
                // from the caller.
                business.OooO0O0(countryCode, userName, ePassword, tokenBean.getToken(), encrypted,
                        forceLogin, new Business.ResultListener<UserRespBean>() {
                            @Override
                            public void onFailure(BusinessResponse bizResponse, UserRespBean userBean, String apiName) {
                                if (resultCallback != null) {
                                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                                }
                            }

                            @Override
                            public void onSuccess(BusinessResponse bizResponse, UserRespBean userBean, String apiName) {

                                // The UserRespBean itself is handed to onLoginSuccess before the
                                // caller is notified.
                                onLoginSuccess(userBean);
                                if (resultCallback != null) {
                                    // getGid is read from the same bean that was just recorded, so
                                    // the gid arrives in the same callback as the user.
                                    resultCallback.onSuccess(userBean, userBean.getGid());
                                }
                            }
                        });
            }
        });
    }

    /**
     * Asks the server to upgrade the account's version. On success the stored user's data version
     * is set to 1 locally.
     */
    public void upgradeUserVersion(final IResultCallback resultCallback) {
        business.OooO0oO(new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean datas, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                // With no stored user, the local update is skipped, but the caller still gets
                // onSuccess because the server call succeeded.
                User user = UserManager.getInstance().getUser();
                if (user != null) {
                    // The version is written back through saveUser, so the change persists beyond
                    // this in-memory User.
                    user.setDataVersion(1);
                    UserManager.getInstance().saveUser(user);
                }
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    /**
     * Verifies an account. The Boolean payload is ignored, so any successful response means
     * onSuccess.
     */
    public void verifyAccount(String countryCode, String uid, final IResultCallback resultCallback) {
        business.OooOO0O(countryCode, uid, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean datas, String apiName) {
                // A null callback makes both outcomes no-ops; the request itself is still sent.
                if (resultCallback == null) {
                    return;
                }
                resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (resultCallback == null) {
                    return;
                }
                resultCallback.onSuccess();
            }
        });
    }

    /**
     * Rejects an empty uid locally, then sends the uid with a value taken from the context. It
     * reports success only when the server returns true.
     */
    public void validateAccount(String countryCode, String uid, final IValidateCallback validateCallback) {
        Result result = checkUsername(uid);
        if (!result.isSuccess()) {
            if (validateCallback != null) {
                validateCallback.onError(result.getErrorCode(), result.getError());
            }
            return;
        }
        // The value comes from TuyaUtil.getApplicationName using the inherited mContext. It is
        // read on the calling thread before the request starts.
        String packageName = TuyaUtil.getApplicationName(mContext);

        business.OooO0OO(countryCode, uid, packageName, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean datas, String apiName) {
                if (validateCallback != null) {
                    validateCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (validateCallback != null) {
                    // True means onSuccess, and false means onError with the response's code and
                    // message.
                    if (result) {
                        validateCallback.onSuccess();
                    } else {
                        validateCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }
                }
            }
        });
    }

    /**
     * A password login with no local checks that reports through IRegisterCallback. It fetches a
     * token with flag false and sends the encrypted password through business.OooO0o0.
     */
    public void loginByMobile(String countryCode, String uid, String password, final IRegisterCallback registerCallback) {
        business.OooO00o(countryCode, uid, false, "", new Business.ResultListener<TokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, TokenBean datas, String apiName) {
                if (registerCallback != null) {
                    registerCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, TokenBean tokenBean, String apiName) {
                // This is the usual digest, key and encrypt sequence, and it falls back to the
                // digest if any step throws.
                String ePassword = MD5Util.md5AsBase64(password);
                boolean encrypted = false;
                try {
                    String publicKey = tokenBean.getPublicKey() + "\n" + tokenBean.getExponent();
                    RSAUtil.generateRSAPublicKey("", publicKey);
                    ePassword = RSAUtil.encrypt(RSA_TRANSFORMATION, ePassword);
                    encrypted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // OooO0o0 takes the same arguments as the second calls of the phone and email
                // logins.
                business.OooO0o0(countryCode, uid, ePassword, tokenBean.getToken(), encrypted,
                        new Business.ResultListener<User>() {
                            @Override
                            public void onFailure(BusinessResponse bizResponse, User user, String apiName) {
                                if (registerCallback != null) {
                                    registerCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                                }
                            }

                            @Override
                            public void onSuccess(BusinessResponse bizResponse, User user, String apiName) {

                                // The user is recorded before registerCallback learns of success.
                                onLoginSuccess(user);
                                if (registerCallback != null) {
                                    registerCallback.onSuccess(user);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Like loginByMobile, but regionCode is passed only to the second request. The token request
     * still uses the flag false with no region.
     */
    public void loginByMobileCode(String countryCode, String uid, String password, String regionCode,
                                   final IRegisterCallback registerCallback) {
        business.OooO00o(countryCode, uid, false, "", new Business.ResultListener<TokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, TokenBean datas, String apiName) {
                if (registerCallback != null) {
                    registerCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, TokenBean tokenBean, String apiName) {
                // The password is prepared as in the other flows. regionCode plays no part in
                // encryption.
                String ePassword = MD5Util.md5AsBase64(password);
                boolean encrypted = false;
                try {
                    String publicKey = tokenBean.getPublicKey() + "\n" + tokenBean.getExponent();
                    RSAUtil.generateRSAPublicKey("", publicKey);
                    ePassword = RSAUtil.encrypt(RSA_TRANSFORMATION, ePassword);
                    encrypted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This overload is told apart by taking regionCode between the token and the
                // encrypted flag.
                business.OooO00o(countryCode, uid, ePassword, tokenBean.getToken(), regionCode, encrypted,
                        new Business.ResultListener<User>() {
                            @Override
                            public void onFailure(BusinessResponse bizResponse, User user, String apiName) {
                                if (registerCallback != null) {
                                    registerCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                                }
                            }

                            @Override
                            public void onSuccess(BusinessResponse bizResponse, User user, String apiName) {

                                // The returned user is recorded and then reported.
                                onLoginSuccess(user);
                                if (registerCallback != null) {
                                    registerCallback.onSuccess(user);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Confirms the logged-in user's password. It fetches a token for the stored user's phone code
     * and uid, then sends the encrypted password with that token.
     */
    public void checkAccount(String password, final ICheckAccountCallback checkCallback) {
        User user = UserManager.getInstance().getUser();
        // With no stored user, it returns without calling checkCallback at all, so a caller
        // waiting for a result never gets one.
        if (user == null) {
            return;
        }
        // The account comes from the stored User rather than from parameters, so only the password
        // has to be supplied.
        business.OooO00o(user.getPhoneCode(), user.getUid(), true, "", new Business.ResultListener<TokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, TokenBean tokenBean, String apiName) {
                if (checkCallback != null) {
                    checkCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, TokenBean tokenBean, String apiName) {
                // This is the same preparation as the login flows. The digest is sent with
                // encrypted false if the key or encryption step fails.
                String ePassword = MD5Util.md5AsBase64(password);
                boolean encrypted = false;
                try {
                    String publicKey = tokenBean.getPublicKey() + "\n" + tokenBean.getExponent();
                    RSAUtil.generateRSAPublicKey("", publicKey);
                    ePassword = RSAUtil.encrypt(RSA_TRANSFORMATION, ePassword);
                    encrypted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The second request carries no account fields, only the password, the token and
                // the flag. The token identifies the exchange started above.
                business.OooO00o(ePassword, tokenBean.getToken(), encrypted, new Business.ResultListener<Boolean>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, Boolean datas, String apiName) {
                        if (checkCallback != null) {
                            checkCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                        }
                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                        if (checkCallback != null) {
                            // A false result is reported as an error, so onSuccess means the
                            // server accepted the password.
                            if (result) {
                                checkCallback.onSuccess();
                            } else {
                                checkCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends a server request and reports its Boolean result. Unlike logout, it never removes the
     * stored user or touches the device plugin.
     */
    public void logoutUser(final ILogoutCallback logoutCallback) {
        business.OooO00o(new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean datas, String apiName) {
                if (logoutCallback != null) {
                    logoutCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (logoutCallback != null) {
                    // A successful response with false is still delivered as onError.
                    if (result) {
                        logoutCallback.onSuccess();
                    } else {
                        logoutCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }
                }
            }
        });
    }

    /**
     * Requests a code with type as a String, and adds whether a user is logged in at the moment of
     * the call.
     */
    public void sendCodeByLogin(String countryCode, String uid, String region, String type,
                                 final IResultCallback resultCallback) {
        // The login state is read once, before the request. A login or logout that finishes while
        // the request is in flight does not change the value that was sent.
        boolean isLogin = UserManager.getInstance().isLogin();
        // This is the five-value overload (three Strings, a String type and a boolean).
        business.OooO00o(countryCode, uid, region, type, isLogin, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean datas, String apiName) {
                if (resultCallback == null) {
                    return;
                }
                resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (resultCallback == null) {
                    return;
                }
                resultCallback.onSuccess();
            }
        });
    }

    /**
     * A two-step login by account with forceLogin. It is the same as loginByUid, but it returns a
     * User through ILoginCallback and no gid.
     */
    public void loginByUnifiedOption(String countryCode, String account, String password,
                                      boolean forceLogin, final ILoginCallback resultCallback) {
        // The same inline checks as loginByUid run before any request, and the username is checked
        // first.
        Result result = checkUsername(account);
        if (!result.isSuccess()) {
            if (resultCallback != null) {
                resultCallback.onError(result.getErrorCode(), result.getError());
            }
            return;
        }

        result = checkPassword(password);
        if (!result.isSuccess()) {
            if (resultCallback != null) {
                resultCallback.onError(result.getErrorCode(), result.getError());
            }
            return;
        }

        // The token request uses the flag true.
        business.OooO00o(countryCode, account, true, "", new Business.ResultListener<TokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, TokenBean tokenBean, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, TokenBean tokenBean, String apiName) {
                // Standard preparation: a Base64 MD5 digest, then RSA with the fetched key,
                // falling back to the digest.
                String ePassword = MD5Util.md5AsBase64(password);
                boolean encrypted = false;
                try {
                    String publicKey = tokenBean.getPublicKey() + "\n" + tokenBean.getExponent();
                    RSAUtil.generateRSAPublicKey("", publicKey);
                    ePassword = RSAUtil.encrypt(RSA_TRANSFORMATION, ePassword);
                    encrypted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // forceLogin goes into this second request exactly as the caller passed it.
                business.OooO00o(countryCode, account, ePassword, tokenBean.getToken(), encrypted,
                        forceLogin, new Business.ResultListener<User>() {
                            @Override
                            public void onFailure(BusinessResponse bizResponse, User userBean, String apiName) {
                                if (resultCallback != null) {
                                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                                }
                            }

                            @Override
                            public void onSuccess(BusinessResponse bizResponse, User userBean, String apiName) {

                                // The returned user is recorded before resultCallback is notified.
                                onLoginSuccess(userBean);
                                if (resultCallback != null) {
                                    resultCallback.onSuccess(userBean);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Maps the interface arguments onto registerWithDomain: email becomes account, regionCode is
     * left empty, and passwd moves to the last position. Keep this order when changing either
     * signature.
     */
    @Override
    public void registerAccountWithEmail(String countryCode, String email, String passwd, String code, IRegisterCallback callback) {
        registerWithDomain(email, "", countryCode, code, passwd, callback);
    }

    /**
     * A two-step registration. A token request carrying regionCode is followed by a request that
     * sends the code, account, encrypted password, token and regionCode, and the new user is then
     * logged in.
     */
    public void registerWithDomain(String account, String regionCode, String countryCode, String code, String password,
                                    final IRegisterCallback resultCallback) {
        // This is the only token request here that passes the caller's regionCode in the fourth
        // position. The others pass "" or the user's domain region.
        business.OooO00o(countryCode, account, false, regionCode, new Business.ResultListener<TokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, TokenBean datas, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, TokenBean tokenBean, String apiName) {
                // The password is prepared as in the login flows, with the same fallback to the
                // plain digest.
                String ePassword = MD5Util.md5AsBase64(password);
                boolean encrypted = false;
                try {
                    String publicKey = tokenBean.getPublicKey() + "\n" + tokenBean.getExponent();
                    RSAUtil.generateRSAPublicKey("", publicKey);
                    ePassword = RSAUtil.encrypt(RSA_TRANSFORMATION, ePassword);
                    encrypted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The verification code leads this overload's arguments. Keeping the order (code,
                // countryCode, account, ...) is what distinguishes it from the other
                // seven-argument calls.
                business.OooO00o(code, countryCode, account, ePassword, tokenBean.getToken(), regionCode, encrypted,
                        new Business.ResultListener<User>() {
                            @Override
                            public void onFailure(BusinessResponse bizResponse, User userBean, String apiName) {
                                if (resultCallback != null) {
                                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                                }
                            }

                            @Override
                            public void onSuccess(BusinessResponse bizResponse, User userBean, String apiName) {

                                // Registration ends with the user recorded through onLoginSuccess
                                // before the callback runs.
                                onLoginSuccess(userBean);
                                if (resultCallback != null) {
                                    resultCallback.onSuccess(userBean);
                                }
                            }
                        });
            }
        });

    }

    /**
     * Fetches a QR login token and returns the String unchanged. There is no null check, so
     * qrCodeTokenCallback must be non-null.
     */
    public void getQRCodeToken(String countryCode, final IGetQRCodeTokenCallback qrCodeTokenCallback) {
        business.OooO0O0(countryCode, new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, String s, String apiName) {
                qrCodeTokenCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, String s, String apiName) {
                // The token String is passed through unchanged, including when the server sends
                // null.
                qrCodeTokenCallback.onSuccess(s);
            }
        });
    }

    /**
     * Logs in with a QR token and its content. There is no null check on loginCallback, so it must
     * be supplied.
     */
    public void loginByQRCode(String token, String content, final ILoginCallback loginCallback) {
        business.OooOOO(token, content, new Business.ResultListener<User>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, User user, String apiName) {
                loginCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, User user, String apiName) {
                // A success with no user, or with a user whose sid is empty, is reported as
                // onSuccess(null) and nothing is saved. Callers must therefore handle a null User
                // on the success path.
                if (user == null || TextUtils.isEmpty(user.getSid())) {
                    loginCallback.onSuccess(null);
                } else {
                    // This path stores the user through UserManager.saveUser directly rather than
                    // through onLoginSuccess, unlike the other logins.
                    UserManager.getInstance().saveUser(user);
                    loginCallback.onSuccess(user);
                }
            }
        });
    }

    /**
     * Binds a mobile number, passed as a long, using a verification code. The returned String is
     * ignored, and booleanCallback must be non-null because it is called unchecked.
     */
    public void bindMobileNumber(String countryCode, long mobile, String code, final IBooleanCallback booleanCallback) {
        business.OooO00o(countryCode, mobile, code, new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, String datas, String apiName) {
                booleanCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, String datas, String apiName) {
                booleanCallback.onSuccess();
            }
        });
    }

    /**
     * Fetches device information for a QR token and content, and hands the bean over as received.
     * The callback must be non-null.
     */
    public void getQRDeviceInfo(String token, String content, final IGetQRDeviceInfoCallBack qrDeviceInfoCallBack) {
        business.OooOOO0(token, content, new Business.ResultListener<QRDeviceInfoBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, QRDeviceInfoBean qrDeviceInfoBean, String apiName) {
                qrDeviceInfoCallBack.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, QRDeviceInfoBean qrDeviceInfoBean, String apiName) {
                qrDeviceInfoCallBack.onSuccess(qrDeviceInfoBean);
            }
        });
    }

    /**
     * A single-request login with data and countryCode. A success is recorded through
     * onLoginSuccess and returned through IRegisterCallback.
     */
    public void loginWithToken(String data, String countryCode, final IRegisterCallback registerCallback) {
        business.OooOOOO(data, countryCode, new Business.ResultListener<User>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, User userBean, String apiName) {
                if (registerCallback != null) {
                    registerCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, User userBean, String apiName) {

                // The user is recorded first, then reported if a callback was given.
                onLoginSuccess(userBean);
                if (registerCallback != null) {
                    registerCallback.onSuccess(userBean);
                }
            }
        });
    }

    /**
     * Changes the phone binding of the logged-in user in two steps: a token request, then an
     * encrypted password request with the new mobile. When the server agrees, the stored user info
     * is refreshed before success is reported.
     */
    public void updatePhoneCode(String countryCode, final String regionCode, final String mobile, final String password,
                                 final IBooleanCallback booleanCallback) {
        final User user = UserManager.getInstance().getUser();
        // With no stored user, it returns silently, and booleanCallback is never called.
        if (user == null) {
            return;
        }
        String checkRegion;
        // The region code of the user's domain is used when a domain exists. Otherwise "" is sent,
        // so a user without a domain still gets a request.
        if (user.getDomain() != null) {
            checkRegion = user.getDomain().getRegionCode();
        } else {
            checkRegion = "";
        }
        // The arguments are passed in this order: countryCode, regionCode, the flag false and
        // checkRegion.
        business.OooO00o(countryCode, regionCode, false, checkRegion, new Business.ResultListener<TokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, TokenBean tokenBean, String apiName) {
                if (booleanCallback != null) {
                    booleanCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, TokenBean tokenBean, String apiName) {
                // The password goes through the usual digest and RSA step, falling back to the
                // digest if that step fails.
                String ePassword = MD5Util.md5AsBase64(password);
                boolean encrypted = false;
                try {
                    String publicKey = tokenBean.getPublicKey() + "\n" + tokenBean.getExponent();
                    RSAUtil.generateRSAPublicKey("", publicKey);
                    ePassword = RSAUtil.encrypt(RSA_TRANSFORMATION, ePassword);
                    encrypted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The new mobile is sent only in this second request, together with the token from
                // the first.
                business.OooO0O0(countryCode, regionCode, mobile, ePassword, tokenBean.getToken(), encrypted,
                        new Business.ResultListener<Boolean>() {
                            @Override
                            public void onFailure(BusinessResponse bizResponse, Boolean datas, String apiName) {
                                if (booleanCallback != null) {
                                    booleanCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                                }
                            }

                            @Override
                            public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                                // The whole result handling sits inside this null check. With a
                                // null booleanCallback, updateUserInfo is never called, even when
                                // the server accepted the change.
                                if (booleanCallback != null) {
                                    if (result) {
                                        // The caller's success or failure now depends on this
                                        // refresh. A failed refresh reaches
                                        // booleanCallback.onError with the refresh's own code and
                                        // message.
                                        UserManager.getInstance().updateUserInfo(new IResultCallback() {
                                            @Override
                                            public void onError(String code, String error) {
                                                booleanCallback.onError(code, error);
                                            }

                                            @Override
                                            public void onSuccess() {
                                                booleanCallback.onSuccess();
                                            }
                                        });
                                    } else {
                                        // A false result from the server skips the refresh and is
                                        // reported as an error.
                                        booleanCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * Fetches the WhiteList and passes it on unchanged. A null callback makes both outcomes
     * no-ops.
     */
    public void getWhiteList(final IWhiteListCallback whiteListCallback) {
        business.OooO0o0(new Business.ResultListener<WhiteList>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, WhiteList whiteList, String apiName) {
                if (whiteListCallback != null) {
                    whiteListCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, WhiteList whiteList, String apiName) {
                if (whiteListCallback != null) {
                    whiteListCallback.onSuccess(whiteList);
                }
            }
        });
    }

    /**
     * Logs in using only a domain String in a single request. The returned user is recorded
     * through onLoginSuccess before loginCallback is told.
     */
    public void loginByMobileAccount(String domain, final ILoginCallback loginCallback) {
        business.OooO0o(domain, new Business.ResultListener<User>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, User userBean, String apiName) {
                if (loginCallback != null) {
                    loginCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, User userBean, String apiName) {
                // This runs even when loginCallback is null, so the login is recorded either way.
                onLoginSuccess(userBean);
                if (loginCallback != null) {
                    loginCallback.onSuccess(userBean);
                }
            }
        });
    }
}
