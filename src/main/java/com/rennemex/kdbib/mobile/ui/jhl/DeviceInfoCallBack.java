/*
 * Receives device information as string key-value pairs after a device-info query.
 */
package com.rennemex.kdbib.mobile.ui.jhl;

import java.util.Map;

public interface DeviceInfoCallBack extends BaseCallBack{
    void onDeviceInfo(Map<String, String> deviceinfo);
}
