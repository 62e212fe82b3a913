/*
 * Holds a delivery lookup result: success and message strings plus one nested DataBean with order
 * status, contact, phone, address, courier type and tracking number. All parts are read-only, and
 * the nested class implements Serializable so the outer object can be serialized without
 * NotSerializableException.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of expressDetail.
 */
public class ExpressDetailBean implements Serializable {

    private String success;
    private String msg;
    /**
     * Null unless filled, so callers check it before reading any delivery field.
     */
    private DataBean customerPosSale;

    public String getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getCustomerPosSale() {
        return customerPosSale;
    }

    /**
     * Delivery of an ordered reader.
     */
    public static class DataBean implements Serializable {

        private String status;
        private String linkMan;
        private String phoneNo;
        private String address;
        private String expressType;
        private String expressNo;

        public String getStatus() {
            return status;
        }

        public String getLinkMan() {
            return linkMan;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public String getAddress() {
            return address;
        }

        public String getExpressType() {
            return expressType;
        }

        public String getExpressNo() {
            return expressNo;
        }
    }
}
