package cn.galvilio.icdevicemanager.model.other;

import cn.galvilio.icdevicemanager.model.device.ICDevice;

/**
 * Constants of the device manager. Ordinals of ICDeviceType and ICDeviceCommunicationType are
 * stored in ICBleHandler's peripheral cache; ICSexType and ICPeopleType ordinals map onto the
 * body-fat library's enums, ICSkipMode ordinals onto the rope's mode byte.
 */
public class ICConstant {

    public enum ICBleState {
        ICBleStateUnknown,
        ICBleStateUnsupported,
        ICBleStatePoweredOff,
        ICBleStatePoweredOn
    }

    public enum ICDeviceType {
        ICDeviceTypeUnKnown,
        ICDeviceTypeWeightScale,
        ICDeviceTypeFatScale,
        ICDeviceTypeFatScaleWithTemperature,
        ICDeviceTypeKitchenScale,
        ICDeviceTypeRuler,
        ICDeviceTypeBalance,
        ICDeviceTypeSkip
    }

    public enum ICDeviceSubType {
    }

    public enum ICDeviceCommunicationType {
        ICDeviceCommunicationTypeConnect,
        ICDeviceCommunicationTypeBroadcast
    }

    public enum ICDeviceConnectState {
        ICDeviceConnectStateConnected,
        ICDeviceConnectStateDisconnected
    }

    public enum ICSexType {
        ICSexTypeUnknown,
        ICSexTypeMale,
        ICSexTypeFemal
    }

    public enum ICPeopleType {
        ICPeopleTypeNormal,
        ICPeopleTypeSportman
    }

    public enum ICSkipMode {
        ICSkipModeFreedom,
        ICSkipModeTiming,
        ICSkipModeCount
    }

    public enum ICMeasureStep {
        ICMeasureStepMeasureWeightData,
        ICMeasureStepMeasureCenterData,
        ICMeasureStepAdcStart,
        ICMeasureStepAdcResult,
        ICMeasureStepHrStart,
        ICMeasureStepHrResult,
        ICMeasureStepMeasureOver
    }

    public enum ICSettingCallBackCode {
        ICSettingCallBackCodeSuccess,
        ICSettingCallBackCodeFailed,
        ICSettingCallBackCodeDeviceNotFound,
        ICSettingCallBackCodeFunctionIsNotSupport
    }

    public enum ICUpgradeStatus {
        ICUpgradeStatusSuccess,
        ICUpgradeStatusUpgrading,
        ICUpgradeStatusFail,
        ICUpgradeStatusFailNotSupport,
        ICUpgradeStatusFailFileInvalid
    }

    public enum ICAddDeviceCallBackCode {
        ICAddDeviceCallBackCodeSuccess,
        ICAddDeviceCallBackCodeFailedAndExist
    }

    public enum ICRemoveDeviceCallBackCode {
        ICRemoveDeviceCallBackCodeSuccess,
        ICRemoveDeviceCallBackCodeFailedAndNotExist
    }

    public interface ICAddDeviceCallBack {
        void onCallBack(ICDevice device, ICAddDeviceCallBackCode code);
    }

    public interface ICRemoveDeviceCallBack {
        void onCallBack(ICDevice device, ICRemoveDeviceCallBackCode code);
    }

    public enum ICKitchenScaleNutritionFactType {
        ICKitchenScaleNutritionFactTypeSugar
    }

    /** Codes as the scales send them. */
    public enum ICWeightUnit {
        ICWeightUnitKg(0), ICWeightUnitLb(1), ICWeightUnitSt(2), ICWeightUnitJin(3);

        private final int value;

        ICWeightUnit(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** An unknown code gives kg. */
        public static ICWeightUnit valueOf(int value) {
            for (ICWeightUnit u : values()) {
                if (u.value == value) {
                    return u;
                }
            }
            return ICWeightUnitKg;
        }
    }

    /** Body-fat algorithm codes, the same as ICBodyFatAlgorithmsType's. */
    public enum ICBFAType {
        ICBFATypeUnknown(0), ICBFATypeWLA07(7), ICBFATypeWLA10(10);

        private final int value;

        ICBFAType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** An unknown code gives WLA07, as ICCommon.getBFAType does. */
        public static ICBFAType valueOf(int value) {
            for (ICBFAType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return ICBFATypeWLA07;
        }
    }

    public enum ICKitchenScaleUnit {
        ICKitchenScaleUnitG(0), ICKitchenScaleUnitMl(1), ICKitchenScaleUnitLb(2), ICKitchenScaleUnitOz(3);

        private final int value;

        ICKitchenScaleUnit(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** An unknown code gives grams. */
        public static ICKitchenScaleUnit value(int value) {
            for (ICKitchenScaleUnit u : values()) {
                if (u.value == value) {
                    return u;
                }
            }
            return ICKitchenScaleUnitG;
        }
    }

    public enum ICRulerUnit {
        ICRulerUnitCM(1), ICRulerUnitInch(2);

        private final int value;

        ICRulerUnit(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ICRulerMeasureMode {
        ICRulerMeasureModeLength(0), ICRulerMeasureModeGirth(1);

        private final int value;

        ICRulerMeasureMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ICRulerBodyPartsType {
        ICRulerPartsTypeShoulder(1);

        private final int value;

        ICRulerBodyPartsType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Null for a code no constant has. */
        public static ICRulerBodyPartsType valueOf(int value) {
            for (ICRulerBodyPartsType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return null;
        }
    }
}
