/*
 * Tracks one sent instruction so that only the first of reply, timeout or link failure reaches its
 * callback. handleReceivedData claims the task under its own lock and cancels the timeout. It then
 * turns the raw reply into a status code and trimmed data, or into a no-connection or data-error
 * result.
 */
package com.android.topwise.kayoumposusdk.protocol;

import com.android.topwise.kayoumposusdk.jni.STRSendData;
import com.android.topwise.kayoumposusdk.log.LogUtil;

import java.util.Arrays;
import java.util.TimerTask;

/**
 * 一条已发出的指令：请求帧、结果回调和超时定时器。应答、超时、断链三者只有先到的一个生效。
 */
class InstructionTask {

    private static final String TAG = "InstructionTask";

    final STRSendData sendData;
    final InstructionSendDataCallback callback;
    /**
     * 已经回调过结果。InstructionTimeoutTask 也读写它，所以是 volatile。
     */
    volatile boolean finished = false;
    /**
     * 本指令的超时任务，应答先到时取消。
     */
    TimerTask timeoutTask;

    InstructionTask(STRSendData sendData, InstructionSendDataCallback callback) {
        this.sendData = sendData;
        this.callback = callback;
    }

    /**
     * 收到蓝牙层的应答帧。空数组表示链路失败；帧的类型和命令字与请求不符时按数据异常处理。
     */
    void handleReceivedData(byte[] raw) {
        // Check and set happen together, so a reply racing the timeout cannot both pass.
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        // Cancelled after claiming, so a timeout that fires now finds the task finished.
        cancelTimer();
        if (raw == null || raw.length == 0) {
            LogUtil.e(TAG, "no response, link broken");
            callback.onReceiveData(ResultCodeDef.RESULT_NO_CONNECTION, null);
            return;
        }
        STRSendData recv;
        try {
            recv = STRSendData.creatCmdSTR(raw);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "bad response frame: " + e);
            callback.onReceiveData(ResultCodeDef.RESULT_DATA_ERROR, null);
            return;
        }
        if (!sendData.recvDataExist(recv)) {
            LogUtil.e(TAG, "response does not match the request: " + recv);
            callback.onReceiveData(ResultCodeDef.RESULT_DATA_ERROR, null);
            return;
        }
        // Declared data length, high byte first: cLen 01 02 gives 258, and the copy is cut to that
        // length.
        int len = ((recv.cLen[0] << 8) & 0xFF00) | (recv.cLen[1] & 0xFF);
        callback.onReceiveData(recv.cSTACode, Arrays.copyOf(recv.cBuf, len));
    }

    void cancelTimer() {
        // Read once into a local before the null check and the cancel.
        TimerTask t = timeoutTask;
        if (t != null) {
            t.cancel();
            timeoutTask = null;
        }
    }
}
