/*
 * Turns the read-TLV reply into a TlvDataResult passed straight to a caller-supplied callback,
 * without storing anything on the binder or using a latch.
 */
package com.android.topwise.kayoumposusdk.emv;

import com.android.topwise.kayoumposusdk.IResultCallback;
import com.android.topwise.kayoumposusdk.log.LogUtil;
import com.android.topwise.kayoumposusdk.protocol.InstructionSendDataCallback;
import com.android.topwise.kayoumposusdk.utils.StringUtil;

/**
 * 读 TLV 指令的应答包装成 TlvDataResult 交给调用方；结果码非 0 时数据为 null。
 */
class ReadTlvDataResultCallback implements InstructionSendDataCallback {

    final EMVBinder binder;
    final IResultCallback<EMVBinder.TlvDataResult> callback;

    ReadTlvDataResultCallback(EMVBinder binder, IResultCallback<EMVBinder.TlvDataResult> callback) {
        this.binder = binder;
        this.callback = callback;
    }

    @Override
    public void onReceiveData(byte resultCode, byte[] receiveData) {
        LogUtil.d(EMVBinder.TAG, "readTlvData onReceiveData(), resultCode: " + resultCode + "; receive data: "
                + StringUtil.hexString(receiveData));
        // binder.new ties the inner result to this binder. A nonzero code drops the payload, e.g.
        // code 3 with bytes gives null data.
        callback.onResult(binder.new TlvDataResult(resultCode, resultCode == 0 ? receiveData : null));
    }
}
