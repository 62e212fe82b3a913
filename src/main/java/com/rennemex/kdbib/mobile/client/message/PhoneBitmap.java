package com.rennemex.kdbib.mobile.client.message;

/**
 * 手机报文的种类，即 1 域的报文码。各域含义：
 * <pre>
 * 请求：1 报文码，2 操作员号，3 loginKey，4 业务数据，5 手机设备号，6-9 附加数据，64 MAC
 * 应答：1 报文码，4 业务数据，5/6 附加数据，39 应答码，56 错误信息（十六进制），64 MAC
 * TRANS：请求 4 = 8583 报文（十六进制）；应答 4 = 8583 应答（十六进制）
 * UPDATE_PARAMS：请求 4 = 刷卡器 SN，6 = 是否跳过主密钥（"1" 跳过）；
 *                应答 4 = 主密钥密文 + 校验值（十六进制），5 = 终端号，6 = 商户号
 * </pre>
 */
public enum PhoneBitmap {
    /** 8583 交易（签到、消费） */
    TRANS("1001"),
    /** 参数更新：主密钥、终端号、商户号 */
    UPDATE_PARAMS("1002");

    private final String mCode;

    PhoneBitmap(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
