/*
 * Acts as the single listener handed to the Bluetooth library and fans each library event out to
 * the app listener for that kind of operation. Each operation has its own listener field filled by
 * a setter, and every setter also stores its argument as baseCallBack. As a result, errors and
 * disconnections go to whichever listener was set last. Setters never clear the other fields, so
 * listeners from earlier operations keep receiving their own event types until replaced. Every
 * forward checks for null first, so events with no listener are dropped; a few events are only
 * logged and some are ignored.
 */
package com.rennemex.kdbib.mobile.ui.jhl;

import com.rennemex.kdbib.AppLog;
import com.jhl.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.jhl.jhlblueconn.BlueStateListenerCallback;

import java.util.ArrayList;
import java.util.Map;

public class JhlCallBack implements BlueStateListenerCallback{

    /**
     * Target of onError and onBluetoothDisconnected. Each setter replaces it, so only the latest
     * operation's listener hears about failures.
     */
    private BaseCallBack baseCallBack;
    private SwipeCardCallBack swipeCardCallBack; //刷卡
    private LoadWorkKeyCallBack loadWorkKeyCallBack;  //下载工作密钥
    private InjectMKCallBack injectMKCallBack; //下载主密钥CallBack


    private DeviceSearchListener  deviceSerachCallBack; //设备搜索
    private OpenDeviceCallBack openDeviceCallBack;//连接设备
    private GetMacCallBack getMacCallBack;//计算mac
    private GetEntryPinCallBack getEntryPinCallBack;//获取密码

    private  DeviceInfoCallBack deviceInfoCallBack;

    /**
     * Like the other setters, this one also makes the listener the target of onError and
     * onBluetoothDisconnected.
     */
    public void setDeviceInfoCallBack(DeviceInfoCallBack deviceInfoCallBack) {
        this.baseCallBack = deviceInfoCallBack;
        this.deviceInfoCallBack = deviceInfoCallBack;
    }

    public void setDeviceSerachCallBack(DeviceSearchListener deviceSerachCallBack) {
        this.baseCallBack = deviceSerachCallBack;
        this.deviceSerachCallBack = deviceSerachCallBack;
    }

    public void setGetMacCallBack(GetMacCallBack getMacCallBack) {
        this.baseCallBack = getMacCallBack;
        this.getMacCallBack = getMacCallBack;
    }

    public void setInjectMKCallBack(InjectMKCallBack injectMKCallBack) {
        this.baseCallBack = injectMKCallBack;
        this.injectMKCallBack = injectMKCallBack;
    }

    public void setLoadWorkKeyCallBack(LoadWorkKeyCallBack loadWorkKeyCallBack) {
        this.baseCallBack = loadWorkKeyCallBack;
        this.loadWorkKeyCallBack = loadWorkKeyCallBack;
    }

    public void setOpenDeviceCallBack(OpenDeviceCallBack openDeviceCallBack) {
        this.baseCallBack = openDeviceCallBack;
        this.openDeviceCallBack = openDeviceCallBack;
    }

    public void setSwipeCardCallBack(SwipeCardCallBack swipeCardCallBack) {
        this.baseCallBack = swipeCardCallBack;
        this.swipeCardCallBack = swipeCardCallBack;
    }

    public void setGetEntryPinCallBack(GetEntryPinCallBack getEntryPinCallBack) {
        this.baseCallBack = getEntryPinCallBack;
        this.getEntryPinCallBack = getEntryPinCallBack;
    }

    /**
     * Goes only to the device-info listener; baseCallBack is not consulted.
     */
    @Override
    public void onDeviceInfo(Map<String, String> deviceinfo) {
        if(deviceInfoCallBack != null ){
            deviceInfoCallBack.onDeviceInfo(deviceinfo);
        }
    }
    /**
     * 业务出错后回调
     *
     * @param errorcode
     * @param errinfo
     */
    @Override
    public void onError(int errorcode, String errinfo) {
        // Written to the log even when no listener is set.
        AppLog.i("---JHL--ERROR --"+errorcode+"---"+errinfo);
        if(baseCallBack!=null){
            // The numeric code becomes a string by concatenation, so error 7 reaches the listener
            // as "7". This is the same shape as the "99" that JhlPosController reports for its own
            // exceptions.
            baseCallBack.onError(errorcode+"",errinfo);
        }
    }

    @Override
    public void onTimeout() {
        // Timeouts are only logged, and no listener is notified.
        AppLog.i("JHL --- timeout");
    }
    /**
     * 刷卡成功后，获取磁条卡或者ic卡的卡信息
     *
     * @param cardManagerResultMap
     */
    @Override
    public void onReadCardData(Map cardManagerResultMap) {
        AppLog.i("-----onReadCardData--");

        // The untyped card map from the library is passed on unchanged.
        if( swipeCardCallBack != null ){
            swipeCardCallBack.onReadCardData(cardManagerResultMap);
        }
    }

    /**
     * 扫描到设备时回调，其中bluetoothDeviceList为扫描到的设备列表
     *
     * @param bluetoothDeviceList
     */
    @Override
    public void onDeviceFound(ArrayList<BluetoothIBridgeDevice> bluetoothDeviceList) {
        if(deviceSerachCallBack != null){
            deviceSerachCallBack.onDeviceFound(bluetoothDeviceList);
        }
    }


    /**
     * 下载主密钥成功结果
     *
     * @param bisMainkey
     */
    @Override
    public void onLoadMasterKeySucc(Boolean bisMainkey) {
        // The Boolean is unboxed into the listener's boolean parameter, so it has to be non-null
        // here.
        if(injectMKCallBack!=null){
            injectMKCallBack.onLoadMasterKeySucc(bisMainkey);
        }
    }

    /**
     * 下载工作密钥成功结果
     *
     * @param bisWorkkey
     */
    @Override
    public void onLoadWorkKeySucc(Boolean bisWorkkey) {
        if(loadWorkKeyCallBack!=null){
            loadWorkKeyCallBack.onLoadWorkKeySucc(bisWorkkey);
        }
    }

    /**
     * GetMac结果
     *
     * @param macdata
     */
    @Override
    public void getMacSucess(String macdata) {
        if(getMacCallBack !=null){
            getMacCallBack.getMacSucess(macdata);
        }
    }

    /**
     * 刷卡成功结果
     *
     * @param refrenceNO
     */
    @Override
    public void swipCardSucess(String refrenceNO) {
        AppLog.i("-----swipCardSucess--"+refrenceNO);
        if(swipeCardCallBack!=null){
            swipeCardCallBack.swipCardSucess(refrenceNO);
        }
    }

    /**
     * Battery results are accepted and ignored.
     */
    @Override
    public void getBatSucess(Boolean status, String batnum) {

    }

    @Override
    public void onWaitingForCardSwipe() {
        AppLog.i("-----onWaitingForCardSwipe--");
    }

    @Override
    public void onDetectIC() {
        AppLog.i("-----onDetectIC--");

    }

    /**
     * 蓝牙连接成功
     */
    @Override
    public void onBluetoothConected() {
        // Connection success and failure go only to the open-device listener. Disconnection goes
        // to baseCallBack instead, which may belong to a later operation.
        if(openDeviceCallBack!=null){
            openDeviceCallBack.onBluetoothConected();
        }
    }

    /**
     * 蓝牙断开连接
     */
    @Override
    public void onBluetoothDisconnected() {
        if(baseCallBack!=null){
            baseCallBack.onBluetoothDisconnected();
        }
    }

    /**
     * 蓝牙连接失败
     */
    @Override
    public void onBluetoothConectedFail() {
        if(openDeviceCallBack!=null){
            openDeviceCallBack.onBluetoothConectedFail();
        }
    }

    /**
     * 扫描超时
     */
    @Override
    public void onScanTimeout() {
        // Written without braces; only the single following call is guarded by the null check.
        if(deviceSerachCallBack !=null)
            deviceSerachCallBack.onScanTimeout();
    }

    @Override
    public void onGetEncPINComplete(String Encryptpin) {
        // The library's PIN-complete event is passed to the PIN listener as getPinSuccess.
        if( getEntryPinCallBack != null ){
            getEntryPinCallBack.getPinSuccess(Encryptpin);
        }
    }

    @Override
    public void onWaitingForPassword(Map cardManagerResultMap_exday) {
        AppLog.i("-----onWaitingForPassword--");
        // The password prompt goes to the swipe listener, not the PIN listener, together with the
        // map the library supplies.
        if(swipeCardCallBack!=null){
            swipeCardCallBack.onWaitingForPassword(cardManagerResultMap_exday);

        }
    }

    /**
     * 蓝牙未开启
     */
    @Override
    public void onBluetoothPowerOff() {

    }
    /**
     * 蓝牙开启
     */
    @Override
    public void onBluetoothPowerOn() {

    }

    /**
     * 蓝牙连接过程中动作,.正在连接蓝牙
     */
    @Override
    public void onBluetoothIng() {

    }


}
