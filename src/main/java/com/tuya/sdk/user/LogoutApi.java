/*
 * Declares one logout call whose result is reported through ILogoutCallback.
 */
package com.tuya.sdk.user;

import com.tuya.smart.android.user.api.ILogoutCallback;

/**
 * 用来完成登录之后的退出动作
 */
public interface LogoutApi {
    void logout(final ILogoutCallback bhLoginCallback);
}
