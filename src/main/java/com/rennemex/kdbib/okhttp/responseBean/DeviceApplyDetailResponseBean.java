/*
 * Groups a reader application with its delivery in two read-only parts. Apply holds the receiver,
 * contact phone, address pieces, apply date and status text; StoreOut holds the courier, tracking
 * number and ship time. Both nested classes implement Serializable, since Java serialization of
 * the outer object throws NotSerializableException on any non-serializable field.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getDeviceApplyInfo: the application and its delivery.
 */
public class DeviceApplyDetailResponseBean implements Serializable {

    /**
     * Stays null unless filled; check it before reading any receiver field.
     */
    private Apply apply;
    /**
     * Checked apart from apply, since either part can be null on its own.
     */
    private StoreOut storeOut;

    public Apply getApply() {
        return apply;
    }

    public StoreOut getStoreOut() {
        return storeOut;
    }

    /**
     * The reader application.
     */
    public static class Apply implements Serializable {

        private String receiveName;
        private String linkPhone;
        /**
         * Keep this spelling: no serialVersionUID is declared, so renaming a field changes the
         * computed one and objects serialized earlier no longer load.
         */
        private String proviceName;
        private String cityName;
        private String detailAddress;
        private String applyDateString;
        private String billStatusStr;

        public String getReceiveName() {
            return receiveName;
        }

        public String getLinkPhone() {
            return linkPhone;
        }

        public String getProviceName() {
            return proviceName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public String getApplyDateString() {
            return applyDateString;
        }

        public String getBillStatusStr() {
            return billStatusStr;
        }
    }

    /**
     * The delivery of the reader.
     */
    public static class StoreOut implements Serializable {

        private String expressCompany;
        private String expressNo;
        private String storeOutTimeString;

        public String getExpressCompany() {
            return expressCompany;
        }

        public String getExpressNo() {
            return expressNo;
        }

        public String getStoreOutTimeString() {
            return storeOutTimeString;
        }
    }
}
