/*
 * Gives the app one shared entry point for the Bluetooth card reader. The first getInstance
 * creates the controller, one JhlCallBack and the library's command manager, all kept in static
 * fields. Each operation that expects a result registers its listener on the shared JhlCallBack
 * and then sends the command, and results arrive later through that callback. If sending throws,
 * the exception is logged and reported to the same listener as onError with code "99" and the
 * exception message. Stop, close, cancel and the connection check register nothing and only log
 * exceptions.
 */
package com.rennemex.kdbib.mobile.ui.jhl;

import android.content.Context;

import com.rennemex.kdbib.mobile.iso8583.utils.ISO8583Utile;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.jhl.jhlblueconn.BluetoothCommmanager;

public class JhlPosController {
    private static JhlPosController jhlPosController;
    private static Context mContext;
    private static JhlCallBack  jhlCallBack;
    private  static BluetoothCommmanager bluetoothCommmanager;
    private JhlPosController(){

    }

    /**
     * Synchronized so that two first calls cannot create two managers. mContext is overwritten on
     * every call, but the command manager keeps the context passed on the first call only.
     */
    public static synchronized JhlPosController getInstance(Context context){
        mContext = context;
        if(jhlPosController == null ){
            jhlPosController = new JhlPosController();
            jhlCallBack  = new JhlCallBack();
            bluetoothCommmanager = BluetoothCommmanager.getInstance(jhlCallBack,mContext);
        }
        return jhlPosController;
    }

    /**
     *  查询设备信息
     */
    public void getDeviceInfo(DeviceInfoCallBack deviceInfoCallBack){
        // The listener is registered before sending so it is in place before any result for this
        // command comes back. It also becomes the target for errors and disconnection.
        jhlCallBack.setDeviceInfoCallBack(deviceInfoCallBack);
        try{
            bluetoothCommmanager.GetDeviceInfo();
        }catch (Exception e){
            e.printStackTrace();
            // Only exceptions thrown while sending land here. Failures the device reports later
            // come through JhlCallBack.onError instead.
            if(deviceInfoCallBack!=null)
                deviceInfoCallBack.onError("99",e.getMessage());
        }
    }
    /**
     *  搜索设备
     */
    public void scanDevice(String[] targets,int searchTimer ,DeviceSearchListener deviceSearchListener){
        // A new scan replaces the previous search listener and becomes the error target.
        jhlCallBack.setDeviceSerachCallBack(deviceSearchListener);
        try{
            bluetoothCommmanager.ScanDevice(targets,searchTimer,0);
        }catch (Exception e){
            e.printStackTrace();
            if(deviceSearchListener!=null)
                deviceSearchListener.onError("99",e.getMessage());
        }
    }

    /**
     * 连接设备，其中address为设备地址
     */
    public void openDevice(String address,OpenDeviceCallBack openDeviceCallBack) {
        jhlCallBack.setOpenDeviceCallBack(openDeviceCallBack);
        try{
            bluetoothCommmanager.ConnectDevice(address);
        }catch (Exception e){
            e.printStackTrace();
            if(openDeviceCallBack!=null)
                openDeviceCallBack.onError("99",e.getMessage());
        }
    }


    /**
     * 下载主密钥，其中mainkey为传入密钥hex格式
     */
    public  void loadMasterKey(String mainkey,InjectMKCallBack injectMKCallBack) {
        jhlCallBack.setInjectMKCallBack(injectMKCallBack);
        try{
            // The hex string is converted to bytes before sending. A conversion exception is
            // caught below and reported as "99" without anything being sent.
            bluetoothCommmanager.WriteMainKey(ISO8583Utile.hexStringToByte(mainkey));
        }catch (Exception e){
            e.printStackTrace();
            if(injectMKCallBack!=null)
                injectMKCallBack.onError("99",e.getMessage());
        }
    }




    /**
     * 下载工作密钥。
     * 其中workkey为传入密钥，hex格式
     */
    public  void loadWorkKey(String workkey,LoadWorkKeyCallBack loadWorkKeyCallBack) {
        jhlCallBack.setLoadWorkKeyCallBack(loadWorkKeyCallBack);
        try{
            bluetoothCommmanager.WriteWorkKey(ISO8583Utile.hexStringToByte(workkey));
        }catch (Exception e){
            e.printStackTrace();
            if(loadWorkKeyCallBack!=null)
                loadWorkKeyCallBack.onError("99",e.getMessage());
        }
    }

    /**
     * 启动刷卡,regular 金额 以元为单位，转换为分后传给设备
     */
    public  void swipCard(String regular,SwipeCardCallBack swipeCardCallBack) {
        jhlCallBack.setSwipeCardCallBack(swipeCardCallBack);
        try{
            // Tools.changeY2F turns the yuan amount into fen, and the result is parsed as an int.
            // If the converted text is not a plain integer, valueOf throws NumberFormatException,
            // nothing is sent and the listener gets "99".
            int money = Integer.valueOf(Tools.changeY2F(regular));
            bluetoothCommmanager.SwipeCard(30L, money);
        }catch (Exception e){
            e.printStackTrace();
            if(swipeCardCallBack!=null)
                swipeCardCallBack.onError("99",e.getMessage());
        }
    }


    /**
     * 计算MAC
     */
    public void calculateMac(byte[] step,GetMacCallBack getMacCallBack) {
        jhlCallBack.setGetMacCallBack(getMacCallBack);
        try{
            bluetoothCommmanager.GetMac(step);
        }catch (Exception e){
            e.printStackTrace();
            if(getMacCallBack!=null)
                getMacCallBack.onError("99",e.getMessage());
        }
    }

    /**
     * 停止搜索
     */
    public void stopSearchDev() {
        // Registers no listener, so stopping the scan reports only to listeners that are already
        // set.
        try{
            bluetoothCommmanager.StopScanDevice();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean isConnected(){
        try{
            return bluetoothCommmanager.isBTConnected();
        }catch (Exception e){
            e.printStackTrace();
            // Any exception while asking the library is treated as not connected.
            return false;
        }
    }

    /**
     * 断开设备连接
     */
    public void closeDevice() {
        try{
            bluetoothCommmanager.DisConnectBlueDevice();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 终止交易
     */
    public void cancleTrad() {
        try{
            bluetoothCommmanager.MagnCancel();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     *获取加密Pin
     */
    public void getPin(GetEntryPinCallBack getEntryPinCallBack) {
        jhlCallBack.setGetEntryPinCallBack(getEntryPinCallBack);
        try{
            // Unlike the other commands, this is a static call on the library class rather than a
            // call on the stored manager instance.
            BluetoothCommmanager.getEncryPin();
        }catch (Exception e){
            e.printStackTrace();
            if(getEntryPinCallBack!=null)
                getEntryPinCallBack.onError("99",e.getMessage());
        }
    }




}
