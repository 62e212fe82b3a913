/*
 * Adapts the raw device reply to a PIN input request into an InputPinResult and passes it to the
 * caller's callback on whatever thread delivers the reply.
 */
package com.android.topwise.kayoumposusdk.pinpad;

import com.android.topwise.kayoumposusdk.IResultCallback;
import com.android.topwise.kayoumposusdk.log.LogUtil;
import com.android.topwise.kayoumposusdk.protocol.InstructionSendDataCallback;
import com.android.topwise.kayoumposusdk.utils.ConvertUtil;
import com.android.topwise.kayoumposusdk.utils.StringUtil;

class InputPinCallback implements InstructionSendDataCallback {

    final PinpadBinder binder;
    final IResultCallback callback;

    InputPinCallback(PinpadBinder binder, IResultCallback callback) {
        this.binder = binder;
        this.callback = callback;
    }

    @Override
    public void onReceiveData(byte resultCode, byte[] receiveData) {
        LogUtil.d("PinpadBinder", "onReceiveData() resultCode: " + resultCode
                + "; receive data: " + StringUtil.hexString(receiveData));
        InputPinResult result;
        // Only result code 0x30 with a payload keeps the data, with the payload's first byte
        // converted to an int as the second field; any other reply keeps the code but yields 0 and
        // null.
        if (resultCode == 0x30 && receiveData != null) {
            result = new InputPinResult(resultCode, ConvertUtil.byteToInt(receiveData[0]), receiveData);
        } else {
            result = new InputPinResult(resultCode, 0, null);
        }
        callback.onResult(result);
    }
}
