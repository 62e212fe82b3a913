/*
 * Its three onReceiveData overloads deliver raw bytes, an STRSendData object or an int result
 * code.
 */
package com.android.topwise.kayoumposusdk.protocol;

import com.android.topwise.kayoumposusdk.jni.STRSendData;

public interface TransportSendDataCallback {

    void onReceiveData(byte[] data);

    void onReceiveData(STRSendData strSendData);

    void onReceiveData(int resultCode);

}
