/*
 * Streams a file to a connected device over an existing input/output stream pair as a background
 * Runnable, reporting outcome and progress through a Handler. run reads and zero-pads the whole
 * file, writes a fixed start frame and waits for a matching reply. It then sends one fixed-size
 * packet per block and waits for each packet's acknowledgment before building the next. Status
 * strings go out under MSG_SEND_FILE_STATUS and progress percentages under MSG_SEND_FILE_LENGTH; a
 * delayed timeout status is armed for each packet and withdrawn once that packet is acknowledged.
 */
package com.android.topwise.kayoumposusdk.protocol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.topwise.kayoumposusdk.utils.ConvertUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MposBluetoothSendFile implements Runnable{
    /**
     * 已发送长度
     */
    public static final int MSG_SEND_FILE_LENGTH = 0x12b2;

    /**
     * 升级状态
     */
    public static final int MSG_SEND_FILE_STATUS = 0xa09;
    /**
     * 发送数据长度
     */
    public static final String FILE_LENGTH = "length";
    /**
     * 发送过程状态
     */
    public static final String FILE_STATUS = "status";
    /**
     * 发送成功
     */
    public static final String FILE_SEND_SUCCESS = "file_send_success";

    /**
     * 开始发送失败
     */
    public static final String FILE_SEND_START_FAILED = "file_send_start_faile";
    /**
     * 发送失败
     */
    public static final String FILE_SEND_FAILED = "file_send_failed";
    /**
     * 升级开始失败
     */
    public static final String FILE_UPDATE_START_FAILED = "file_update_start_failed";

    /**
     * 传输文件超时
     */
    public static final String FILE_TIMEOUT = "file_send_time_out";

    private OutputStream outputStream = null;
    private InputStream inputStream = null;
    private File file = null;
    /**
     * Payload bytes per packet; framing, padding and the progress arithmetic all derive from it,
     * so changing it changes the frame size (blockSize + 14) and both length fields.
     */
    private int blockSize = 256;
    private static final byte[] probeFrame = {2,0,0,5,108,10,0,1,0,98,64};
    private static final byte[] startFrame = {2,0,0,12,-30,-6,0,8,0,0,2,90,0,0,0,11,79,64};
    private static final byte[] endFrame = {2,0,0,8,-30,-6,0,4,0,0,2,-91,-77,64};
    /**
     * Receives every status and progress message; the constructor does not check it for null, and
     * sendStatus and run use it directly.
     */
    private Handler handler = null;

    public MposBluetoothSendFile(InputStream in, OutputStream out, File file, Handler handler){
        this.outputStream = out;
        this.inputStream = in;
        this.file = file;
        this.handler = handler;
    }

    /**
     * Puts the status string in the Bundle under FILE_STATUS; a non-zero delay is in milliseconds,
     * which run uses to arm the 100-second per-packet timeout.
     */
    private void sendStatus(String status, int delay){
        if(delay == 0){
            Message message = handler.obtainMessage(MSG_SEND_FILE_STATUS);
            Bundle bundle = new Bundle();
            bundle.putString(FILE_STATUS, status);
            message.setData(bundle);
            handler.sendMessage(message);
        }else{
            Message message = handler.obtainMessage(MSG_SEND_FILE_STATUS);
            Bundle bundle = new Bundle();
            bundle.putString(FILE_STATUS, status);
            message.setData(bundle);
            handler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * Polls for a reply up to 10 times, sleeping 80 ms while fewer than 6 bytes are waiting, so
     * silence gives up after about 800 ms. A pass with at least 6 bytes reads all of them at once.
     */
    private boolean checkOrder(byte[] b) throws IOException, InterruptedException {
        Log.d("MposBluetoothSendFile", "checkOrder: start");

        for (int x = 0; x < 10; x++){
            if (this.inputStream.available() < 6) {
                Thread.sleep(80);
            }else {
                // All waiting bytes are consumed even when they do not match, so a mismatched
                // reply is discarded and the next pass waits for fresh data; bytes 1, 4 and 5 must
                // echo the expected frame.
                byte[] chekeByte = new byte[this.inputStream.available()];
                this.inputStream.read(chekeByte);

                Log.d("MposBluetoothSendFile", "checkOrder: needCheck = " +ConvertUtil.bytesToHexString(b));
                Log.d("MposBluetoothSendFile", "checkOrder: chekeByte = " +ConvertUtil.bytesToHexString(chekeByte));

                // Index 6 of the reply is its status code; only 0 is an acknowledgment.
                if (chekeByte[1] == b[1] &&
                        chekeByte[4] == b[4] &&
                        chekeByte[5] == b[5] &&
                        chekeByte[6] == 0){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Splits p into two bytes, low byte first, dropping anything above 16 bits: 264 gives {0x08,
     * 0x01}, and callers swap the two to write them high byte first.
     */
    private byte[] intToBytes(int p){
        byte[] data = new byte[2];
        data[0] = (byte) ((p >> 0) & 0xff);
        data[1] = (byte) ((p >> 8) & 0xff);
        return data;
    }

    /**
     * Builds a blockSize + 14 byte frame, 270 bytes for 256: byte 1 is the packet number cut to
     * one byte, bytes 2–3 hold blockSize + 8 (264), bytes 4–5 repeat the pair checked in replies,
     * bytes 6–7 hold blockSize + 4 (260), bytes 8–9 the full 16-bit packet number, byte 11 stays 0
     * and the payload starts at 12, so data must not exceed blockSize.
     */
    private byte[] buildPacket(int packetCount, byte[] data) {
        byte[] packetLength = intToBytes(blockSize + 8);
        byte[] dataLength = intToBytes(4 + blockSize);
        byte[] inc = intToBytes(packetCount);
        byte[] frame = new byte[blockSize + 14];
        frame[0] = 0x02;
        frame[1] = (byte) packetCount;
        frame[2] = packetLength[1];
        frame[3] = packetLength[0];
        frame[4] = (byte) 226;
        frame[5] = (byte) 250;
        frame[6] = dataLength[1]; //data length
        frame[7] = dataLength[0];
        frame[8] = inc[1];
        frame[9] = inc[0];
        frame[10] = 0x02;
        System.arraycopy(data, 0, frame, 12, data.length);
        // The check byte is the XOR of bytes 2 through blockSize + 11, covering header and payload
        // but not byte 0; a fixed 0x40 then closes the frame.
        byte lrc = (byte) (frame[2] ^ frame[3]);
        for (int i = 4; i < blockSize + 12; i++) {
            lrc ^= frame[i];
        }
        frame[blockSize + 12] = lrc;
        frame[blockSize + 13] = 0x40;
        return identity(frame);
    }

    /**
     * Reads the whole file into memory and zero-pads it to a whole number of blocks. If reading
     * throws, null is returned.
     */
    private byte[] readFileBlocks(File file) {
        byte[] fileBlocks = null;
        try(FileInputStream fileInput = new FileInputStream(file)){
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1000);
            byte[] buffer = new byte[1000];
            int count;
            while((count = fileInput.read(buffer)) != -1){
                outputStream.write(buffer, 0, count);
            }
            fileInput.close();
            outputStream.close();
            fileBlocks = outputStream.toByteArray();
        }catch(Exception e){
            return null;
        }
        // Rounds up to a whole number of blocks: a 1000-byte file becomes 1024 bytes ending in 24
        // zeros, and an empty file yields an empty array.
        byte[] result = new byte[(int) (Math.ceil((float)fileBlocks.length / (float)blockSize) * blockSize)];
        System.arraycopy(fileBlocks, 0, result, 0, fileBlocks.length);
        return result;
    }

    /**
     * Returns its argument unchanged, so frames are sent exactly as built.
     */
    private byte[] identity(byte[] data) {
        return data;
    }

    /**
     * 传输文件
     */
    @Override
    public void run() {
        // A missing file or stream ends the thread without any Handler message.
        if(file == null || this.outputStream == null || this.inputStream == null){
            return ;
        }
        int percent = 0;
        byte[] result = readFileBlocks(file);
        if(result == null){
            sendStatus(FILE_SEND_FAILED, 0);
            return;
        }
        byte[] startFrameModify = identity(startFrame);
        byte[] endFrameModify = identity(endFrame);
        // If the write or the check throws, the start is reported as failed.
        try{
            this.outputStream.write(startFrameModify);
            if(!checkOrder(startFrame)){
                sendStatus(FILE_SEND_START_FAILED, 0);
                Log.d("MposBluetoothSendFile", "notiMposUpdateStart  false");
                return;
            }
        }catch (IOException | InterruptedException e){
            e.printStackTrace();
            sendStatus(FILE_SEND_START_FAILED, 0);
            return;
        }
        // The 0% progress message goes out only after the start frame has been acknowledged.
        Message message = handler.obtainMessage(MSG_SEND_FILE_LENGTH);
        Bundle bundle = new Bundle();
        bundle.putInt(FILE_LENGTH, percent);
        message.setData(bundle);
        handler.sendMessage(message);
        // result is already padded, so this is the exact packet count, e.g. 4 for 1024 bytes.
        double length = Math.ceil((double)result.length/blockSize);
        int count = 1;
        // An empty file runs no pass.
        while (count <= length) {
            //超时状态消息，收到本包应答后撤销
            sendStatus(FILE_TIMEOUT, 100*1000);
            // Each block is copied out whole; the padding guarantees the last one is full.
            byte[] bytes = new byte[blockSize];
            System.arraycopy(result, (count-1)*blockSize, bytes, 0, blockSize);
            byte[] content = buildPacket(count, bytes);
            try{
                this.outputStream.write(content);
            }catch(Exception e){
                e.printStackTrace();
                // The pending timeout is cancelled before failure is reported so the Handler does
                // not also get FILE_TIMEOUT later.
                handler.removeMessages(MSG_SEND_FILE_STATUS);
                sendStatus(FILE_SEND_FAILED, 0);
                return;
            }
            // Integer percentage of result.length: for 1024 bytes the packets report 25, 50, 75,
            // 100.
            int progress = (int) ((long) count*blockSize*100/result.length);
            if(progress != percent){
                Message messageLen = handler.obtainMessage(MSG_SEND_FILE_LENGTH);
                Bundle bundleLen = new Bundle();
                bundleLen.putInt(FILE_LENGTH, progress);
                messageLen.setData(bundleLen);
                handler.sendMessage(messageLen);
                percent = progress;
            }

            // Only bytes 1, 4 and 5 of this template and the reply's status byte are compared, so
            // the reply's byte 1 must equal the packet number's low byte, which wraps after 255.
            byte[] checkBytes = {2, (byte)count, 0, 9, -30, -6, 0, 0, 0, 0, 0, 0, 0, 42, 64};
            try{
                if(!checkOrder(checkBytes)){
                    handler.removeMessages(MSG_SEND_FILE_STATUS);
                    sendStatus(FILE_SEND_FAILED, 0);
                    Log.d("MposBluetoothSendFile", "notiMposUpdateSend  false");
                    return;
                }
            }catch (IOException | InterruptedException e){
                e.printStackTrace();
                handler.removeMessages(MSG_SEND_FILE_STATUS);
                sendStatus(FILE_SEND_FAILED, 0);
                return;
            }
            count++;
            // Withdraws this packet's timeout; removeMessages drops every queued
            // MSG_SEND_FILE_STATUS message, not only the timeout.
            handler.removeMessages(MSG_SEND_FILE_STATUS);
        }
        try {
            // The end frame is not acknowledged; a failed write is reported as failure.
            this.outputStream.write(endFrameModify);
        } catch (IOException e) {
            e.printStackTrace();
            sendStatus(FILE_SEND_FAILED, 0);
            return;
        }
        sendStatus(FILE_SEND_SUCCESS, 0);
    }
}
