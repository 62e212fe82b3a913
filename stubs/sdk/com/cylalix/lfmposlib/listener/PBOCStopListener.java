/*
 * Stand-in for com.cylalix.lfmposlib.listener.PBOCStopListener of the TY card-reader SDK (MP46/TY633/TY711).
 */
package com.cylalix.lfmposlib.listener;

/**
 * 结束 IC 卡交易的结果
 */
public interface PBOCStopListener extends OnError {
    void onPBOCStopSuccess();
}
