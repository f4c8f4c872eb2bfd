package com.tuya.sdk.hardware;

import java.util.Map;

/** Part of the Tuya SDK's pairing layer that the first commit lacks: an EventTracker whose start, steps and result are reported once each; written from its callers. */
public class ActivatorApiTrace extends EventTracker {
    private boolean successReported;
    private boolean failureReported;

    public String getTraceId() {
        return getUniqueId();
    }

    public void traceStart(Map<String, Object> enterParam, Map<String, Object> exitParam) {
        beginEvent(enterParam, exitParam);
    }

    public void traceStep(Map<String, Object> enterParam, Map<String, Object> exitParam) {
        trackEvent(enterParam, exitParam);
    }

    public void traceResult(Map<String, Object> enterParam, Map<String, Object> exitParam) {
        endEvent(enterParam, exitParam);
    }

    public boolean isSuccessReported() {
        return successReported;
    }

    public void setSuccessReported(boolean successReported) {
        this.successReported = successReported;
    }

    public boolean isFailureReported() {
        return failureReported;
    }

    public void setFailureReported(boolean failureReported) {
        this.failureReported = failureReported;
    }
}
