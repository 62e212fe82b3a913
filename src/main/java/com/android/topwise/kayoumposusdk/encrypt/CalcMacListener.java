package com.android.topwise.kayoumposusdk.encrypt;

/**
 * 计算 MAC 的监听，MAC 为十六进制字符的 ASCII 字节。
 */
public interface CalcMacListener {

    void onCalcMacSucc(byte[] mac);

    void onError(int errCode, String errDesc);
}
