package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.builder.TuyaGwActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwSubDevActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;

/** Part of the Tuya SDK's pairing API that the first commit lacks: hands out the gateway activators and searcher; written from its callers. */
public interface ITuyaGwActivator {
    ITuyaActivator newDevActivator(TuyaGwActivatorBuilder builder);

    ITuyaActivator newSubDevActivator(TuyaGwSubDevActivatorBuilder builder);

    ITuyaGwSearcher newSearcher();
}
