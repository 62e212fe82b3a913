/*
 * Wraps a fee-query reply as a return code, a message and a nested Obj with the merchant's fees,
 * limits and settlement settings. Obj in turn nests a FeeConfig with the texts and switches of the
 * fee choice. The outer class and Obj expose public fields, while FeeConfig keeps private fields
 * behind getters. Every value, including rates, costs and amounts, stays a String as received.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of the fee queries (getCustomerFeeInfo and the like).
 */
public class SwipInfoShowBean implements Serializable {

    public String returnCode;
    public String returnMsg;
    /**
     * Null when the reply carries no object, and all fee data is reached only through it.
     */
    public Obj object;

    /**
     * Fees, limits and settlement of the merchant.
     */
    public static class Obj implements Serializable {

        public String isShowFee;
        public String settleDate;
        public String settleWeek;
        public String singleLowerLimit;
        public String singleUpperLimit;
        public String singleLimit;
        public String servRate;
        public String cardRate;
        public String rate;
        /**
         * computeMode, fixationCost and the lower and upper cost and fee bounds are stored side by
         * side; no fee is computed from them here.
         */
        public String computeMode;
        public String fixationCost;
        public String lowerLimitCost;
        public String upperLimitCost;
        public String lowerLimitFee;
        public String upperLimitFee;
        public String limitAmount;
        public String t1LimitAmount;
        public String settleType;
        public String settleDayMD;
        public String settleDayT1;
        public String enableT0BalanceCheck;
        /**
         * Name-based JSON mapping, such as the Gson parsing in SimpleObserver, fills this field
         * only while its upper-case name stays exactly DF42.
         */
        public String DF42;
        /**
         * Null when the reply has no fee configuration.
         */
        public FeeConfig sFeeConfig;
    }

    /**
     * Texts and switches of the fee choice.
     */
    public static class FeeConfig implements Serializable {

        /**
         * All seven values are strings, the flags and thMinAmount included, so they must be parsed
         * before any comparison.
         */
        private String sfTips;
        private String sfButtonShow;
        private String buttonFloat;
        private String leftButtonText;
        private String rightButtonText;
        private String thMinAmount;
        private String isUseTh;

        public String getSfTips() {
            return sfTips;
        }

        public String getSfButtonShow() {
            return sfButtonShow;
        }

        public String getButtonFloat() {
            return buttonFloat;
        }

        public String getLeftButtonText() {
            return leftButtonText;
        }

        public String getRightButtonText() {
            return rightButtonText;
        }

        public String getThMinAmount() {
            return thMinAmount;
        }

        public String getIsUseTh() {
            return isUseTh;
        }
    }
}
