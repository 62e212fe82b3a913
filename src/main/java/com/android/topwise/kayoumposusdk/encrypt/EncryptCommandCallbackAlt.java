/*
 * Hands a device reply to a thread waiting in EncryptBinder: onReceiveData logs it, stores the
 * result code and payload in the binder's shared fields, and then counts down the latch that
 * thread is blocked on.
 */
package com.android.topwise.kayoumposusdk.encrypt;

import com.android.topwise.kayoumposusdk.log.LogUtil;
import com.android.topwise.kayoumposusdk.protocol.InstructionSendDataCallback;
import com.android.topwise.kayoumposusdk.utils.StringUtil;

import java.util.concurrent.CountDownLatch;

class EncryptCommandCallbackAlt implements InstructionSendDataCallback {

    final EncryptBinder binder;
    final CountDownLatch latch;

    EncryptCommandCallbackAlt(EncryptBinder binder, CountDownLatch latch) {
        this.binder = binder;
        this.latch = latch;
    }

    @Override
    public void onReceiveData(byte resultCode, byte[] receiveData) {
        LogUtil.d(EncryptBinder.TAG, "onReceiveData(), resultCode: " + resultCode + "; receive data: "
                + StringUtil.hexString(receiveData));
        binder.resultCode = resultCode;
        binder.receiveData = receiveData;
        // Runs after both writes, so the waiting thread reads the stored code and payload once its
        // await returns.
        latch.countDown();
    }
}
