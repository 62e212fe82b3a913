/*
 * Keeps one shared Bluetooth RFCOMM connection to a POS device and exchanges request frames with
 * it. connect starts a BluetoothConnectThread and schedules a ConnectTimeoutTask, reConnect
 * connects synchronously and starts a receive thread, and disConnect tears everything down.
 * Outgoing frames are written in chunks, and each caller's callback is stored in callbacks under a
 * key built from frame bytes 4 and 5. sendData then blocks on latch until it is counted down,
 * while sendDataAsync returns right after writing. Connection state lives in
 * BluetoothStateManager, where this class writes 0 on failure or disconnect, 1 while reconnecting
 * and 2 once connected, and an empty byte array is the failure reply given to callbacks.
 */
package com.android.topwise.kayoumposusdk.protocol;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.android.topwise.kayoumposusdk.bluetooth.BLEDeviceSave;
import com.android.topwise.kayoumposusdk.bluetooth.BluetoothStateManager;
import com.android.topwise.kayoumposusdk.device.MposUpdateBinder;
import com.android.topwise.kayoumposusdk.device.MposUpdateListener;
import com.android.topwise.kayoumposusdk.log.LogUtil;
import com.android.topwise.kayoumposusdk.utils.ConvertUtil;
import com.android.topwise.kayoumposusdk.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MposBluetoothSocket {

    BluetoothDevice device = null;
    OutputStream outputStream = null;
    BluetoothSocket socket = null;
    InputStream inputStream = null;

    /**
     * Key of the request a blocking sendData is waiting on; set and cleared together with latch
     * under lock, and null when no blocking send is in progress.
     */
    String currentKey;
    Timer timer;
    CountDownLatch latch;
    /**
     * Pending callbacks keyed by the hex string of request bytes 4 and 5; created on first send,
     * and a second request with the same key replaces the earlier callback.
     */
    ConcurrentHashMap<String, BluetoothSocketSendDataCallback> callbacks = null;
    /**
     * Set to 0 by a blocking sendData and to 1 by sendDataAsync, always under lock.
     */
    int sendMode = 0;
    final Object lock = new Object();
    /**
     * Created when the class loads, so getInstance's null check does not fire in the shown code.
     */
    private static MposBluetoothSocket instance = new MposBluetoothSocket();
    /**
     * Upper bound on each write to outputStream, in bytes.
     */
    private final int maxChunkSize = 2 * 1024;

    /**
     * A null socket is ignored and a close failure is only printed.
     */
    private void closeSocket(BluetoothSocket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Answers every pending callback with an empty array, the failure reply used throughout this
     * class, then empties the map so none is answered twice.
     */
    private void failPendingCallbacks() {
        if (callbacks != null) {
            for (Map.Entry<String, BluetoothSocketSendDataCallback> entry : callbacks.entrySet()) {
                if (entry != null) {
                    entry.getValue().onReceiveData(new byte[0]);
                }
            }
            callbacks.clear();
        }
    }

    /**
     * Reads exactly six header bytes into head, asking only for the bytes still missing so nothing
     * past the header is consumed. Returns false once more than 3000 ms pass without six bytes;
     * because read blocks, the clock is checked only between reads. buffer and head need room for
     * six bytes.
     */
    private boolean readReceiveDataHead2(InputStream in, byte[] head, byte[] buffer) throws IOException {
        byte[] receiveData = null;
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        int receivedSize = 0;
        boolean flag = true;
        int Len = 0;
        long startReadTime = System.currentTimeMillis();
        while (flag) {
            if (receivedSize >= 6) {
                flag = false;
            } else {
                long currentReadTime = System.currentTimeMillis();
                if ((currentReadTime - startReadTime) > 3000) {
                    LogUtil.e("MposBT_BluetoothSocket", "readReceiveDataHead() receive TimeOut");
                    return false;
                }
                Len = 6 - receivedSize;
                int count = in.read(buffer, 0, Len);

                if (count > 0) {
                    receivedSize += count;
                    bao.write(buffer, 0, count);
                }
            }
        }

        receiveData = bao.toByteArray();
        System.arraycopy(receiveData, 0, head, 0, 6);
        return true;
    }


    /**
     * Reads up to length bytes, asking only for the remainder each time. After 3000 ms it stops
     * and returns what it has, so the result can be shorter than length and callers must check its
     * size; buffer must hold length bytes.
     */
    private byte[] readReceiveData2(InputStream in, int length, byte[] buffer) throws IOException {
        byte[] receiveData = null;
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        int receivedSize = 0;
        boolean flag = true;
        int maxLen = length;
        long startReadTime = System.currentTimeMillis();
        while (flag) {
            if (receivedSize >= maxLen) {
                flag = false;
            } else {
                long currentReadTime = System.currentTimeMillis();
                if ((currentReadTime - startReadTime) > 3000) {
                    LogUtil.e("MposBT_BluetoothSocket", "readReceiveData() receive TimeOut");
                    break;
                }
                int Len = maxLen - receivedSize;
                int count = in.read(buffer, 0, Len);

                if (count > 0) {
                    receivedSize += count;
                    bao.write(buffer, 0, count);
                }
            }
        }
        receiveData = bao.toByteArray();
        return receiveData;
    }

    /**
     * Marks the link connected (state 2) and tells the registered connect listener it succeeded.
     */
    final void confirmConnect()
    {
        LogUtil.d("MposBT_BluetoothSocket", "confirmConnect");
        BluetoothStateManager.getInstance().setBluetoothState(2);
        BluetoothStateManager.getInstance().getBLEConnectResultListener().onSuccess();
    }

    /**
     * Sets state 2 and starts a ReceiveThread bound to this instance, so the streams must already
     * be open.
     */
    final void startReceiving() {
        BluetoothStateManager.getInstance().setBluetoothState(2);
        new ReceiveThread(MposBluetoothSocket.this).start();
    }

    private MposBluetoothSocket() {

    }

    /**
     * 获取POS单例
     *
     * @return
     */
    public static synchronized MposBluetoothSocket getInstance() {
        // Synchronized, so concurrent first calls share one instance.
        if (instance == null) {
            instance = new MposBluetoothSocket();
        }
        return instance;
    }

    /**
     * 连接方法
     *
     * @param timeOut
     * @param device
     */
    public void connect(int timeOut, BluetoothDevice device) {
        // Invalid input fails at once with state 0 and onConnectFail; no timer or thread is
        // started.
        if (timeOut <= 0 || device == null) {
            BluetoothStateManager.getInstance().setBluetoothState(0);
            BluetoothStateManager.getInstance().getBLEConnectResultListener().onConnectFail();
            return;
        }

        // An earlier socket is closed, which closes its streams, before the fields are dropped.
        closeSocket(this.socket);
        this.outputStream = null;
        this.socket = null;
        this.inputStream = null;
        this.device = device;
        // Requests still waiting on the old connection receive the empty failure reply.
        failPendingCallbacks();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Only one timeout task is live at a time because the previous timer is cancelled first;
        // this one fires after timeOut milliseconds.
        timer = new Timer();
        timer.schedule(new ConnectTimeoutTask(this), (long) timeOut);

        BluetoothConnectThread thread = new BluetoothConnectThread(this, device);
        thread.start();
    }

    /**
     * POS升级
     *
     * @param file
     * @param listener
     */
    public void createMposUpdate(File file, MposUpdateListener listener) {
        // Needs a device stored by an earlier connect; without one the listener gets status 0x40
        // with "device_connect_failed".
        if (device == null) {
            listener.updateFileStatus((byte) 0x40, "device_connect_failed");
            return;
        }

        // Reconnects synchronously when not in state 2, blocking the calling thread; the update is
        // handed to MposUpdateBinder whether or not that succeeds.
        if (BluetoothStateManager.getInstance().getBluetoothState() != 2) {
            String id = "00001101-0000-1000-8000-00805F9B34FB";
            reConnect(device, id);
        }

        MposUpdateBinder.getInstance().update(file, listener);
    }

    /**
     * 断开连接方法
     *
     * @return
     */
    public boolean disConnect() {
        LogUtil.d("MposBT_BluetoothSocket", "Bluetooth disConnect!");
        BluetoothStateManager.getInstance().setBluetoothState(0);

        // Teardown order: stop the connect timer, release a sendData caller blocked on latch so it
        // returns, close streams and socket, and only then fail the remaining callbacks.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (latch != null && latch.getCount() > 0) {
            latch.countDown();
        }
        if (socket != null) {
            try {
                if (outputStream != null) outputStream.close();
                if (inputStream != null) inputStream.close();
                socket.close();
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        failPendingCallbacks();

        // Clears the saved device and notifies the listener; the method returns true on every
        // path.
        BLEDeviceSave.getInstance().mBtDevice = null;
        BluetoothStateManager.getInstance().getBLEConnectResultListener().onDisconnect();
        /**
         * 断开连接后，上一个业务也要复位。
         */
        return true;

    }

    //重新连接
    public boolean reConnect(BluetoothDevice device, String id) {
        // Blocks in socket.connect, so it must run off the main thread. On success it opens the
        // streams and starts a receive thread. Any socket already in the field is closed before
        // being replaced.
        LogUtil.d("MposBT_BluetoothSocket", "----ble---reConnect--------");
        if (device == null) {
            return false;
        }
        // State stays 1 during the attempt; each failure path sets 0, and success sets 2, which
        // startReceiving also sets.
        BluetoothStateManager.getInstance().setBluetoothState(1);
        closeSocket(socket);
        try {
            socket = device.createInsecureRfcommSocketToServiceRecord(UUID.fromString(id));
        } catch (IOException e) {
            LogUtil.e("MposBT_BluetoothSocket", "-----重链接异常 1------" + e.getMessage());
            BluetoothStateManager.getInstance().setBluetoothState(0);
            return false;
        }
        if (socket == null) {
            BluetoothStateManager.getInstance().setBluetoothState(0);
            return false;
        }
        try {
            socket.connect();
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            startReceiving();
            BluetoothStateManager.getInstance().setBluetoothState(2);
            return true;
        } catch (IOException e) {
            LogUtil.e("MposBT_BluetoothSocket", "-----重链接异常 2------" + e.getMessage());
            closeSocket(socket);
            BluetoothStateManager.getInstance().setBluetoothState(0);
            return false;

        }
    }

    /**
     * 发送数据方法
     *
     * @param data
     * @param listener
     */
    public void sendData(byte[] data, BluetoothSocketSendDataCallback listener) {
        LogUtil.d("MposBluetoothSocket", "MposBluetoothSocket----sendData----------");
        // When not connected, reconnects first. time starts at 30 and drops by 200 after a failed
        // attempt, so the loop makes one reConnect call unless the sleep is interrupted, which
        // leaves time unchanged and tries again.
        if (BluetoothStateManager.getInstance().getBluetoothState() != 2) {
            String id = "00001101-0000-1000-8000-00805F9B34FB";
            int time = 30;
            while (true) {

                if (time < 0) {
                    break;
                }
                if (reConnect(device, id)) {
                    break;
                } else {
                    try {
                        Thread.sleep(200);
                        time -= 200;

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            //如果重连后还是不成功，回调失败
            if (BluetoothStateManager.getInstance().getBluetoothState() != 2) {
                LogUtil.d("MposBT_BluetoothSocket", "---重连蓝牙失败---------");
                byte[] responseData = new byte[0];
                listener.onReceiveData(responseData);
                return;
            }
        }
        // An empty frame or missing stream gets the empty failure reply instead of being written.
        if (data.length <= 0 || outputStream == null) {

            if (listener != null) {
                LogUtil.e("MposBT_BluetoothSocket", "sendData() data is null or OutputStream is null");
                byte[] resultData = new byte[0];
                listener.onReceiveData(resultData);
            }
            return;
        }
        try {
            if (callbacks == null) {
                callbacks = new ConcurrentHashMap<String, BluetoothSocketSendDataCallback>();
            }
            // data needs at least six bytes; bytes 4 and 5 form the key under which this request's
            // callback is filed.
            String key = StringUtil.hexString(new byte[]{data[4], data[5]});

            callbacks.put(key, listener);

            // Key, mode and a fresh single-count latch are set together under lock so sendTimeOut
            // sees them as one consistent set.
            synchronized (lock) {
                sendMode = 0;
                currentKey = key;
                latch = new CountDownLatch(1);
            }
            LogUtil.d("MposBT_BluetoothSocket", "sendData() start! send data: " + ConvertUtil.byte2hex(data, 0, data.length));
            int totalLen = data.length;
            int offset = 0;
            int len = 0;
            // Writes pieces of at most maxChunkSize with a 30 ms pause after each, the last
            // included: 5000 bytes go out as 2048, 2048 and 904.
            while (offset < totalLen) {
                if (totalLen - offset > maxChunkSize) {
                    len = maxChunkSize;
                } else {
                    len = totalLen - offset;
                }
                LogUtil.d("MposBT_BluetoothSocket", "---- send to POS-->>>>>>: " + ConvertUtil.byte2hex(data, offset, len));
                outputStream.write(data, offset, len);
                offset += len;
                CountDownLatch sleep = new CountDownLatch(1);
                try {
                    sleep.await(30, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Waits with no time limit until the latch is counted down, which in this class
            // sendTimeOut and disConnect do; an interrupt is only printed and the method carries
            // on.
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            LogUtil.i("MposBT_BluetoothSocket", "sendData() send data runnable end!");
            // Cleared afterwards so a later sendTimeOut finds no latch to release.
            synchronized (lock) {
                latch = null;
                currentKey = null;
            }
        } catch (IOException e) {
            // A write failure disconnects unless state is already 0, and disConnect fails every
            // pending callback, this request's included.
            if (BluetoothStateManager.getInstance().getBluetoothState() != 0) {
                disConnect();
            }
            LogUtil.e("MposBT_BluetoothSocket", "-----\u84dd\u7259\u53d1\u9001\u5f02\u5e38\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
        }
    }

    /**
     * Same reconnect, validation, keying and chunked write as sendData, but sets sendMode to 1 and
     * returns right after writing without touching latch or currentKey, leaving the callback in
     * callbacks.
     */
    public void sendDataAsync(byte[] data, BluetoothSocketSendDataCallback listener) {
        LogUtil.d("MposBluetoothSocket", "MposBluetoothSocket----sendDataAsync----------");
        if (BluetoothStateManager.getInstance().getBluetoothState() != 2) {
            String id = "00001101-0000-1000-8000-00805F9B34FB";
            int time = 30;
            while (true) {

                if (time < 0) {
                    break;
                }
                if (reConnect(device, id)) {
                    break;
                } else {
                    try {
                        Thread.sleep(200);
                        time -= 200;

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            //如果重连后还是不成功，回调失败
            if (BluetoothStateManager.getInstance().getBluetoothState() != 2) {
                LogUtil.d("MposBT_BluetoothSocket", "---重连蓝牙失败---------");
                byte[] responseData = new byte[0];
                listener.onReceiveData(responseData);
                return;
            }
        }
        if (data.length <= 0 || outputStream == null) {
            if (listener != null) {
                byte[] resultData = new byte[0];
                listener.onReceiveData(resultData);
            }
            return;
        }
        try {
            LogUtil.d("MposBT_BluetoothSocket", "all send data: " + ConvertUtil.byte2hex(data, 0, data.length));

            if (callbacks == null) {
                callbacks = new ConcurrentHashMap<String, BluetoothSocketSendDataCallback>();
            }
            String key = StringUtil.hexString(new byte[]{data[4], data[5]});

            callbacks.put(key, listener);

            synchronized (lock) {
                sendMode = 1;
            }
            int totalLen = data.length;
            int offset = 0;
            int len = 0;
            while (offset < totalLen) {
                if (totalLen - offset > maxChunkSize) {
                    len = maxChunkSize;
                } else {
                    len = totalLen - offset;
                }
                LogUtil.d("MposBT_BluetoothSocket", "---- send to POS-->>>>>>: " + ConvertUtil.byte2hex(data, offset, len));
                outputStream.write(data, offset, len);
                offset += len;
                CountDownLatch sleep = new CountDownLatch(1);
                try {
                    sleep.await(30, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            if (BluetoothStateManager.getInstance().getBluetoothState() != 0) {
                disConnect();
            }
            LogUtil.e("MposBT_BluetoothSocket", "-----\u84dd\u7259\u53d1\u9001\u5f02\u5e38\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
        }

    }


    /**
     * 发送数据超时、运行终止方法
     *
     * @param key
     */
    public void sendTimeOut(String key) {
        // Releases a blocked sendData caller whatever the key, then removes the callback stored
        // under key, which must match the string sendData built from bytes 4 and 5 for the removal
        // to take effect.
        synchronized (lock) {
            if (latch != null && latch.getCount() > 0) {
                latch.countDown();
            }
        }
        if (callbacks != null) {
            callbacks.remove(key);
        }

    }
}
