/*
 * Read-only record of one withdrawal: requested amount, fee, settled amount, status and three time
 * strings. Every value is kept as a string just as received, so any sums or comparisons between
 * the amounts need explicit parsing first, and any formatting is whatever was filled in.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * One cash withdrawal record.
 */
public class CashItemBean implements Serializable {

    private String trans_amount;
    private String product_fee;
    private String settled_amount;
    private String create_time;
    private String status;
    private String complete_time;
    private String expect_date;

    public String getTrans_amount() {
        return trans_amount;
    }

    public String getProduct_fee() {
        return product_fee;
    }

    public String getSettled_amount() {
        return settled_amount;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getStatus() {
        return status;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public String getExpect_date() {
        return expect_date;
    }
}
