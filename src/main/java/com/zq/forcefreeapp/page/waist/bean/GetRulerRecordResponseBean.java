/*
 * Holds the status and the list of records that a list or statistics call returns. Each DataBean
 * is one saved set of ten girths with its unit, time and id. Both classes are Serializable, so the
 * list can travel in an Intent extra, as WaistActivity sends it to the details screen.
 */
package com.zq.forcefreeapp.page.waist.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of rules/list and rules/statistics: girth records.
 */
public class GetRulerRecordResponseBean implements Serializable {
    private int code;
    private String msg;
    /**
     * May be null as well as empty; WaistActivity checks for both before opening the details.
     */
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
     * Every field type reached from a record must stay Serializable, or putting the list into an
     * Intent fails.
     */
    public static class DataBean implements Serializable {
        private double neckSize;
        private double shoulderSize;
        private double armSize;
        private double chestSize;
        private double waistSize;
        private double buttocksSize;
        private double thighSize;
        private double lowerLegSize;
        private double ankleSize;
        private double bicepsSize;
        /**
         * The unit arrives as text, while save sends an ICRulerUnit value.
         */
        private String rulerUnit;
        /**
         * Kept exactly as the server's text; nothing here parses it.
         */
        private String recordTime;
        private int id;

        public double getNeckSize() {
            return neckSize;
        }

        public double getShoulderSize() {
            return shoulderSize;
        }

        public double getArmSize() {
            return armSize;
        }

        public double getChestSize() {
            return chestSize;
        }

        public double getWaistSize() {
            return waistSize;
        }

        public double getButtocksSize() {
            return buttocksSize;
        }

        public double getThighSize() {
            return thighSize;
        }

        public double getLowerLegSize() {
            return lowerLegSize;
        }

        public double getAnkleSize() {
            return ankleSize;
        }

        public double getBicepsSize() {
            return bicepsSize;
        }

        public String getRulerUnit() {
            return rulerUnit;
        }

        public String getRecordTime() {
            return recordTime;
        }

        public int getId() {
            return id;
        }
    }
}
