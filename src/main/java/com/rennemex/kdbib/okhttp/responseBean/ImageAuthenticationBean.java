package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of ctImageAuthentication.
 */
public class ImageAuthenticationBean implements Serializable {
}
