/*
 * Stand-in for com.cylalix.lfmposlib.listener.DeviceSearchListener of the TY card-reader SDK (MP46/TY633/TY711).
 */
package com.cylalix.lfmposlib.listener;

import com.cylalix.lfmposlib.bean.DeviceInfo;

/**
 * 搜索机具：每找到一台回调一次，结束时回调 discoverComplete
 */
public interface DeviceSearchListener {
    void discoverOneDevice(DeviceInfo device);

    void discoverComplete();
}
