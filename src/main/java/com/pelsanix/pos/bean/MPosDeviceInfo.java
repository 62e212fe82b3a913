/*
 * Holds the identity and version details read from a payment device, filled through setters and
 * read back through getters with no checks, so any field stays null until it is set.
 */
package com.pelsanix.pos.bean;

public class MPosDeviceInfo {

    /** 产品型号 */
    private String productModel;
    /** 用户软件版本 */
    private String userSoftVer;
    /** 硬件序列号 */
    private String hardwareSN;
    private String clientSN;
    /** EMV参数版本 */
    private byte[] emvParamVersion;
    /** 公钥参数版本 */
    private byte[] publicKeyVersion;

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

    public String getHardwareSN() {
        return hardwareSN;
    }

    public void setHardwareSN(String hardwareSN) {
        this.hardwareSN = hardwareSN;
    }

    public String getClientSN() {
        return clientSN;
    }

    public void setClientSN(String clientSN) {
        this.clientSN = clientSN;
    }

    /**
     * The array is returned as stored, not copied, so a caller that edits it changes this object's
     * value too; the same holds for getPublicKeyVersion and both byte[] setters.
     */
    public byte[] getEmvParamVersion() {
        return emvParamVersion;
    }

    public void setEmvParamVersion(byte[] emvParamVersion) {
        this.emvParamVersion = emvParamVersion;
    }

    public byte[] getPublicKeyVersion() {
        return publicKeyVersion;
    }

    public void setPublicKeyVersion(byte[] publicKeyVersion) {
        this.publicKeyVersion = publicKeyVersion;
    }
}
