/*
 * Holds one public string field, undoSign, exactly as the reply sent it.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of checkSign.
 */
public class SignBean implements Serializable {

    public String undoSign;
}
