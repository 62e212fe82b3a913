package com.rennemex.kdbib.mobile.client.bean.lefut;

import java.io.Serializable;

/**
 * A settlement card.
 */
public class SettleCardVO implements Serializable {
}
