/*
 * Ends a pending connection attempt when its timer fires: it cancels the socket's shared timer,
 * sets the Bluetooth state to 0 and reports onConnectTimeout to the listener.
 */
package com.android.topwise.kayoumposusdk.protocol;

import com.android.topwise.kayoumposusdk.bluetooth.BluetoothStateManager;

import java.util.TimerTask;

class ConnectTimeoutTask extends TimerTask {

    final MposBluetoothSocket socket;

    ConnectTimeoutTask(MposBluetoothSocket socket) {
        this.socket = socket;
    }

    @Override
    public void run() {
        socket.timer.cancel();
        BluetoothStateManager.getInstance().setBluetoothState(0);
        BluetoothStateManager.getInstance().getBLEConnectResultListener().onConnectTimeout();
    }
}
