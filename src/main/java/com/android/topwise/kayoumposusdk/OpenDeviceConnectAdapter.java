/*
 * Turns the Bluetooth connection outcomes of BLEConnectResult into OpenDeviceListener calls.
 * Success becomes openSucc. Each failure case becomes onError with a fixed negative code and the
 * description ResultCodeDef gives for that code cast to a byte.
 */
package com.android.topwise.kayoumposusdk;

import com.android.topwise.kayoumposusdk.bluetooth.BLEConnectResult;
import com.android.topwise.kayoumposusdk.bluetooth.OpenDeviceListener;
import com.android.topwise.kayoumposusdk.protocol.ResultCodeDef;

class OpenDeviceConnectAdapter implements BLEConnectResult {

    final OpenDeviceListener listener;
    final TopMposUsdk topMposUsdk;

    OpenDeviceConnectAdapter(TopMposUsdk topMposUsdk, OpenDeviceListener listener) {
        this.topMposUsdk = topMposUsdk;
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        listener.openSucc();
    }

    @Override
    public void BoundFail() {
        // A bind failure reports -15. Disconnect (-13), timeout (-14) and connect failure (-16)
        // follow the same pattern below.
        listener.onError(-15, ResultCodeDef.getDescByCode((byte) -15));
    }

    @Override
    public void onDisconnect() {
        listener.onError(-13, ResultCodeDef.getDescByCode((byte) -13));
    }

    @Override
    public void onConnectTimeout() {
        listener.onError(-14, ResultCodeDef.getDescByCode((byte) -14));

    }

    @Override
    public void onConnectFail() {
        listener.onError(-16, ResultCodeDef.getDescByCode((byte) -16));
    }
}
