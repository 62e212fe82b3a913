/*
 * Carries only the public list of RzBankBean entries, which stays null until filled.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getMagneticRzBankList.
 */
public class MagneticRzResponse implements Serializable {

    public List<RzBankBean> list;
}
