/*
 * Holds the logged-in account as public mutable strings: the short-named fields uc through ca, the
 * person, registration and face flags, user and customer names, mcc, shno, and a result code and
 * message.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * An account of the logged-in user (login replies and the improve-information replies).
 */
public class LoginBean implements Serializable {

    public String uc;
    public String cn;
    public String lk;
    public String mk;
    public String pk;
    public String ct;
    public String ot;
    public String oc;
    public String ca;
    public String isPerson;
    public String isRegister;
    public String isFace;
    public String userName;
    public String customerName;
    public String mcc;
    public String shno;
    public String resultCode;
    public String resultMsg;
}
