/*
 * Relays warning messages from the SDK event bus to one listener, registering itself on
 * construction and staying registered until unregisterListener is called.
 */
package com.tuya.sdk.device;

import com.tuya.smart.home.sdk.api.IWarningMsgListener;
import com.tuya.smart.interior.device.confusebean.MQ_56_WarnMessageBean;
import com.tuya.smart.sdk.TuyaBaseSdk;

public class WarnMessageForwarder implements WarnMessageListener {
    public IWarningMsgListener listener;

    public WarnMessageForwarder(IWarningMsgListener listener) {
        this.listener = listener;
        TuyaBaseSdk.getEventBus().register(this);
    }

    public void unregisterListener() {
        TuyaBaseSdk.getEventBus().unregister(this);
        listener = null;
    }

    @Override
    public void onEventMainThread(MQ_56_WarnMessageBean messageBean) {
        // Copies the field once so a concurrent unregister that nulls it cannot slip between the
        // check and the call.
        IWarningMsgListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onWarnMessageArrived(messageBean.getWarnMessageBean());
        }
    }
}
