package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of sendmsg (push registration).
 */
public class MsgCenterRegisterJPushBean implements Serializable {

    public String code;
}
