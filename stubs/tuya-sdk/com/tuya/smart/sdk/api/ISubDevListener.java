package com.tuya.smart.sdk.api;

import java.util.List;

/** Part of the Tuya SDK's pairing API that the first commit lacks: told the changes of a gateway's sub-devices; written from its callers. */
public interface ISubDevListener {
    void onSubDevDpUpdate(String nodeId, String dps);

    void onSubDevRemoved(String devId);

    void onSubDevAdded(String devId);

    void onSubDevInfoUpdate(String devId);

    void onSubDevStatusChanged(List<String> onlineNodeIds, List<String> offlineNodeIds);
}
