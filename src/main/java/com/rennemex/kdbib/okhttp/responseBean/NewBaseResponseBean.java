package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of feedback.
 */
public class NewBaseResponseBean implements Serializable {
}
