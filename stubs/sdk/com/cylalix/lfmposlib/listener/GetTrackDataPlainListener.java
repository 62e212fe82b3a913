/*
 * Stand-in for com.cylalix.lfmposlib.listener.GetTrackDataPlainListener of the TY card-reader SDK (MP46/TY633/TY711).
 */
package com.cylalix.lfmposlib.listener;

import com.cylalix.lfmposlib.bean.MPosEMVProcessResult;

/**
 * 磁条卡读卡结果
 */
public interface GetTrackDataPlainListener extends OnError {
    void onGetTrackDataPlainSucc(MPosEMVProcessResult result);
}
