/*
 * Stand-in for com.mf.mpos.lefu.GetPANListener of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * 卡号明文
 */
public interface GetPANListener extends OnError {
    void onGetPANSucc(String pan);
}
