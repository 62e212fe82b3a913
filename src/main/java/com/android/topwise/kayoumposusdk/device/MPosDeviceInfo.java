/*
 * Holds four device information items as plain strings, each filled through its own setter by
 * whatever parses the device reply. Items never set stay null, so a partial read leaves gaps
 * rather than failing. Getters hand back the stored reference as is.
 */
package com.android.topwise.kayoumposusdk.device;

/**
 * 设备信息。没读到的项为 null。
 */
public class MPosDeviceInfo {

    /** 产品型号(项 01) */
    private String productModel;
    /** 用户软件版本(项 02) */
    private String userSoftVer;
    /** 用户序列号(项 03) */
    private String clientSN;
    /** 硬件序列号(项 04) */
    private String hardwareSN;

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getUserSoftVer() {
        return userSoftVer;
    }

    public void setUserSoftVer(String userSoftVer) {
        this.userSoftVer = userSoftVer;
    }

    public String getClientSN() {
        return clientSN;
    }

    public void setClientSN(String clientSN) {
        this.clientSN = clientSN;
    }

    public String getHardwareSN() {
        return hardwareSN;
    }

    public void setHardwareSN(String hardwareSN) {
        this.hardwareSN = hardwareSN;
    }

    /**
     * Null items print as the word null, so a partial read still gives one readable line, e.g.
     * model=null, ver=null.
     */
    @Override
    public String toString() {
        return "MPosDeviceInfo{model=" + productModel + ", ver=" + userSoftVer + ", clientSN=" + clientSN
                + ", hardwareSN=" + hardwareSN + "}";
    }
}
