/*
 * Three read-only strings from a user-info reply: account name, ID number and an identity-change
 * flag. The flag keeps the spelling modifyIndentityFlag, which name-based JSON mapping must match
 * exactly.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of loadUserInfo / findUserInfo.
 */
public class UserInfoBean implements Serializable {

    private String accountName;
    private String idNo;
    private String modifyIndentityFlag;

    public String getAccountName() {
        return accountName;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getModifyIndentityFlag() {
        return modifyIndentityFlag;
    }
}
