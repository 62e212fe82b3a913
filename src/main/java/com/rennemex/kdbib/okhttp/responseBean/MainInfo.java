/*
 * Holds ct and three amount values as public strings; parse them before adding or comparing.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of geMainInfo.
 */
public class MainInfo implements Serializable {

    public String ct;
    public String posAmount;
    public String qrAmount;
    public String posTotalAmount;
}
