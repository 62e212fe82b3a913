/*
 * Single-method callback that receives one raw reply frame from the Bluetooth layer.
 */
package com.android.topwise.kayoumposusdk.protocol;

/**
 * 蓝牙层的应答：一整帧原始字节；链路断开或发送失败时为空数组。
 */
public interface BluetoothSocketSendDataCallback {

    void onReceiveData(byte[] data);
}
