package com.rennemex.kdbib.okhttp.requestBean;

import java.io.Serializable;

/**
 * Request body of the ad api.
 */
public class AdRequest implements Serializable {
}
