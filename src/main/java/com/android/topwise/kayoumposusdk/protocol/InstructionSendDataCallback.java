package com.android.topwise.kayoumposusdk.protocol;

/**
 * 一条指令的结果：应答帧里的状态码和数据域。
 * 链路失败时 resultCode 为 {@link ResultCodeDef#RESULT_NO_CONNECTION}、超时为
 * {@link ResultCodeDef#RESULT_TIME_OUT}，这两种情况 data 为 null。
 */
public interface InstructionSendDataCallback {

    void onReceiveData(byte resultCode, byte[] data);
}
