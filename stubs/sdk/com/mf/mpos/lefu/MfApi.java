/*
 * Stand-in for the API object of the MF card-reader SDK (com.mf.mpos.lefu, models MF60/MP63; the app keeps it in
 * AppContext.mfapi). It simulates the reader with com.rennemex.stub.reader.SimReader ("MF60" in
 * stubs/sdk/reader-card.properties).
 */
package com.mf.mpos.lefu;

import android.content.Context;

import com.rennemex.stub.reader.SimReader;

/**
 * MF 模拟机具。除搜索外的调用都是同步的：在机具线程上执行，回调在方法返回前完成（App 依赖这一点，
 * 例如读完磁道马上用卡号）。错误码：等卡超时 6，机具上输密码取消 -59，未连接 1，没有卡 2，
 * 未装主密钥 52，密钥校验错 36357。
 */
public class MfApi {

    public static final int ERR_NOT_CONNECTED = 1;
    public static final int ERR_NO_CARD = 2;
    public static final int ERR_BAD_DATA = 3;
    public static final int ERR_WAIT_TIMEOUT = 6;
    public static final int ERR_NO_MASTER_KEY = 52;
    public static final int ERR_KEY_CHECK = 36357;
    public static final int ERR_PIN_CANCEL = -59;

    private static MfApi sInstance;
    private final SimReader mReader = SimReader.get("MF60");

    private MfApi() {
    }

    public static synchronized MfApi getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MfApi();
        }
        return sInstance;
    }

    /** 异步搜索，timeout 为毫秒 */
    public void MfstartSearchDev(final DeviceSearchListener listener, boolean scanBle, boolean scanUsb, long timeout) {
        mReader.scan(timeout, new Runnable() {
            @Override
            public void run() {
                listener.discoverOneDevice(new DeviceInfo("bluetooth", mReader.mAddress, mReader.mName));
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.discoverComplete();
            }
        });
    }

    public void MfstopSearchDev() {
        mReader.stopScan();
    }

    public void MfopenDevice(final DeviceInfo deviceInfo, final OpenDeviceListener listener) {
        SimReader.call(new Runnable() {
            @Override
            public void run() {
                if (mReader.open(deviceInfo == null ? null : deviceInfo.getIdentifier())) {
                    listener.openSucc();
                } else {
                    listener.onError(ERR_NOT_CONNECTED, "连接设备失败");
                }
            }
        });
    }

    public boolean MfisConnected() {
        return mReader.isConnected();
    }

    public void MfcloseDevice(final CloseDeviceListener listener) {
        mReader.close();
        SimReader.call(new Runnable() {
            @Override
            public void run() {
                listener.closeSucc();
            }
        });
    }

    public void MfgetDeviceInfo(final GetDeviceInfoListener listener) {
        SimReader.call(new Runnable() {
            @Override
            public void run() {
                if (connected(listener)) {
                    listener.onGetDeviceInfoSucc(new MPosDeviceInfo(mReader.mSn));
                }
            }
        });
    }

    public void MfloadMasterKey(Byte keyIndex, Byte keyType, final byte[] data, final LoadMasterKeyListener listener) {
        SimReader.call(new Runnable() {
            @Override
            public void run() {
                if (connected(listener)) {
                    int rc = mReader.loadMasterKey(data);
                    if (rc == SimReader.KEY_OK) {
                        listener.onLoadMasterKeySucc();
                    } else {
                        listener.onError(keyError(rc), "装载主密钥失败");
                    }
                }
            }
        });
    }

    public void MfloadMacKey(Byte mainKeyId, final byte[] data, final LoadMacKeyListener listener) {
        SimReader.call(new Runnable() {
            @Override
            public void run() {
                if (connected(listener)) {
                    int rc = mReader.loadWorkKey('M', data);
                    if (rc == SimReader.KEY_OK) {
                        listener.onLoadMacKeySucc();
                    } else {
                        listener.onError(keyError(rc), "装载MAC密钥失败");
                    }
                }
            }
        });
    }

    public void MfloadPinKey(Byte mainKeyId, final byte[] data, final LoadPinKeyListener listener) {
        SimReader.call(new Runnable() {
            @Override
            public void run() {
                if (connected(listener)) {
                    int rc = mReader.loadWorkKey('P', data);
                    if (rc == SimReader.KEY_OK) {
                        listener.onLoadPinKeySucc();
                    } else {
                        listener.onError(keyError(rc), "装载PIN密钥失败");
                    }
                }
            }
        });
    }

    /** 用户数据：0 = 批次号 + 流水号(12 位) */
    public void MfgetUserData(final int type, final GetUserDataListener listener, int timeout) {
        SimReader.call(new Runnable() {
            @Override
            public void run() {
                if (!connected(listener)) {
                    return;
                }
                if (type == 0) {
                    listener.onGetUserDataSucc(mReader.batchAndTrace());
                } else {
                    listener.onError(ERR_BAD_DATA, "未知的数据类型" + type);
                }
            }
        });
    }

    /** 写用户数据：0 批次号，1 流水号 */
    public void MfsetUserData(final int type, final String data, final SetUserDataListener listener, int timeout) {
        SimReader.call(new Runnable() {
            @Override
            public void run() {
                if (!connected(listener)) {
                    return;
                }
                if (mReader.setUserData(type, data)) {
                    listener.onSetUserDataSucc();
                } else {
                    listener.onError(ERR_BAD_DATA, "写入数据失败:" + type + "," + data);
                }
            }
        });
    }

    /** 等卡（阻塞到持卡人出示卡）；MfcancelTrade 取消后不回调 */
    public void MfwaitingCard(final WaitCardType waitCardType, String amount, String tips, int timeout, final WaitingCardListener listener) {
        final int session = mReader.beginWait();
        SimReader.call(new Runnable() {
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
                CardType type = CardType.valueOf(mReader.presentCard());
                boolean allowed = waitCardType == WaitCardType.MAGNETIC_IC_CARD
                        || (waitCardType == WaitCardType.MAGNETIC_CARD) == (type == CardType.MAGNETIC_CARD);
                if (!allowed) {
                    mReader.cancel();
                    listener.onError(ERR_WAIT_TIMEOUT, "等待刷卡超时");
                    return;
                }
                listener.onWaitingCardSucc(type);
            }
        });
    }

    public void MfgetTrackDataPlain(final GetTrackDataPlainListener listener) {
        SimReader.call(new Runnable() {
            @Override
            public void run() {
                if (cardPresent(listener)) {
                    listener.onGetTrackDataPlainSucc(SimReader.track1(), SimReader.track2D(), "");
                }
            }
        });
    }

    public void MfgetPANPlain(final GetPANListener listener) {
        SimReader.call(new Runnable() {
            @Override
            public void run() {
                if (cardPresent(listener)) {
                    listener.onGetPANSucc(SimReader.pan());
                }
            }
        });
    }

    /** IC/非接卡交易：先回调二磁道和卡序列号，再回调本次交易的 55 域 */
    public void MfstartPBOC(final StartPBOCParam param, final EMVProcessListener emvListener, final PBOCStartListener listener) {
        final int session = mReader.session();
        SimReader.call(new Runnable() {
            @Override
            public void run() {
                if (!mReader.isWaiting(session) || !cardPresent(emvListener)) {
                    return;
                }
                String kind = mReader.cardInSlot();
                boolean contact = SimReader.IC.equals(kind);
                if (SimReader.MAGNETIC.equals(kind) || (contact && param.isForbidContactCard())
                        || (!contact && param.isForbidContactlessCard())) {
                    emvListener.onError(ERR_NO_CARD, "不支持此卡");
                    return;
                }
                emvListener.onEMVProcessSucc(new MPosEMVProcessResult(SimReader.track2D(), SimReader.panSerial()));
                listener.onPBOCStartSuccess(new StartPBOCResult(mReader.icData(param.getAuthorizedAmount(),
                        param.getOtherAmount(), param.getDate(), param.getTime(), param.getTransactionType())));
            }
        });
    }

    /** 用 App 里输入的密码算 PIN 块（卡号取机具刚读到的卡） */
    public void MfgetEncPinblock(final String pwd, final GetEncPinblockListener listener) {
        SimReader.call(new Runnable() {
            @Override
            public void run() {
                if (!connected(listener)) {
                    return;
                }
                byte[] block = mReader.pinBlock(pwd, SimReader.pan());
                if (block == null) {
                    listener.onError(ERR_NO_MASTER_KEY, "PIN密钥未装载");
                } else {
                    listener.GetEncPinblockSucc(block);
                }
            }
        });
    }

    /** 持卡人在机具键盘上输密码；直接确认(无密码)时给空数组 */
    public void MfgetEncPinblock_Input(final String pan, final GetEncPinblockListener listener) {
        SimReader.call(new Runnable() {
            @Override
            public void run() {
                if (!connected(listener)) {
                    return;
                }
                if (SimReader.takePinCancel()) {
                    listener.onError(ERR_PIN_CANCEL, "用户取消");
                    return;
                }
                String pin = SimReader.enteredPin();
                byte[] block = pin.isEmpty() ? new byte[0] : mReader.pinBlock(pin, pan);
                if (block == null) {
                    listener.onError(ERR_NO_MASTER_KEY, "PIN密钥未装载");
                } else {
                    listener.GetEncPinblockSucc(block);
                }
            }
        });
    }

    public void MfonlineDataProcess(final PBOCOnlineData data, final PBOCOnlineDataProcessListener listener) {
        SimReader.call(new Runnable() {
            @Override
            public void run() {
                if (cardPresent(listener)) {
                    listener.onPBOCOnlineDataProcess(new OnlineDataProcessResult(mReader.onlineResult(data.getAuthRespCode())));
                }
            }
        });
    }

    public void MfPBOCStop(final PBOCStopListener listener) {
        mReader.cancel();
        SimReader.call(new Runnable() {
            @Override
            public void run() {
                listener.onPBOCStopSuccess();
            }
        });
    }

    /** 银联 ECB 算法，结果为 8 个十六进制字符的 ASCII 字节 */
    public void MfcalculateMac(final byte[] data, final CalcMacListener listener) {
        SimReader.call(new Runnable() {
            @Override
            public void run() {
                if (!connected(listener)) {
                    return;
                }
                byte[] mac = mReader.mac(data);
                if (mac == null) {
                    listener.onError(ERR_NO_MASTER_KEY, "MAC密钥未装载");
                } else {
                    listener.onCalcMacSucc(mac);
                }
            }
        });
    }

    /** 取消等卡/交易 */
    public void MfcancelTrade() {
        mReader.cancel();
    }

    private static int keyError(int rc) {
        return rc == SimReader.KEY_NO_MASTER ? ERR_NO_MASTER_KEY : ERR_KEY_CHECK;
    }

    private boolean connected(OnError listener) {
        if (mReader.isConnected()) {
            return true;
        }
        listener.onError(ERR_NOT_CONNECTED, "设备未连接");
        return false;
    }

    private boolean cardPresent(OnError listener) {
        if (!connected(listener)) {
            return false;
        }
        if (mReader.cardInSlot() == null) {
            listener.onError(ERR_NO_CARD, "没有读到卡");
            return false;
        }
        return true;
    }
}
