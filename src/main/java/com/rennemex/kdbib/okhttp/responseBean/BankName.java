package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * A bank (getBankList / getBranch).
 */
public class BankName implements Serializable {
}
