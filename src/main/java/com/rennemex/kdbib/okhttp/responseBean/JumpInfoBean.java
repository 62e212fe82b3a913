package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getoptionalInfo.
 */
public class JumpInfoBean implements Serializable {

    public Obj object;

    /**
     * Options of the consume screen.
     */
    public static class Obj implements Serializable {

        public String isAllow;
        public String smysRate;
        public String transLimit;
        public SwipeCardPlan swipeCardPlan;
        public String isForceSf;
        public String isShowQuickIns;
        public String isExistBankCustNo;
        public String quickInLink;
    }

    /**
     * The swipe card plan of the merchant.
     */
    public static class SwipeCardPlan implements Serializable {

        public String sfCustomerName;
        public String transFlg;
    }
}
