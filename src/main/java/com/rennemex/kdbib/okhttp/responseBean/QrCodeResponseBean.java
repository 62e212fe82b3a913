/*
 * Holds the QR code link and an external id, both read-only strings that stay null unless filled.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getQrCode.
 */
public class QrCodeResponseBean implements Serializable {

    private String qrCodeUrl;
    private String externalId;

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public String getExternalId() {
        return externalId;
    }
}
