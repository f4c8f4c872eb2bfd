/*
 * Creates the gateway activators and the gateway searcher, returning a new instance on every call
 * with nothing cached or shared between them.
 */
package com.tuya.sdk.hardware;

import com.tuya.smart.home.sdk.api.ITuyaGwActivator;
import com.tuya.smart.home.sdk.api.ITuyaGwSearcher;
import com.tuya.smart.home.sdk.builder.TuyaGwActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwSubDevActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;

public class GwActivatorFactory implements ITuyaGwActivator {
    @Override
    public ITuyaActivator newDevActivator(TuyaGwActivatorBuilder builder) {
        return new GwDevActivatorImpl(builder);
    }

    @Override
    public ITuyaActivator newSubDevActivator(TuyaGwSubDevActivatorBuilder builder) {
        return new SubDevActivatorImpl(builder);
    }

    @Override
    public ITuyaGwSearcher newSearcher() {
        return new GwSearchImpl();
    }
}
