package com.android.topwise.kayoumposusdk.device;

import com.android.topwise.kayoumposusdk.IResultCallback;
import com.android.topwise.kayoumposusdk.bluetooth.BluetoothStateManager;
import com.android.topwise.kayoumposusdk.log.LogUtil;
import com.android.topwise.kayoumposusdk.protocol.InstructionLayer;
import com.android.topwise.kayoumposusdk.protocol.InstructionSendDataCallback;
import com.android.topwise.kayoumposusdk.protocol.ResultCodeDef;
import com.android.topwise.kayoumposusdk.utils.StringUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 设备管理指令(类型 6C)：
 * <pre>
 * 6C 01 读设备信息  请求 [项号...]，应答 [项号(1) 长度(1) 值(ASCII)]...；项 01 型号 02 软件版本 03 用户序列号 04 硬件序列号
 * 6C 02 取消当前操作 无数据
 * 6C 03 重启        [模式]，2 = 进入固件升级模式
 * 6C 05 锁定/登录   [锁类型, 用户类型, 操作(1 查询 2 退出 3 登录), 时间 BCD(7), 密码长度, 密码]
 * 6C 06 读商户参数  请求 [标签...]，应答 [标签(1) 长度(1) 值(ASCII)]...
 * 6C 07 写商户参数  [标签(1) 长度(1) 值(ASCII)]...
 * </pre>
 * 读设备信息是异步的，结果在单独的线程上回调，回调里可以继续调用其他(同步)接口。
 */
public class DeviceManagerBinder {

    static final String TAG = "DeviceManagerBinder";

    private static final byte TYPE = 0x6C;
    private static final byte CMD_GET_DEVICE_INFO = 0x01;
    private static final byte CMD_CANCEL = 0x02;
    private static final byte CMD_REBOOT = 0x03;
    private static final byte CMD_LOCK_DEVICE = 0x05;
    private static final byte CMD_GET_MER_PARAMS = 0x06;
    private static final byte CMD_SET_MER_PARAMS = 0x07;
    private static final int DEFAULT_TIMEOUT = 8;

    private static DeviceManagerBinder instance;

    /** 异步结果的回调线程 */
    private final ExecutorService mCallbackExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "DeviceManagerCallback");
            t.setDaemon(true);
            return t;
        }
    });

    byte resultCode;
    byte[] receiveData;

    private DeviceManagerBinder() {
    }

    public static synchronized DeviceManagerBinder getInstance() {
        if (instance == null) {
            instance = new DeviceManagerBinder();
        }
        return instance;
    }

    /**
     * 取消设备上正在进行的检卡、输密码等操作，不等应答。没有连接时什么都不做。
     */
    public void cancel() {
        if (BluetoothStateManager.getInstance().getBluetoothState() != 2) {
            return;
        }
        LogUtil.d(TAG, "cancel()");
        InstructionLayer.getInstance().sendInsAsync(DEFAULT_TIMEOUT, TYPE, CMD_CANCEL, (byte) 0, null,
                new InstructionSendDataCallback() {
                    @Override
                    public void onReceiveData(byte code, byte[] data) {
                        LogUtil.d(TAG, "cancel result " + code);
                    }
                });
    }

    /**
     * 重启设备，结果交给 callback。
     *
     * @param mode 2 进入固件升级模式
     */
    public void reboot(byte mode, final IResultCallback<Byte> callback) {
        byte code = sendSync(DEFAULT_TIMEOUT, CMD_REBOOT, new byte[]{mode});
        callback.onResult(code);
    }

    /**
     * 异步读设备信息。
     *
     * @param request 要读的项号，如 01020304 读全部，03 只读用户序列号
     */
    public void getDeviceInfo(final GetDeviceInfoListener listener, byte[] request) {
        InstructionLayer.getInstance().sendInsAsync(DEFAULT_TIMEOUT, TYPE, CMD_GET_DEVICE_INFO,
                (byte) request.length, request, new InstructionSendDataCallback() {
                    @Override
                    public void onReceiveData(final byte code, final byte[] data) {
                        LogUtil.d(TAG, "getDeviceInfo resultCode: " + code + "; data: " + StringUtil.hexString(data));
                        mCallbackExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (code == 0 && data != null) {
                                    listener.onGetDeviceInfoSucc(parseDeviceInfo(data));
                                } else {
                                    listener.onError(code, ResultCodeDef.getDescByCode(code));
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 锁定设备、登录、退出、查询登录状态。
     *
     * @return 结果码，0 成功
     */
    public byte lockDevice(byte lockType, byte userType, byte operation, byte[] time, byte pwdLength, byte[] pwd) {
        byte[] timeBytes = new byte[7];
        if (time != null) {
            System.arraycopy(time, 0, timeBytes, 0, Math.min(7, time.length));
        }
        int pwdLen = pwd == null ? 0 : (pwdLength & 0xFF);
        byte[] data = new byte[3 + 7 + 1 + pwdLen];
        data[0] = lockType;
        data[1] = userType;
        data[2] = operation;
        System.arraycopy(timeBytes, 0, data, 3, 7);
        data[10] = (byte) pwdLen;
        if (pwdLen > 0) {
            System.arraycopy(pwd, 0, data, 11, Math.min(pwdLen, pwd.length));
        }
        return sendSync(DEFAULT_TIMEOUT, CMD_LOCK_DEVICE, data);
    }

    /**
     * 读商户参数(用户数据区)。
     *
     * @param tags    要读的标签，如 09 批次号、0A 流水号
     * @param timeout 超时，大于 1000 时按毫秒，否则按秒
     */
    public MerchantParamInfo getMerParams(byte[] tags, int timeout) {
        byte code = sendSync(toSeconds(timeout), CMD_GET_MER_PARAMS, tags);
        if (code == 0) {
            return new MerchantParamInfo(code, receiveData);
        }
        return new MerchantParamInfo(code, null);
    }

    /**
     * 写商户参数(用户数据区)。
     *
     * @param tlv     [标签 长度 值]...
     * @param timeout 超时，大于 1000 时按毫秒，否则按秒
     */
    public byte setMerParams(byte[] tlv, int timeout) {
        return sendSync(toSeconds(timeout), CMD_SET_MER_PARAMS, tlv);
    }

    private static int toSeconds(int timeout) {
        if (timeout <= 0) {
            return DEFAULT_TIMEOUT;
        }
        return timeout > 1000 ? (timeout + 999) / 1000 : timeout;
    }

    private byte sendSync(int timeoutSec, byte cmd, byte[] data) {
        final CountDownLatch latch = new CountDownLatch(1);
        receiveData = null;
        InstructionLayer.getInstance().sendIns(timeoutSec, TYPE, cmd, (byte) (data == null ? 0 : data.length), data,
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
     * [项号 长度 值]... 解析成设备信息，值按 ASCII。
     */
    static MPosDeviceInfo parseDeviceInfo(byte[] data) {
        MPosDeviceInfo info = new MPosDeviceInfo();
        int i = 0;
        while (i + 2 <= data.length) {
            int item = data[i] & 0xFF;
            int len = data[i + 1] & 0xFF;
            i += 2;
            if (i + len > data.length) {
                break;
            }
            char[] chars = new char[len];
            for (int k = 0; k < len; k++) {
                chars[k] = (char) (data[i + k] & 0xFF);
            }
            String value = new String(chars).trim();
            i += len;
            switch (item) {
                case 0x01:
                    info.setProductModel(value);
                    break;
                case 0x02:
                    info.setUserSoftVer(value);
                    break;
                case 0x03:
                    info.setClientSN(value);
                    break;
                case 0x04:
                    info.setHardwareSN(value);
                    break;
                default:
                    break;
            }
        }
        return info;
    }
}
