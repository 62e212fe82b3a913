package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getFaceWay.
 */
public class FaceWayBean implements Serializable {
}
