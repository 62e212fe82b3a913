package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of myLimitBaseInfo.
 */
public class MyLimitBaseInfoBean implements Serializable {
}
