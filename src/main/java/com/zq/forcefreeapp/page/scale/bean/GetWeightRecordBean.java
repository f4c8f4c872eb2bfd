/*
 * Scale records as a flat data list, each with a total, a unit text and a record time, all kept as
 * strings; any conversion to numbers or dates is left to whoever reads them.
 */
package com.zq.forcefreeapp.page.scale.bean;

import java.util.List;

/**
 * Answer of kitchen/scale/list.
 */
public class GetWeightRecordBean {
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

    public static class DataBean {
        /**
         * A string here, although the save body sends total as a double.
         */
        private String total;
        private String unitResult;
        private String recordTime;

        public String getTotal() {
            return total;
        }

        public String getUnitResult() {
            return unitResult;
        }

        public String getRecordTime() {
            return recordTime;
        }
    }
}
