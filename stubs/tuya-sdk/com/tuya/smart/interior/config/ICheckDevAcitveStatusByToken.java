package com.tuya.smart.interior.config;

/** Part of the Tuya SDK's pairing API that the first commit lacks: polls the cloud for the devices a pairing token brought in; written from its callers. */
public interface ICheckDevAcitveStatusByToken {
    void startSearch();

    void onDestroy();
}
