package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * An authentication method (myAuthMethods).
 */
public class MethodBean implements Serializable {
}
