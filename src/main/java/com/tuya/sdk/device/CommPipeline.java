/*
 * Abstract link in a chain of channels for sending data-point strings: publishDps2 walks the
 * nextPipeline chain until it finds an available pipeline and hands it the send. Subclasses supply
 * the name, the availability check and the send itself.
 */
package com.tuya.sdk.device;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.api.IResultCallback;

/**通讯管道
 */
public abstract class CommPipeline {
    public static final String TAG = "TuyaCommPipeline";
    public String id;
    /**
     * Fallback tried when this pipeline is unavailable; null ends the chain.
     */
    public CommPipeline nextPipeline;
    public PipelineSender sender;

    public CommPipeline(String id, PipelineSender sender) {
        this.sender = sender;
        this.id = id;
    }

    public  abstract String getPipelineName();
    public  abstract boolean isAvailable();
    public  abstract void sendDps(String dps,IResultCallback callback);

    /**
     * Once a pipeline is available, only its sendDps gets the callback, and a failed send there
     * does not fall through. With A (down) then B (down) then null, the caller gets
     * onError("11005", "send error").
     */
    public void publishDps2(String dps, final IResultCallback callback) {
        if (isAvailable()) {
            L.d(TAG, "publishDps() called with: dps = [" + dps + "], pipeline = [" + getPipelineName() + "]");
            sendDps(dps,callback);
        }else {
            L.w(TAG,"publishDps: ["+getPipelineName()+"] not available, nextPipeLine = " + (nextPipeline != null ? nextPipeline.getPipelineName() : null));
            if (nextPipeline != null) {
                nextPipeline.publishDps2(dps, callback);
            }else {
                if (callback != null) {
                    callback.onError("11005","send error");
                }
            }
        }
    }

}
