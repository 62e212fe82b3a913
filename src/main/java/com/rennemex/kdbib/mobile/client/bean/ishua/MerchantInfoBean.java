package com.rennemex.kdbib.mobile.client.bean.ishua;

import java.io.Serializable;

/**
 * Reply of getCustomerInfo: the merchant's name, identity card and bank.
 */
public class MerchantInfoBean implements Serializable {

    public String code;
    public String msg;
    public String customerName;
    public String identityCard;
    public String bankCode;
}
