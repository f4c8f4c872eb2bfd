package com.tuya.smart.sdk.api;

/** Stand-in for the Tuya SDK's firmware upgrade of one device, as TuyaHomeSdk.newOTAInstance hands it out. */
public interface ITuyaOta {
    void getOtaInfo(IGetOtaInfoCallback callback);

    void setOtaListener(IOtaListener listener);

    void startOta();

    void onDestroy();
}
