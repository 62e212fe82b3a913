/*
 * Holds the face check reply: a public message plus read-only identity number, contact name, audit
 * status and remark, all kept as strings just as received.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getFaceInfo.
 */
public class FaceInfoResponse implements Serializable {

    public String returnMsg;
    private String identityNo;
    private String linkman;
    private String auditStatus;
    private String remark;

    public String getIdentityNo() {
        return identityNo;
    }

    public String getLinkman() {
        return linkman;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public String getRemark() {
        return remark;
    }
}
