package com.tuya.smart.sdk.api;

import java.util.List;
import java.util.Map;

/** Part of the Tuya SDK's analytics API that the first commit lacks: shapes a batch of buffered events; written from its callers. */
public interface ITemporaryCallBack {
    List<Map<String, Object>> onHandler(String name, String nameSpace, List<Map<String, Object>> data);
}
