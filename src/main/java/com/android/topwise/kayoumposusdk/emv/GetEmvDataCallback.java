/*
 * Stores a parsed TLV read result on the binder and then releases one count of the latch the
 * reading thread awaits.
 */
package com.android.topwise.kayoumposusdk.emv;

import com.android.topwise.kayoumposusdk.IResultCallback;

import java.util.concurrent.CountDownLatch;

/**
 * getEmvData 读 TLV 的结果：存到 EMVBinder.tlvResult，再放开等待的线程。
 */
class GetEmvDataCallback implements IResultCallback<EMVBinder.TlvDataResult> {

    final EMVBinder binder;
    final CountDownLatch latch;

    GetEmvDataCallback(EMVBinder binder, CountDownLatch latch) {
        this.binder = binder;
        this.latch = latch;
    }

    @Override
    public void onResult(EMVBinder.TlvDataResult result) {
        // Assigned before countDown so the awaiting thread sees this result when it resumes.
        binder.tlvResult = result;
        latch.countDown();
    }
}
