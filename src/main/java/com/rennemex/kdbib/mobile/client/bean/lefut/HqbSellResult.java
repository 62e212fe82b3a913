package com.rennemex.kdbib.mobile.client.bean.lefut;

import java.io.Serializable;

/**
 * Reply of getSellInfo.
 */
public class HqbSellResult implements Serializable {
}
