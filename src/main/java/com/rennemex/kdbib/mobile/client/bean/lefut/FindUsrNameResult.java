package com.rennemex.kdbib.mobile.client.bean.lefut;

import java.io.Serializable;

/**
 * Reply of findUserNameStep / setNewPassword.
 */
public class FindUsrNameResult implements Serializable {
    public String returnCode;
    public String returnMsg;
    public String userName;
}
