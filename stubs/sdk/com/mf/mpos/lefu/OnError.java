/*
 * Stand-in for com.mf.mpos.lefu.OnError of the MF card-reader SDK (MF60/MP63): the error half of its listeners.
 */
package com.mf.mpos.lefu;

/**
 * 各监听器共有的失败回调：厂商错误码和说明
 */
public interface OnError {
    void onError(int errCode, String errMsg);
}
