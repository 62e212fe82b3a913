/*
 * Stand-in for com.cylalix.lfmposlib.listener.SetUserDataListener of the TY card-reader SDK (MP46/TY633/TY711).
 */
package com.cylalix.lfmposlib.listener;

/**
 * 写用户数据的结果
 */
public interface SetUserDataListener extends OnError {
    void onSetUserDataSucc();
}
