/*
 * Receiver contract for the warning wrapper posted by sendWarnMessage.
 */
package com.tuya.sdk.device;

import com.tuya.smart.interior.device.confusebean.MQ_56_WarnMessageBean;

public interface WarnMessageListener {
    void onEventMainThread(MQ_56_WarnMessageBean mq56WarnMessageBean);
}
