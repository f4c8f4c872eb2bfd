/*
 * Implements every callback interface the tests hand to the SDK, so one object can take any
 * result. Each success or error writes the single value field, and await keeps running the main
 * looper until that field is set.
 */
package com.tuya.smart.home.sdk;

import android.os.Looper;

import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What a Tuya SDK callback received: the value ("ok" for a plain success), or the error code. */
public class Answer<T> implements ITuyaDataCallback<T>, ITuyaResultCallback<T>, IResultCallback,
        ITuyaHomeResultCallback, IRegisterCallback, ILoginCallback {
    /**
     * The field is volatile because a callback may arrive on another thread while await polls.
     * Null means nothing has arrived, so a callback that delivers null looks like no answer.
     */
    public volatile Object value;

    @Override
    public void onSuccess(T result) {
        value = result;
    }

    @Override
    public void onSuccess() {
        // Plain successes carry no value, so a fixed "ok" records them and keeps value non-null.
        value = "ok";
    }

    @Override
    public void onSuccess(HomeBean bean) {
        value = bean;
    }

    @Override
    public void onSuccess(User user) {
        value = user;
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        // The error code goes into the same field, so callers compare the result with an expected
        // code or cast it to the expected bean.
        value = errorCode;
    }

    /** Lets the main looper deliver the answer, for up to 10 s. */
    public Object await() {
        long end = System.currentTimeMillis() + 10000;
        // Each round runs the pending main-looper tasks, since Robolectric delivers posted
        // callbacks only when the looper is idled, and then sleeps 5 ms. After 10 s the loop stops
        // and the assertion fails.
        while (value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertNotNull("no answer", value);
        return value;
    }
}
