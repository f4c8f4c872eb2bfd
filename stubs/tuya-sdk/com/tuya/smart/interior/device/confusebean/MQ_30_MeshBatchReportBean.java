package com.tuya.smart.interior.device.confusebean;

import java.util.List;
import com.tuya.smart.interior.device.bean.BlueMeshBatchReportBean;

/** Part of the Tuya SDK's mesh layer that the first commit lacks: the MQTT message (protocol 30) of a mesh's batch of data point reports (the topic is the mesh id); written from its callers. */
public class MQ_30_MeshBatchReportBean {
    private String topicId;
    private List<BlueMeshBatchReportBean> blueMeshBatchReportBeen;

    public MQ_30_MeshBatchReportBean() {
    }

    public MQ_30_MeshBatchReportBean(String topicId, List<BlueMeshBatchReportBean> blueMeshBatchReportBeen) {
        this.topicId = topicId;
        this.blueMeshBatchReportBeen = blueMeshBatchReportBeen;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public List<BlueMeshBatchReportBean> getBlueMeshBatchReportBeen() {
        return blueMeshBatchReportBeen;
    }

    public void setBlueMeshBatchReportBeen(List<BlueMeshBatchReportBean> blueMeshBatchReportBeen) {
        this.blueMeshBatchReportBeen = blueMeshBatchReportBeen;
    }
}
