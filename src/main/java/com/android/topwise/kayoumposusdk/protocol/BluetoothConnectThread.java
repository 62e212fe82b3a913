/*
 * Connects the shared MposBluetoothSocket on a worker thread. It creates an RFCOMM socket,
 * connects, stores both streams, cancels the connect timer, starts receiving, saves the device in
 * BLEDeviceSave, waits 50 ms and then calls confirmConnect. If the socket is null or an
 * IOException is thrown, it sets the Bluetooth state to 0 and calls onConnectFail on the listener.
 */
package com.android.topwise.kayoumposusdk.protocol;

import android.bluetooth.BluetoothDevice;

import com.android.topwise.kayoumposusdk.bluetooth.BLEDeviceSave;
import com.android.topwise.kayoumposusdk.bluetooth.BluetoothStateManager;
import com.android.topwise.kayoumposusdk.log.LogUtil;

import java.io.IOException;
import java.util.UUID;

class BluetoothConnectThread extends Thread {

    final MposBluetoothSocket socket;
    final BluetoothDevice device;

    BluetoothConnectThread(MposBluetoothSocket socket, BluetoothDevice device) {
        this.socket = socket;
        this.device = device;
    }

    @Override
    public void run() {
        super.run();
        try {
            LogUtil.d("MposBT_BluetoothSocket", "-----蓝牙初始化-----");
            // Uses the standard Serial Port Profile UUID and builds the socket from socket.device;
            // the constructor's device is used only when saving to BLEDeviceSave.
            socket.socket = socket.device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            if (socket.socket == null) {//没创建成功
                //通知界面蓝牙未连接
                BluetoothStateManager.getInstance().setBluetoothState(0);
                BluetoothStateManager.getInstance().getBLEConnectResultListener().onConnectFail();
                return;
            }

            // Blocks until the link is up; on failure the IOException skips every step below and
            // goes to the catch.
            socket.socket.connect();
            socket.outputStream = socket.socket.getOutputStream();
            socket.inputStream = socket.socket.getInputStream();

            // Stops the pending ConnectTimeoutTask so that a link that succeeded is not reported
            // as timed out.
            if (socket.timer != null) {
                socket.timer.cancel();
                socket.timer = null;
            }

            socket.startReceiving();

            //记录蓝牙设备信息
            BLEDeviceSave.getInstance().mBtDevice = device;

            try {
                // An interrupt only prints a trace; confirmConnect still runs.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            socket.confirmConnect();
        } catch (IOException e) {
            LogUtil.d("MposBT_BluetoothSocket", "-----\u84dd\u7259\u521d\u59cb\u5316\u5f02\u5e38\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01 e=" + e);
            //通知界面蓝牙未连接
            BluetoothStateManager.getInstance().setBluetoothState(0);
            BluetoothStateManager.getInstance().getBLEConnectResultListener().onConnectFail();
            if (socket.timer != null) {
                socket.timer.cancel();
                socket.timer = null;
            }
        }
    }
}
