/*
 * Gathers the merchant's state across several checks: identity information, settlement card,
 * credit-card and usable auth cards, the face check with its remark, POS binding and application,
 * and the isYLSMopened flag. Each value is a private String behind a getter, so statuses arrive as
 * raw codes or flags and none is interpreted here.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getUserStatus: where the merchant stands in each check.
 */
public class UserStatusResponse implements Serializable {

    private String identityInfoStatus;
    private String settleCardStatus;
    private String creditCardAuthStatus;
    private String canUseAuthCardStatus;
    private String faceStatus;
    private String faceRemark;
    /**
     * isFace and faceStatus are separate strings, and the class does not relate the flag to the
     * status.
     */
    private String isFace;
    private String bindPosStatus;
    /**
     * isBindedPos and bindPosStatus likewise come as two independent strings.
     */
    private String isBindedPos;
    private String isYLSMopened;
    private String isPosApplied;
    private String showPosApply;

    public String getIdentityInfoStatus() {
        return identityInfoStatus;
    }

    public String getSettleCardStatus() {
        return settleCardStatus;
    }

    public String getCreditCardAuthStatus() {
        return creditCardAuthStatus;
    }

    public String getCanUseAuthCardStatus() {
        return canUseAuthCardStatus;
    }

    public String getFaceStatus() {
        return faceStatus;
    }

    public String getFaceRemark() {
        return faceRemark;
    }

    public String getIsFace() {
        return isFace;
    }

    public String getBindPosStatus() {
        return bindPosStatus;
    }

    public String getIsBindedPos() {
        return isBindedPos;
    }

    public String getIsYLSMopened() {
        return isYLSMopened;
    }

    public String getIsPosApplied() {
        return isPosApplied;
    }

    public String getShowPosApply() {
        return showPosApply;
    }
}
