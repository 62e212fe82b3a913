/*
 * Carries only the reader type string returned after binding; it stays null unless filled.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of bindingWithSm.
 */
public class BindingWithSmResponseBean implements Serializable {

    private String posType;

    public String getPosType() {
        return posType;
    }
}
