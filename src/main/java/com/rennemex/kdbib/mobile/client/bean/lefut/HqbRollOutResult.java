package com.rennemex.kdbib.mobile.client.bean.lefut;

import java.io.Serializable;

/**
 * Reply of fundSell.
 */
public class HqbRollOutResult implements Serializable {
}
