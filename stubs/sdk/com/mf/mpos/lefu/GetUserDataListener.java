/*
 * Stand-in for com.mf.mpos.lefu.GetUserDataListener of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * 用户数据（批次号 + 流水号）
 */
public interface GetUserDataListener extends OnError {
    void onGetUserDataSucc(String data);
}
