package com.tuya.sdk.hardware;

import java.util.HashMap;
import java.util.Map;

/** Part of the Tuya SDK's pairing layer that the first commit lacks: the statistics of one pairing run; written from its callers. */
public class ActivationSession {
    private final Map<String, Object> eventParams;
    private final Map<String, Object> stepParams;
    private final Map<String, Object> params;
    private final Map<String, Object> timeoutParams = new HashMap<>();
    private long startTime;
    private long endTime;
    private boolean reported;
    private boolean successReported;
    private boolean timeoutReported;

    public ActivationSession() {
        this(new HashMap<String, Object>(), new HashMap<String, Object>(), new HashMap<String, Object>());
    }

    public ActivationSession(HashMap<String, Object> eventParams, HashMap<String, Object> stepParams, HashMap<String, Object> params) {
        this.eventParams = eventParams;
        this.stepParams = stepParams;
        this.params = params;
    }

    public Map<String, Object> getEventParams() {
        return eventParams;
    }

    public Map<String, Object> getStepParams() {
        return stepParams;
    }

    /** The step data under its other name. */
    public Map<String, Object> getTrackData() {
        return stepParams;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /** The result data under its other name. */
    public Map<String, Object> getSuccessParams() {
        return params;
    }

    public Map<String, Object> getTimeoutParams() {
        return timeoutParams;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public boolean isSuccessReported() {
        return successReported;
    }

    public void setSuccessReported(boolean successReported) {
        this.successReported = successReported;
    }

    public boolean isTimeoutReported() {
        return timeoutReported;
    }

    public void setTimeoutReported(boolean timeoutReported) {
        this.timeoutReported = timeoutReported;
    }
}
