/*
 * Stand-in for com.cylalix.lfmposlib.listener.OnError of the TY card-reader SDK (MP46/TY633/TY711).
 */
package com.cylalix.lfmposlib.listener;

/**
 * 各监听器共有的失败回调：厂商错误码和说明
 */
public interface OnError {
    void onError(int code, String msg);
}
