/*
 * Stand-in for com.jhl.jhlblueconn.BlueStateListenerCallback of the JHL card-reader SDK (M60-A).
 */
package com.jhl.jhlblueconn;

import com.jhl.bluetooth.ibridge.BluetoothIBridgeDevice;

import java.util.ArrayList;
import java.util.Map;

/**
 * BluetoothCommmanager 的全部事件回调（在机具线程上调用）
 */
public interface BlueStateListenerCallback {
    /** 机具信息，"KSN" 为机具序列号 */
    void onDeviceInfo(Map<String, String> deviceinfo);

    void onError(int errorcode, String errinfo);

    void onTimeout();

    /** 读卡数据："Downgrad"、"Encrytrack2"、"PAN"、"ExpireDate"、"PanSeqNo"、"Track55" */
    void onReadCardData(Map cardManagerResultMap);

    void onDeviceFound(ArrayList<BluetoothIBridgeDevice> bluetoothDeviceList);

    void onLoadMasterKeySucc(Boolean bisMainkey);

    void onLoadWorkKeySucc(Boolean bisWorkkey);

    /** MAC：8 个十六进制字符 */
    void getMacSucess(String macdata);

    void swipCardSucess(String refrenceNO);

    void getBatSucess(Boolean status, String batnum);

    void onWaitingForCardSwipe();

    void onDetectIC();

    void onBluetoothConected();

    void onBluetoothDisconnected();

    void onBluetoothConectedFail();

    void onScanTimeout();

    /** 加密后的 PIN 块（十六进制），无密码时为空串 */
    void onGetEncPINComplete(String Encryptpin);

    /** 读到卡号、等待输密码："cardNumber"、"cardType"（01 IC，02 非接，00 磁条） */
    void onWaitingForPassword(Map cardManagerResultMap_exday);

    void onBluetoothPowerOff();

    void onBluetoothPowerOn();

    void onBluetoothIng();
}
