package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of revokeCheck.
 */
public class RepealCheckBean implements Serializable {
}
