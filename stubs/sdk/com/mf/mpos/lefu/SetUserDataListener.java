/*
 * Stand-in for com.mf.mpos.lefu.SetUserDataListener of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * 写用户数据的结果
 */
public interface SetUserDataListener extends OnError {
    void onSetUserDataSucc();
}
