/*
 * Stand-in for com.mf.mpos.lefu.CalcMacListener of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * MAC 计算结果（8 个十六进制字符的 ASCII 字节）
 */
public interface CalcMacListener extends OnError {
    void onCalcMacSucc(byte[] mac);
}
