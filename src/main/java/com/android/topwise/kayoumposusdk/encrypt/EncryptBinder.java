/*
 * Packs the request data for the 0x62 key-loading and MAC instructions and sends each one
 * synchronously through InstructionLayer. Every public method builds a byte array, creates a
 * one-count latch and calls send. Send clears receiveData, hands the data and callback to sendIns,
 * then blocks in awaitReply until that latch is released. The method then reads the outcome from
 * the shared resultCode and receiveData fields of the single instance.
 */
package com.android.topwise.kayoumposusdk.encrypt;

import android.content.Context;

import com.android.topwise.kayoumposusdk.log.LogUtil;
import com.android.topwise.kayoumposusdk.protocol.InstructionLayer;
import com.android.topwise.kayoumposusdk.protocol.InstructionSendDataCallback;

import java.util.concurrent.CountDownLatch;

/**
 * 密钥和 MAC 指令(类型 62，同步)：
 * <pre>
 * 62 10 装载主密钥   [索引, 类型, 密钥长度, 密钥(传输密钥加密), 校验值长度, 校验值]
 * 62 11 装载工作密钥 LoadEnKeyData.getBytes()
 * 62 12 计算 MAC     [密钥类型, 主密钥索引, 算法, 数据长度(2), 数据]，应答数据为 MAC
 * 62 13 装载传输密钥 [索引, 密钥长度, 密钥]
 * </pre>
 */
public class EncryptBinder {

    static final String TAG = "EncryptBinder";

    private static final byte TYPE = 0x62;
    private static final byte CMD_LOAD_MAIN_KEY = 0x10;
    private static final byte CMD_LOAD_WORK_KEY = 0x11;
    private static final byte CMD_GET_MAC = 0x12;
    private static final byte CMD_LOAD_TEK = 0x13;
    /**
     * Seconds handed to sendIns as the per-instruction timeout.
     */
    private static final int TIMEOUT = 8;

    private static EncryptBinder instance;

    /** 命令执行结果码 */
    byte resultCode;
    /** 命令返回数据 */
    byte[] receiveData;

    private EncryptBinder() {
    }

    /**
     * Creates the one instance lazily; synchronized so two first callers cannot each build one.
     */
    public static synchronized EncryptBinder getInstance(Context context) {
        if (instance == null) {
            instance = new EncryptBinder();
        }
        return instance;
    }

    /**
     * 计算 MAC。
     *
     * @param keyType   工作密钥类型，5 = MAC 密钥
     * @param keyIndex  主密钥索引
     * @param macMode   MAC 算法
     * @param data      参与计算的数据
     */
    public CalMacResult getMac(int keyType, int keyIndex, int macMode, byte[] data) {
        byte[] src = data == null ? new byte[0] : data;
        // Five header bytes plus the data; for 10 data bytes the buffer is 15 bytes with length
        // bytes 00 0A.
        byte[] buf = new byte[5 + src.length];
        buf[0] = (byte) keyType;
        buf[1] = (byte) keyIndex;
        buf[2] = (byte) macMode;
        // Data length goes out as two bytes, high byte first.
        buf[3] = (byte) (src.length >> 8);
        buf[4] = (byte) src.length;
        System.arraycopy(src, 0, buf, 5, src.length);
        CountDownLatch latch = new CountDownLatch(1);
        send(CMD_GET_MAC, buf, new EncryptCommandCallbackV2(this, latch), latch);
        // MAC bytes are passed on only for status 0; any other status yields a null MAC.
        if (resultCode == 0) {
            return new CalMacResult(resultCode, receiveData);
        }
        return new CalMacResult(resultCode, null);
    }

    /**
     * 装载工作密钥(PIN/MAC/磁道)。
     *
     * @param loadEnKeyData LoadEnKeyData.getBytes()
     */
    public byte loadEncryptWorkKeys(byte[] loadEnKeyData) {
        CountDownLatch latch = new CountDownLatch(1);
        send(CMD_LOAD_WORK_KEY, loadEnKeyData, new EncryptCommandCallback(this, latch), latch);
        return resultCode;
    }

    /**
     * 装载主密钥(传输密钥加密的密文)。
     */
    public byte loadEncryptMainkey(Byte keyIndex, Byte keyType, byte[] key, byte[] kcv) {
        byte[] k = key == null ? new byte[0] : key;
        byte[] c = kcv == null ? new byte[0] : kcv;
        // Layout is index, type, key length, key, check-value length, check value; a 16-byte key
        // with a 4-byte check value gives 24 bytes, with the check-value length at index 19.
        byte[] buf = new byte[4 + k.length + c.length];
        // A null index or type is sent as 0.
        buf[0] = keyIndex == null ? 0 : keyIndex;
        buf[1] = keyType == null ? 0 : keyType;
        buf[2] = (byte) k.length;
        System.arraycopy(k, 0, buf, 3, k.length);
        buf[3 + k.length] = (byte) c.length;
        System.arraycopy(c, 0, buf, 4 + k.length, c.length);
        CountDownLatch latch = new CountDownLatch(1);
        send(CMD_LOAD_MAIN_KEY, buf, new EncryptCommandCallback(this, latch), latch);
        return resultCode;
    }

    /**
     * 装载传输密钥(TEK)。
     */
    public byte loadTEK(int keyIndex, byte[] key) {
        byte[] k = key == null ? new byte[0] : key;
        // Index, one length byte, then the key; a 16-byte key gives 18 bytes.
        byte[] buf = new byte[2 + k.length];
        buf[0] = (byte) keyIndex;
        buf[1] = (byte) k.length;
        System.arraycopy(k, 0, buf, 2, k.length);
        CountDownLatch latch = new CountDownLatch(1);
        send(CMD_LOAD_TEK, buf, new EncryptCommandCallbackAlt(this, latch), latch);
        return resultCode;
    }

    private void send(byte cmd, byte[] data, InstructionSendDataCallback callback, CountDownLatch latch) {
        LogUtil.d(TAG, "send cmd " + cmd);
        // Cleared first so bytes from the previous instruction are not read back if this one
        // delivers none.
        receiveData = null;
        InstructionLayer.getInstance().sendIns(TIMEOUT, TYPE, cmd, (byte) (data == null ? 0 : data.length), data, callback);
        InstructionLayer.awaitReply(latch);
    }
}
