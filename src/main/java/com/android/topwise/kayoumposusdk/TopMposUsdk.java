/*
 * Facade an app calls to drive a card terminal: Bluetooth search and connect, login state, key
 * loading, MAC calculation, PIN entry, magnetic and IC card reads, user data and firmware update.
 * Most methods fetch the matching binder singleton (BLE, device manager, EMV, encrypt, magnetic
 * card or pinpad) and send one device command with mostly fixed arguments. They then turn a zero
 * result code into the listener's success callback and any other code into onError with
 * ResultCodeDef's description. Firmware-mode entry, device info, type 1 user data, connecting and
 * firmware download instead hand a callback object to the binder. The Context from the first
 * getInstance call is shared by every binder lookup, and an IC transaction runs startPBOC before
 * onlineDataProcess.
 */
package com.android.topwise.kayoumposusdk;

import android.content.Context;

import com.android.topwise.kayoumposusdk.bluetooth.BLEConnectBinder;
import com.android.topwise.kayoumposusdk.bluetooth.CloseDeviceListener;
import com.android.topwise.kayoumposusdk.bluetooth.CommunicationMode;
import com.android.topwise.kayoumposusdk.bluetooth.DeviceInfo;
import com.android.topwise.kayoumposusdk.bluetooth.DeviceSearchListener;
import com.android.topwise.kayoumposusdk.bluetooth.OpenDeviceListener;
import com.android.topwise.kayoumposusdk.cardmag.CardmagEncryptResult;
import com.android.topwise.kayoumposusdk.cardmag.CardmagResult;
import com.android.topwise.kayoumposusdk.cardmag.GetTrackDataCipherListener;
import com.android.topwise.kayoumposusdk.cardmag.GetTrackDataPlainListener;
import com.android.topwise.kayoumposusdk.cardmag.MagCardBinder;
import com.android.topwise.kayoumposusdk.device.DeviceManagerBinder;
import com.android.topwise.kayoumposusdk.device.DownloadCallback;
import com.android.topwise.kayoumposusdk.device.EnterFirmwareUpdateModeListener;
import com.android.topwise.kayoumposusdk.device.GetDeviceInfoListener;
import com.android.topwise.kayoumposusdk.device.GetUserDataListener;
import com.android.topwise.kayoumposusdk.device.LogStateListener;
import com.android.topwise.kayoumposusdk.device.LoginListener;
import com.android.topwise.kayoumposusdk.device.LogoutListener;
import com.android.topwise.kayoumposusdk.device.MerchantParamInfo;
import com.android.topwise.kayoumposusdk.device.SetUserDataListener;
import com.android.topwise.kayoumposusdk.device.UpdateTransKeyCallback;
import com.android.topwise.kayoumposusdk.emv.AddAidListener;
import com.android.topwise.kayoumposusdk.emv.AddPubKeyListener;
import com.android.topwise.kayoumposusdk.emv.ClearAidsListener;
import com.android.topwise.kayoumposusdk.emv.ClearPubKeysListener;
import com.android.topwise.kayoumposusdk.emv.EMVBinder;
import com.android.topwise.kayoumposusdk.emv.EMVProcessListener;
import com.android.topwise.kayoumposusdk.emv.GetEmvDataResult;
import com.android.topwise.kayoumposusdk.emv.GetPANListener;
import com.android.topwise.kayoumposusdk.emv.MPosEMVProcessResult;
import com.android.topwise.kayoumposusdk.emv.OnlineDataProcessResult;
import com.android.topwise.kayoumposusdk.emv.PBOCOnlineData;
import com.android.topwise.kayoumposusdk.emv.PBOCOnlineDataProcessListener;
import com.android.topwise.kayoumposusdk.emv.PBOCStartListener;
import com.android.topwise.kayoumposusdk.emv.StartPBOCParam;
import com.android.topwise.kayoumposusdk.emv.StartPBOCResult;
import com.android.topwise.kayoumposusdk.emv.WaitCardType;
import com.android.topwise.kayoumposusdk.emv.WaitingCardListener;
import com.android.topwise.kayoumposusdk.encrypt.CalMacResult;
import com.android.topwise.kayoumposusdk.encrypt.CalcMacListener;
import com.android.topwise.kayoumposusdk.encrypt.EncryptBinder;
import com.android.topwise.kayoumposusdk.encrypt.LoadEnKeyData;
import com.android.topwise.kayoumposusdk.encrypt.LoadMacKeyListener;
import com.android.topwise.kayoumposusdk.encrypt.LoadMasterKeyListener;
import com.android.topwise.kayoumposusdk.encrypt.LoadPinKeyListener;
import com.android.topwise.kayoumposusdk.encrypt.LoadTrackKeyListener;
import com.android.topwise.kayoumposusdk.log.LogUtil;
import com.android.topwise.kayoumposusdk.pinpad.InputPinListener;
import com.android.topwise.kayoumposusdk.pinpad.InputPinParameter;
import com.android.topwise.kayoumposusdk.pinpad.InputPinResult;
import com.android.topwise.kayoumposusdk.pinpad.PinpadBinder;
import com.android.topwise.kayoumposusdk.protocol.MposBluetoothSocket;
import com.android.topwise.kayoumposusdk.protocol.ResultCodeDef;
import com.android.topwise.kayoumposusdk.utils.ConvertUtil;
import com.android.topwise.kayoumposusdk.utils.KCTools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * MPOS 设备操作入口
 */

public class TopMposUsdk {
    /**
     * Process-wide instance created by the first getInstance call. Its Context is kept and passed
     * to every binder lookup that takes one.
     */
    private static TopMposUsdk sInstance;
    private Context context;

    private TopMposUsdk(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the singleton under the class lock, so concurrent first calls still share one
     * instance. The context passed on any later call is ignored and the first one stays in use.
     */
    public static synchronized TopMposUsdk getInstance(Context context) {
        if (sInstance == null) {
            try {
                sInstance = new TopMposUsdk(context);
            } catch (Exception e) {
                e.printStackTrace();
                sInstance = null;
            }
        }
        return sInstance;
    }

    /**
     * 获取当前时间戳，格式为 yyyyMMddHHmmss
     */
    private String formatCurrentTimestamp() {
        // A new formatter is built on each call, so calls never share one SimpleDateFormat, which
        // is not thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 添加 AID KEY
     * @param aidKey aid key 数据
     * @param listener 添加 aid key 结果的监听器
     */
    public void addAidKey(byte[] aidKey, final AddAidListener listener){
        EMVBinder instance = EMVBinder.getInstance(context);
        // Mode 1 adds the given AID, while clearAids sends mode 0 with null. Code 0 is success and
        // any other code goes to onError with ResultCodeDef's text, the same pattern the other key
        // and parameter methods follow.
        byte code = instance.updateAID(1, aidKey);
        if(code == 0){
            listener.onAddAidSucc();
        } else {
            listener.onError(code, ResultCodeDef.getDescByCode(code));
        }
    }


    /**
     * 添加公钥
     * @param pubKey 公钥的原始数据
     * @param listener 添加公钥结果的监听器
     */
    public void addPubKey(byte[] pubKey, final AddPubKeyListener listener){
        EMVBinder instance = EMVBinder.getInstance(context);
        // Uses the same add/clear convention as AIDs: mode 1 adds this CA public key, and
        // clearPubKey sends mode 0 with null.
        byte code = instance.updateCAPK(1, pubKey);
        if (code == 0) {
            listener.onAddPubKeySucc();
        } else {
            listener.onError(code, ResultCodeDef.getDescByCode(code));
        }
    }

    /**
     * 计算mac
     * @param originData 需要计算mac的数据
     * @param listener 计算结果的监听器
     */
    public void calculateMac(byte[] originData, final CalcMacListener listener){
        EncryptBinder instance = EncryptBinder.getInstance(context);
        // The MAC request uses the fixed arguments 5, 0 and 21. The comm result code decides
        // success, and getMacValue is read only when that code is 0.
        CalMacResult mac = instance.getMac(5, 0, 21, originData);
        if (mac.getCommResult() == 0) {
            listener.onCalcMacSucc(mac.getMacValue());
        } else {
            listener.onError(mac.getCommResult(), ResultCodeDef.getDescByCode(mac.getCommResult()));
        }
    }

    /**
     * 取消交易
     */
    public void cancelTrade(){
        DeviceManagerBinder instance = DeviceManagerBinder.getInstance();
        // If no device manager binder exists yet, there is nothing to cancel, so the call returns
        // without any callback.
        if (instance == null){
            return;
        }
        instance.cancel();
    }

    /**
     * 清除所有AID
     * @param listener 清除所有AID的监听器
     */
    public void clearAids(final ClearAidsListener listener){
        EMVBinder instance = EMVBinder.getInstance(context);
        // Mode 0 with null data is the clear request; there is no AID payload to send.
        byte code = instance.updateAID(0, null);
        if(code == 0){
            listener.onClearAidsSucc();
        } else {
            listener.onError(code, ResultCodeDef.getDescByCode(code));
        }
    }

    /**
     * 清除公钥
     * @param listener 清除公钥的监听器
     */
    public void clearPubKey(final ClearPubKeysListener listener){
        EMVBinder instance = EMVBinder.getInstance(context);
        byte code = instance.updateCAPK(0, null);
        if(code == 0){
            listener.onClearPubKeysSucc();
        } else {
            listener.onError(code, ResultCodeDef.getDescByCode(code));
        }
    }

    /**
     * 关闭设备
     */
    public void closeDevice(CloseDeviceListener closeDeviceListener){
        BLEConnectBinder bleConnectBinder = BLEConnectBinder.getInstance(context);
        // The listener hears only a successful disconnect. When disConnect returns false, no
        // callback is made.
        boolean result = bleConnectBinder.disConnect();
        if (result) {
            closeDeviceListener.closeSucc();
        }
    }

    /**
     * 进入固件升级模式
     */
    public void enterFirmwareUpdateMode(final EnterFirmwareUpdateModeListener listener){
        DeviceManagerBinder deviceManagerBinder = DeviceManagerBinder.getInstance();
        // Sends reboot mode 2. The outcome arrives later through EnterFirmwareUpdateModeCallback,
        // which wraps this facade and the caller's listener.
        deviceManagerBinder.reboot((byte) 2, new EnterFirmwareUpdateModeCallback(this, listener));
    }

    /**
     * 获取设备信息
     * @param getDeivceListener 获得设备信息的监听器
     */
    public void getDeivceInfo(GetDeviceInfoListener getDeivceListener) {
        DeviceManagerBinder deviceManagerBinder = DeviceManagerBinder.getInstance();
        // The bytes decoded from "01020304" are sent as the request parameter. The listener is
        // passed straight to the binder, so the answer comes from there rather than from this
        // method.
        byte[] hexStr = ConvertUtil.hexStringToBytes("01020304");
        deviceManagerBinder.getDeviceInfo(getDeivceListener, hexStr);
    }

    /**
     * 获取登录状态
     * @param listener 获取登录状态的监听器
     */
    public void getLogState(LogStateListener listener) {
        DeviceManagerBinder deviceManagerBinder = DeviceManagerBinder.getInstance();
        //获取当前时间 yyyyMMddHHmmss
        String timestamp = formatCurrentTimestamp();
        byte[] hexStr = ConvertUtil.hexStringToBytes(timestamp);
        // getLogState, logout and login all call lockDevice with 2 as the first argument and the
        // current time. They differ in the third argument: 1, 2 and 3 respectively. Here any
        // nonzero code, including a failed exchange, is reported as logged out, never as an error.
        int resultCode = deviceManagerBinder.lockDevice((byte) 2, (byte) 0, (byte) 1, hexStr, (byte) 0, null);
        if (resultCode == 0) {
            listener.onLogedIn();
        } else {
            listener.onLogedOut();
        }
    }

    /**
     * 获取 PAN 的明文
     * @param listener 获取 PAN 结果的监听器
     */
    public void getPANPlain(final GetPANListener listener){
        MagCardBinder magCardBinder = MagCardBinder.getmInstance(context);
        // Reads with mode 2 and passes on only the card number from the plain track data.
        // getTrackDataPlain reads with mode 6 and returns all three tracks.
        CardmagResult result = magCardBinder.readData(2);
        byte code = result.getResultCode();
        if (code == 0) {
            listener.onGetPANSucc(result.getTrackData().getCardno());
        } else {
            listener.onError(code, ResultCodeDef.getDescByCode(code));
        }
    }

    /**
     * 获取三个磁道的密文
     * @param listener 获取三个磁道密文的监听器
     */
    public void getTrackDataCipher(final GetTrackDataCipherListener listener){
        MagCardBinder magCardBinder = MagCardBinder.getmInstance(context);
        // Encrypted read with the arguments 6 and 0. The three cipher tracks are passed on in
        // track order only when the result code is 0.
        CardmagEncryptResult result =magCardBinder.readEncryptData(6, 0);
        byte code = result.getResultCode();
        if (code == 0) {

            listener.onGetTrackDataCipherSucc(result.getTrack1EncryptData(),result.getTrack2EncryptData(),result.getTrack3EncryptData());
        } else {
            listener.onError(code, ResultCodeDef.getDescByCode(code));
        }
    }

    /**
     * 获取三个磁道的明文
     * @param listener 获取三个磁道的明文的监听器
     */
    public void getTrackDataPlain(final GetTrackDataPlainListener listener){
        MagCardBinder magCardBinder = MagCardBinder.getmInstance(context);
        CardmagResult result = magCardBinder.readData(6);
        byte code = result.getResultCode();
        if (code == 0) {
            listener.onGetTrackDataPlainSucc(
                    result.getTrackData().getFirstTrackData(),
                    result.getTrackData().getSecondTrackData(),
                    result.getTrackData().getThirdTrackData());
        } else {
            listener.onError(code, ResultCodeDef.getDescByCode(code));
        }
    }

    /**
     * 获取用户预留内存区内容
     * @param type 数据类型，0 或 1
     * @param listener 获取结果接口回调
     * @param timeout 超时时间
     */
    public void getUserData(int type,final GetUserDataListener listener,int timeout){
        DeviceManagerBinder deviceManagerBinder = DeviceManagerBinder.getInstance();
        // Type 0 reads tags 0x09 and 0x0A, the same tags setUserData writes for types 0 and 1, and
        // joins both values. Type 1 queries getDeviceInfo with "03" and answers through
        // GetUserDataCallback. Any other type returns with no callback.
        if(type == 0) {
            byte[] tags={(byte)0x09,(byte)0x0A};
            MerchantParamInfo info =  deviceManagerBinder.getMerParams(tags, timeout);
            if(info.isSuccess()) {
                byte[] tlvData = info.getTlvData();
                //第一个是tag,第二个是长度length，第三个是值
                byte[] mposNum = new byte[tlvData[1]];
                System.arraycopy(tlvData,2,mposNum,0,mposNum.length);
                //第一个是tag,第二个是长度length，第三个是值
                byte[] termNumBuff= new byte[tlvData[mposNum.length+1+2]];//第二项的数据长度
                System.arraycopy(tlvData,mposNum.length+2+2,termNumBuff,0,termNumBuff.length);//第二项的数据
                // Both values are decoded with the platform default charset and concatenated with
                // no separator. The listener gets one string, so splitting it needs the first
                // value's length.
                listener.onGetUserDataSucc(new String(mposNum)+new String(termNumBuff));
            }else {
                byte code = info.getResultCode();
                listener.onError(code, ResultCodeDef.getDescByCode(code));
            }
        } else if (type == 1) {
            byte[] hexStr = ConvertUtil.hexStringToBytes("03");
            deviceManagerBinder.getDeviceInfo(new GetUserDataCallback(this,listener), hexStr);
        }
    }

    /**
     * 输入密码
     * @param inputPinParameter 密码的参数，包括卡号等
     * @param inputPinListener 输入密码的监听器
     */
    public void inputPin(InputPinParameter inputPinParameter, final InputPinListener inputPinListener){
        PinpadBinder pinpadBinder = PinpadBinder.getInstance(context);
        LogUtil.d("TopMposUsdk","inputPinParameter"+inputPinParameter.toString());
        // Only the timeout and card number come from the parameter object. The other arguments (4,
        // 0, 13 and 6, 6) are fixed.
        InputPinResult inputPinResult = pinpadBinder.inputPin(4, 0, 13, inputPinParameter.getTimeout(),
                6 ,6, inputPinParameter.getCardNo());

        byte errCode = inputPinResult.getInputPinResultCode();
        // Code 48 is the only result treated as a completed entry. Every other code goes to
        // onError with that code.
        if (errCode == 48) {
            LogUtil.d("TopMposUsdk", "inputPin Code  PINPAD_USER_ENTER");
            LogUtil.d("TopMposUsdk", "inputPinResult.getPwdLength() " + inputPinResult.getPwdLength());

            // 判断是否有输入密码，输入密码长度为0则没有输入
            if (inputPinResult.getPwdLength() == 0) {
                // An empty entry still counts as success and returns the four bytes FF FF FF FF
                // instead of a PIN block.
                inputPinListener.onInputPinSucc(ConvertUtil.hexStringToBytes("FFFFFFFF"));
            } else {
                byte[] pinBlock = inputPinResult.getPinBlock();
                LogUtil.d("TopMposUsdk", "pinBlock len  " + inputPinResult.getPinBlock());
                // A 9-byte block has one extra leading byte, so bytes 1..8 are copied out as the
                // 8-byte block. A block of any other length is passed on unchanged.
                if (pinBlock.length ==  9) {
                    byte[] out = new byte[8];
                    System.arraycopy(pinBlock, 1, out, 0, 8);
                    inputPinListener.onInputPinSucc(out);
                } else {
                    inputPinListener.onInputPinSucc(pinBlock);
                }
            }
        }else{
            LogUtil.d("TopMposUsdk", "inputPin Code " + inputPinResult.getInputPinResultCode());
            inputPinListener.onError(inputPinResult.getInputPinResultCode(),ResultCodeDef.getDescByCode(inputPinResult.getInputPinResultCode()));
        }
    }

    /**
     * 判断是否连接
     */
    public boolean isConnected() {
        // Bluetooth state 2 is the only value counted as connected; any other state returns false.
        boolean isConnected = BLEConnectBinder.getInstance(context).getBluetoothState() == 2;
        return isConnected;
    }

    /**
     * 加载 MAC 密钥
     * @param mainkeyId 主密钥索引号
     * @param data mac 密钥的原始数据
     * @param listener 加载 MAC 密钥结果的监听器
     */
    public void loadMacKey(Byte mainkeyId, byte[] data, final LoadMacKeyListener listener){
        EncryptBinder encryptBinder = EncryptBinder.getInstance(context);
        // separateKC splits the input into "key" and "checkvalue" entries. Both must be present,
        // because their lengths are read right away when the record is built.
        Map<String, byte[]> map = KCTools.separateKC(data);
        byte[] keyData = map.get("key");
        byte[] kcv = map.get("checkvalue");
        LoadEnKeyData loadEnKeyData = LoadEnKeyData.builder()
                .setMainKeyIndex(mainkeyId)
                .setWorkKeyType(5)
                .setKeyLength(keyData.length)
                .setEnKeyData(keyData)
                .setKcvLength(kcv.length)
                .setKcvData(kcv)
                .build();
        // The record is serialized by getBytes and sent in one call; code 0 means the key was
        // accepted.
        byte code = encryptBinder.loadEncryptWorkKeys(loadEnKeyData.getBytes());
        if (code == 0) {
            listener.onLoadMacKeySucc();
        } else {
            listener.onError(code, ResultCodeDef.getDescByCode(code));
        }
    }

    /**
     * 加载主密钥
     * @param keyIndex 密钥索引
     * @param keyType 密钥类型
     * @param data 主密钥的原始数据
     * @param loadMasterKeyListener 加载主密钥结果的监听器
     */
    public void loadMasterKey(Byte keyIndex, Byte keyType, byte[] data, final LoadMasterKeyListener loadMasterKeyListener){
        EncryptBinder encryptBinder = EncryptBinder.getInstance(context);
        Map<String, byte[]> map = KCTools.separateKC(data);
        byte[] keyData = map.get("key");
        byte[] kcv = map.get("checkvalue");
        // Unlike the work keys, the master key goes out as separate index, type, key and
        // check-value arguments rather than as one built record.
        byte code = encryptBinder.loadEncryptMainkey(keyIndex,keyType,keyData,kcv);
        if (code == 0) {
            loadMasterKeyListener.onLoadMasterKeySucc();
        } else {
            loadMasterKeyListener.onError(code, ResultCodeDef.getDescByCode(code));
        }
    }

    /**
     * 加载 PIN 密钥
     * @param mainkeyId 主密钥索引号
     * @param data pin 密钥的原始数据
     * @param listener 加载 PIN 密钥结果的监听器
     */
    public void loadPinKey(Byte mainkeyId, byte[] data, final LoadPinKeyListener listener){
        EncryptBinder encryptBinder = EncryptBinder.getInstance(context);
        Map<String, byte[]> map = KCTools.separateKC(data);
        byte[] keyData = map.get("key");
        byte[] kcv = map.get("checkvalue");
        LoadEnKeyData loadEnKeyData = LoadEnKeyData.builder()
                .setMainKeyIndex(mainkeyId)
                .setWorkKeyType(4)
                .setKeyLength(keyData.length)
                .setEnKeyData(keyData)
                .setKcvLength(kcv.length)
                .setKcvData(kcv)
                .build();
        byte code = encryptBinder.loadEncryptWorkKeys(loadEnKeyData.getBytes());
        if (code == 0) {
            listener.onLoadPinKeySucc();
        } else {
            listener.onError(code, ResultCodeDef.getDescByCode(code));
        }
    }

    /**
     * 加载磁道密钥
     * @param mainkeyId 主密钥索引号
     * @param data trackKey 磁道密钥的原始数据
     * @param listener 加载磁道密钥结果的监听器
     */
    public void loadTrackKey(Byte mainkeyId, byte[] data, final LoadTrackKeyListener listener){
        EncryptBinder encryptBinder = EncryptBinder.getInstance(context);
        Map<String, byte[]> map = KCTools.separateKC(data);
        byte[] keyData = map.get("key");
        byte[] kcv = map.get("checkvalue");
        LogUtil.d("TopMposUsdk","checkValue"+ ConvertUtil.bytesToHexString(kcv));
        LoadEnKeyData loadEnKeyData = LoadEnKeyData.builder()
                .setMainKeyIndex(mainkeyId)
                .setWorkKeyType(6)
                .setKeyLength(keyData.length)
                .setEnKeyData(keyData)
                .setKcvLength(kcv.length)
                .setKcvData(kcv)
                .build();
        byte code = encryptBinder.loadEncryptWorkKeys(loadEnKeyData.getBytes());
        if (code == 0) {
            listener.onLoadTrackKeySucc();
        } else {
            listener.onError(code, ResultCodeDef.getDescByCode(code));
        }
    }

    /**
     * 登录
     * @param type 用户类型
     * @param password 密码（十六进制字符串）
     * @param loginListener 登录结果的监听器
     */
    public void login(byte type,String password, LoginListener loginListener){
        DeviceManagerBinder deviceManagerBinder = DeviceManagerBinder.getInstance();
        //获取当前时间 yyyyMMddHHmmss
        String timestamp = formatCurrentTimestamp();
        byte[] hexStr = ConvertUtil.hexStringToBytes(timestamp);
        // The password must be a hex string. It is decoded and sent with its decoded byte count as
        // a single byte, and the user type goes in the second argument, where getLogState and
        // logout send 0.
        byte[] hexStr2 = ConvertUtil.hexStringToBytes(password);
        byte resultCode = deviceManagerBinder.lockDevice((byte) 2, type, (byte) 3, hexStr, (byte) hexStr2.length, hexStr2);
        if (resultCode == 0) {
            loginListener.onSucc();
        } else {
            loginListener.onError(resultCode, ResultCodeDef.getDescByCode(resultCode));
        }
    }

    /**
     * 退出
     * @param listener 登出结果的监听器
     */
    public void logout(LogoutListener listener){
        DeviceManagerBinder deviceManagerBinder = DeviceManagerBinder.getInstance();
        //获取当前时间 yyyyMMddHHmmss
        String timestamp = formatCurrentTimestamp();
        byte[] time = ConvertUtil.hexStringToBytes(timestamp);
        // Operation 2 carries no password data. Unlike getLogState, a nonzero code here is
        // reported through onError.
        byte resultCode = deviceManagerBinder.lockDevice((byte) 2, (byte) 0, (byte) 2, time, (byte) 0, null);
        if (resultCode == 0) {
            listener.onSucc();
        } else {
            listener.onError(resultCode, ResultCodeDef.getDescByCode(resultCode));
        }
    }


    /**
     * 对 IC 卡读取到的数据进行联网校验
     * @param pbocOnlineData 联网数据参数类
     * @param listener 联网处理结果监听器
     */
    public void onlineDataProcess(PBOCOnlineData pbocOnlineData, final PBOCOnlineDataProcessListener listener){
        EMVBinder emvBinder = EMVBinder.getInstance(context);
        // 0x61 (97) is the code reported when the response code or the online data is null. Once a
        // request is sent, it is replaced by the binder's result.
        byte result = 0x61;
        String respCode = pbocOnlineData.getAuthRespCode();
        String onlineData = pbocOnlineData.getOnlineData();
        if (respCode != null && onlineData != null) {
            // The host response code is reduced to a flag: "00" stays "00" and anything else, e.g.
            // "05", becomes "01". The flag is sent as the character bytes of that string, not
            // hex-decoded.
            String authInfo = "00";
            if (!respCode.equals("00")){
                authInfo = "01";
            }
            result = emvBinder.pbocOnlineProcess(0, authInfo.getBytes(), ConvertUtil.hexStringToBytes(onlineData));
            // Only result -47 leads on to reading the listed EMV tags. Any other result, including
            // 0, falls through to the onError below with that code.
            if (result == -47) {
                EMVBinder.TlvDataResult tlvDataResult = emvBinder.readTlvData(new String[]{"5F34", "57", "5F24", "5F25", "9F26", "9F27", "9F10", "9F37", "9F36", "95", "9A", "9C", "9F02", "5F2A", "82", "9F1A", "9F03", "9F33", "9F34", "9F35", "9F1E", "84", "9F09", "9F41", "9B"});
                if (tlvDataResult.getResultCode() == 0) {
                    // The first byte of the TLV reply is dropped, and the remaining bytes become
                    // the IC data of the result.
                    byte[] icData = new byte[tlvDataResult.getTlvData().length - 1];
                    System.arraycopy(tlvDataResult.getTlvData(), 1, icData, 0, icData.length);
                    listener.onPBOCOnlineDataProcess(new OnlineDataProcessResult(icData));
                } else {
                    result = tlvDataResult.getResultCode();
                    listener.onError(result, ResultCodeDef.getDescByCode(result));
                }
                // Returning here keeps the fallback onError below from firing a second callback.
                return;
            }

        }

        listener.onError(result, ResultCodeDef.getDescByCode(result));


    }

    /**
     * 打开设备
     * @param comMode 打开设备的通信模式
     * @param deviceInfo 需要连接的设备信息
     * @param listener 设备连接结果的监听器
     */
    public void openDevice(CommunicationMode comMode, DeviceInfo deviceInfo, OpenDeviceListener listener){
        BLEConnectBinder bleConnectBinder = BLEConnectBinder.getInstance(context);
        bleConnectBinder.connectMPos(deviceInfo, new OpenDeviceModeCallback(this,listener));
    }

    /**
     * 打开设备
     */
    public void openDevice(DeviceInfo deviceInfo, OpenDeviceListener listener){
        BLEConnectBinder bleConnectBinder = BLEConnectBinder.getInstance(context);
        // The adapter maps connection failures to codes -13 to -16. The three-argument overload
        // uses OpenDeviceModeCallback instead.
        bleConnectBinder.connectMPos(deviceInfo, new OpenDeviceConnectAdapter(this,listener));
    }

    /**
     * 设置用户预留内存区的内容
     *
     * @param type     数据类型，0 或 1
     * @param mposSecData 要写入的数据内容
     * @param listener 设置用户预留内存区内容的监听器
     * @param timeout  超时时间
     */
    public void setUserData(int type,String mposSecData,final SetUserDataListener listener,int timeout){
        DeviceManagerBinder deviceManagerBinder = DeviceManagerBinder.getInstance();
        // The 20-byte limit applies to the hex-decoded input. Longer input is rejected with code
        // 97 before anything is sent.
        byte[] bytes = ConvertUtil.hexStringToBytes(mposSecData);
        if (bytes.length>20){
            listener.onError(97, ResultCodeDef.getDescByCode((byte) 97));
            return;
        }
        // Type 0 writes tag 0x09 and type 1 writes tag 0x0A, the pair that getUserData type 0
        // reads back. Any other type leaves the tag as 0.
        int mType=0;
        if(type==0){
            mType=0x09;
        }else if(type==1){
            mType=0x0A;
        }
        //类型-数据长度-数据内容
        byte[] dataBytes = mposSecData.getBytes();
        byte[] dataTemp=new byte[dataBytes.length+2];
        dataTemp[0]=(byte)mType;
        dataTemp[1]=(byte)dataBytes.length;
        System.arraycopy(dataBytes, 0, dataTemp, 2, dataBytes.length);
        byte res = deviceManagerBinder.setMerParams(dataTemp,timeout);
        if(res == 0){
            listener.onSetUserDataSucc();
        } else {
            listener.onError(res, ResultCodeDef.getDescByCode(res));
        }
    }

    /**
     * 发起 IC 交易并读取 IC 卡基本数据
     * @param startPBOCParam 交易参数
     * @param emvProcessListener 交易结果的监听器
     * @param pbocStartListener 交易结果的监听器
     */
    public void startPBOC(StartPBOCParam startPBOCParam, final EMVProcessListener emvProcessListener, final PBOCStartListener pbocStartListener){
        EMVBinder emvBinder = EMVBinder.getInstance(context);
        long amount = ConvertUtil.convertToLong(startPBOCParam.getAuthorizedAmount(), 0);//交易金额
        long cashbackAmount = ConvertUtil.convertToLong(startPBOCParam.getOtherAmount(), 0);//返现金额
        // The transaction number sent is always 1. The type is collapsed: 0 stays 0 and any other
        // value becomes 1.
        long transNo = 1;
        int transactionType = startPBOCParam.getTransactionType().byteValue() == 0 ? 0 : 1;

        String currentTimestamp = null;
        // getDate must not be null. A six-character date gets "20" prepended and the time
        // appended, and an eight-character date is joined with the time. Any other length discards
        // both and uses the current 14-digit time.
        if (startPBOCParam.getDate().length() == 6) {
            currentTimestamp =  "20"+ startPBOCParam.getDate() + startPBOCParam.getTime() ;
        } else if (startPBOCParam.getDate().length() != 8) {
            currentTimestamp = formatCurrentTimestamp();
        } else {
            currentTimestamp = startPBOCParam.getDate() +  startPBOCParam.getTime();
        }
        byte forceOnline;
        if (startPBOCParam.isForceOnline()){
            forceOnline = 0x01;
        }else{
            forceOnline = 00;
        }
        // Forbidding the contact card switches the two card arguments from 0x02/0x02 to 0x04/0x03.
        // The remaining arguments are fixed.
        byte result = emvBinder.emvTransact(amount, cashbackAmount, transNo, transactionType, currentTimestamp,
                startPBOCParam.isForbidContactCard() ? 0x04 : 0x02,
                startPBOCParam.isForbidContactCard() ? 0x03 : 0x02,
                0x00, 0x00, forceOnline, "00000000", "000000000000000", "topwise");
        // -46 is the only result that goes on to read the EMV data. Every other result, including
        // 0, ends the call with onError.
        if (result != -46) {
            emvProcessListener.onError(result, ResultCodeDef.getDescByCode(result));
            return;
        }
        GetEmvDataResult getEmvDataResult = emvBinder.getEmvData();
        // Errors go only to emvProcessListener; pbocStartListener hears nothing on any failure.
        if (getEmvDataResult.getResultCode() != 0) {
            emvProcessListener.onError(getEmvDataResult.getResultCode(), ResultCodeDef.getDescByCode(getEmvDataResult.getResultCode()));
            return;
        }
        // On success, emvProcessListener first gets track 2, the expiry date and the sequence
        // number. Then pbocStartListener gets field 55 hex-decoded into bytes.
        emvProcessListener.onEMVProcessSucc(new MPosEMVProcessResult(getEmvDataResult.getIcTrack2Data(), getEmvDataResult.getIcExpDate(), getEmvDataResult.getIcSequenceNum()));
        pbocStartListener.onPBOCStartSuccess(new StartPBOCResult(ConvertUtil.hexStringToBytes(getEmvDataResult.getIcField55())));
    }

    /**
     * 开始搜索设备
     */
    public void startSearchDev(DeviceSearchListener deviceSearchListener, boolean scanBle, boolean scanUsb, long timeout){
        BLEConnectBinder bleConnectBinder = BLEConnectBinder.getInstance(context);
        bleConnectBinder.searchDev(deviceSearchListener, timeout);
    }


    /**
     * 停止搜索设备
     */
    public void stopSearchDev(){
        BLEConnectBinder bleConnectBinder = BLEConnectBinder.getInstance(context);
        bleConnectBinder.stopSearchDev();
    }

    /**
     * 更新设备固件
     * @param dmFilepath 固件文件路径
     * @param downloadCallback 更新设备固件的监听器
     */
    public void updateFirmware(String dmFilepath, DownloadCallback downloadCallback){
        File bleFile = new File(dmFilepath);
        // The firmware file is handed to the Bluetooth socket singleton. Progress and result reach
        // the caller through FirmwareDownloadCallback, which wraps this facade and the caller's
        // callback.
        MposBluetoothSocket.getInstance().createMposUpdate(bleFile, new FirmwareDownloadCallback(this,downloadCallback));
    }

    /**
     * 更新交易密钥
     * @param keyIndex 密钥索引
     * @param keyValue 密钥数据
     * @param callback 更新交易密钥的监听器
     */
    public void updateTransKey(int keyIndex, byte[] keyValue, UpdateTransKeyCallback callback){
        EncryptBinder encryptBinder = EncryptBinder.getInstance(context);
        // The transaction key is loaded by index as is, with no key/check-value split, unlike the
        // other key loaders.
        byte keyCode = encryptBinder.loadTEK(keyIndex, keyValue);
        if (keyCode == 0) {
            callback.onLoadTransKeySucc();
        } else {
            callback.onError(keyCode, ResultCodeDef.getDescByCode(keyCode));
        }
    }

    /**
     * 等待卡或用户取消
     */
    public void waitingCard(WaitCardType waitfor, String cardno, String amt, int timeout, WaitingCardListener waitingCardListener){
        EMVBinder emvBinder = EMVBinder.getInstance(context);
        int searchType = 0;
        // cardno is parsed as a double and truncated to an int, e.g. "12.7" gives 12. Values
        // beyond int range saturate at Integer.MAX_VALUE or MIN_VALUE, and null or non-numeric
        // text throws before any search starts.
        int cardnoValue = (int) Double.parseDouble(cardno);
        // Each wait type maps to a fixed search code: 130 for IC, 129 for magnetic and 135 for
        // both. Any other value returns without calling the listener.
        switch (waitfor) {
            case IC_CARD:
                searchType = 130;
                break;
            case MAGNETIC_CARD:
                searchType = 129;
                break;
            case MAGNETIC_IC_CARD:
                searchType = 135;
                break;
            default:
                return;

        }
        // The EMV binder receives waitingCardListener directly, so the search outcome is reported
        // from there rather than from this method.
        emvBinder.searchCard(searchType, timeout, 0, cardnoValue, waitingCardListener);
    }

}
