package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Plain reply without data.
 */
public class BaseResponseBean implements Serializable {
}
