package com.tuya.sdk.bluetooth;

import java.util.List;
import com.tuya.smart.interior.device.bean.BlueMeshBatchReportBean;

/** Part of the Tuya SDK's mesh layer that the first commit lacks: an event of the event bus (TuyaSmartSdk.getEventBus), a mesh's batch of data point reports; written from its callers. */
public class BatchReportEvent {
    private final String meshId;
    private final List<BlueMeshBatchReportBean> reports;

    public BatchReportEvent(String meshId, List<BlueMeshBatchReportBean> reports) {
        this.meshId = meshId;
        this.reports = reports;
    }

    public String getMeshId() {
        return meshId;
    }

    public List<BlueMeshBatchReportBean> getReports() {
        return reports;
    }
}
