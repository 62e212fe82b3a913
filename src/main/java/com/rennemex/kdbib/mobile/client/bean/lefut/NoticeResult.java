package com.rennemex.kdbib.mobile.client.bean.lefut;

import java.io.Serializable;

/**
 * Reply of getBulletInList.
 */
public class NoticeResult implements Serializable {
}
