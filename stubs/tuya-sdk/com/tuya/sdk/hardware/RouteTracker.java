package com.tuya.sdk.hardware;

import java.util.Map;

/** Part of the Tuya SDK's pairing layer that the first commit lacks: the statistics of a router pairing; written from its callers. */
public class RouteTracker extends ActivationSession {

    public Map<String, Object> getResultEventMap() {
        return getParams();
    }

    public Map<String, Object> getTimeoutEventMap() {
        return getTimeoutParams();
    }

    public boolean isResultReported() {
        return isReported();
    }

    public void setResultReported(boolean resultReported) {
        setReported(resultReported);
    }
}
