package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of myRights.
 */
public class MyRightsBean implements Serializable {
}
