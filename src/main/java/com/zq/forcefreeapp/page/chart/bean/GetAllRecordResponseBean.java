/*
 * Holds the status code, message and one data block with the period's totals and its records.
 * Every class is Serializable so the whole answer can be put in an Intent extra or Bundle. All
 * numbers arrive as strings and are parsed by whoever shows them.
 */
package com.zq.forcefreeapp.page.chart.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of product/record/statistics: totals and the records of the period.
 */
public class GetAllRecordResponseBean implements Serializable {
    /**
     * Status code of the answer.
     */
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Totals of the period, each kept as a string as it arrived.
     */
    public static class DataBean implements Serializable {
        private String totalCumulativeNumber;
        private String totalUsageTime;
        private String totalCount;
        private String totalOutEnergy;
        /**
         * The period's records; may be null or empty when there are none, so callers have to check
         * before iterating.
         */
        private List<StatisticsListBean> statisticsList;

        public String getTotalCumulativeNumber() {
            return totalCumulativeNumber;
        }

        public String getTotalUsageTime() {
            return totalUsageTime;
        }

        public String getTotalCount() {
            return totalCount;
        }

        public String getTotalOutEnergy() {
            return totalOutEnergy;
        }

        public List<StatisticsListBean> getStatisticsList() {
            return statisticsList;
        }

        /**
         * One record with the same fields as a list entry in GetAllRecordListResponseBean, but
         * Serializable so it can travel inside this answer.
         */
        public static class StatisticsListBean implements Serializable {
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
}
