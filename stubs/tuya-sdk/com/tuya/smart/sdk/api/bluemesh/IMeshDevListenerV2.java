package com.tuya.smart.sdk.api.bluemesh;

import java.util.Map;

/** Part of the Tuya SDK's mesh API that the first commit lacks: a mesh listener that also hears pass-through data; written from its callers. */
public interface IMeshDevListenerV2 extends IMeshDevListener {
    void onPassThroughDataReceive(Map<String, Object> data);
}
