package com.rennemex.kdbib.mobile.client.bean.request;

import com.rennemex.kdbib.mobile.iso8583.utils.ISO8583Utile;

/**
 * 8583 交易请求（签到、消费），装进手机报文发送
 */
public class RequestTransBean {

    /** 手机设备号，手机报文 5 域 */
    public String field5;
    public String loginKey;
    /** 登录返回的 mk，手机报文 MAC 密钥 */
    public String macKey;
    public String operatorCode;

    private byte[] mData;

    /**
     * 8583 报文
     */
    public void setData(byte[] data) {
        mData = data;
    }

    /**
     * 手机报文 4 域：8583 报文的十六进制串
     */
    public String generateField4Data() {
        return ISO8583Utile.bytesToHexString(mData);
    }
}
