/*
 * Holds the status code, message and a list of scale measurements; Serializable so a list or a
 * single measurement can go in an Intent extra or Bundle. A measurement mixes types: most measures
 * are primitive doubles, some values are strings, impedance is an int.
 */
package com.zq.forcefreeapp.page.cloud.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of cloud/scale/list: body-fat scale records.
 */
public class GetCloudRecordBean implements Serializable {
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

    public static class DataBean implements Serializable {
        /**
         * A boxed Double, so unlike the primitive fields it can be null, and unboxing it then
         * throws; the primitives read 0 when left unset.
         */
        private Double bmi;
        private double slm;
        private double bfr;
        private double bwr;
        private double bpr;
        private double bmc;
        private double sbw;
        private double weight;
        /**
         * These three arrive as strings and must be parsed before any arithmetic.
         */
        private String bmr;
        private String phyAge;
        private String score;
        private int impedance;
        /**
         * The measurement time as a string, in whatever format the server sends.
         */
        private String measureTime;

        public Double getBmi() {
            return bmi;
        }

        public double getSlm() {
            return slm;
        }

        public double getBfr() {
            return bfr;
        }

        public double getBwr() {
            return bwr;
        }

        public double getBpr() {
            return bpr;
        }

        public double getBmc() {
            return bmc;
        }

        public double getSbw() {
            return sbw;
        }

        public double getWeight() {
            return weight;
        }

        public String getBmr() {
            return bmr;
        }

        public String getPhyAge() {
            return phyAge;
        }

        public String getScore() {
            return score;
        }

        public int getImpedance() {
            return impedance;
        }

        public String getMeasureTime() {
            return measureTime;
        }
    }
}
