package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of posSale / weixinPayCheck.
 */
public class LeFuPayReq implements Serializable {
}
