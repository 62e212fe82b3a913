package com.android.topwise.kayoumposusdk;

import com.android.topwise.kayoumposusdk.bluetooth.BLEConnectResult;
import com.android.topwise.kayoumposusdk.bluetooth.OpenDeviceListener;
import com.android.topwise.kayoumposusdk.protocol.ResultCodeDef;

/**
 * openDevice(CommunicationMode, ...) 的连接结果转给 OpenDeviceListener，错误码取 ResultCodeDef。
 */
class OpenDeviceModeCallback implements BLEConnectResult {

    final OpenDeviceListener listener;
    final TopMposUsdk topMposUsdk;

    OpenDeviceModeCallback(TopMposUsdk topMposUsdk, OpenDeviceListener listener) {
        this.topMposUsdk = topMposUsdk;
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        listener.openSucc();
    }

    @Override
    public void BoundFail() {
        listener.onError(ResultCodeDef.RESULT_BOND_FAIL, ResultCodeDef.getDescByCode(ResultCodeDef.RESULT_BOND_FAIL));
    }

    @Override
    public void onDisconnect() {
        listener.onError(ResultCodeDef.RESULT_DISCONNECT, ResultCodeDef.getDescByCode(ResultCodeDef.RESULT_DISCONNECT));
    }

    @Override
    public void onConnectTimeout() {
        listener.onError(ResultCodeDef.RESULT_CONNECT_TIMEOUT,
                ResultCodeDef.getDescByCode(ResultCodeDef.RESULT_CONNECT_TIMEOUT));
    }

    @Override
    public void onConnectFail() {
        listener.onError(ResultCodeDef.RESULT_CONNECT_FAIL,
                ResultCodeDef.getDescByCode(ResultCodeDef.RESULT_CONNECT_FAIL));
    }
}
