/*
 * Stand-in for com.cylalix.lfmposlib.listener.PBOCStartListener of the TY card-reader SDK (MP46/TY633/TY711).
 */
package com.cylalix.lfmposlib.listener;

import com.cylalix.lfmposlib.bean.StartPBOCResult;

/**
 * IC 卡交易开始后的 55 域和 PIN 块
 */
public interface PBOCStartListener extends OnError {
    void onPBOCStartSuccess(StartPBOCResult result);
}
