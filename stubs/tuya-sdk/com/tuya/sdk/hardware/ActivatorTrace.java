package com.tuya.sdk.hardware;

import java.util.HashMap;
import java.util.Map;

/** Part of the Tuya SDK's pairing layer that the first commit lacks: the statistics of a sub-device pairing; written from its callers. */
public class ActivatorTrace extends ActivationSession {
    private boolean failureReported;

    public ActivatorTrace(HashMap<String, Object> startParams, HashMap<String, Object> successParams, HashMap<String, Object> failureParams) {
        super(startParams, failureParams, successParams);
    }

    public Map<String, Object> getFailureParams() {
        return getStepParams();
    }

    public boolean isFailureReported() {
        return failureReported;
    }

    public void setFailureReported(boolean failureReported) {
        this.failureReported = failureReported;
    }
}
