package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Unread count reply of the message center.
 */
public class MsgCenterUnReadNumBean implements Serializable {

    public String code;
    public String isSend;
    public String url;
}
