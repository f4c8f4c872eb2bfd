/*
 * Request body that SkipModel.postSkipData sends to the server for one skip session. It has a few
 * top-level values and a nested RecordBean that holds the session totals and targets. Every field
 * is a boxed Integer rather than an int, so a value never set stays null instead of becoming 0.
 */
package com.zq.forcefreeapp.page.skip.bean;

public class PostSkipDataBean {
    /**
     * Sits beside record rather than inside it. In the response-side DataBean, maxFrequency is a
     * String inside the record data.
     */
    private Integer maxFrequency;
    /**
     * Stays null unless the caller sets it; nothing in SkipModel or SkipPresenter fills it in.
     */
    private Integer userProductId;
    private RecordBean record;

    public Integer getMaxFrequency() {
        return maxFrequency;
    }

    public void setMaxFrequency(Integer maxFrequency) {
        this.maxFrequency = maxFrequency;
    }

    public Integer getUserProductId() {
        return userProductId;
    }

    public void setUserProductId(Integer userProductId) {
        this.userProductId = userProductId;
    }

    public RecordBean getRecord() {
        return record;
    }

    public void setRecord(RecordBean record) {
        this.record = record;
    }

    /**
     * Holds the per-session numbers. The caller must create it and attach it with setRecord, or
     * record stays null in the posted body.
     */
    public static class RecordBean {
        private Integer cumulativeNumber; //累计次数//
        private Integer outEnergy; //消耗能量//
        private Integer targetDuration; //目标时长//
        private Integer targetNumber; //目标计数//
        private Integer type; //类型id//
        private Integer usageTime; //时长//

        public Integer getCumulativeNumber() {
            return cumulativeNumber;
        }

        public void setCumulativeNumber(Integer cumulativeNumber) {
            this.cumulativeNumber = cumulativeNumber;
        }

        public Integer getOutEnergy() {
            return outEnergy;
        }

        public void setOutEnergy(Integer outEnergy) {
            this.outEnergy = outEnergy;
        }

        public Integer getTargetDuration() {
            return targetDuration;
        }

        public void setTargetDuration(Integer targetDuration) {
            this.targetDuration = targetDuration;
        }

        public Integer getTargetNumber() {
            return targetNumber;
        }

        public void setTargetNumber(Integer targetNumber) {
            this.targetNumber = targetNumber;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public Integer getUsageTime() {
            return usageTime;
        }

        public void setUsageTime(Integer usageTime) {
            this.usageTime = usageTime;
        }
    }
}
