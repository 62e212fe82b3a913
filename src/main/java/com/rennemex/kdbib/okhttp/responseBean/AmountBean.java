package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of the face recognition ways.
 */
public class AmountBean implements Serializable {
}
