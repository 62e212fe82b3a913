/*
 * Immutable holder for a PIN entry outcome: status code, password length and PIN block bytes,
 * exposed only through getters.
 */
package com.android.topwise.kayoumposusdk.pinpad;

/**
 * 输密码的结果。结果码 0x30 表示用户按了确认；这时 pinBlock 是设备应答的整个数据域
 * [密码长度, 8 字节 PIN 块]，密码长度为 0 表示没有输密码。
 */
public class InputPinResult {

    private byte inputPinResultCode;
    /**
     * Stored as given; the constructor does not check it against the length byte inside pinBlock.
     */
    private int pwdLength;
    private byte[] pinBlock;

    public InputPinResult(byte inputPinResultCode, int pwdLength, byte[] pinBlock) {
        this.inputPinResultCode = inputPinResultCode;
        this.pwdLength = pwdLength;
        this.pinBlock = pinBlock;
    }

    public byte getInputPinResultCode() {
        return inputPinResultCode;
    }

    public int getPwdLength() {
        return pwdLength;
    }

    public byte[] getPinBlock() {
        return pinBlock;
    }
}
