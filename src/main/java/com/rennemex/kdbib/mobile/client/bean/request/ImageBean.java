package com.rennemex.kdbib.mobile.client.bean.request;

import java.io.Serializable;

/**
 * Reply of getAdInfo.
 */
public class ImageBean implements Serializable {
}
