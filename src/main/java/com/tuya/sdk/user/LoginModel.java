/*
 * Base model for login flows that records a new session and tears it down on logout.
 * onLoginSuccess resets TimeStampManager and saves the user before scheduling the device plugin's
 * server and hardware services on an executor thread, so the session exists when those services
 * start. logout sends logoutRequest and, once the request completes, removes the stored user and
 * destroys the device plugin. logoutRequest is dereferenced directly, so it must be assigned
 * before logout is called.
 */
package com.tuya.sdk.user;

import android.content.Context;
import android.os.SystemClock;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.task.TuyaExecutor;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.bean.ResultBean;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.network.util.TimeStampManager;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;

public abstract class LoginModel extends BaseModel implements LogoutApi {
    /**
     * Must be set before logout runs.
     */
    public LogoutRequest logoutRequest;

    /**
     * Creates new instance of BaseModel.
     *
     * @param context simple instance of the caller
     * @param handler responsible for callback
     */
    public LoginModel(Context context, SafeHandler handler) {
        super(context, handler);
    }

    public static void onLoginSuccess(User user) {
        TimeStampManager.instance().onCreated();
        UserManager.getSession().saveUser(user);
        // Starting the services runs through the executor rather than inline, and the elapsed
        // milliseconds are logged for timing.
        TuyaExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.elapsedRealtime();
                L.d("LoginModel", "login success start");
                // Null when no device plugin is registered, in which case no services are started.
                ITuyaDevicePlugin tuyaDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
                if (tuyaDevicePlugin != null) {
                    tuyaDevicePlugin.getTuyaSmartDeviceInstance().startServerService();
                    tuyaDevicePlugin.getTuyaSmartDeviceInstance().startHardwareService();
                }
                L.d("LoginModel", "login success end: " + (SystemClock.elapsedRealtime() - start));
            }
        });
    }

    @Override
    public void logout(final ILogoutCallback logoutCallback) {
        logoutRequest.execute(new Business.ResultListener<ResultBean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, ResultBean resultBean, String s) {
                // Reached whenever the request completes, so the user is removed and the plugin
                // destroyed even if resultBean reports failure and the callback gets onError.
                UserManager.getSession().removeUser();
                ITuyaDevicePlugin tuyaDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
                if (tuyaDevicePlugin != null) {
                    tuyaDevicePlugin.onDestroy();
                }
                if (logoutCallback != null) {
                    if (resultBean.isSuccess()) {
                        logoutCallback.onSuccess();
                    } else {
                        logoutCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                    }
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, ResultBean resultBean, String s) {
                // On request failure the stored user and plugin are left untouched and only the
                // error is forwarded.
                if (logoutCallback != null) {
                    logoutCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }
}
