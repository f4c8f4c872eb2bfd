package com.tuya.smart.sdk.api;

/** Stand-in for the Tuya SDK's feedback entry: the feedback list and the messages of one thread. */
public interface ITuyaFeedback {
    ITuyaFeedbackManager getFeedbackManager();

    ITuyaFeedbackMag getFeedbackMsg(String hdId, int hdType);
}
