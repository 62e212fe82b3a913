/*
 * Stand-in for com.mf.mpos.lefu.PBOCOnlineDataProcessListener of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * 联机结果回写卡片后的数据
 */
public interface PBOCOnlineDataProcessListener extends OnError {
    void onPBOCOnlineDataProcess(OnlineDataProcessResult result);
}
