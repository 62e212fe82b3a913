/*
 * Stand-in for com.jhl.jhlblueconn.BluetoothCommmanager of the JHL card-reader SDK (model M60-A). It simulates the
 * reader with com.rennemex.stub.reader.SimReader ("JHL" in stubs/sdk/reader-card.properties).
 */
package com.jhl.jhlblueconn;

import android.content.Context;

import com.jhl.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.rennemex.stub.reader.SimReader;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * JHL 模拟机具。所有结果经构造时的 BlueStateListenerCallback 在机具线程上回调。
 * 刷卡顺序：onWaitingForCardSwipe → (IC 卡)onDetectIC → onWaitingForPassword(卡号、卡类型) → 持卡人在机具上输密码
 * → onReadCardData(磁道、卡号、有效期、卡序列号、55 域)；之后 getEncryPin() 回调这次输入的 PIN 块。
 * 错误码：未连接 1，密钥错 2，没有 MAC 密钥 3，机具上输密码取消 4，数据错 5。
 */
public class BluetoothCommmanager {

    public static final int ERR_NOT_CONNECTED = 1;
    public static final int ERR_KEY = 2;
    public static final int ERR_NO_KEY = 3;
    public static final int ERR_PIN_CANCEL = 4;
    public static final int ERR_BAD_DATA = 5;

    private static BluetoothCommmanager sInstance;
    private final BlueStateListenerCallback mCallback;
    private final SimReader mReader = SimReader.get("JHL");
    /** 最近一次刷卡时输入密码得到的 PIN 块（十六进制，无密码为空串） */
    private volatile String mPinBlock = "";

    private BluetoothCommmanager(BlueStateListenerCallback callback) {
        mCallback = callback;
    }

    /** 第一次调用时的回调一直有效 */
    public static synchronized BluetoothCommmanager getInstance(BlueStateListenerCallback callback, Context context) {
        if (sInstance == null) {
            sInstance = new BluetoothCommmanager(callback);
        }
        return sInstance;
    }

    public void GetDeviceInfo() {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (connected()) {
                    Map<String, String> info = new HashMap<>();
                    info.put("KSN", mReader.mSn);
                    mCallback.onDeviceInfo(info);
                }
            }
        });
    }

    /** 搜索名称以 targets 中某个前缀开头的机具，seconds 秒（不超过 SimReader.sScanMs）后回调 onScanTimeout */
    public void ScanDevice(final String[] targets, int seconds, int mode) {
        mReader.scan(seconds * 1000L, new Runnable() {
            @Override
            public void run() {
                ArrayList<BluetoothIBridgeDevice> found = new ArrayList<>();
                // At most one device is reported: the single simulated reader. A real Bluetooth
                // scan can list every matching device in range.
                for (String prefix : targets == null ? new String[]{""} : targets) {
                    if (mReader.mName.startsWith(prefix)) {
                        found.add(new BluetoothIBridgeDevice(mReader.mName, mReader.mAddress));
                        break;
                    }
                }
                if (!found.isEmpty()) {
                    mCallback.onDeviceFound(found);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                mCallback.onScanTimeout();
            }
        });
    }

    public void StopScanDevice() {
        mReader.stopScan();
    }

    public void ConnectDevice(final String address) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                mCallback.onBluetoothIng();
                if (mReader.open(address)) {
                    mCallback.onBluetoothConected();
                } else {
                    mCallback.onBluetoothConectedFail();
                }
            }
        });
    }

    public void DisConnectBlueDevice() {
        final boolean wasConnected = mReader.isConnected();
        mReader.close();
        if (wasConnected) {
            SimReader.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onBluetoothDisconnected();
                }
            });
        }
    }

    public boolean isBTConnected() {
        return mReader.isConnected();
    }

    /** 主密钥密文（传输密钥下，可带校验值） */
    public void WriteMainKey(final byte[] key) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (!connected()) {
                    return;
                }
                if (mReader.loadMasterKey(key) == SimReader.KEY_OK) {
                    mCallback.onLoadMasterKeySucc(true);
                } else {
                    mCallback.onError(ERR_KEY, "主密钥写入失败");
                }
            }
        });
    }

    /** 工作密钥：PIN 密钥密文和 MAC 密钥密文前后相接（各占一半，可各带校验值） */
    public void WriteWorkKey(final byte[] keys) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (!connected()) {
                    return;
                }
                int half = keys == null ? 0 : keys.length / 2;
                byte[] pinKey = new byte[half];
                byte[] macKey = new byte[half];
                if (half > 0) {
                    System.arraycopy(keys, 0, pinKey, 0, half);
                    System.arraycopy(keys, half, macKey, 0, half);
                }
                if (mReader.loadWorkKey('P', pinKey) == SimReader.KEY_OK && mReader.loadWorkKey('M', macKey) == SimReader.KEY_OK) {
                    mCallback.onLoadWorkKeySucc(true);
                } else {
                    mCallback.onError(ERR_KEY, "工作密钥写入失败");
                }
            }
        });
    }

    /**
     * 刷卡/插卡/挥卡并在机具上输密码
     *
     * @param timeout 秒
     * @param amount  金额（分）
     */
    public void SwipeCard(long timeout, final int amount) {
        final int session = mReader.beginWait();
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (!mReader.isWaiting(session) || !connected()) {
                    return;
                }
                mCallback.onWaitingForCardSwipe();
                SimReader.pause(SimReader.sDelayMs);
                if (!mReader.isWaiting(session)) {
                    return;
                }
                Integer error = SimReader.takeCardError();
                if (error != null) {
                    mReader.cancel();
                    mCallback.onError(error, "刷卡失败");
                    return;
                }
                String kind = mReader.presentCard();
                boolean chip = !SimReader.MAGNETIC.equals(kind);
                if (SimReader.IC.equals(kind)) {
                    mCallback.onDetectIC();
                }
                Map<String, String> card = new HashMap<>();
                card.put("cardNumber", SimReader.pan());
                card.put("cardType", SimReader.IC.equals(kind) ? "01" : SimReader.RF.equals(kind) ? "02" : "00");
                mCallback.onWaitingForPassword(card);

                SimReader.pause(SimReader.sDelayMs);
                if (!mReader.isWaiting(session)) {
                    return;
                }
                if (SimReader.takePinCancel()) {
                    mReader.cancel();
                    mCallback.onError(ERR_PIN_CANCEL, "用户取消");
                    return;
                }
                String pin = SimReader.enteredPin();
                byte[] block = pin.isEmpty() ? new byte[0] : mReader.pinBlock(pin, SimReader.pan());
                if (block == null) {
                    mReader.cancel();
                    mCallback.onError(ERR_NO_KEY, "PIN密钥未装载");
                    return;
                }
                mPinBlock = SimReader.hex(block);

                Map<String, String> data = new HashMap<>();
                data.put("Downgrad", "0");
                data.put("Encrytrack2", SimReader.track2D());
                data.put("PAN", SimReader.pan());
                data.put("ExpireDate", SimReader.expiry());
                data.put("PanSeqNo", chip ? SimReader.panSerial() : "");
                data.put("Track55", chip ? SimReader.hex(mReader.icData(String.format(Locale.ENGLISH, "%012d", amount),
                        "000000000000", null, null, 0)) : "");
                mCallback.onReadCardData(data);
            }
        });
    }

    /** 银联 ECB 算法的 MAC，以 8 个十六进制字符回调 */
    public void GetMac(final byte[] data) {
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                if (!connected()) {
                    return;
                }
                byte[] mac = data == null ? null : mReader.mac(data);
                if (mac == null) {
                    mCallback.onError(data == null ? ERR_BAD_DATA : ERR_NO_KEY, "计算MAC失败");
                } else {
                    mCallback.getMacSucess(new String(mac, Charset.forName("US-ASCII")));
                }
            }
        });
    }

    /** 取消刷卡 */
    public void MagnCancel() {
        mReader.cancel();
    }

    /** 取最近一次刷卡时输入密码的 PIN 块，经 onGetEncPINComplete 回调 */
    public static void getEncryPin() {
        final BluetoothCommmanager manager = sInstance;
        if (manager == null) {
            throw new IllegalStateException("BluetoothCommmanager not initialised");
        }
        SimReader.post(new Runnable() {
            @Override
            public void run() {
                manager.mCallback.onGetEncPINComplete(manager.mPinBlock);
            }
        });
    }

    private boolean connected() {
        if (mReader.isConnected()) {
            return true;
        }
        mCallback.onError(ERR_NOT_CONNECTED, "设备未连接");
        return false;
    }
}
