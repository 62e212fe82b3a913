/*
 * Stand-in for com.cylalix.lfmposlib.bean.StartPBOCResult of the TY card-reader SDK (MP46/TY633/TY711).
 */
package com.cylalix.lfmposlib.bean;

/**
 * IC 卡交易开始后的结果：55 域数据和机具上输入密码的 PIN 块
 */
public class StartPBOCResult {
    private byte[] pwdData;
    private byte[] iCCardData;

    public byte[] getPwdData() {
        return pwdData;
    }

    public void setPwdData(byte[] pwdData) {
        this.pwdData = pwdData;
    }

    public byte[] getiCCardData() {
        return iCCardData;
    }

    public void setiCCardData(byte[] iCCardData) {
        this.iCCardData = iCCardData;
    }
}
