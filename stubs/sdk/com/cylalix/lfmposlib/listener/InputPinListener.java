/*
 * Stand-in for com.cylalix.lfmposlib.listener.InputPinListener of the TY card-reader SDK (MP46/TY633/TY711).
 */
package com.cylalix.lfmposlib.listener;

/**
 * 机具键盘输入密码后的 PIN 块
 */
public interface InputPinListener extends OnError {
    void onInputPinSucc(byte[] pinData);
}
