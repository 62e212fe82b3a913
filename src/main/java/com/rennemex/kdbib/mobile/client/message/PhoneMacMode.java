package com.rennemex.kdbib.mobile.client.message;

/**
 * 手机报文 MAC 的密钥来源
 */
public enum PhoneMacMode {
    /** 用登录返回的 mk（AppContext.getMacKey()）计算 */
    MSG_MAC_TYPE_LOGIN
}
