package com.android.topwise.kayoumposusdk;

import com.android.topwise.kayoumposusdk.device.GetDeviceInfoListener;
import com.android.topwise.kayoumposusdk.device.GetUserDataListener;
import com.android.topwise.kayoumposusdk.device.MPosDeviceInfo;

/**
 * getUserData(1) 读的是设备信息项 03(用户序列号)，把它作为用户数据交给 GetUserDataListener。
 */
class GetUserDataCallback implements GetDeviceInfoListener {

    final GetUserDataListener listener;
    final TopMposUsdk topMposUsdk;

    GetUserDataCallback(TopMposUsdk topMposUsdk, GetUserDataListener listener) {
        this.topMposUsdk = topMposUsdk;
        this.listener = listener;
    }

    @Override
    public void onGetDeviceInfoSucc(MPosDeviceInfo deviceInfo) {
        String sn = deviceInfo.getClientSN();
        listener.onGetUserDataSucc(sn == null ? "" : sn);
    }

    @Override
    public void onError(int errCode, String errDesc) {
        listener.onError(errCode, errDesc);
    }
}
