/*
 * Two public string flags from the reply, each kept as the raw text the server sent.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of switchSwipCard.
 */
public class SwitchBean implements Serializable {

    public String canNotTransWithoutSettleCard;
    public String canNotQuickPayTrans;
}
