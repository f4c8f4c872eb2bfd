/*
 * Callback interface that delivers one HgwBean to its implementer.
 */
package com.tuya.sdk.hardware;

import com.tuya.smart.android.hardware.bean.HgwBean;

public interface GwBeanListener {
    void getGWBean(HgwBean gw);
}
