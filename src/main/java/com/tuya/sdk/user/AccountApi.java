/*
 * Declares the asynchronous account operations a caller can start: password login, an account
 * check with a code, and a time-zone update, each reporting through its callback.
 */
package com.tuya.sdk.user;

import com.tuya.smart.android.user.api.ICheckAccountCallback;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.sdk.api.IResultCallback;

public interface AccountApi {
    void loginWithPassword(final String countryCode, final String username, final String passwd, final ILoginCallback mCallback);

    void checkAccount(final String countryCode, final String aLong, final String code, final ICheckAccountCallback mCallback);

    void updateTimeZone(final String timeZoneId, final IResultCallback listener);

}
