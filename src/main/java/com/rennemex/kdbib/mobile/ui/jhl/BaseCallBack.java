/*
 * Common failure callbacks: string error code and message, plus Bluetooth disconnection.
 */
package com.rennemex.kdbib.mobile.ui.jhl;

public interface BaseCallBack {
    void onError(String errcode,String errinfo);
    void onBluetoothDisconnected();
}
