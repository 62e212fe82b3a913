package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Plain reply of the message center.
 */
public class MsgCenterBaseResponseBean implements Serializable {

    public String code;
}
