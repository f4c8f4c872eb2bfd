/*
 * Holds the status code, message and the user's bound products, grouped so that each group has one
 * product code and a list of cards. Each card carries its display names, usage figures, connection
 * identifiers and numeric ids. The usage figures are strings, while id, recordId and productId are
 * numbers and read 0 when left unset.
 */
package com.zq.forcefreeapp.page.home.bean;

import java.util.List;

/**
 * Answer of user/product/card: the bound products grouped by product code.
 */
public class GetCardProductBean {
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
     * One group: every card in cardList belongs to productCode.
     */
    public static class DataBean {
        private List<CardListBean> cardList;
        private String productCode;

        /**
         * May be null or empty for a group with no cards, so callers have to check before
         * iterating.
         */
        public List<CardListBean> getCardList() {
            return cardList;
        }

        public String getProductCode() {
            return productCode;
        }

        /**
         * One bound device and its latest usage figures.
         */
        public static class CardListBean {
            private String productName;
            private String bindTime;
            private String userProductName;
            private String totalCumulativeNumber;
            private String usageTime;
            private String outEnergy;
            private String cumulativeNumber;
            /**
             * mac, devId and jumpCode are kept as plain strings, exactly as they arrived.
             */
            private String mac;
            private String jumpCode;
            private String devId;
            /**
             * id and productId are ints while recordId is a long, so the latter should not be
             * narrowed to int when passed on.
             */
            private int id;
            private long recordId;
            private int productId;

            public String getProductName() {
                return productName;
            }

            public String getBindTime() {
                return bindTime;
            }

            public String getUserProductName() {
                return userProductName;
            }

            public String getTotalCumulativeNumber() {
                return totalCumulativeNumber;
            }

            public String getUsageTime() {
                return usageTime;
            }

            public String getOutEnergy() {
                return outEnergy;
            }

            public String getCumulativeNumber() {
                return cumulativeNumber;
            }

            public String getMac() {
                return mac;
            }

            public String getJumpCode() {
                return jumpCode;
            }

            public String getDevId() {
                return devId;
            }

            public int getId() {
                return id;
            }

            public long getRecordId() {
                return recordId;
            }

            public int getProductId() {
                return productId;
            }
        }
    }
}
