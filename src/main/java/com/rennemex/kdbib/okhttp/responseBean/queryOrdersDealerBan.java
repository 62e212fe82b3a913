package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of queryOrders / moreOrder.
 */
public class queryOrdersDealerBan implements Serializable {
}
