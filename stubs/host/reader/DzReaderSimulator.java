/*
 * Test host, not part of the app: the M1 (DZ) card reader hardware that the topwise SDK in src/main
 * (com.android.topwise.kayoumposusdk) talks to over Bluetooth SPP. It sits behind Robolectric's
 * BluetoothAdapter / BluetoothDevice / BluetoothSocket shadows and answers the SDK's frames byte for byte.
 * Card, PIN, keys, MAC and batch/trace come from the shared simulated reader com.rennemex.stub.reader.SimReader
 * (family "M1" in reader-card.properties: reader.M1.name / address / sn).
 * 模拟 M1(DZ) 刷卡器：测试里调用 DzReaderSimulator.install()，机具就成为已配对(并可被搜索到)的蓝牙设备，
 * App 用 createRfcommSocketToServiceRecord 连上后，socket 的输入输出流接到这里。
 */
package reader;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.android.topwise.kayoumposusdk.bluetooth.BluetoothStateManager;
import com.android.topwise.kayoumposusdk.protocol.MposBluetoothSocket;
import com.rennemex.stub.reader.SimReader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 模拟 M1 刷卡器。
 * <p>
 * 报文(与 src/main 的 InstructionLayer/ReceiveThread 一致)：请求 02 00 总长(2) 类型 命令字 长度(2) 数据 BCC 40，
 * 应答 02 00 总长(2) 类型 命令字 状态码 长度(2) 数据 BCC 40，BCC 为从总长到数据末尾的异或。
 * 指令：6C xx 设备管理(DeviceManagerBinder)，62 xx 密钥/MAC/输密码(EncryptBinder、PinpadBinder)，
 * A1 xx 磁条卡(MagCardBinder)，B1 xx EMV(EMVBinder)。
 * <p>
 * 测试可调的都在 SimReader 上：sCardKind、sNextCardError(DZ 的错误码，如 6 = 超时)、sEnteredPin、sCancelNextPin、
 * sDelayMs；reader().mPoweredOn = false 时连接失败，已连着的链路断开。
 * 只有经 createRfcommSocketToServiceRecord 建的连接接到模拟器；SDK 的 reConnect 用的 insecure socket 不接。
 */
public final class DzReaderSimulator {

    /** reader-card.properties 里本机具的前缀 reader.M1.* */
    public static final String FAMILY = "M1";

    private static final int POLL_MS = 5;
    private static final byte STX = 0x02;
    private static final byte ETX = 0x40;

    private static final byte OK = 0x00;
    private static final byte CHECK_ERROR = 0x03;
    private static final byte KEY_LENGTH_ERROR = 0x11;
    private static final byte DATA_NOT_EXIST = 0x14;
    private static final byte KEY_NOT_EXIST = 0x16;
    private static final byte KEY_TYPE_ERROR = 0x1A;
    private static final byte NO_MAIN_KEY = 0x1B;
    private static final byte PINPAD_USER_ENTER = 0x30;
    private static final byte PARAM_ERROR = 0x61;
    private static final byte FUNCTION_NOT_SUPPORT = 0x65;
    private static final byte READ_DATA_FAIL = (byte) 0x91;
    private static final byte AUTH_FAIL = (byte) 0x95;
    private static final byte SEARCHED_IC_CARD = (byte) 0xC0;
    private static final byte SEARCHED_RF_CARD = (byte) 0xC1;
    private static final byte SEARCHED_MAG_CARD = (byte) 0xC2;
    private static final byte SEARCH_TIME_OUT = (byte) 0xC4;
    private static final byte CANCEL_BY_USER = (byte) 0xC5;
    private static final byte TRANSACT_APPROVE = (byte) 0xD1;
    private static final byte TRANSACT_ONLINE = (byte) 0xD2;
    private static final byte TRANSACT_REFUSE = (byte) 0xD3;
    private static final byte TRANSACT_TERMINATION = (byte) 0xD4;

    /** 磁条卡应答的标签(ProtocolTagDef) */
    private static final int TAG_FIRST_TRACK = 0xCF00;
    private static final int TAG_SECOND_TRACK = 0xCF01;
    private static final int TAG_CARD_NO = 0xCF03;

    private static DzReaderSimulator sCurrent;

    private final SimReader mReader;
    private final BluetoothDevice mDevice;
    private final ScheduledExecutorService mWorker;
    private volatile boolean mStopped;

    /** 本次 IC 卡交易的 TLV(发起交易时生成，联机处理后更新) */
    private Map<String, byte[]> mTxn;
    private final Map<String, byte[]> mAids = new LinkedHashMap<>();
    private final Map<String, byte[]> mCapks = new LinkedHashMap<>();
    private boolean mLoggedIn;
    /** 已经有 Link 服务的 socket */
    private final Map<BluetoothSocket, Boolean> mServed = new java.util.WeakHashMap<>();

    private DzReaderSimulator(boolean bonded) {
        mReader = reader();
        mWorker = Executors.newSingleThreadScheduledExecutor(daemon("dz-sim-work"));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        shadowAdapter.setEnabled(true);
        mDevice = adapter.getRemoteDevice(mReader.mAddress.toUpperCase(Locale.ENGLISH));
        ShadowBluetoothDevice shadowDevice = Shadow.extract(mDevice);
        shadowDevice.setName(mReader.mName);
        shadowDevice.setBondState(bonded ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
        Set<BluetoothDevice> bondedDevices = new HashSet<>();
        Set<BluetoothDevice> old = adapter.getBondedDevices();
        if (old != null) {
            bondedDevices.addAll(old);
        }
        if (bonded) {
            bondedDevices.add(mDevice);
        } else {
            bondedDevices.remove(mDevice);
        }
        shadowAdapter.setBondedDevices(bondedDevices);
    }

    /**
     * 装上机具：已配对，搜索时也会被发现，可以连接。每个测试调用一次(Robolectric 在测试之间会重置蓝牙)。
     */
    public static DzReaderSimulator install() {
        return install(true);
    }

    /**
     * @param bonded false 时不在已配对列表里，只能在 App 扫描时被发现(ACTION_FOUND 广播，主线程空闲时送达)
     */
    public static synchronized DzReaderSimulator install(boolean bonded) {
        uninstall();
        sCurrent = new DzReaderSimulator(bonded);
        sCurrent.offerSocket();
        sCurrent.watch();
        return sCurrent;
    }

    /**
     * 卸下机具。SDK 的连接(静态的，跨测试留着)先断开，不通知任何监听：测试结束后才到的断线回调会往
     * EventBus 的主线程队列里投消息，而 Robolectric 在测试之间清空主线程队列，EventBus 就再也不投递了。
     */
    public static synchronized void uninstall() {
        if (BluetoothStateManager.getInstance().getBluetoothState() != 0) {
            BluetoothStateManager.getInstance().setBLEConnectResultListener(null);
            MposBluetoothSocket.getInstance().disConnect();
        }
        if (sCurrent != null) {
            sCurrent.mStopped = true;
            sCurrent.mWorker.shutdownNow();
            sCurrent = null;
        }
    }

    public static synchronized DzReaderSimulator current() {
        return sCurrent;
    }

    /** 本机具的模拟器状态(密钥、批次流水、开关机)，与其他厂商替身共用 SimReader 的做法 */
    public static SimReader reader() {
        try {
            return SimReader.get(FAMILY);
        } catch (IllegalStateException e) {
            throw new IllegalStateException("reader-card.properties needs reader.M1.name (starting with DZ), "
                    + "reader.M1.address and reader.M1.sn", e);
        }
    }

    public BluetoothDevice device() {
        return mDevice;
    }

    public String name() {
        return mReader.mName;
    }

    public String address() {
        return mReader.mAddress;
    }

    public String sn() {
        return mReader.mSn;
    }

    // ------------------------------------------------------------------ 蓝牙

    /**
     * 准备好下一次 createRfcommSocketToServiceRecord 拿到的 socket(Robolectric 对所有设备返回同一个静态 socket)，
     * 并在它被连上后接管它的流。
     */
    private void offerSocket() {
        if (mStopped) {
            return;
        }
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        boolean powered = mReader.mPoweredOn;
        if (!powered) {
            // 关机的机具连不上：已关闭的 socket 在 connect 时抛出这个异常
            shadow.setConnectException(new IOException("read failed, socket might closed or timeout, read ret: -1"));
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", socket);
        new Link(socket, shadow, powered, true).start();
    }

    /**
     * SDK 断线后发送时会用 createInsecureRfcommSocketToServiceRecord 重连，那个 socket 不经过 Robolectric 的静态 socket；
     * 真机上它一样连到机具，所以这里把 SDK 正在用的、还没人服务的已连接 socket 也接过来。
     */
    private void adoptReconnectedSocket() {
        Object current = ReflectionHelpers.getField(MposBluetoothSocket.getInstance(), "socket");
        if (!(current instanceof BluetoothSocket)) {
            return;
        }
        BluetoothSocket socket = (BluetoothSocket) current;
        synchronized (mServed) {
            if (!socket.isConnected() || mServed.containsKey(socket)) {
                return;
            }
            mServed.put(socket, Boolean.TRUE);
        }
        new Link(socket, (ShadowBluetoothSocket) Shadow.extract(socket), true, false).start();
    }

    /**
     * 不在已配对列表时，App 开始扫描就广播发现了本机具；SDK 重连时建的 socket 接到模拟器。
     */
    private void watch() {
        final boolean bonded = mDevice.getBondState() == BluetoothDevice.BOND_BONDED;
        Thread t = daemon("dz-sim-watch").newThread(new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                boolean was = false;
                while (!mStopped) {
                    adoptReconnectedSocket();
                    boolean now = adapter.isDiscovering();
                    if (!bonded && now && !was && mReader.mPoweredOn) {
                        Intent intent = new Intent(BluetoothDevice.ACTION_FOUND);
                        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, mDevice);
                        intent.putExtra(BluetoothDevice.EXTRA_NAME, mReader.mName);
                        RuntimeEnvironment.getApplication().sendBroadcast(intent);
                    }
                    was = now;
                    SimReader.pause(20);
                }
            }
        });
        t.start();
    }

    /**
     * 一条蓝牙链路：收线程轮询 App 写来的字节并拆帧，处理在 mWorker 上(带 SimReader.sDelayMs 的耗时)，
     * 应答由一个一直活着的发线程写回(管道的写端线程结束后读端会报 Pipe broken)。
     */
    private final class Link {
        final BluetoothSocket mSocket;
        final PipedInputStream mFromApp;
        final PipedOutputStream mToApp;
        final BlockingQueue<byte[]> mOut = new LinkedBlockingQueue<>();
        volatile boolean mClosed;
        /** 准备这个 socket 时机具是否开着 */
        final boolean mPowered;
        /** 是预先准备给下一次连接的(否则是接过来的重连 socket) */
        final boolean mOffered;
        /** 正在等卡的会话号，没有时为 -1 */
        int mSearchSession = -1;
        /** 正在等持卡人输密码 */
        boolean mPinPending;

        Link(BluetoothSocket socket, ShadowBluetoothSocket shadow, boolean powered, boolean offered) {
            mSocket = socket;
            mPowered = powered;
            mOffered = offered;
            synchronized (mServed) {
                mServed.put(socket, Boolean.TRUE);
            }
            mFromApp = shadow.getOutputStreamSink();
            mToApp = shadow.getInputStreamFeeder();
        }

        void start() {
            daemon("dz-sim-rx").newThread(new Runnable() {
                @Override
                public void run() {
                    receiveLoop();
                }
            }).start();
        }

        private void receiveLoop() {
            while (!mStopped && !mSocket.isConnected()) {
                if (mOffered && mReader.mPoweredOn != mPowered) {
                    // 开关机后重新准备 socket
                    offerSocket();
                    return;
                }
                SimReader.pause(POLL_MS);
            }
            if (mStopped) {
                return;
            }
            mReader.open(mReader.mAddress);
            if (mOffered) {
                // 这个 socket 已被占用，下次连接用新的
                offerSocket();
            }
            daemon("dz-sim-tx").newThread(new Runnable() {
                @Override
                public void run() {
                    sendLoop();
                }
            }).start();
            ByteArrayOutputStream pending = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            try {
                while (!mStopped && !mClosed && mSocket.isConnected() && mReader.mPoweredOn) {
                    int n = mFromApp.available();
                    if (n <= 0) {
                        SimReader.pause(POLL_MS);
                        continue;
                    }
                    int count = mFromApp.read(buf, 0, Math.min(n, buf.length));
                    if (count > 0) {
                        pending.write(buf, 0, count);
                        pending = takeFrames(pending);
                    }
                }
            } catch (IOException e) {
                // App 关了流
            }
            close();
        }

        private void sendLoop() {
            try {
                while (!mClosed) {
                    byte[] frame = mOut.poll(50, TimeUnit.MILLISECONDS);
                    if (frame != null) {
                        mToApp.write(frame);
                        mToApp.flush();
                    }
                }
            } catch (IOException | InterruptedException e) {
                close();
            }
        }

        /** 关掉链路：App 的接收线程读到流结束后断开连接 */
        void close() {
            if (mClosed) {
                return;
            }
            mClosed = true;
            mReader.close();
            try {
                mToApp.close();
            } catch (IOException ignored) {
            }
        }

        /** 从缓冲里拆出完整的请求帧交给 mWorker，返回剩下的字节 */
        private ByteArrayOutputStream takeFrames(ByteArrayOutputStream pending) {
            byte[] b = pending.toByteArray();
            int i = 0;
            while (i < b.length) {
                if (b[i] != STX) {
                    i++;
                    continue;
                }
                if (b.length - i < 4) {
                    break;
                }
                int total = ((b[i + 2] & 0xFF) << 8) | (b[i + 3] & 0xFF);
                int frameLen = 4 + total + 2;
                if (b.length - i < frameLen) {
                    break;
                }
                final byte[] frame = Arrays.copyOfRange(b, i, i + frameLen);
                i += frameLen;
                if (total < 4 || bcc(frame, 2, frameLen - 2) != frame[frameLen - 2] || frame[frameLen - 1] != ETX) {
                    continue;
                }
                try {
                    mWorker.schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (!mClosed) {
                                handle(Link.this, frame);
                            }
                        }
                    }, SimReader.sDelayMs, TimeUnit.MILLISECONDS);
                } catch (RejectedExecutionException e) {
                    // 模拟器已卸下
                    break;
                }
            }
            ByteArrayOutputStream rest = new ByteArrayOutputStream();
            rest.write(b, i, b.length - i);
            return rest;
        }

        void reply(byte type, byte cmd, byte status, byte[] payload) {
            byte[] data = payload == null ? new byte[0] : payload;
            byte[] frame = new byte[11 + data.length];
            int total = 5 + data.length;
            frame[0] = STX;
            frame[1] = 0x00;
            frame[2] = (byte) (total >> 8);
            frame[3] = (byte) total;
            frame[4] = type;
            frame[5] = cmd;
            frame[6] = status;
            frame[7] = (byte) (data.length >> 8);
            frame[8] = (byte) data.length;
            System.arraycopy(data, 0, frame, 9, data.length);
            frame[9 + data.length] = bcc(frame, 2, 9 + data.length);
            frame[10 + data.length] = ETX;
            mOut.add(frame);
        }
    }

    private static byte bcc(byte[] b, int from, int to) {
        byte x = 0;
        for (int i = from; i < to; i++) {
            x ^= b[i];
        }
        return x;
    }

    // ------------------------------------------------------------------ 指令

    private void handle(Link link, byte[] frame) {
        byte type = frame[4];
        byte cmd = frame[5];
        int len = ((frame[6] & 0xFF) << 8) | (frame[7] & 0xFF);
        byte[] data = Arrays.copyOfRange(frame, 8, 8 + len);
        int code = ((type & 0xFF) << 8) | (cmd & 0xFF);
        switch (code) {
            case 0x6C01:
                link.reply(type, cmd, OK, deviceInfo(data));
                break;
            case 0x6C02:
                cancel(link);
                link.reply(type, cmd, OK, null);
                break;
            case 0x6C03:
                link.reply(type, cmd, OK, null);
                break;
            case 0x6C05:
                link.reply(type, cmd, lockDevice(data), null);
                break;
            case 0x6C06:
                getMerParams(link, type, cmd, data);
                break;
            case 0x6C07:
                link.reply(type, cmd, setMerParams(data), null);
                break;
            case 0x6210:
                link.reply(type, cmd, loadMasterKey(data), null);
                break;
            case 0x6211:
                link.reply(type, cmd, loadWorkKey(data), null);
                break;
            case 0x6212:
                calcMac(link, type, cmd, data);
                break;
            case 0x621C:
                inputPin(link, type, cmd, data);
                break;
            case 0xA101:
                readTracks(link, type, cmd, data);
                break;
            case 0xB101:
                searchCard(link, type, cmd, data);
                break;
            case 0xB102:
                link.reply(type, cmd, emvTransact(data), null);
                break;
            case 0xB103:
                link.reply(type, cmd, onlineProcess(data), null);
                break;
            case 0xB104:
                mTxn = null;
                link.reply(type, cmd, OK, null);
                break;
            case 0xB105:
                updateList(link, type, cmd, data, mCapks);
                break;
            case 0xB106:
                updateList(link, type, cmd, data, mAids);
                break;
            case 0xB107:
                readTlv(link, type, cmd, data);
                break;
            default:
                // 传输密钥、磁道密文、DUKPT、固件升级等本机具不支持
                link.reply(type, cmd, FUNCTION_NOT_SUPPORT, null);
                break;
        }
    }

    /** 项 01 型号 02 软件版本 03 用户序列号 04 硬件序列号 */
    private byte[] deviceInfo(byte[] items) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte item : items) {
            String value;
            switch (item) {
                case 0x01:
                    value = "M1";
                    break;
                case 0x02:
                    value = "1.0.0";
                    break;
                case 0x03:
                case 0x04:
                    value = mReader.mSn;
                    break;
                default:
                    continue;
            }
            out.write(item);
            out.write(value.length());
            out.write(ascii(value), 0, value.length());
        }
        return out.toByteArray();
    }

    /** 取消：等卡、输密码中的指令以"用户取消"结束 */
    private void cancel(Link link) {
        mReader.cancel();
        if (link.mSearchSession >= 0) {
            link.mSearchSession = -1;
            link.reply((byte) 0xB1, (byte) 0x01, CANCEL_BY_USER, null);
        }
        if (link.mPinPending) {
            link.mPinPending = false;
            link.reply((byte) 0x62, (byte) 0x1C, CANCEL_BY_USER, null);
        }
    }

    /** [锁类型, 用户类型, 操作(1 查询 2 退出 3 登录), 时间(7), 密码长度, 密码] */
    private byte lockDevice(byte[] data) {
        if (data.length < 11) {
            return PARAM_ERROR;
        }
        switch (data[2]) {
            case 1:
                return mLoggedIn ? OK : AUTH_FAIL;
            case 2:
                mLoggedIn = false;
                return OK;
            case 3:
                mLoggedIn = true;
                return OK;
            default:
                return PARAM_ERROR;
        }
    }

    /** 标签 09 批次号，0A 流水号 */
    private void getMerParams(Link link, byte type, byte cmd, byte[] tags) {
        String both = mReader.batchAndTrace();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte tag : tags) {
            String value;
            if (tag == 0x09) {
                value = both.substring(0, 6);
            } else if (tag == 0x0A) {
                value = both.substring(6);
            } else {
                link.reply(type, cmd, DATA_NOT_EXIST, null);
                return;
            }
            out.write(tag);
            out.write(value.length());
            out.write(ascii(value), 0, value.length());
        }
        link.reply(type, cmd, OK, out.toByteArray());
    }

    private byte setMerParams(byte[] tlv) {
        int i = 0;
        while (i + 2 <= tlv.length) {
            int tag = tlv[i] & 0xFF;
            int len = tlv[i + 1] & 0xFF;
            if (i + 2 + len > tlv.length) {
                return PARAM_ERROR;
            }
            String value = new String(tlv, i + 2, len, java.nio.charset.StandardCharsets.US_ASCII);
            int slot = tag == 0x09 ? 0 : tag == 0x0A ? 1 : -1;
            if (slot < 0 || !mReader.setUserData(slot, value)) {
                return PARAM_ERROR;
            }
            i += 2 + len;
        }
        return i == 0 ? PARAM_ERROR : OK;
    }

    /** [索引, 类型, 密钥长度, 密钥, 校验值长度, 校验值] */
    private byte loadMasterKey(byte[] data) {
        byte[] blob = keyAndCheckValue(data, 2);
        return blob == null ? KEY_LENGTH_ERROR : keyResult(mReader.loadMasterKey(blob));
    }

    /** [主密钥索引, 类型(4 PIN 5 MAC 6 磁道), 密钥长度, 密钥, 校验值长度, 校验值] */
    private byte loadWorkKey(byte[] data) {
        if (data.length < 2) {
            return PARAM_ERROR;
        }
        char kind = data[1] == 4 ? 'P' : data[1] == 5 ? 'M' : data[1] == 6 ? 'T' : 0;
        if (kind == 0) {
            return KEY_TYPE_ERROR;
        }
        byte[] blob = keyAndCheckValue(data, 2);
        return blob == null ? KEY_LENGTH_ERROR : keyResult(mReader.loadWorkKey(kind, blob));
    }

    private static byte[] keyAndCheckValue(byte[] data, int at) {
        if (data.length <= at) {
            return null;
        }
        int keyLen = data[at] & 0xFF;
        int kcvAt = at + 1 + keyLen;
        if (kcvAt >= data.length) {
            return null;
        }
        int kcvLen = data[kcvAt] & 0xFF;
        if (kcvAt + 1 + kcvLen > data.length) {
            return null;
        }
        byte[] blob = new byte[keyLen + kcvLen];
        System.arraycopy(data, at + 1, blob, 0, keyLen);
        System.arraycopy(data, kcvAt + 1, blob, keyLen, kcvLen);
        return blob;
    }

    private static byte keyResult(int rc) {
        switch (rc) {
            case SimReader.KEY_OK:
                return OK;
            case SimReader.KEY_NO_MASTER:
                return NO_MAIN_KEY;
            case SimReader.KEY_BAD_CHECK:
                return CHECK_ERROR;
            default:
                return KEY_LENGTH_ERROR;
        }
    }

    /** [密钥类型, 主密钥索引, 算法, 长度(2), 数据]，应答 MAC(十六进制字符的 ASCII) */
    private void calcMac(Link link, byte type, byte cmd, byte[] data) {
        if (data.length < 5) {
            link.reply(type, cmd, PARAM_ERROR, null);
            return;
        }
        int len = ((data[3] & 0xFF) << 8) | (data[4] & 0xFF);
        byte[] mac = mReader.mac(Arrays.copyOfRange(data, 5, Math.min(data.length, 5 + len)));
        link.reply(type, cmd, mac == null ? KEY_NOT_EXIST : OK, mac);
    }

    /** [模式, 交易类型, 密钥索引, 超时(4), 最短, 最长, 卡号长度, 卡号]，应答 0x30 [密码长度, PIN 块] */
    private void inputPin(final Link link, final byte type, final byte cmd, byte[] data) {
        int panLen = data.length > 9 ? data[9] & 0xFF : 0;
        final String pan = new String(data, 10, Math.min(panLen, Math.max(0, data.length - 10)),
                java.nio.charset.StandardCharsets.US_ASCII);
        final int session = mReader.session();
        link.mPinPending = true;
        // 持卡人按键的时间
        mWorker.schedule(new Runnable() {
            @Override
            public void run() {
                if (!link.mPinPending || link.mClosed) {
                    return;
                }
                link.mPinPending = false;
                if (!mReader.isWaiting(session) && mReader.cardInSlot() == null) {
                    link.reply(type, cmd, CANCEL_BY_USER, null);
                    return;
                }
                if (SimReader.takePinCancel()) {
                    link.reply(type, cmd, CANCEL_BY_USER, null);
                    return;
                }
                String pin = SimReader.enteredPin();
                if (pin.isEmpty()) {
                    link.reply(type, cmd, PINPAD_USER_ENTER, new byte[]{0});
                    return;
                }
                byte[] block = mReader.pinBlock(pin, pan);
                if (block == null) {
                    link.reply(type, cmd, KEY_NOT_EXIST, null);
                    return;
                }
                byte[] out = new byte[1 + block.length];
                out[0] = (byte) pin.length();
                System.arraycopy(block, 0, out, 1, block.length);
                link.reply(type, cmd, PINPAD_USER_ENTER, out);
            }
        }, SimReader.sDelayMs, TimeUnit.MILLISECONDS);
    }

    /** [模式]：2 只要卡号，6 卡号和磁道；应答 [标签(2) 长度(1) ASCII]... */
    private void readTracks(Link link, byte type, byte cmd, byte[] data) {
        if (mReader.cardInSlot() == null) {
            link.reply(type, cmd, READ_DATA_FAIL, null);
            return;
        }
        int mode = data.length > 0 ? data[0] : 6;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        putItem(out, TAG_CARD_NO, SimReader.pan());
        if (mode != 2) {
            putItem(out, TAG_FIRST_TRACK, SimReader.track1());
            putItem(out, TAG_SECOND_TRACK, SimReader.track2D());
        }
        link.reply(type, cmd, OK, out.toByteArray());
    }

    private static void putItem(ByteArrayOutputStream out, int tag, String value) {
        out.write(tag >> 8);
        out.write(tag);
        out.write(value.length());
        out.write(ascii(value), 0, value.length());
    }

    /** [卡类型(129 磁条 130 IC 135 都可), 超时(4), 等待模式, 金额(4)]，持卡人出示卡后应答 C0/C1/C2 */
    private void searchCard(final Link link, final byte type, final byte cmd, byte[] data) {
        final int mode = data.length > 0 ? data[0] & 0xFF : 135;
        final int session = mReader.beginWait();
        link.mSearchSession = session;
        mTxn = null;
        mWorker.schedule(new Runnable() {
            @Override
            public void run() {
                if (link.mSearchSession != session || !mReader.isWaiting(session) || link.mClosed) {
                    return;
                }
                link.mSearchSession = -1;
                Integer error = SimReader.takeCardError();
                if (error != null) {
                    mReader.cancel();
                    link.reply(type, cmd, (byte) error.intValue(), null);
                    return;
                }
                String kind = mReader.presentCard();
                boolean magnetic = SimReader.MAGNETIC.equals(kind);
                boolean allowed = mode == 135 || (mode == 129) == magnetic;
                if (!allowed) {
                    mReader.cancel();
                    link.reply(type, cmd, SEARCH_TIME_OUT, null);
                    return;
                }
                link.reply(type, cmd, magnetic ? SEARCHED_MAG_CARD
                        : SimReader.RF.equals(kind) ? SEARCHED_RF_CARD : SEARCHED_IC_CARD, null);
            }
        }, SimReader.sDelayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * [金额(4) 其他金额(4) 流水(4) 交易类型 日期时间 BCD(7) 卡类型 流程 电子现金 国密 强制联机 终端号(8) 商户号(15) ...]，
     * 生成本次交易的卡片数据，应答 D2 联机。
     */
    private byte emvTransact(byte[] data) {
        String kind = mReader.cardInSlot();
        if (data.length < 25 || kind == null || SimReader.MAGNETIC.equals(kind)) {
            return TRANSACT_TERMINATION;
        }
        boolean onlyContactless = data[20] == 0x04;
        if (onlyContactless != SimReader.RF.equals(kind)) {
            return TRANSACT_TERMINATION;
        }
        long amount = unsigned32(data, 0);
        long other = unsigned32(data, 4);
        String dateTime = SimReader.hex(Arrays.copyOfRange(data, 13, 20));
        String date6 = dateTime.substring(2, 8);
        String time6 = dateTime.substring(8, 14);
        byte[] ic = mReader.icData(String.format(Locale.ENGLISH, "%012d", amount),
                String.format(Locale.ENGLISH, "%012d", other), date6, time6, data[12] & 0xFF);
        mTxn = SimReader.tlv(ic);
        return TRANSACT_ONLINE;
    }

    /** [联机结果, 应答码(2), 55 域长度(2, 低字节在前), 55 域]：应答码 00 批准 D1，否则拒绝 D3 */
    private byte onlineProcess(byte[] data) {
        if (mTxn == null || data.length < 3) {
            return TRANSACT_TERMINATION;
        }
        String arc = new String(data, 1, 2, java.nio.charset.StandardCharsets.US_ASCII);
        mTxn.putAll(SimReader.tlv(mReader.onlineResult(arc)));
        return "00".equals(arc) ? TRANSACT_APPROVE : TRANSACT_REFUSE;
    }

    /** [操作(0 清空 1 添加 2 读取), 数据] */
    private void updateList(Link link, byte type, byte cmd, byte[] data, Map<String, byte[]> list) {
        if (data.length < 1) {
            link.reply(type, cmd, PARAM_ERROR, null);
            return;
        }
        byte[] body = Arrays.copyOfRange(data, 1, data.length);
        switch (data[0]) {
            case 0:
                list.clear();
                link.reply(type, cmd, OK, null);
                break;
            case 1:
                list.put(SimReader.hex(body), body);
                link.reply(type, cmd, OK, null);
                break;
            case 2:
                String key = SimReader.hex(body);
                for (Map.Entry<String, byte[]> e : list.entrySet()) {
                    if (e.getKey().contains(key)) {
                        link.reply(type, cmd, OK, e.getValue());
                        return;
                    }
                }
                link.reply(type, cmd, DATA_NOT_EXIST, null);
                break;
            default:
                link.reply(type, cmd, PARAM_ERROR, null);
                break;
        }
    }

    /** [标签...]，应答 [00] + 按请求顺序的 TLV(没有的标签跳过) */
    private void readTlv(Link link, byte type, byte cmd, byte[] tags) {
        if (mTxn == null) {
            link.reply(type, cmd, DATA_NOT_EXIST, null);
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        int i = 0;
        while (i < tags.length) {
            int start = i++;
            if ((tags[start] & 0x1F) == 0x1F && i < tags.length) {
                i++;
            }
            String tag = SimReader.hex(Arrays.copyOfRange(tags, start, i));
            byte[] value = cardValue(tag);
            if (value == null) {
                value = mTxn.get(tag);
            }
            if (value != null) {
                byte[] t = Arrays.copyOfRange(tags, start, i);
                out.write(t, 0, t.length);
                if (value.length > 0x7F) {
                    out.write(0x81);
                }
                out.write(value.length);
                out.write(value, 0, value.length);
            }
        }
        link.reply(type, cmd, OK, out.toByteArray());
    }

    /** 卡片的基本数据：卡序列号、二磁道等效数据、有效期、生效日期、持卡人姓名 */
    private static byte[] cardValue(String tag) {
        String expiry = SimReader.expiry();
        switch (tag) {
            case "5F34":
                return SimReader.unhex(SimReader.data("card.panSerial"));
            case "57":
                return SimReader.unhex(SimReader.track2D());
            case "5F24":
                return SimReader.unhex(expiry + lastDay(expiry));
            case "5F25":
                return SimReader.unhex(String.format(Locale.ENGLISH, "%02d", (Integer.parseInt(expiry.substring(0, 2)) + 95) % 100)
                        + expiry.substring(2, 4) + "01");
            case "5F20":
                return ascii(SimReader.data("card.holder"));
            default:
                return null;
        }
    }

    private static String lastDay(String yymm) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2000 + Integer.parseInt(yymm.substring(0, 2)), Integer.parseInt(yymm.substring(2, 4)) - 1, 1);
        return String.format(Locale.ENGLISH, "%02d", c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private static long unsigned32(byte[] b, int at) {
        return ((b[at] & 0xFFL) << 24) | ((b[at + 1] & 0xFFL) << 16) | ((b[at + 2] & 0xFFL) << 8) | (b[at + 3] & 0xFFL);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    private static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }
}
