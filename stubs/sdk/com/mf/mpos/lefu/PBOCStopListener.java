/*
 * Stand-in for com.mf.mpos.lefu.PBOCStopListener of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * 结束 IC 卡交易的结果
 */
public interface PBOCStopListener extends OnError {
    void onPBOCStopSuccess();
}
