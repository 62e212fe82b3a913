package com.rennemex.kdbib.mobile.client.bean.response;

/**
 * 参数更新应答
 */
public class ResponseUpdateParamBean {

    /** 手机报文应答码，"00" 成功 */
    public String responseCode;
    /** 终端主密钥密文 + 校验值（十六进制） */
    public String masterKeyValue;
    /** 终端号（8583 的 41 域） */
    public String terminalCode;
    /** 商户号（8583 的 42 域） */
    public String shopCode;
    /** 失败时的错误信息（十六进制） */
    public String errorMsg;
}
