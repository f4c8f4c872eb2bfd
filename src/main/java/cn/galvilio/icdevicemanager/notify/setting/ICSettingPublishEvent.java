/*
 * Asks for one setting on one device: type picks the setting, device names the target and model
 * carries the value. The value's class depends on the type. The requester keeps the inherited
 * eventId to match the feedback that comes back.
 */
package cn.galvilio.icdevicemanager.notify.setting;

import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.notify.ICBaseEvent;

/**
 * A setting for one device. Its eventId comes back as ICSettingFeedbackEvent.feedbackEventId.
 */
public class ICSettingPublishEvent extends ICBaseEvent {
    public ICSettingPublishCode type;
    public ICDevice device;
    /**
     * Untyped; the receiver casts it according to type, and a setting that needs no value may
     * leave it null.
     */
    public Object model;

    /**
     * Codes are grouped by kind of device: scale, ruler, kitchen scale and skip settings each have
     * their own entries.
     */
    public enum ICSettingPublishCode {
        ICSettingPublishCodeSetUserInfo,
        ICSettingPublishCodeSetScaleUnit,
        ICSettingPublishCodeSetScaleConfigWifi,
        ICSettingPublishCodeSetScaleServerUrl,
        ICSettingPublishCodeSetScaleOtherParam,
        ICSettingPublishCodeSetRulerUnit,
        ICSettingPublishCodeSetRulerMode,
        ICSettingPublishCodeSetRulerBodyPartsType,
        ICSettingPublishCodeSetKitchenScaleUnit,
        ICSettingPublishCodeSetKitchenScaleTareWeight,
        ICSettingPublishCodeSetKitchenScalePowerOff,
        ICSettingPublishCodeSetKitchenScaleWeight,
        ICSettingPublishCodeSetKitchenScaleCMD,
        ICSettingPublishCodeSetKitchenScaleFactory,
        ICSettingPublishCodeSetSkipMode,
        ICSettingPublishCodeSetSkipStop
    }
}
