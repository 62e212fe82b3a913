/*
 * Sends a PIN input command to the device and returns its InputPinResult. The callback form packs
 * the arguments into a payload and hands it to InstructionLayer.sendInsAsync, and InputPinCallback
 * converts the reply and forwards it. The blocking form wraps that call with a latch callback and
 * waits for it to publish the result into the singleton's inputResult field.
 */
package com.android.topwise.kayoumposusdk.pinpad;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.topwise.kayoumposusdk.IResultCallback;
import com.android.topwise.kayoumposusdk.log.LogUtil;
import com.android.topwise.kayoumposusdk.protocol.InstructionLayer;
import com.android.topwise.kayoumposusdk.protocol.ResultCodeDef;
import com.android.topwise.kayoumposusdk.utils.ConvertUtil;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/**
 * input pin interface
 **/
public class PinpadBinder {

    private PinpadBinder() {
    }

    private static PinpadBinder instance;

    /**
     * Written by InputPinLatchCallback and read by the blocking inputPin; this one field is shared
     * by every blocking call on the singleton.
     */
    InputPinResult inputResult;

    public static synchronized PinpadBinder getInstance(Context appContext) {
        if (instance == null) {
            instance = new PinpadBinder();
        }
        return instance;
    }

    /**
     * Blocking form: waits with no timeout until the reply callback fires. If interrupted, it
     * restores the interrupt flag and returns a failed result with code READ_DATA_FAIL.
     */
    public InputPinResult inputPin(int runMode, int transType, int keyIndex, long timeoutSeconds,
                                   int minPinLen, int maxPinLen, String panBlock) {
        InputPinResult result;
        // Cleared before sending so that a reply stored by an earlier call is not returned.
        inputResult = null;
        CountDownLatch latch = new CountDownLatch(1);
        inputPin(runMode, transType, keyIndex, timeoutSeconds, minPinLen, maxPinLen, panBlock,
                new InputPinLatchCallback(this, latch));
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return new InputPinResult(ResultCodeDef.READ_DATA_FAIL, 0, null);
        }
        result = inputResult;
        return result;
    }

    public void inputPin(int runMode, int transType, int keyIndex, long timeoutSeconds,
                         int minPinLen, int maxPinLen, String panBlock,
                         @NonNull IResultCallback<InputPinResult> callback) {
        LogUtil.d("PinpadBinder", "inputPin()");
        byte[] cardNoByte = panBlock.getBytes();
        // Payload: run mode, transaction type, key index, four timeout bytes, min and max PIN
        // length, PAN length, then the PAN bytes; a 16-character PAN gives 26 bytes.
        byte[] date = new byte[10 + cardNoByte.length];
        Arrays.fill(date, (byte) 0);
        date[0] = (byte) runMode;
        date[1] = (byte) transType;
        date[2] = (byte) keyIndex;
        // The long seconds value is narrowed to int before conversion to the four bytes at offsets
        // 3 to 6.
        byte[] timeoutByte = ConvertUtil.intToBytes((int) timeoutSeconds);
        LogUtil.d("PinpadBinder", "inputPin() timeoutByte： " + ConvertUtil.bytesToHexString(timeoutByte));
        System.arraycopy(timeoutByte, 0, date, 3, 4);
        date[7] = (byte) minPinLen;
        date[8] = (byte) maxPinLen;
        // Narrowed to one byte, so this length is exact only for PANs of up to 255 bytes.
        date[9] = (byte) cardNoByte.length;
        System.arraycopy(cardNoByte, 0, date, 10, cardNoByte.length);
        InstructionLayer.getInstance().sendInsAsync(60, (byte) 0x62, (byte) 0x1C, (byte) date.length, date, new InputPinCallback(this, callback));
    }
}
