package com.rennemex.kdbib.mobile.client.bean.lefut;

import java.io.Serializable;

/**
 * Reply of fundOpen.
 */
public class HqbProtocolResult implements Serializable {
}
