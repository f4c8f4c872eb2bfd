/*
 * Command callback that does nothing on success and hands the tag and the error's message to L.e
 * on failure.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.common.utils.L;

public class RequestTag implements CommandCallback{

    public String tag;

    public RequestTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void onCommandSuccess() {

    }

    @Override
    public void onError(Exception e) {
        L.e(tag,"onError: " + e.getMessage());
    }
}
