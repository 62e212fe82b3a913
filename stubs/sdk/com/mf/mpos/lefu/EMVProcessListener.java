/*
 * Stand-in for com.mf.mpos.lefu.EMVProcessListener of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * IC 卡读卡结果（二磁道、卡序列号）
 */
public interface EMVProcessListener extends OnError {
    void onEMVProcessSucc(MPosEMVProcessResult result);
}
