/*
 * Receives each device found during a search through discoverOneDevice, then discoverComplete once
 * discovery finishes; it has no error callback.
 */
package com.pelsanix.pos.listener;

import com.pelsanix.pos.bean.DeviceInfo;

public interface DeviceSearchListener {
    /**
     * 发现一个设备
     * 
     * @param device 发现的设备
     */
    void discoverOneDevice(DeviceInfo device);

    /**
     * 设备发现完毕
     */
    void discoverComplete();
}
