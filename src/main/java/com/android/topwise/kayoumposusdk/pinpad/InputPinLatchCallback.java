/*
 * Completes the blocking PinpadBinder.inputPin: it stores the result in the binder's shared
 * inputResult field and then releases the latch, so the waiting thread reads that field after
 * await returns.
 */
package com.android.topwise.kayoumposusdk.pinpad;

import com.android.topwise.kayoumposusdk.IResultCallback;

import java.util.concurrent.CountDownLatch;

class InputPinLatchCallback implements IResultCallback<InputPinResult> {

    final PinpadBinder binder;
    final CountDownLatch latch;

    InputPinLatchCallback(PinpadBinder binder, CountDownLatch latch) {
        this.binder = binder;
        this.latch = latch;
    }

    @Override
    public void onResult(InputPinResult result) {
        binder.inputResult = result;
        latch.countDown();
    }
}
