package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getProductType.
 */
public class ProductTypeBean implements Serializable {

    public String returnCode;
    public String returnMsg;
    public Obj object;

    /**
     * The product type of the merchant.
     */
    public static class Obj implements Serializable {

        public String productType;
    }
}
