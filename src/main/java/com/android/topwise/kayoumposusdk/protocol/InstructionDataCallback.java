/*
 * Passes every byte array given to onReceiveData, unchanged, to the bound InstructionTask's
 * handleReceivedData.
 */
package com.android.topwise.kayoumposusdk.protocol;

class InstructionDataCallback implements BluetoothSocketSendDataCallback {

    final InstructionTask task;

    InstructionDataCallback(InstructionTask task) {
        this.task = task;
    }

    @Override
    public void onReceiveData(byte[] data) {
        task.handleReceivedData(data);
    }
}
