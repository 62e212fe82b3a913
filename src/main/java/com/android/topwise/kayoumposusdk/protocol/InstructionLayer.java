/*
 * Turns an instruction type, command and data into a request frame, starts a timeout for it and
 * passes it to MposBluetoothSocket, either blocking or not. Both send paths build an
 * InstructionTask. If no device was ever recorded, they drop the task at once with a no-connection
 * result; otherwise they start its timer and send under sendLock. The reply reaches the task
 * through InstructionDataCallback, while the shared Timer fires the task's timeout if no reply
 * comes.
 */
package com.android.topwise.kayoumposusdk.protocol;

import com.android.topwise.kayoumposusdk.bluetooth.BluetoothStateManager;
import com.android.topwise.kayoumposusdk.jni.STRSendData;
import com.android.topwise.kayoumposusdk.log.LogUtil;

import java.util.Timer;
import java.util.concurrent.CountDownLatch;

/**
 * 指令层：把 (类型, 命令字, 数据) 组成请求帧交给 {@link MposBluetoothSocket}，应答或超时时回调。
 * <p>
 * 请求帧：STX(02) 帧号(00) 总长(2, =4+N) 类型 命令字 数据长度(2, =N) 数据 BCC 40。<br/>
 * 应答帧：STX 帧号 总长(2, =5+N) 类型 命令字 状态码 数据长度(2) 数据 BCC 40。
 * <p>
 * 同一时刻只有一条指令在等应答：发送在 sendLock 内进行，同步指令一直持有到应答或超时。
 * 回调在接收线程上执行，回调里不能再发同步指令。
 */
public class InstructionLayer {

    private static final String TAG = "InstructionLayer";
    private static final byte STX = 0x02;
    private static final byte FRAME = 0x00;

    private static InstructionLayer instance;

    /**
     * Shared by both send paths, so an asynchronous send waits while a synchronous one still holds
     * it.
     */
    private final Object sendLock = new Object();
    /**
     * 所有指令共用的超时定时器；某个超时回调抛出异常会让 Timer 停掉，下次发送时重建。
     */
    private Timer timer;

    private InstructionLayer() {
    }

    public static synchronized InstructionLayer getInstance() {
        if (instance == null) {
            instance = new InstructionLayer();
        }
        return instance;
    }

    /**
     * 发送指令并等到应答(或超时、断链)后返回，结果已在返回前交给 callback。
     *
     * @param timeoutSec 超时秒数
     * @param len        调用方算的数据长度(只有一个字节，会溢出)，实际按 data.length 发送
     * @param data       数据域，可为 null
     */
    public void sendIns(int timeoutSec, byte type, byte cmd, byte len, byte[] data,
                        InstructionSendDataCallback callback) {
        InstructionTask task = newTask(type, cmd, data, callback);
        if (!linkUsable(task)) {
            return;
        }
        synchronized (sendLock) {
            // The timer is already running while a blocking send waits for its reply.
            startTimer(task, timeoutSec);
            MposBluetoothSocket.getInstance().sendData(task.sendData.getCmdByte(), new InstructionDataCallback(task));
        }
    }

    /**
     * 等 sendIns 的回调放开 latch：每条指令都会回调(应答、超时或断链)，所以中断时继续等，
     * 免得返回上一条指令的结果；等完后恢复线程的中断标志。
     */
    public static void awaitReply(CountDownLatch latch) {
        boolean interrupted = false;
        while (true) {
            try {
                latch.await();
                break;
            } catch (InterruptedException e) {
                e.printStackTrace();
                interrupted = true;
            }
        }
        // The flag is restored only after the loop; setting it inside would make the next await
        // throw at once and spin.
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 发送指令后立即返回，结果在接收线程上回调(用于检卡、输密码等要等用户操作的指令)。
     */
    public void sendInsAsync(int timeoutSec, byte type, byte cmd, byte len, byte[] data,
                             InstructionSendDataCallback callback) {
        InstructionTask task = newTask(type, cmd, data, callback);
        if (!linkUsable(task)) {
            return;
        }
        synchronized (sendLock) {
            startTimer(task, timeoutSec);
            MposBluetoothSocket.getInstance().sendDataAsync(task.sendData.getCmdByte(), new InstructionDataCallback(task));
        }
    }

    private InstructionTask newTask(byte type, byte cmd, byte[] data, InstructionSendDataCallback callback) {
        byte[] body = data == null ? new byte[0] : data;
        STRSendData sendData = new STRSendData();
        sendData.cSTX = STX;
        sendData.cFrame = FRAME;
        // Total length counts type, command and the two data-length bytes plus the data: 5 data
        // bytes give 9, sent as 00 09, with data length 00 05.
        int total = 4 + body.length;
        sendData.cTotleLen[0] = (byte) (total >> 8);
        sendData.cTotleLen[1] = (byte) total;
        sendData.cType = type;
        sendData.cCMD = cmd;
        sendData.cLen[0] = (byte) (body.length >> 8);
        sendData.cLen[1] = (byte) body.length;
        // The frame's buffer is replaced only when the data does not fit in it.
        if (body.length > sendData.cBuf.length) {
            sendData.cBuf = new byte[body.length];
        }
        System.arraycopy(body, 0, sendData.cBuf, 0, body.length);
        return new InstructionTask(sendData, callback);
    }

    /**
     * 从没连接过(不知道该重连哪台设备)时直接按未连接回调，不交给蓝牙层。
     */
    private boolean linkUsable(InstructionTask task) {
        // The instruction is dropped only when the state is not 2 and no device has ever been
        // recorded.
        if (BluetoothStateManager.getInstance().getBluetoothState() != 2
                && MposBluetoothSocket.getInstance().device == null) {
            LogUtil.e(TAG, "device never connected, instruction dropped");
            // Marked finished before the callback, which then runs on the caller's thread instead
            // of the receive thread.
            task.finished = true;
            task.callback.onReceiveData(ResultCodeDef.RESULT_NO_CONNECTION, null);
            return false;
        }
        return true;
    }

    private synchronized void startTimer(InstructionTask task, int timeoutSec) {
        // Zero or negative timeouts fall back to 8 seconds; 8 gives 8000 ms.
        long delay = (timeoutSec > 0 ? timeoutSec : 8) * 1000L;
        InstructionTimeoutTask timeoutTask = new InstructionTimeoutTask(task);
        // Stored on the task before scheduling so cancelTimer can reach it once a reply arrives.
        task.timeoutTask = timeoutTask;
        if (timer != null) {
            try {
                // Timer.schedule throws IllegalStateException once the Timer has been cancelled or
                // its thread has ended; the catch falls through to build a new one.
                timer.schedule(timeoutTask, delay);
                return;
            } catch (IllegalStateException e) {
                LogUtil.e(TAG, "timeout timer was cancelled, recreate it");
            }
        }
        // Daemon thread, so a pending timeout does not keep the JVM from exiting.
        timer = new Timer("InstructionTimeout", true);
        timer.schedule(timeoutTask, delay);
    }
}
