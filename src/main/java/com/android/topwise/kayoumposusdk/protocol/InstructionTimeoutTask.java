/*
 * Handles a timer firing for an instruction that got no reply in time. Unless the task has already
 * finished, it passes RESULT_TIME_OUT with null data to the callback, sends the hex type and
 * command bytes to sendTimeOut, and sets finished so a later run returns at once.
 */
package com.android.topwise.kayoumposusdk.protocol;

import com.android.topwise.kayoumposusdk.utils.StringUtil;

import java.util.TimerTask;

class InstructionTimeoutTask extends TimerTask {

    final InstructionTask task;

    InstructionTimeoutTask(InstructionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if(task.finished) {
            return;
        }
        task.callback.onReceiveData(ResultCodeDef.RESULT_TIME_OUT, null);

        String retCmd = StringUtil.hexString(new byte[]{task.sendData.cType, task.sendData.cCMD});
        MposBluetoothSocket.getInstance().sendTimeOut(retCmd);

        task.finished = true;
    }
}
