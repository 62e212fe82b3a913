package com.rennemex.kdbib.mobile.client.bean.lefut;

import java.io.Serializable;

/**
 * Reply of userProfitList.
 */
public class HqbProfitListResult implements Serializable {
}
