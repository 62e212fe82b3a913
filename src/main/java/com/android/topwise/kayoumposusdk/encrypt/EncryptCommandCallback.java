/*
 * Relays a device reply back to a thread blocked in EncryptBinder: onReceiveData logs the reply,
 * writes its result code and payload into the binder's shared fields, then releases the latch that
 * thread waits on.
 */
package com.android.topwise.kayoumposusdk.encrypt;

import com.android.topwise.kayoumposusdk.log.LogUtil;
import com.android.topwise.kayoumposusdk.protocol.InstructionSendDataCallback;
import com.android.topwise.kayoumposusdk.utils.StringUtil;

import java.util.concurrent.CountDownLatch;

class EncryptCommandCallback implements InstructionSendDataCallback {

    final EncryptBinder binder;
    final CountDownLatch latch;

    EncryptCommandCallback(EncryptBinder binder, CountDownLatch latch) {
        this.binder = binder;
        this.latch = latch;
    }

    @Override
    public void onReceiveData(byte resultCode, byte[] receiveData) {
        LogUtil.d(EncryptBinder.TAG, "onReceiveData(), resultCode: " + resultCode + "; receive data: "
                + StringUtil.hexString(receiveData));
        binder.resultCode = resultCode;
        binder.receiveData = receiveData;
        // Counted down last, so a thread that returns from await on this latch sees both fields
        // already set.
        latch.countDown();
    }
}
