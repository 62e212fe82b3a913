package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * A merchant found by getpasswordNext.
 */
public class CustomBean implements Serializable {
    public String customerNo;
    public String customerName;
    public String isPerson;
}
