package com.tuya.sdk.bluetooth;

import java.util.List;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// The P2 delegate's name for DpsData (DpsParams.DpsCommandData is DpsData.DpsCommandData), plus a list of dp ids to query.
public class DpsParams extends DpsData {
    public static class DpsIdList {
        public List<Integer> dpIds;
    }
}
