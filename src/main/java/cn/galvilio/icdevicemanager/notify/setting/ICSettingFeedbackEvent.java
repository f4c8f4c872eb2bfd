/*
 * Reports how a device setting ended: feedbackEventId links it to its request, code holds the
 * outcome and device names the target.
 */
package cn.galvilio.icdevicemanager.notify.setting;

import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ICBaseEvent;

/**
 * The result of an ICSettingPublishEvent, matched to it by feedbackEventId.
 */
public class ICSettingFeedbackEvent extends ICBaseEvent {
    /**
     * Boxed, so it can be null; compare ids with equals, because == on Integer compares
     * references.
     */
    public Integer feedbackEventId;
    public ICConstant.ICSettingCallBackCode code;
    public ICDevice device;
}
