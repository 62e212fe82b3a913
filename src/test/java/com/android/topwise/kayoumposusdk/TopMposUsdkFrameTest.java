/*
 * Checks that the SDK drops a reply whose check byte is wrong and still accepts the next correct
 * one. The test acts as the card reader on the far side of a shadowed Bluetooth socket. Setup
 * opens the SDK on that socket. Each test runs the blocking SDK call on one worker thread, reads
 * the request frame the SDK writes, checks its check byte and end byte, and writes back a reply
 * built by reply and bcc. readFrame and readByte poll the pipe coming from the app, and answer
 * writes and flushes into the pipe going to the app.
 */
package com.android.topwise.kayoumposusdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.android.topwise.kayoumposusdk.bluetooth.DeviceInfo;
import com.android.topwise.kayoumposusdk.bluetooth.OpenDeviceListener;
import com.android.topwise.kayoumposusdk.device.GetUserDataListener;
import com.android.topwise.kayoumposusdk.protocol.ResultCodeDef;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The topwise frame rules, byte by byte: the test plays the reader on the far end of Robolectric's Bluetooth socket.
 * Request 02 00 len(2) type cmd n(2) data BCC 40, reply 02 00 len(2) type cmd status n(2) data BCC 40,
 * BCC = XOR from the length to the end of the data.
 */
@RunWith(RobolectricTestRunner.class)
public class TopMposUsdkFrameTest {
    private static final String ADDRESS = "00:1B:10:01:00:02";
    /** batch 000001, trace 000002: tag, length, ASCII value */
    private static final byte[] USER_DATA = {0x09, 6, '0', '0', '0', '0', '0', '1', 0x0A, 6, '0', '0', '0', '0', '0', '2'};

    private TopMposUsdk mSdk;
    /**
     * Receives the bytes the SDK writes to the socket.
     */
    private InputStream mFromApp;
    /**
     * Supplies the bytes the SDK reads from the socket, and each write must be flushed to reach it
     * promptly.
     */
    private PipedOutputStream mToApp;
    /** the app's calls block until the answer; one thread makes them all (a pipe breaks once its writer thread ends) */
    private final ExecutorService mApp = Executors.newSingleThreadExecutor();

    @Before
    public void openTheReader() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter must report enabled before the SDK opens the device.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // The shadow exposes the socket's other end: its output sink collects what the app writes,
        // and its input feeder provides what the app reads.
        ShadowBluetoothSocket far = Shadow.extract(socket);
        mFromApp = far.getOutputStreamSink();
        mToApp = far.getInputStreamFeeder();

        mSdk = TopMposUsdk.getInstance(RuntimeEnvironment.getApplication());
        // Closing first makes the open below start from a closed state, even if an earlier test
        // left a connection.
        mSdk.closeDevice(() -> { });
        CountDownLatch opened = new CountDownLatch(1);
        mSdk.openDevice(new DeviceInfo("bluetooth", ADDRESS, "DZ-M1-0002"), new OpenDeviceListener() {
            @Override
            public void openSucc() {
                opened.countDown();
            }

            @Override
            public void onError(int errCode, String errDesc) {
            }
        });
        // onError does nothing, so an open error also surfaces as this 5-second timeout failing
        // setup.
        assertTrue(opened.await(5, TimeUnit.SECONDS));
    }

    @After
    public void closeTheReader() {
        mSdk.closeDevice(() -> { });
        // shutdownNow interrupts a getUserData call still blocked waiting for an answer.
        mApp.shutdownNow();
    }

    @Test
    public void aReplyWhoseBccDoesNotCheckIsDroppedAndTheReadEndsInTheTimeoutAnswer() throws Exception {
        // The listener is called from the SDK's side, and polling with a timeout makes a missing
        // answer fail the test instead of hanging it.
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        GetUserDataListener listener = new GetUserDataListener() {
            @Override
            public void onGetUserDataSucc(String data) {
                answers.add(data);
            }

            @Override
            public void onError(int errCode, String errDesc) {
                answers.add("error " + errCode);
            }
        };

        // Runs the blocking call on the single app thread, so this thread stays free to play the
        // reader.
        mApp.execute(() -> mSdk.getUserData(0, listener, 1));
        byte[] request = readFrame();
        // The request's BCC sits just before the end byte 0x40, and bcc recomputes it from the
        // length bytes to the end of the data.
        assertEquals(bcc(request), request[request.length - 2]);
        assertEquals(0x40, request[request.length - 1]);
        // Bytes 4 and 5 are the request's type and command, echoed so the reply answers this
        // request.
        byte[] reply = reply(request[4], request[5], USER_DATA);
        // Flipping the lowest bit of the BCC makes only the check fail, while the rest of the
        // frame stays well formed.
        reply[reply.length - 2] ^= 0x01;
        answer(reply);
        // The bad frame must be discarded, so the call ends with onError and RESULT_TIME_OUT
        // rather than with data.
        assertEquals("error " + ResultCodeDef.RESULT_TIME_OUT, answers.poll(5, TimeUnit.SECONDS));

        // A second call on the same connection shows that the dropped frame left the link usable.
        mApp.execute(() -> mSdk.getUserData(0, listener, 1));
        request = readFrame();
        answer(reply(request[4], request[5], USER_DATA));
        // The two values of USER_DATA joined in order: 000001 then 000002.
        assertEquals("000001000002", answers.poll(5, TimeUnit.SECONDS));
    }

    /** One request frame as the app wrote it. */
    private byte[] readFrame() throws Exception {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        for (int i = 0; i < 4; i++) frame.write(readByte());
        byte[] head = frame.toByteArray();
        // Bytes 2 and 3 are the big-endian length; 00 15, for example, gives 21.
        int total = ((head[2] & 0xFF) << 8) | (head[3] & 0xFF);
        // The length counts the bytes from type to the end of the data, and 2 more follow for the
        // BCC and 0x40.
        for (int i = 0; i < total + 2; i++) frame.write(readByte());
        return frame.toByteArray();
    }

    /** The app writes without flushing, and a pipe's reader notices unflushed bytes only after a second: look first. */
    private int readByte() throws Exception {
        while (mFromApp.available() == 0) Thread.sleep(5);
        // available() reported a byte, so this read returns it without waiting.
        return mFromApp.read();
    }

    private void answer(byte[] frame) throws IOException {
        mToApp.write(frame);
        // flush wakes the SDK's waiting reader at once instead of after its periodic check.
        mToApp.flush();
    }

    /** A reply with status 00 and a good BCC. */
    private static byte[] reply(byte type, byte cmd, byte[] payload) {
        // A 4-byte header, 5 bytes of type, cmd, status and n, the payload, then BCC and end byte;
        // the 16-byte USER_DATA makes 27 bytes.
        byte[] frame = new byte[11 + payload.length];
        // The length field covers type through data: 5 + 16 = 21 for USER_DATA, written as 00 15.
        // Bytes 1 and 6 stay 0 from array creation as the fixed 00 and the status.
        int total = 5 + payload.length;
        frame[0] = 0x02;
        frame[2] = (byte) (total >> 8);
        frame[3] = (byte) total;
        frame[4] = type;
        frame[5] = cmd;
        // The payload length is big-endian too: 16 gives 00 10.
        frame[7] = (byte) (payload.length >> 8);
        frame[8] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 9, payload.length);
        // bcc reads only up to the last two bytes, so it must run after the payload copy; the
        // still-zero trailer is excluded.
        frame[frame.length - 2] = bcc(frame);
        frame[frame.length - 1] = 0x40;
        return frame;
    }

    private static byte bcc(byte[] frame) {
        byte x = 0;
        // XOR from index 2, the length's high byte, through the last data byte. It skips the 02 00
        // start and the BCC and end byte themselves.
        for (int i = 2; i < frame.length - 2; i++) x ^= frame[i];
        return x;
    }
}
