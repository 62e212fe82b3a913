/*
 * Stand-in for com.mf.mpos.lefu.PBOCStartListener of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * IC 卡交易开始后的 55 域数据
 */
public interface PBOCStartListener extends OnError {
    void onPBOCStartSuccess(StartPBOCResult result);
}
