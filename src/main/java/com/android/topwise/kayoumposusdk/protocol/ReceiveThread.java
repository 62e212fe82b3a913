/*
 * Reads reply frames from the socket's input stream on a daemon thread, validates them and routes
 * each to its waiter. readFrame resynchronises on STX, reads the header and then the rest of the
 * frame sized by the total length. It drops frames with a bad length, BCC or trailer. dispatch
 * sends each frame either into the update pipe or to the callback registered under its type and
 * command. The thread stops once the socket holds a different stream or the state is no longer 2,
 * and it disconnects only if the connection is still its own.
 */
package com.android.topwise.kayoumposusdk.protocol;

import com.android.topwise.kayoumposusdk.bluetooth.BluetoothStateManager;
import com.android.topwise.kayoumposusdk.log.LogUtil;
import com.android.topwise.kayoumposusdk.utils.ConvertUtil;
import com.android.topwise.kayoumposusdk.utils.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 蓝牙接收线程：从 socket 的输入流逐帧读取应答，按 类型+命令字 找到等待的回调并交给它，
 * 同步发送(sendMode 0)在等的正是这条指令时再放开 sendData 的 latch。
 * 读到流结束或读异常时断开连接；连接换了新的输入流(重连)后旧线程自行退出。
 */
class ReceiveThread extends Thread {

    private static final String TAG = "MposBT_ReceiveThread";
    /**
     * STX, frame number, two total-length bytes, type and command.
     */
    private static final int HEAD_LEN = 6;

    /**
     * 固件下载期间应答帧不走回调，原样写到这里给 MposBluetoothSendFile 读(见 MposUpdateChannel)。
     */
    static volatile OutputStream rawSink;

    final MposBluetoothSocket socket;

    ReceiveThread(MposBluetoothSocket socket) {
        super("MposReceiveThread");
        this.socket = socket;
        setDaemon(true);
    }

    @Override
    public void run() {
        // isCurrent compares against this stream's identity to detect a reconnect.
        InputStream in = socket.inputStream;
        if (in == null) {
            return;
        }
        LogUtil.d(TAG, "receive thread start");
        try {
            while (isCurrent(in)) {
                byte[] frame = readFrame(in);
                if (frame == null) {
                    LogUtil.e(TAG, "input stream ended");
                    break;
                }
                // Checked again after the blocking read, so a frame read just before a reconnect
                // is not handed to the new connection's callbacks.
                if (!isCurrent(in)) {
                    break;
                }
                dispatch(frame);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "read failed: " + e);
        }
        // 还是当前连接时才断开；已被重连或主动断开的不再处理
        if (isCurrent(in)) {
            socket.disConnect();
        }
        LogUtil.d(TAG, "receive thread end");
    }

    private boolean isCurrent(InputStream in) {
        return socket.inputStream == in && BluetoothStateManager.getInstance().getBluetoothState() == 2;
    }

    /**
     * 读一整帧：先找 STX，再读满 6 字节帧头(STX 帧号 总长 类型 命令字)，
     * 然后读 总长-2 字节(状态码 数据长度 数据) 加 BCC 和结束符。流结束返回 null。
     */
    private byte[] readFrame(InputStream in) throws IOException {
        while (true) {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            // Bytes before an STX are discarded to regain frame alignment.
            if (b != 0x02) {
                LogUtil.e(TAG, "skip byte " + Integer.toHexString(b));
                continue;
            }
            byte[] head = new byte[HEAD_LEN];
            head[0] = 0x02;
            if (!readFully(in, head, 1, HEAD_LEN - 1)) {
                return null;
            }
            int totalLen = ((head[2] & 0xFF) << 8) | (head[3] & 0xFF);
            // A reply needs at least type, command, status and two length bytes, so a shorter
            // total is skipped and scanning resumes after the header.
            if (totalLen < 5) {
                LogUtil.e(TAG, "bad frame length " + totalLen);
                continue;
            }
            // Type and command are already in the header, so totalLen minus 2 bytes remain, plus
            // BCC and 0x40; totalLen 5 gives an 11-byte frame.
            byte[] frame = new byte[HEAD_LEN + totalLen - 2 + 2];
            System.arraycopy(head, 0, frame, 0, HEAD_LEN);
            if (!readFully(in, frame, HEAD_LEN, frame.length - HEAD_LEN)) {
                return null;
            }
            LogUtil.d(TAG, "<<<<<<-- receive from POS: " + ConvertUtil.byte2hex(frame, 0, frame.length));
            if (!checkFrame(frame)) {
                LogUtil.e(TAG, "BCC or trailer error, frame dropped");
                continue;
            }
            return frame;
        }
    }

    private static boolean readFully(InputStream in, byte[] buffer, int offset, int length) throws IOException {
        int done = 0;
        while (done < length) {
            // read may return fewer bytes than asked, so the loop continues until the range is
            // filled or the stream ends.
            int count = in.read(buffer, offset + done, length - done);
            if (count < 0) {
                return false;
            }
            done += count;
        }
        return true;
    }

    /**
     * BCC = 从总长开始到 BCC 之前各字节的异或；最后一个字节是 0x40。
     */
    private static boolean checkFrame(byte[] frame) {
        byte bcc = 0;
        // XOR over every byte from index 2 up to the BCC; an 11-byte frame XORs indexes 2 through
        // 8.
        for (int i = 2; i < frame.length - 2; i++) {
            bcc ^= frame[i];
        }
        return bcc == frame[frame.length - 2] && frame[frame.length - 1] == 0x40;
    }

    private void dispatch(byte[] frame) {
        OutputStream sink = rawSink;
        if (sink != null) {
            try {
                sink.write(frame);
                sink.flush();
                return;
            } catch (IOException e) {
                // 下载线程已结束，恢复正常分发
                LogUtil.e(TAG, "update channel closed: " + e);
                // The frame that failed to go into the pipe falls through to normal dispatch.
                rawSink = null;
            }
        }
        // Key is type and command in hex; for example, 62 12 gives "6212".
        String key = StringUtil.hexString(new byte[]{frame[4], frame[5]});
        Map<String, BluetoothSocketSendDataCallback> callbacks = socket.callbacks;
        // Removing the entry delivers at most one frame per registration; a second reply with the
        // same key is dropped.
        BluetoothSocketSendDataCallback callback = callbacks == null ? null : callbacks.remove(key);
        if (callback != null) {
            try {
                callback.onReceiveData(frame);
            } catch (RuntimeException e) {
                LogUtil.e(TAG, "callback of " + key + " failed: " + e);
            }
        } else {
            LogUtil.e(TAG, "no one waits for " + key + ", frame dropped");
        }
        // Released after the callback has run, so a synchronous sender wakes to a result already
        // delivered.
        synchronized (socket.lock) {
            if (socket.sendMode == 0 && key.equals(socket.currentKey)
                    && socket.latch != null && socket.latch.getCount() > 0) {
                socket.latch.countDown();
            }
        }
    }
}
