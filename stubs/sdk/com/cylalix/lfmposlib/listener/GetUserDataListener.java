/*
 * Stand-in for com.cylalix.lfmposlib.listener.GetUserDataListener of the TY card-reader SDK (MP46/TY633/TY711).
 */
package com.cylalix.lfmposlib.listener;

/**
 * 用户数据：SN，或批次号 + 流水号
 */
public interface GetUserDataListener extends OnError {
    void onGetUserDataSucc(String data);
}
