/*
 * Stand-in for com.mf.mpos.lefu.GetDeviceInfoListener of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * 机具信息（硬件序列号）
 */
public interface GetDeviceInfoListener extends OnError {
    void onGetDeviceInfoSucc(MPosDeviceInfo info);
}
