/*
 * Passes a device reply back to a waiting EncryptBinder call: the result code and payload are
 * logged, copied into the binder's shared fields, and the latch is then counted down to release
 * the blocked thread.
 */
package com.android.topwise.kayoumposusdk.encrypt;

import com.android.topwise.kayoumposusdk.log.LogUtil;
import com.android.topwise.kayoumposusdk.protocol.InstructionSendDataCallback;
import com.android.topwise.kayoumposusdk.utils.StringUtil;

import java.util.concurrent.CountDownLatch;

class EncryptCommandCallbackV2 implements InstructionSendDataCallback {

    final EncryptBinder binder;
    final CountDownLatch latch;

    EncryptCommandCallbackV2(EncryptBinder binder, CountDownLatch latch) {
        this.binder = binder;
        this.latch = latch;
    }

    @Override
    public void onReceiveData(byte resultCode, byte[] receiveData) {
        LogUtil.d(EncryptBinder.TAG, "onReceiveData resultCode: " + resultCode + "; receive data: "
                + StringUtil.hexString(receiveData));
        binder.resultCode = resultCode;
        binder.receiveData = receiveData;
        // Kept after the field writes so that a thread returning from await on this latch observes
        // both values.
        latch.countDown();
    }
}
