package com.rennemex.kdbib.mobile.client.bean.lefut;

import java.io.Serializable;

/**
 * Reply of getSellList.
 */
public class HqbRollOutListResult implements Serializable {
}
