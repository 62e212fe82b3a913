/*
 * Diverts reply frames from normal callback dispatch into a pipe, which a file-sending thread
 * reads while it writes straight to the socket's output stream. start installs the pipe's writing
 * end as ReceiveThread.rawSink and launches the sender. close clears rawSink so frames go back to
 * their callbacks.
 */
package com.android.topwise.kayoumposusdk.protocol;

import android.os.Handler;

import com.android.topwise.kayoumposusdk.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * 固件下载通道：下载期间接收线程把设备的应答帧原样转给 {@link MposBluetoothSendFile}，
 * 请求直接写蓝牙输出流。
 */
public class MposUpdateChannel {

    private static final String TAG = "MposUpdateChannel";

    /**
     * 在新线程上发送文件，进度和状态发给 handler；下载结束(成功或失败的状态消息)后调用 {@link #close()}。
     *
     * @return 没有连接时返回 false，不发送
     */
    public static synchronized boolean start(File file, Handler handler) {
        MposBluetoothSocket socket = MposBluetoothSocket.getInstance();
        if (socket.outputStream == null) {
            return false;
        }
        // A 4096-byte pipe; the receive thread's write blocks when it is full until the sender
        // reads.
        final PipedInputStream in = new PipedInputStream(4096);
        try {
            ReceiveThread.rawSink = new PipedOutputStream(in);
        } catch (IOException e) {
            LogUtil.e(TAG, "cannot open update channel: " + e);
            return false;
        }
        Thread thread = new Thread(new MposBluetoothSendFile(in, socket.outputStream, file, handler), "MposSendFile");
        thread.start();
        return true;
    }

    public static synchronized void close() {
        ReceiveThread.rawSink = null;
    }
}
