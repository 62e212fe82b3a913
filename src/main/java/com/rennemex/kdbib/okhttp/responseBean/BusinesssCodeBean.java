package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getPhoneSmsCode.
 */
public class BusinesssCodeBean implements Serializable {
}
