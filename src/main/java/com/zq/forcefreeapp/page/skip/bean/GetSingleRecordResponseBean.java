/*
 * Data model for one stored skip record as it comes back from the server. The outer bean holds the
 * status fields (code, msg, subCode, subMsg), and DataBean holds the record itself.
 * SkipModel.getSingleRecord gets this bean and checks only code. The bean is then handed to
 * SkipView.getRecord through SkipPresenter. Both classes implement Serializable, so the whole
 * response can be written as one object graph.
 */
package com.zq.forcefreeapp.page.skip.bean;

import java.io.Serializable;
import java.util.List;

public class GetSingleRecordResponseBean implements Serializable {
    /**
     * SkipModel treats only 200 as success; any other value goes to the callback's onFailed
     * together with msg.
     */
    private int code;
    private String msg;
    /**
     * Neither subCode nor subMsg is read by SkipModel or SkipPresenter.
     */
    private int subCode;
    private String subMsg;
    /**
     * SkipModel does not look at data before forwarding the bean, so a null here reaches
     * getSingleRecordSuccess as it is.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getSubCode() {
        return subCode;
    }

    public void setSubCode(int subCode) {
        this.subCode = subCode;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public void setSubMsg(String subMsg) {
        this.subMsg = subMsg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every numeric-looking value here is a String, unlike the Integer fields of
     * PostSkipDataBean.RecordBean with the same names. Callers must parse them before doing
     * arithmetic, and a non-numeric text would make such parsing fail.
     */
    public static class DataBean implements Serializable {
        private String type;
        private String cumulativeNumber;
        private String recordTimeStr;
        private String productName;
        private String usageTime;
        private String outEnergy;
        private String itemCount;
        private String averageFrequency;
        private String maxFrequency;
        private String itemMaxCount;
        /**
         * The wildcard leaves the element type open, so readers get plain Objects back. Java
         * serialization of the enclosing bean succeeds only if the list and every element in it
         * are Serializable.
         */
        private List<?> recordItemList;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCumulativeNumber() {
            return cumulativeNumber;
        }

        public void setCumulativeNumber(String cumulativeNumber) {
            this.cumulativeNumber = cumulativeNumber;
        }

        public String getRecordTimeStr() {
            return recordTimeStr;
        }

        public void setRecordTimeStr(String recordTimeStr) {
            this.recordTimeStr = recordTimeStr;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getUsageTime() {
            return usageTime;
        }

        public void setUsageTime(String usageTime) {
            this.usageTime = usageTime;
        }

        public String getOutEnergy() {
            return outEnergy;
        }

        public void setOutEnergy(String outEnergy) {
            this.outEnergy = outEnergy;
        }

        public String getItemCount() {
            return itemCount;
        }

        public void setItemCount(String itemCount) {
            this.itemCount = itemCount;
        }

        public String getAverageFrequency() {
            return averageFrequency;
        }

        public void setAverageFrequency(String averageFrequency) {
            this.averageFrequency = averageFrequency;
        }

        public String getMaxFrequency() {
            return maxFrequency;
        }

        public void setMaxFrequency(String maxFrequency) {
            this.maxFrequency = maxFrequency;
        }

        public String getItemMaxCount() {
            return itemMaxCount;
        }

        public void setItemMaxCount(String itemMaxCount) {
            this.itemMaxCount = itemMaxCount;
        }

        public List<?> getRecordItemList() {
            return recordItemList;
        }

        public void setRecordItemList(List<?> recordItemList) {
            this.recordItemList = recordItemList;
        }
    }
}
