/*
 * Sends a firmware file to the device through one shared instance. update checks the file, stores
 * the listener and starts the channel with a handler bound to a background thread created on first
 * use. Transfer messages arrive on that thread: progress is forwarded, while any status message
 * closes the channel, clears the listener and maps the status text to a result code. The listener
 * is read and cleared under the instance lock, so a finished transfer reports to it only once.
 */
package com.android.topwise.kayoumposusdk.device;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.android.topwise.kayoumposusdk.log.LogUtil;
import com.android.topwise.kayoumposusdk.protocol.MposBluetoothSendFile;
import com.android.topwise.kayoumposusdk.protocol.MposUpdateChannel;
import com.android.topwise.kayoumposusdk.protocol.ResultCodeDef;

import java.io.File;

/**
 * 固件升级：通过 {@link MposUpdateChannel} 把文件发给设备，进度和状态转给 MposUpdateListener。
 */
public class MposUpdateBinder {

    private static final String TAG = "MposUpdateBinder";

    private static MposUpdateBinder instance;

    private Handler mHandler;
    private MposUpdateListener mListener;

    private MposUpdateBinder() {
    }

    public static synchronized MposUpdateBinder getInstance() {
        if (instance == null) {
            instance = new MposUpdateBinder();
        }
        return instance;
    }

    /**
     * A missing or non-regular file is reported straight to the listener without touching the
     * channel, so the listener must not be null.
     */
    public synchronized void update(File file, MposUpdateListener listener) {
        if (file == null || !file.isFile()) {
            listener.updateFileStatus(ResultCodeDef.DATA_NOT_EXIST, "file_not_found");
            return;
        }
        // Stored before the channel starts so that messages posted right away already find a
        // listener.
        mListener = listener;
        if (!MposUpdateChannel.start(file, handler())) {
            // Cleared on a failed start so that stray messages are dropped, then the caller is
            // told there is no connection.
            mListener = null;
            listener.updateFileStatus(ResultCodeDef.RESULT_NO_CONNECTION, "device_connect_failed");
        }
    }

    /**
     * The thread and handler are made on the first call and reused by every later update.
     */
    private Handler handler() {
        if (mHandler == null) {
            HandlerThread thread = new HandlerThread("MposUpdate");
            thread.start();
            mHandler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    onMessage(msg);
                }
            };
        }
        return mHandler;
    }

    /**
     * Copies the listener under the lock and calls it outside the lock; once it is cleared,
     * further messages are ignored.
     */
    private void onMessage(Message msg) {
        MposUpdateListener listener;
        synchronized (this) {
            listener = mListener;
        }
        if (listener == null) {
            return;
        }
        if (msg.what == MposBluetoothSendFile.MSG_SEND_FILE_LENGTH) {
            listener.updateFileProgress(msg.getData().getInt(MposBluetoothSendFile.FILE_LENGTH));
        } else if (msg.what == MposBluetoothSendFile.MSG_SEND_FILE_STATUS) {
            String status = msg.getData().getString(MposBluetoothSendFile.FILE_STATUS);
            LogUtil.d(TAG, "update status " + status);
            // 每个状态都结束本次下载
            MposUpdateChannel.close();
            // Cleared before notifying, so any message posted after this final status finds no
            // listener.
            synchronized (this) {
                mListener = null;
            }
            // Only the success and timeout strings get their own codes; any other status text
            // becomes a general error.
            if (MposBluetoothSendFile.FILE_SEND_SUCCESS.equals(status)) {
                listener.updateFileStatus(ResultCodeDef.RESULT_SUCCESS, status);
            } else if (MposBluetoothSendFile.FILE_TIMEOUT.equals(status)) {
                listener.updateFileStatus(ResultCodeDef.RESULT_TIME_OUT, status);
            } else {
                listener.updateFileStatus(ResultCodeDef.RESULT_OTHER_ERROR, status);
            }
        }
    }
}
