/*
 * Stand-in for the implementation of com.pelsanix.pos.HLMSdkInterface (pelsanix HLM card-reader SDK, model N58),
 * whose interface, beans and listeners are in the first commit. It simulates the reader with
 * com.rennemex.stub.reader.SimReader ("N58" in stubs/sdk/reader-card.properties).
 */
package com.pelsanix.pos;

import android.content.Context;

import com.pelsanix.pos.bean.DeviceInfo;
import com.pelsanix.pos.bean.InputPinParameter;
import com.pelsanix.pos.bean.MPosDeviceInfo;
import com.pelsanix.pos.bean.MPosEMVProcessResult;
import com.pelsanix.pos.bean.OnlineDataProcessResult;
import com.pelsanix.pos.bean.PBOCOnlineData;
import com.pelsanix.pos.bean.StartPBOCParam;
import com.pelsanix.pos.bean.StartPBOCResult;
import com.pelsanix.pos.enums.CardType;
import com.pelsanix.pos.enums.WaitCardType;
import com.pelsanix.pos.listener.CalcMacListener;
import com.pelsanix.pos.listener.CloseDeviceListener;
import com.pelsanix.pos.listener.DeviceSearchListener;
import com.pelsanix.pos.listener.DownloadCallback;
import com.pelsanix.pos.listener.EMVProcessListener;
import com.pelsanix.pos.listener.EnterFirmwareUpdateModeListener;
import com.pelsanix.pos.listener.GetDeviceInfoListener;
import com.pelsanix.pos.listener.GetTrackDataPlainListener;
import com.pelsanix.pos.listener.GetUserDataListener;
import com.pelsanix.pos.listener.InputPinListener;
import com.pelsanix.pos.listener.LoadMacKeyListener;
import com.pelsanix.pos.listener.LoadMasterKeyListener;
import com.pelsanix.pos.listener.LoadPinKeyListener;
import com.pelsanix.pos.listener.LoadTrackKeyListener;
import com.pelsanix.pos.listener.LoadTransKeyListener;
import com.pelsanix.pos.listener.LogStateListener;
import com.pelsanix.pos.listener.LoginListener;
import com.pelsanix.pos.listener.LogoutListener;
import com.pelsanix.pos.listener.OnError;
import com.pelsanix.pos.listener.OpenDeviceListener;
import com.pelsanix.pos.listener.PBOCOnlineDataProcessListener;
import com.pelsanix.pos.listener.PBOCStartListener;
import com.pelsanix.pos.listener.PBOCStopListener;
import com.pelsanix.pos.listener.SetUserDataListener;
import com.pelsanix.pos.listener.WaitingCardListener;
import com.rennemex.stub.reader.SimReader;

import java.util.Arrays;

/**
 * N58 模拟机具。所有结果都在机具线程上回调。错误码：等卡超时 34、取消 33，PBOC 输密码取消 32，
 * inputPin 取消 15，工作密钥校验错 51717(MAC)/51714(PIN)，未装主密钥 52，主密钥错 36357，未连接 1。
 */
public class HLMSdkImpl implements HLMSdkInterface {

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

    private static HLMSdkImpl sInstance;
    private final SimReader mReader = SimReader.get("N58");

    private HLMSdkImpl() {
    }

    public static synchronized HLMSdkImpl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HLMSdkImpl();
        }
        return sInstance;
    }

    @Override
    public void startSearchDev(final DeviceSearchListener listener, boolean isScanPrinter, boolean needScanBluetoth, long seconds) {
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

    @Override
    public void stopSearchDev() {
        mReader.stopScan();
    }

    @Override
    public void openDevice(final DeviceInfo info, final OpenDeviceListener listener) {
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

    @Override
    public void closeDevice(final CloseDeviceListener listener) {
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

    @Override
    public void login(byte operatorNo, String password, final LoginListener listener) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (connected(listener)) {
                    listener.onSucc();
                }
            }
        });
    }

    @Override
    public void logout(final LogoutListener listener) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (connected(listener)) {
                    listener.onSucc();
                }
            }
        });
    }

    @Override
    public void getDeviceInfo(final GetDeviceInfoListener listener) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (connected(listener)) {
                    MPosDeviceInfo info = new MPosDeviceInfo();
                    info.setHardwareSN(mReader.mSn);
                    info.setProductModel("N58");
                    listener.onGetDeviceInfoSucc(info);
                }
            }
        });
    }

    @Override
    public void enterFirmwareUpdateMode(final EnterFirmwareUpdateModeListener listener) {
        fail(listener, ERR_UNSUPPORTED, "模拟机具不支持固件更新");
    }

    @Override
    public void loadMacKey(int keyIndex, final byte[] mackey, final LoadMacKeyListener listener) {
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

    @Override
    public void loadPinKey(int keyIndex, final byte[] pinEncrpted, final LoadPinKeyListener listener) {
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

    @Override
    public void getUserData(final int type, final GetUserDataListener listener, int dataId) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (!connected(listener)) {
                    return;
                }
                if (type == GET_USER_SN) {
                    listener.onGetUserDataSucc(mReader.mSn);
                } else if (type == GET_BACH_NO) {
                    listener.onGetUserDataSucc(mReader.batchAndTrace());
                } else {
                    listener.onError(ERR_UNSUPPORTED, "未知的数据类型" + type);
                }
            }
        });
    }

    @Override
    public void setUserData(final int type, final String key, final SetUserDataListener listener, int dataId) {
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

    @Override
    public void loadMasterKey(int keyIndex, int dwLen, final byte[] masterEncrpted, final LoadMasterKeyListener listener) {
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

    @Override
    public void loadTrackKey(int keyIndex, final byte[] tansEncrpted, final LoadTrackKeyListener listener) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (connected(listener)) {
                    int rc = mReader.loadWorkKey('T', tansEncrpted);
                    if (rc == SimReader.KEY_OK) {
                        listener.onLoadTrackKeySucc();
                    } else {
                        listener.onError(workKeyError(rc, ERR_MAC_KEY), "装载磁道密钥失败");
                    }
                }
            }
        });
    }

    /** 持卡人在机具键盘上输入密码；直接确认(无密码)时给 8 个 FF */
    @Override
    public void inputPin(int index, final InputPinParameter param, final InputPinListener listener) {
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

    /** mode 0：银联 ECB 算法，结果为 8 个十六进制字符的 ASCII 字节 */
    @Override
    public void calculateMac(final int mode, final byte[] inputMac, final CalcMacListener listener) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (!connected(listener)) {
                    return;
                }
                if (mode != 0) {
                    listener.onError(ERR_UNSUPPORTED, "不支持的MAC算法" + mode);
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

    @Override
    public void getLogState(final LogStateListener listener) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (mReader.isConnected()) {
                    listener.onLogedIn();
                } else {
                    listener.onLogedOut();
                }
            }
        });
    }

    @Override
    public void updateTransKey(int keyIndex, byte[] mdpin, LoadTransKeyListener listener) {
        fail(listener, ERR_UNSUPPORTED, "模拟机具不支持");
    }

    @Override
    public void updateFirmware(byte[] pbPatch, DownloadCallback callback) {
        fail(callback, ERR_UNSUPPORTED, "模拟机具不支持固件更新");
    }

    @Override
    public boolean isConnected() {
        return mReader.isConnected();
    }

    @Override
    public void getTrackDataPlain(int fomBit, final GetTrackDataPlainListener listener) {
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
    @Override
    public void waitingCard(final byte copybit, String password, String amount, int overTime, final WaitingCardListener listener) {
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
    @Override
    public void startPBOC(int fomBit, final StartPBOCParam inparam, final EMVProcessListener emvlsnr, final PBOCStartListener lsnr) {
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

    @Override
    public void onlineDataProcess(final PBOCOnlineData inparam, final PBOCOnlineDataProcessListener onlineRS) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (connected(onlineRS)) {
                    onlineRS.onPBOCOnlineDataProcess(new OnlineDataProcessResult(mReader.onlineResult(inparam.getAuthRespCode())));
                }
            }
        });
    }

    @Override
    public void PBOCStop(final PBOCStopListener listener) {
        mReader.cancel();
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                listener.onPBOCStopSuccess();
            }
        });
    }

    @Override
    public void cancleTrade() {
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

    private static void fail(final OnError listener, final int code, final String msg) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(code, msg);
            }
        });
    }
}
