/*
 * Stand-in for com.cylalix.lfmposlib.listener.PBOCOnlineDataProcessListener of the TY card-reader SDK (MP46/TY633/TY711).
 */
package com.cylalix.lfmposlib.listener;

import com.cylalix.lfmposlib.bean.OnlineDataProcessResult;

/**
 * 联机结果回写卡片后的数据
 */
public interface PBOCOnlineDataProcessListener extends OnError {
    void onPBOCOnlineDataProcess(OnlineDataProcessResult result);
}
