/*
 * Holds what was read off an identity card: name, number, a head image value and the start and end
 * of validity, all as read-only strings. Nothing here checks the number or parses the dates; they
 * are stored just as received.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of sendOcrPhoto: what was read off the identity card.
 */
public class OcrResponse implements Serializable {

    private String name;
    private String idcardNo;
    private String headIma;
    private String beginValidityTerm;
    private String endValidityTerm;

    public String getName() {
        return name;
    }

    public String getIdcardNo() {
        return idcardNo;
    }

    public String getHeadIma() {
        return headIma;
    }

    public String getBeginValidityTerm() {
        return beginValidityTerm;
    }

    public String getEndValidityTerm() {
        return endValidityTerm;
    }
}
