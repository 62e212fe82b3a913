package com.rennemex.kdbib.mobile.client.bean.lefut;

import java.io.Serializable;

/**
 * Reply of getIncomeList.
 */
public class HqbRollinListResult implements Serializable {
}
