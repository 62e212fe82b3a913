/*
 * Stand-in for the API object of the TY card-reader SDK (com.cylalix.lfmposlib, models MP46/TY633/TY711; the app
 * keeps it in AppContext.lfMposApi). Its calls mirror com.pelsanix.pos.HLMSdkInterface with a TYMpos prefix; it
 * simulates the reader with com.rennemex.stub.reader.SimReader ("TY" in stubs/sdk/reader-card.properties).
 */
package com.cylalix.lfmposlib;

import android.content.Context;

import com.cylalix.lfmposlib.bean.DeviceInfo;
import com.cylalix.lfmposlib.bean.InputPinParameter;
import com.cylalix.lfmposlib.bean.MPosEMVProcessResult;
import com.cylalix.lfmposlib.bean.OnlineDataProcessResult;
import com.cylalix.lfmposlib.bean.PBOCOnlineData;
import com.cylalix.lfmposlib.bean.StartPBOCParam;
import com.cylalix.lfmposlib.bean.StartPBOCResult;
import com.cylalix.lfmposlib.enums.CardType;
import com.cylalix.lfmposlib.enums.WaitCardType;
import com.cylalix.lfmposlib.listener.CalcMacListener;
import com.cylalix.lfmposlib.listener.CloseDeviceListener;
import com.cylalix.lfmposlib.listener.DeviceSearchListener;
import com.cylalix.lfmposlib.listener.EMVProcessListener;
import com.cylalix.lfmposlib.listener.GetTrackDataPlainListener;
import com.cylalix.lfmposlib.listener.GetUserDataListener;
import com.cylalix.lfmposlib.listener.InputPinListener;
import com.cylalix.lfmposlib.listener.LoadMacKeyListener;
import com.cylalix.lfmposlib.listener.LoadMasterKeyListener;
import com.cylalix.lfmposlib.listener.LoadPinKeyListener;
import com.cylalix.lfmposlib.listener.OnError;
import com.cylalix.lfmposlib.listener.OpenDeviceListener;
import com.cylalix.lfmposlib.listener.PBOCOnlineDataProcessListener;
import com.cylalix.lfmposlib.listener.PBOCStartListener;
import com.cylalix.lfmposlib.listener.PBOCStopListener;
import com.cylalix.lfmposlib.listener.SetUserDataListener;
import com.cylalix.lfmposlib.listener.WaitingCardListener;
import com.rennemex.stub.reader.SimReader;

import java.util.Arrays;

/**
 * TY 模拟机具（MP46 等），调用与 HLMSdkInterface 相同、加 TYMpos 前缀，结果都在机具线程上回调。
 * 错误码：等卡超时 34、取消 33，PBOC 输密码取消 32，inputPin 取消 15，工作密钥校验错 51717(MAC)/51714(PIN)，未装主密钥 52，主密钥错 36357，未连接 1。
 */
public class LfMposApi {

    public static final int ERR_NOT_CONNECTED = 1;
    public static final int ERR_NO_CARD = 2;
    public static final int ERR_UNSUPPORTED = 3;
    public static final int ERR_PIN_CANCEL = 15;
    public static final int ERR_PBOC_CANCEL = 32;
    public static final int ERR_WAIT_TIMEOUT = 34;
    public static final int ERR_NO_MASTER_KEY = 52;
    public static final int ERR_MASTER_KEY = 36357;
    public static final int ERR_PIN_KEY = 51714;
    public static final int ERR_MAC_KEY = 51717;

    private static LfMposApi sInstance;
    private final SimReader mReader = SimReader.get("TY");

    private LfMposApi() {
    }

    public static synchronized LfMposApi getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LfMposApi();
        }
        return sInstance;
    }

    public void TYMposStartSearchDev(final DeviceSearchListener listener, boolean isScanPrinter, boolean needScanBluetoth, long seconds) {
        mReader.scan(needScanBluetoth ? seconds * 1000 : 0, needScanBluetoth ? new Runnable() {
            @Override
            public void run() {
                DeviceInfo info = new DeviceInfo();
                info.setIdentifier(mReader.mAddress);
                info.setName(mReader.mName);
                listener.discoverOneDevice(info);
            }
        } : null, new Runnable() {
            @Override
            public void run() {
                listener.discoverComplete();
            }
        });
    }

    public void TYMposStopSearchDev() {
        mReader.stopScan();
    }

    public void TYMposOpenDevice(final DeviceInfo info, final OpenDeviceListener listener) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (mReader.open(info == null ? null : info.getIdentifier())) {
                    listener.openSucc();
                } else {
                    listener.onError(ERR_NOT_CONNECTED, "连接设备失败");
                }
            }
        });
    }

    public void TYMposCloseDevice(final CloseDeviceListener listener) {
        mReader.close();
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.closeSucc();
                }
            }
        });
    }

    public void TYMposLoadMacKey(int keyIndex, final byte[] mackey, final LoadMacKeyListener listener) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (connected(listener)) {
                    int rc = mReader.loadWorkKey('M', mackey);
                    if (rc == SimReader.KEY_OK) {
                        listener.onLoadMacKeySucc();
                    } else {
                        listener.onError(workKeyError(rc, ERR_MAC_KEY), "装载MAC密钥失败");
                    }
                }
            }
        });
    }

    public void TYMposLoadPinKey(int keyIndex, final byte[] pinEncrpted, final LoadPinKeyListener listener) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (connected(listener)) {
                    int rc = mReader.loadWorkKey('P', pinEncrpted);
                    if (rc == SimReader.KEY_OK) {
                        listener.onLoadPinKeySucc();
                    } else {
                        listener.onError(workKeyError(rc, ERR_PIN_KEY), "装载PIN密钥失败");
                    }
                }
            }
        });
    }

    /** 用户数据：0 批次号 + 流水号(12 位)，1 SN */
    public void TYMposGetUserData(final int type, final GetUserDataListener listener, int dataId) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (!connected(listener)) {
                    return;
                }
                if (type == 1) {
                    listener.onGetUserDataSucc(mReader.mSn);
                } else if (type == 0) {
                    listener.onGetUserDataSucc(mReader.batchAndTrace());
                } else {
                    listener.onError(ERR_UNSUPPORTED, "未知的数据类型" + type);
                }
            }
        });
    }

    public void TYMposSetUserData(final int type, final String key, final SetUserDataListener listener, int dataId) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (!connected(listener)) {
                    return;
                }
                if (mReader.setUserData(type, key)) {
                    listener.onSetUserDataSucc();
                } else {
                    listener.onError(ERR_UNSUPPORTED, "写入数据失败:" + type + "," + key);
                }
            }
        });
    }

    public void TYMposLoadMasterKey(int keyIndex, int dwLen, final byte[] masterEncrpted, final LoadMasterKeyListener listener) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (connected(listener)) {
                    if (mReader.loadMasterKey(masterEncrpted) == SimReader.KEY_OK) {
                        listener.onLoadMasterKeySucc();
                    } else {
                        listener.onError(ERR_MASTER_KEY, "装载主密钥失败");
                    }
                }
            }
        });
    }

    /** 持卡人在机具键盘上输入密码；直接确认(无密码)时给 8 个 FF */
    public void TYMposInputPin(int index, final InputPinParameter param, final InputPinListener listener) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (!connected(listener)) {
                    return;
                }
                if (SimReader.takePinCancel()) {
                    listener.onError(ERR_PIN_CANCEL, "用户取消");
                    return;
                }
                byte[] pin = enterPin(param == null ? null : param.getCardNO());
                if (pin == null) {
                    listener.onError(ERR_NO_MASTER_KEY, "PIN密钥未装载");
                } else {
                    listener.onInputPinSucc(pin);
                }
            }
        });
    }

    /** 银联 ECB 算法，结果为 8 个十六进制字符的 ASCII 字节 */
    public void TYMposCalculateMac(final byte[] inputMac, final CalcMacListener listener) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (!connected(listener)) {
                    return;
                }
                byte[] mac = mReader.mac(inputMac);
                if (mac == null) {
                    listener.onError(ERR_NO_MASTER_KEY, "MAC密钥未装载");
                } else {
                    listener.onCalcMacSucc(mac);
                }
            }
        });
    }

    public boolean TYMposIsConnected() {
        return mReader.isConnected();
    }

    public void TYMposGetTrackDataPlain(int fomBit, final GetTrackDataPlainListener listener) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (!connected(listener)) {
                    return;
                }
                if (mReader.cardInSlot() == null) {
                    listener.onError(ERR_NO_CARD, "没有读到卡");
                    return;
                }
                listener.onGetTrackDataPlainSucc(new MPosEMVProcessResult(SimReader.track2D(), SimReader.pan(), SimReader.panSerial()));
            }
        });
    }

    /** 等待刷卡/插卡/挥卡。注意 App 把金额放在 password、提示语放在 amount 里传入，这里只用 copybit 判断允许的卡 */
    public void TYMposWaitingCard(final byte copybit, String password, String amount, int overTime, final WaitingCardListener listener) {
        final int session = mReader.beginWait();
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (!mReader.isWaiting(session) || !connected(listener)) {
                    return;
                }
                Integer error = SimReader.takeCardError();
                if (error != null) {
                    listener.onError(error, "读卡失败");
                    return;
                }
                String kind = mReader.presentCard();
                CardType type = CardType.valueOf(kind);
                byte bit = type == CardType.MAGNETIC_CARD ? WaitCardType.MAGNETIC_CARD
                        : type == CardType.IC_CARD ? WaitCardType.IC_CARD : WaitCardType.RF_CARD;
                if ((copybit & bit) == 0) {
                    mReader.cancel();
                    listener.onError(ERR_WAIT_TIMEOUT, "等待刷卡超时");
                    return;
                }
                listener.onWaitingCardSucc(type);
            }
        });
    }

    /** IC/非接卡交易：先回调读卡结果，然后(showPassword 时)持卡人输密码，最后回调 55 域和 PIN 块 */
    public void TYMposStartPBOC(int fomBit, final StartPBOCParam inparam, final EMVProcessListener emvlsnr, final PBOCStartListener lsnr) {
        final int session = mReader.session();
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (!mReader.isWaiting(session) || !connected(emvlsnr)) {
                    return;
                }
                String kind = mReader.cardInSlot();
                if (!SimReader.IC.equals(kind) && !SimReader.RF.equals(kind)) {
                    emvlsnr.onError(ERR_NO_CARD, "没有IC卡");
                    return;
                }
                emvlsnr.onEMVProcessSucc(new MPosEMVProcessResult(SimReader.track2D(), SimReader.pan(), SimReader.panSerial()));
                SimReader.pause(SimReader.sDelayMs);
                if (!mReader.isWaiting(session)) {
                    return;
                }
                byte[] pin = new byte[8];
                Arrays.fill(pin, (byte) 0xFF);
                if (inparam.isShowPassword()) {
                    if (SimReader.takePinCancel()) {
                        lsnr.onError(ERR_PBOC_CANCEL, "用户取消");
                        return;
                    }
                    pin = enterPin(SimReader.pan());
                    if (pin == null) {
                        lsnr.onError(ERR_NO_MASTER_KEY, "PIN密钥未装载");
                        return;
                    }
                }
                Byte type = inparam.getTransactionType();
                StartPBOCResult result = new StartPBOCResult();
                result.setiCCardData(mReader.icData(inparam.getAuthorizedAmount(), inparam.getOtherAmount(),
                        inparam.getDate(), inparam.getTime(), type == null ? 0 : type));
                result.setPwdData(pin);
                lsnr.onPBOCStartSuccess(result);
            }
        });
    }

    public void TYMposOnlineDataProcess(final PBOCOnlineData inparam, final PBOCOnlineDataProcessListener onlineRS) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (connected(onlineRS)) {
                    onlineRS.onPBOCOnlineDataProcess(new OnlineDataProcessResult(mReader.onlineResult(inparam.getAuthRespCode())));
                }
            }
        });
    }

    public void TYMposPBOCStop(final PBOCStopListener listener) {
        mReader.cancel();
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                listener.onPBOCStopSuccess();
            }
        });
    }

    public void TYMposCancelTrade() {
        mReader.cancel();
    }

    /** 同 TYMposCancelTrade（与 HLMSdkInterface.cancleTrade 同样的拼写） */
    public void TYMposCancleTrade() {
        mReader.cancel();
    }

    /** 机具上输入的 PIN 的 PIN 块；无密码时 8 个 FF；没有 PIN 密钥时 null */
    private byte[] enterPin(String cardNo) {
        String pin = SimReader.enteredPin();
        if (pin.isEmpty()) {
            byte[] none = new byte[8];
            Arrays.fill(none, (byte) 0xFF);
            return none;
        }
        return mReader.pinBlock(pin, cardNo);
    }

    private static int workKeyError(int rc, int checkError) {
        return rc == SimReader.KEY_NO_MASTER ? ERR_NO_MASTER_KEY : rc == SimReader.KEY_BAD_CHECK ? checkError : ERR_MASTER_KEY;
    }

    private boolean connected(OnError listener) {
        if (mReader.isConnected()) {
            return true;
        }
        listener.onError(ERR_NOT_CONNECTED, "设备未连接");
        return false;
    }
}
