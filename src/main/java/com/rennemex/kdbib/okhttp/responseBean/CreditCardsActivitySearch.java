package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getCreditActivitySearch.
 */
public class CreditCardsActivitySearch implements Serializable {
}
