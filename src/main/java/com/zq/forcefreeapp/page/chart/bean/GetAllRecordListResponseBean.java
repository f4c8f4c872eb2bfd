/*
 * Holds the status code, message and a list of records, each record's values kept as strings.
 */
package com.zq.forcefreeapp.page.chart.bean;

import java.util.List;

/**
 * Answer of product/record/statistics/list.
 */
public class GetAllRecordListResponseBean {
    /**
     * Status code of the answer.
     */
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One record; every value, numbers included, arrives as a string and must be parsed before
     * use, so an empty or null value has to be handled there.
     */
    public static class DataBean {
        private String recordId;
        private String cumulativeNumber;
        private String recordTimeStr;
        private String usageTime;
        private String averageFrequency;
        private String outEnergy;

        public String getRecordId() {
            return recordId;
        }

        public String getCumulativeNumber() {
            return cumulativeNumber;
        }

        public String getRecordTimeStr() {
            return recordTimeStr;
        }

        public String getUsageTime() {
            return usageTime;
        }

        public String getAverageFrequency() {
            return averageFrequency;
        }

        public String getOutEnergy() {
            return outEnergy;
        }
    }
}
