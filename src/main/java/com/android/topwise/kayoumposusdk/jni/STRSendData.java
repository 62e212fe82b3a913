/*
 * Holds one protocol frame as separate fields. creatCmdSTR splits a received byte array into them,
 * and getCmdByte packs them into a send frame with an XOR check byte. recvDataExist matches a
 * reply to a request by type and command. The received layout has a status byte at offset 6 that
 * the packed layout leaves out, so the two offsets differ.
 */
package com.android.topwise.kayoumposusdk.jni;

import com.android.topwise.kayoumposusdk.utils.StringUtil;

public class STRSendData {
    public byte cSTX;
    public byte cFrame;
    public byte[] cTotleLen = new byte[2];
    public byte cType;
    public byte cCMD;
    public byte cSTACode;
    public byte[] cLen = new byte[2];
    public byte[] cBuf = new byte[1024];

    public static STRSendData creatCmdSTR(byte[] rawDatas) {

        STRSendData cmdData = new STRSendData();
        cmdData.cSTX = rawDatas[0];
        cmdData.cFrame = rawDatas[1];
        System.arraycopy(rawDatas, 2, cmdData.cTotleLen, 0, 2);
        cmdData.cType = rawDatas[4];
        cmdData.cCMD = rawDatas[5];
        cmdData.cSTACode = rawDatas[6];
        System.arraycopy(rawDatas, 7, cmdData.cLen, 0, 2);
        // Two-byte big-endian length, e.g. cLen 0x01 0x02 gives 258; the masks stop negative bytes
        // from sign-extending.
        int len = ((cmdData.cLen[0] << 8) & 0xFF00) | (cmdData.cLen[1] & 0xFF);
        // Rejects a length that would overflow cBuf or read past the input, whose payload starts
        // at offset 9.
        if (len > cmdData.cBuf.length || len > rawDatas.length - 9) {
            throw new IllegalArgumentException("invalid data length: " + len);
        }
        System.arraycopy(rawDatas, 9, cmdData.cBuf, 0, len);

        return cmdData;
    }

    public byte[] getCmdByte() {
        int len = ((cLen[0] << 8) & 0xFF00) | (cLen[1] & 0xFF);
        // Eight header bytes, the payload, the check byte and one trailing byte: a 3-byte payload
        // makes a 13-byte frame.
        byte[] iCache = new byte[10 + len];
        iCache[0] = this.cSTX;
        iCache[1] = this.cFrame;
        System.arraycopy(this.cTotleLen, 0, iCache, 2, 2);
        iCache[4] = this.cType;
        iCache[5] = this.cCMD;
        System.arraycopy(this.cLen, 0, iCache, 6, 2);
        System.arraycopy(this.cBuf, 0, iCache, 8, len);
        byte bcc = 0x00;
        // The XOR covers offsets 2 through 7+len, i.e. both length fields, type, command and
        // payload, but not STX or frame.
        for (int i = 2; i < len + 8; i++) {
            bcc = (byte) (bcc ^ iCache[i]);
        }
        iCache[8 + len] = bcc;
        iCache[9 + len] = 0x40;

        return iCache;
    }

    /**
     * True only for a non-null frame whose type and command both equal this one's; every other
     * field is ignored.
     */
    public boolean recvDataExist(STRSendData outStr) {
        if (outStr == null) {
            return false;
        } else if (outStr.cCMD != this.cCMD || outStr.cType != this.cType) {
            return false;
        } else
            return true;
    }

    @Override
    public String toString() {
        int len = Integer.parseInt(StringUtil.hexString(cLen), 16);
        byte[] lBcBuf = null;
        if (len > 0) {
            lBcBuf = new byte[len];
            System.arraycopy(cBuf, 0, lBcBuf, 0, len);
        }

        // Both lengths print as four decimal digits, e.g. 258 shows as 0258.
        return "cSTX: " + StringUtil.hexString(new byte[]{this.cSTX})
                + "; cFrame: " + StringUtil.hexString(new byte[]{cFrame})
                + "; cTotleLen: " + String.format("%04d", Integer.parseInt(StringUtil.hexString(cTotleLen), 16))
                + "; cType: " + StringUtil.hexString(new byte[]{cType})
                + "; cCMD: " + StringUtil.hexString(new byte[]{cCMD})
                + "; cSTACode: " + StringUtil.hexString(new byte[]{cSTACode})
                + "; cLen: " + String.format("%04d", len)
                + "; cBuf: " + StringUtil.hexString(lBcBuf);
    }
}
