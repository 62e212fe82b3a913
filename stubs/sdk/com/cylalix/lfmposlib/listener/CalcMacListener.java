/*
 * Stand-in for com.cylalix.lfmposlib.listener.CalcMacListener of the TY card-reader SDK (MP46/TY633/TY711).
 */
package com.cylalix.lfmposlib.listener;

/**
 * MAC 计算结果（8 个十六进制字符的 ASCII 字节）
 */
public interface CalcMacListener extends OnError {
    void onCalcMacSucc(byte[] mac);
}
