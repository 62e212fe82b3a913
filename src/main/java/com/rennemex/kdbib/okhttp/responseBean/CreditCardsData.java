package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getCreditActivityData.
 */
public class CreditCardsData implements Serializable {
}
