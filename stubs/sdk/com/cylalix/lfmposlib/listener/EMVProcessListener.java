/*
 * Stand-in for com.cylalix.lfmposlib.listener.EMVProcessListener of the TY card-reader SDK (MP46/TY633/TY711).
 */
package com.cylalix.lfmposlib.listener;

import com.cylalix.lfmposlib.bean.MPosEMVProcessResult;

/**
 * IC 卡读卡结果
 */
public interface EMVProcessListener extends OnError {
    void onEMVProcessSucc(MPosEMVProcessResult result);
}
