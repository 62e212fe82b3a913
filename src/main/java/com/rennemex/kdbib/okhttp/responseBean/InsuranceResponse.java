/*
 * Holds the insurance offer: status, option flag, limit amount, start and end time, and a details
 * link, all as read-only strings. Nothing here parses limitAmount or the times, so callers must
 * format or compare them on their own.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getPicc: the card insurance offer.
 */
public class InsuranceResponse implements Serializable {

    private String status;
    private String isOption;
    private String limitAmount;
    private String startTime;
    private String endTime;
    private String piccInfoUrl;

    public String getStatus() {
        return status;
    }

    public String getIsOption() {
        return isOption;
    }

    public String getLimitAmount() {
        return limitAmount;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPiccInfoUrl() {
        return piccInfoUrl;
    }
}
