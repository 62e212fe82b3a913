package com.rennemex.kdbib.mobile.client.bean.response;

/**
 * 8583 交易应答
 */
public class ResponseTransBean {

    /** 手机报文应答码，"00" 成功 */
    public String responseCode;
    /** 失败时的错误信息（十六进制） */
    public String errorMsg;
    /** 成功时的 8583 应答报文 */
    public byte[] msg8583;
}
