package com.android.topwise.kayoumposusdk.cardmag;

import android.content.Context;

import com.android.topwise.kayoumposusdk.log.LogUtil;
import com.android.topwise.kayoumposusdk.protocol.InstructionLayer;
import com.android.topwise.kayoumposusdk.protocol.InstructionSendDataCallback;
import com.android.topwise.kayoumposusdk.protocol.ProtocolTagDef;
import com.android.topwise.kayoumposusdk.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 磁条卡读卡(同步)。指令 A1 01 读明文、A1 02 读密文。
 * <p>
 * 请求数据：读明文 [模式]；读密文 [模式, 磁道密钥索引]。模式 2 只要卡号，6 要卡号和三个磁道。<br/>
 * 应答数据：若干项 [标签(2 字节，ProtocolTagDef 的 0xCFxx), 长度(1), 值]，
 * 明文的值是 ASCII，密文的值是密文字节。
 */
public class MagCardBinder {

    static final String TAG = "MagCardBinder";
    private static final byte TYPE = (byte) 0xA1;
    private static final byte CMD_READ_PLAIN = 0x01;
    private static final byte CMD_READ_ENCRYPT = 0x02;
    private static final int TIMEOUT = 8;

    private static MagCardBinder mInstance;

    byte resultCode;
    byte[] receiveData;

    private MagCardBinder() {
    }

    public static synchronized MagCardBinder getmInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MagCardBinder();
        }
        return mInstance;
    }

    /**
     * 读磁条卡明文。
     *
     * @param mode 2 只读卡号，6 读卡号和三个磁道
     */
    public CardmagResult readData(int mode) {
        byte code = send(CMD_READ_PLAIN, new byte[]{(byte) mode});
        if (code != 0) {
            return new CardmagResult(code, null);
        }
        Map<Integer, byte[]> items = parseItems(receiveData);
        return new CardmagResult(code, new TrackData(
                ascii(items.get(ProtocolTagDef.CARD_NO)),
                ascii(items.get(ProtocolTagDef.FIRST_TRACK_DATA)),
                ascii(items.get(ProtocolTagDef.SECOND_TRACK_DATA)),
                ascii(items.get(ProtocolTagDef.THIRD_TRACK_DATA))));
    }

    /**
     * 读磁条卡密文。
     *
     * @param mode     6 读三个磁道
     * @param keyIndex 磁道密钥索引
     */
    public CardmagEncryptResult readEncryptData(int mode, int keyIndex) {
        byte code = send(CMD_READ_ENCRYPT, new byte[]{(byte) mode, (byte) keyIndex});
        if (code != 0) {
            return new CardmagEncryptResult(code, null, null, null);
        }
        Map<Integer, byte[]> items = parseItems(receiveData);
        return new CardmagEncryptResult(code,
                StringUtil.hexString(items.get(ProtocolTagDef.FIRST_TRACK_DATA)),
                StringUtil.hexString(items.get(ProtocolTagDef.SECOND_TRACK_DATA)),
                StringUtil.hexString(items.get(ProtocolTagDef.THIRD_TRACK_DATA)));
    }

    private byte send(byte cmd, byte[] data) {
        final CountDownLatch latch = new CountDownLatch(1);
        receiveData = null;
        InstructionLayer.getInstance().sendIns(TIMEOUT, TYPE, cmd, (byte) data.length, data,
                new InstructionSendDataCallback() {
                    @Override
                    public void onReceiveData(byte code, byte[] data) {
                        LogUtil.d(TAG, "onReceiveData(), resultCode: " + code + "; receive data: "
                                + StringUtil.hexString(data));
                        resultCode = code;
                        receiveData = data;
                        latch.countDown();
                    }
                });
        InstructionLayer.awaitReply(latch);
        return resultCode;
    }

    /**
     * [标签(2), 长度(1), 值] 的序列；数据不完整时停止。
     */
    private static Map<Integer, byte[]> parseItems(byte[] data) {
        Map<Integer, byte[]> items = new HashMap<Integer, byte[]>();
        if (data == null) {
            return items;
        }
        int i = 0;
        while (i + 3 <= data.length) {
            int tag = ((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF);
            int len = data[i + 2] & 0xFF;
            i += 3;
            if (i + len > data.length) {
                break;
            }
            byte[] value = new byte[len];
            System.arraycopy(data, i, value, 0, len);
            items.put(tag, value);
            i += len;
        }
        return items;
    }

    private static String ascii(byte[] value) {
        if (value == null) {
            return "";
        }
        char[] chars = new char[value.length];
        for (int i = 0; i < value.length; i++) {
            chars[i] = (char) (value[i] & 0xFF);
        }
        return new String(chars);
    }
}
