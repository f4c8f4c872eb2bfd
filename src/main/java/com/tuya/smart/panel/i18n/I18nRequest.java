/*
 * Asks for translation strings for one product by sending a session-bound call to the i18n action,
 * version 2.0, with fixed module, end and os fields, and hands back the result asynchronously.
 */
package com.tuya.smart.panel.i18n;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;

public class I18nRequest extends Business {

    public static final String ACTION_NAME = "tuya.m.i18n.get";

    public void requestTranslation(String productId,
                                   ResultListener<String> resultListener) {
        ApiParams apiParams = new ApiParams(ACTION_NAME, "2.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("productId", productId);
        apiParams.putPostData("moduleName", "h5");
        apiParams.putPostData("endId", 2);
        apiParams.putPostData("osId", 0);
        // The response is parsed as a plain String for the listener.
        asyncRequest(apiParams, String.class, resultListener);
    }
}
