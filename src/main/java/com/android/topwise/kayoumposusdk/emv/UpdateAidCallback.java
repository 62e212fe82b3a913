/*
 * Records the device reply to the update-AID instruction in the binder's shared fields, then
 * releases one count of the latch the sender is blocked on.
 */
package com.android.topwise.kayoumposusdk.emv;

import com.android.topwise.kayoumposusdk.log.LogUtil;
import com.android.topwise.kayoumposusdk.protocol.InstructionSendDataCallback;
import com.android.topwise.kayoumposusdk.utils.StringUtil;

import java.util.concurrent.CountDownLatch;

/**
 * 更新 AID指令的应答：结果码和数据存到 EMVBinder，再放开等待的线程。
 */
class UpdateAidCallback implements InstructionSendDataCallback {

    final EMVBinder binder;
    final CountDownLatch latch;

    UpdateAidCallback(EMVBinder binder, CountDownLatch latch) {
        this.binder = binder;
        this.latch = latch;
    }

    @Override
    public void onReceiveData(byte resultCode, byte[] receiveData) {
        LogUtil.d(EMVBinder.TAG, "UpdateAid onReceiveData(), resultCode: " + resultCode + "; receive data: "
                + StringUtil.hexString(receiveData));
        // Both fields are set before countDown, so the thread resuming from await sees this reply;
        // any later reply overwrites them.
        binder.resultCode = resultCode;
        binder.responseData = receiveData;
        latch.countDown();
    }
}
