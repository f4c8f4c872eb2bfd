/*
 * Sends account requests through the inherited logoutRequest field and turns each server reply
 * into calls on the caller's callback. Each request method passes its arguments to a matching call
 * on logoutRequest and supplies a Business.ResultListener. On failure the listener forwards the
 * response's error code and message. On success it either notifies the caller directly or first
 * changes the User cached by UserManager and saves it. Login and registration successes pass the
 * returned User to onLoginSuccess before the caller hears of it. onDestroy calls cancelAll on the
 * same logoutRequest, so every method shares that one request object.
 */
package com.tuya.sdk.user;

import android.content.Context;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.api.ICheckAccountCallback;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.IReNickNameCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.interior.bean.UserExBean;
import com.tuya.smart.sdk.api.IResultCallback;

/**
 * 账号相关接口的实现
 */
public class AccountApiImpl extends LoginModel implements AccountApi {


    /**
     * The context and handler go to the superclass, and then the LogoutRequest that every method
     * here sends through is created. It must exist before any request method runs, because none of
     * them check it for null.
     */
    public AccountApiImpl(Context context, SafeHandler mHandler) {
        super(context, mHandler);
        logoutRequest = new LogoutRequest();
    }

    @Override
    public void loginWithPassword(final String countryCode, final String username, final String passwd, final ILoginCallback loginCallback) {
        // The method returns at once and the listener fires when the server replies. A null
        // loginCallback is allowed. On failure nothing then happens, and on success onLoginSuccess
        // still runs.
        logoutRequest.loginWithPassword(countryCode, username, passwd, new Business.ResultListener<User>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, User result, String apiName) {
                if (loginCallback != null) {
                    loginCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, User result, String apiName) {
                // onLoginSuccess runs before the caller's onSuccess, so whatever it sets up from
                // the returned User is already in place when the caller reacts.
                onLoginSuccess(result);
                if (loginCallback != null) {
                    loginCallback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Asks the server to reset the password for the given account. The Boolean in the reply is
     * never read, so any reply that reaches onSuccess counts as success, and no local User field
     * changes.
     */
    public void resetPassword(final String countryCode, final String account, final IResultCallback resultCallback) {
        logoutRequest.resetPassword(countryCode, account, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    /**
     * Logs in with a phone number and a code instead of a password. The callback flow is the same
     * as loginWithPassword: errors are forwarded, and success runs onLoginSuccess first.
     */
    public void loginWithCode(final String countryCode, final String phone, final String code, final ILoginCallback loginCallback) {
        logoutRequest.loginWithCode(countryCode, phone, code, new Business.ResultListener<User>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, User result, String apiName) {
                if (loginCallback != null) {
                    loginCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, User result, String apiName) {
                onLoginSuccess(result);
                if (loginCallback != null) {
                    loginCallback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Cancels all pending requests by calling cancelAll on logoutRequest, which this class and its
     * listeners share.
     */
    @Override
    public void onDestroy() {
        if (logoutRequest != null) {
            logoutRequest.cancelAll();
        }
    }
    @Override
    public void updateTimeZone(final String timeZoneId, final IResultCallback listener){
        // The new id is sent first. The cached User is only touched after the server accepts it,
        // so a failed request leaves the local time zone unchanged.
        logoutRequest.updateTimeZone(timeZoneId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (null != listener){
                    listener.onError(bizResponse.getErrorCode(),bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String apiName) {
                // If no User is cached, the server change still counts as success and nothing is
                // saved locally.
                User user = UserManager.getInstance().getUser();
                if (null != user){
                    user.setTimezoneId(timeZoneId);
                    UserManager.getInstance().saveUser(user);

                }
                if (null != listener) {
                    listener.onSuccess();
                }
            }
        });
    }
    /**
     * Sends the new nickname through updateNickName. On success the cached User takes the same
     * nickname and is saved before the caller's onSuccess runs.
     */
    public void changeNickName(final String nickName, final IReNickNameCallback nickNameCallback) {
        logoutRequest.updateNickName(nickName, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (nickNameCallback != null) {
                    nickNameCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }

            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean res, String apiName) {
                User user = UserManager.getInstance().getUser();
                if (user == null) {
                    L.e("reNickName", "user is empty!");
                    return;
                }
                user.setNickName(nickName);
                UserManager.getInstance().saveUser(user);
                if (nickNameCallback == null) {
                    return;
                }
                nickNameCallback.onSuccess();

            }
        });
    }

    /**
     * Same flow as loginWithPassword, but the account is given as an email address and sent
     * through loginByEmail.
     */
    public void loginByEmail(final String countryCode, final String email, final String passwd, final ILoginCallback loginCallback) {
        logoutRequest.loginByEmail(countryCode, email, passwd, new Business.ResultListener<User>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, User result, String apiName) {
                if (loginCallback != null) {
                    loginCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, User result, String apiName) {
                onLoginSuccess(result);
                if (loginCallback != null) {
                    loginCallback.onSuccess(result);
                }
            }
        });
    }

    @Override
    public void checkAccount(final String countryCode, final String uid, final String code, final ICheckAccountCallback checkCallback) {
        // Asks the server to check the account given by uid against the code. The reply's Boolean
        // decides the outcome, not only whether the request failed.
        logoutRequest.checkAccount(countryCode, uid, code, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean result, String bizTag) {
                if (checkCallback != null) {
                    checkCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String bizTag) {
                if (checkCallback != null) {
                    // A reply that reaches onSuccess but carries false becomes onError with that
                    // response's code and message. Only true is reported as success.
                    if (result) {
                        checkCallback.onSuccess();
                    } else {
                        checkCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }
                }
            }
        });
    }

    /**
     * Logs in with just a country code and a mobile number. On success the returned User goes
     * through onLoginSuccess before the caller's onSuccess, as in the other logins.
     */
    public void loginByMobile(final String countryCode, final String mobile, final ILoginCallback loginCallback) {
        logoutRequest.loginByMobile(countryCode, mobile, new Business.ResultListener<User>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, User result, String apiName) {
                if (loginCallback != null) {
                    loginCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, User result, String apiName) {
                onLoginSuccess(result);
                if (loginCallback != null) {
                    loginCallback.onSuccess(result);
                }
            }
        });
    }

    public void sendVerifyCode(final String countryCode, final String value, final String type, final IResultCallback resultCallback) {
        // value and type are forwarded unchanged to sendVerifyCode, and how they are used is up to
        // that request. The Boolean in the reply is ignored, and no local state changes.
        logoutRequest.sendVerifyCode(countryCode, value, type, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    public void loginWithSmsCode(final String countryCode, final String code, final ILoginCallback loginCallback) {
        // Takes only the country code and the code, with no phone or account argument. Success
        // still runs onLoginSuccess with the returned User before the caller is told.
        logoutRequest.loginWithSmsCode(countryCode, code, new Business.ResultListener<User>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, User result, String apiName) {
                if (loginCallback != null) {
                    loginCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, User result, String apiName) {
                onLoginSuccess(result);
                if (loginCallback != null) {
                    loginCallback.onSuccess(result);
                }
            }
        });
    }

    public void bindAccount(final String countryCode, final String account, final IResultCallback callback) {
        // Sends bindAccount with the country code and account. On success only the callback is
        // notified, and the cached User is left as it was.
        logoutRequest.bindAccount(countryCode, account, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (null != callback) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (null != callback) {
                    callback.onSuccess();
                }

            }
        });

    }

    public void setTempUnit(final int tempUnit, final IResultCallback result) {
        // tempUnit goes to the server exactly as given, with no range check here. The cached User
        // takes the same value only after the server accepts it.
        logoutRequest.updateTempUnit(tempUnit, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String u) {
                if (null != result) {
                    result.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String u) {
                // As in updateTimeZone, a missing cached User skips the local save, but success is
                // still reported.
                User user = UserManager.getInstance().getUser();
                if (null != user) {
                    user.setTempUnit(tempUnit);
                    UserManager.getInstance().saveUser(user);
                }
                if (null != result) {
                    result.onSuccess();
                }

            }
        });
    }

    /**
     * Registers with phone, code and password. A successful registration goes through the same
     * path as a login: onLoginSuccess, then the caller's onSuccess with the new User.
     */
    public void registerByMobile(final String countryCode, final String phone, final String code, final String paswd, final ILoginCallback loginCallback) {
        logoutRequest.registerByMobile(countryCode, phone, code, paswd, new Business.ResultListener<User>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, User result, String apiName) {
                if (loginCallback != null) {
                    loginCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, User result, String apiName) {
                onLoginSuccess(result);
                if (loginCallback != null) {
                    loginCallback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Fetches the user profile from the server as a UserExBean. It then copies it field by field
     * onto the cached User, so one call brings time zone, mobile, email, avatar, nickname,
     * temperature unit, domain, username and extras in line with the server.
     */
    public void refreshUserInfo(final IResultCallback resultCallback){
        logoutRequest.getUserInfo(new Business.ResultListener<UserExBean>() {

            @Override
            public void onFailure(BusinessResponse bizResponse, UserExBean result, String apiName) {
                resultCallback.onError(bizResponse.getErrorCode(),bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, UserExBean result, String apiName) {
                User user = UserManager.getInstance().getUser();
                if (null != user){
                    user.setTimezoneId(result.getTimezoneId());
                    user.setMobile(result.getMobile());
                    user.setHeadPic(result.getHeadPic());
                    user.setNickName(result.getNickname());
                    user.setEmail(result.getEmail());
                    user.setRegFrom(result.getRegFrom());
                    user.setTempUnit(result.getTempUnit());
                    user.setDomain(result.getDomain());
                    user.setUsername(result.getUsername());
                    user.setExtras(result.getExtras());
                    // userType arrives as a String, so a value such as "2" is stored as 2. A null
                    // or non-numeric value makes parseInt throw, and the catch stores 1 instead.
                    try {
                        user.setUserType(Integer.parseInt(result.getUserType()));
                    }catch (Exception e){
                        user.setUserType(1);
                    }
                    // The User is saved only after every field has been copied, and the callback
                    // runs after the save.
                    UserManager.getInstance().saveUser(user);
                    resultCallback.onSuccess();
                }
            }
        });
    }


}
