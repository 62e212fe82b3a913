/*
 * Records mono 16-bit PCM at 44100 Hz from an AudioRecord on a background thread and feeds each
 * sample to a Demodulator. It checks each packet the demodulator emits for length and CRC, logs
 * it, and hands it to the ReaderCallback as a status packet or a payload Packet, while counting
 * consecutive failures in failCount. startReading creates the recorder under a lock shared by all
 * instances and starts the thread. stopReading clears the running flag, joins the thread and then
 * releases the recorder, so the two calls must be paired.
 */
package com.bbpos.audio;

import android.media.AudioRecord;


import java.io.ByteArrayOutputStream;
import java.util.Locale;

final class AudioPacketReader {
    protected static final byte[] PREAMBLE = {0x56, 0x69, (byte) 0xB5, (byte) 0x87};
    private static final Object LOCK = new Object();
    /**
     * Computed once at class load as fifty times the platform minimum for the same 44100 Hz mono
     * 16-bit settings the recorder is built with.
     */
    private static final int minBufferSize = (AudioRecord.getMinBufferSize(44100, 16, 2) * 50);
    /**
     * Set by the reader thread when a failed packet's hex starts with one of two fixed prefixes;
     * nothing in this class resets it.
     */
    protected boolean deviceError;
    private Demodulator demodulator;
    /**
     * Counts consecutive packets that failed parsing; any successful packet resets it to zero.
     */
    protected int failCount = 0;
    private ReaderCallback listener;
    /**
     * Volatile because the caller of start and stop writes it while the reader thread polls it as
     * its loop condition.
     */
    private volatile boolean running = false;
    private AudioRecord audioRecord;
    private Thread readerThread;
    /**
     * Holds a byte count, not a sample count, still to be discarded; only the reader thread
     * touches it.
     */
    private int skipSamples;
    private boolean saveRawAudio = false;
    private ByteArrayOutputStream rawStream = new ByteArrayOutputStream();

    /**
     * Outcome of checking one demodulated packet; any result other than SUCCESS counts toward
     * failCount.
     */
    enum ParseResult {
        SUCCESS,
        CRC_ERROR,
        LENGTH_INCORRECT
    }

    protected AudioPacketReader(ReaderCallback readerCallback) {
        listener = readerCallback;
        // The demodulator must exist before startReading, since the reader thread feeds it without
        // a null check.
        initDemodulator();
    }

    protected final void initDemodulator() {
        // Replaces the demodulator with a fresh one starting in SILENCE, discarding any
        // half-received packet; its rate matches the 44100 Hz used for recording.
        demodulator = new Demodulator(Demodulator.SignalState.SILENCE, AudioConfig.demodLevel, 44100, AudioConfig.demodRate, null, AudioConfig.demodOptions);
    }

    protected final boolean isRunning() {
        return running;
    }

    protected final void startReading() {
        synchronized (LOCK) {
            // A second call while running returns without creating another recorder or thread.
            if (!running) {
                running = true;
                try {
                    if (audioRecord != null) {
                        // Stops a recorder left from an earlier start; errors are ignored because
                        // a new recorder replaces it regardless.
                        audioRecord.stop();
                    }
                } catch (Exception unused) {
                }
                audioRecord = new AudioRecord(AudioConfig.audioSource, 44100, 16, 2, minBufferSize);
                // give the recorder time to initialize
                if (audioRecord.getState() == 0) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (audioRecord.getState() == 0) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                audioRecord.startRecording();
            } else {
                return;
            }
        }
        // The thread is created outside the lock, but running is already true, so a concurrent
        // start returns early instead of starting a second thread.
        this.readerThread = new Thread(new Runnable() {
            @Override
            public final void run() {

                byte[] buffer = new byte[4096];
                // discard the first bytes recorded after start
                skipSamples = 26460;
                while (running) {
                    int size = audioRecord.read(buffer, 0, buffer.length);
                    // A negative return is an AudioRecord error code; the thread exits but running
                    // stays true, so startReading does nothing until stopReading is called.
                    if (size < 0) {
                        break;
                    }
                    if (skipSamples > 0) {
                        skipSamples -= size;
                    } else if (size > 0) {
                        if (saveRawAudio) {
                            rawStream.write(buffer, 0, size);
                        }
                        int i = 0;
                        // Stepping by two with i < size - 1 keeps both bytes in range; an odd
                        // trailing byte is dropped.
                        while (i < size - 1) {
                            // Bytes are little-endian, low byte first: 0x34 then 0x12 gives
                            // 0x1234.
                            short end = (short) (((buffer[i + 1] & 255) << 8) | (buffer[i] & 255));
                            byte[] newArrays2 = null;
                            // feed returns true once a whole packet has been demodulated, and
                            // takePacket then yields its bytes; null leaves nothing to parse for
                            // this sample.
                            if (demodulator.feed(end)) {
                                newArrays2 = demodulator.takePacket();
                            }
                            if (newArrays2 != null) {
                                ParseResult parseResult;

                                if (newArrays2.length >= 4) {
                                    // 0xF1 marks a fixed four byte status packet
                                    if (newArrays2[0] == -15) {
                                        byte[] startPosition = new byte[3];
                                        System.arraycopy(newArrays2, 0, startPosition, 0, startPosition.length);
                                        // The checksum covers bytes 0 to 2 and is compared with
                                        // byte 3; on success any extra trailing bytes are cut off.
                                        if (Crc16.checksum(startPosition) != newArrays2[startPosition.length]) {
                                            parseResult = ParseResult.CRC_ERROR;
                                        } else {
                                            byte[] endPosition = new byte[4];
                                            System.arraycopy(newArrays2, 0, endPosition, 0, 4);
                                            newArrays2 = endPosition;
                                            parseResult = ParseResult.SUCCESS;
                                        }
                                    } else if (newArrays2.length < 5) {
                                        parseResult = ParseResult.LENGTH_INCORRECT;
                                    } else {
                                        // Total size is the big-endian length in bytes 2 and 3,
                                        // plus four header bytes and one checksum byte. For
                                        // example, length 0x0003 gives 8 bytes, checked over the
                                        // first 7 against byte 7.
                                        byte[] lengthIndication = new byte[((((newArrays2[2] & 255) << 8) | (newArrays2[3] & 255)) + 5)];
                                        if (newArrays2.length >= lengthIndication.length) {
                                            byte[] startPosition2 = new byte[(lengthIndication.length - 1)];
                                            System.arraycopy(newArrays2, 0, startPosition2, 0, startPosition2.length);
                                            if (Crc16.checksum(startPosition2) != newArrays2[startPosition2.length]) {
                                                parseResult = ParseResult.CRC_ERROR;
                                            } else {
                                                System.arraycopy(newArrays2, 0, lengthIndication, 0, lengthIndication.length);
                                                newArrays2 = lengthIndication;
                                                parseResult = ParseResult.SUCCESS;
                                            }
                                        } else if (newArrays2[0] != 81 || (-128 & newArrays2[1]) == 0) {
                                            parseResult = ParseResult.LENGTH_INCORRECT;
                                        } else {
                                            // with the high bit of the second byte set the packet is one byte shorter than its length field
                                            int shortLength = (((newArrays2[2] & 255) << 8) | (newArrays2[3] & 255)) - 1;
                                            // For example, a length field of 3 gives shortLength
                                            // 2: the packet needs at least 7 bytes, the checksum
                                            // covers 6 and is compared with byte 6, and 7 bytes
                                            // are kept.
                                            if (newArrays2.length < shortLength + 5) {
                                                parseResult = ParseResult.LENGTH_INCORRECT;
                                            } else {
                                                byte[] startPosition3 = new byte[shortLength + 4];
                                                System.arraycopy(newArrays2, 0, startPosition3, 0, startPosition3.length);
                                                if (Crc16.checksum(startPosition3) != newArrays2[startPosition3.length]) {
                                                    parseResult = ParseResult.CRC_ERROR;
                                                } else {
                                                    byte[] shortPacket = new byte[shortLength + 5];
                                                    System.arraycopy(newArrays2, 0, shortPacket, 0, shortPacket.length);
                                                    newArrays2 = shortPacket;
                                                    parseResult = ParseResult.SUCCESS;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    parseResult = ParseResult.LENGTH_INCORRECT;
                                }
                                // On failure the logged bytes are the packet as received,
                                // untrimmed.
                                String logLine = "in: " + HexUtil.toHexString(newArrays2);
                                if (parseResult == ParseResult.SUCCESS) {
                                    logLine = logLine + " (CRC Success)";
                                } else {
                                    String packetHex = HexUtil.toHexString(newArrays2).toLowerCase(Locale.ENGLISH);
                                    // Lowercasing makes the prefix match independent of the letter
                                    // case HexUtil produces.
                                    if (packetHex.startsWith("4b0000fe") || packetHex.startsWith("0212")) {
                                        deviceError = true;
                                    }
                                    if (parseResult == ParseResult.CRC_ERROR) {
                                        logLine = logLine + " (CRC Error)";
                                    } else if (parseResult == ParseResult.LENGTH_INCORRECT) {
                                        logLine = logLine + " (Length Incorrect)";
                                    }
                                }
                                Logger2.log(logLine);
                                // Called for every packet, good or bad, before the result is acted
                                // on.
                                listener.onDataReceived();
                                if (parseResult == ParseResult.SUCCESS) {
                                    failCount = 0;
                                    if (newArrays2[0] == -15) {
                                        listener.onStatusPacket(new StatusPacket(newArrays2[1], newArrays2[2]));
                                    } else {
                                        try {
                                            // The payload length is read from the length field
                                            // again and copied from offset 4; any exception while
                                            // building or delivering the Packet is swallowed, so
                                            // the loop keeps running.
                                            byte[] lengthIndication2 = new byte[(((newArrays2[2] & 255) << 8) | (newArrays2[3] & 255))];
                                            System.arraycopy(newArrays2, 4, lengthIndication2, 0, lengthIndication2.length);
                                            listener.onPacket(new Packet(newArrays2[0], newArrays2[1], lengthIndication2));
                                        } catch (Exception unused2) {
                                        }
                                    }
                                } else {
                                    failCount++;
                                    // Using == rather than >= reports the error once per run of
                                    // failures; later failures stay silent until a success resets
                                    // the count.
                                    if (failCount == 3) {
                                        listener.onError(DeviceController.ErrorCode.COMM_ERROR, "");
                                    }
                                }
                            }
                            i += 2;
                        }
                    }
                }
            }
        });
        this.readerThread.start();
    }

    protected final void stopReading() {
        synchronized (LOCK) {
            // Clearing the flag first lets the reader loop exit after its current read, and join
            // then waits for it. The recorder is therefore never released while the thread may
            // still read it, and the thread never takes LOCK, so joining inside it cannot
            // deadlock.
            running = false;
            if (this.readerThread != null) {
                try {
                    this.readerThread.join();
                } catch (InterruptedException unused) {
                }
            }
            if (this.audioRecord != null) {
                try {
                    this.audioRecord.stop();
                } catch (Exception unused2) {
                }
                // The recorder is released and nulled after stop, so the next startReading builds
                // a new one.
                this.audioRecord.release();
                this.audioRecord = null;
            }
        }
    }
}
