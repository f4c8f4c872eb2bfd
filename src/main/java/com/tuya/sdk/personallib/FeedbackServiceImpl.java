/*
 * Singleton entry point for feedback: it returns the shared feedback manager and a new message
 * manager for each hdId and hdType pair.
 */
package com.tuya.sdk.personallib;

import com.tuya.smart.sdk.api.ITuyaFeedback;
import com.tuya.smart.sdk.api.ITuyaFeedbackMag;
import com.tuya.smart.sdk.api.ITuyaFeedbackManager;

public class FeedbackServiceImpl implements ITuyaFeedback {

    public static volatile FeedbackServiceImpl instance;

    /**
     * The synchronized method and the inner lock both guard creation, so only one instance is
     * built.
     */
    public static synchronized ITuyaFeedback getInstance(){
        if(instance == null){
            synchronized (FeedbackServiceImpl.class){
                if (instance == null){
                    instance = new FeedbackServiceImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public ITuyaFeedbackManager getFeedbackManager() {
        return FeedbackManagerImpl.getInstance();
    }

    @Override
    public ITuyaFeedbackMag getFeedbackMsg(String hdId, int hdType) {
        return new FeedbackMsgManager(hdId, hdType);
    }
}
