package com.android.topwise.kayoumposusdk.cardmag;

/**
 * 读磁条卡密文的结果：三个磁道用磁道密钥加密后的十六进制串，没读到的为空串。
 */
public class CardmagEncryptResult {

    private byte resultCode;
    private String track1EncryptData;
    private String track2EncryptData;
    private String track3EncryptData;

    public CardmagEncryptResult(byte resultCode, String track1EncryptData, String track2EncryptData,
                                String track3EncryptData) {
        this.resultCode = resultCode;
        this.track1EncryptData = track1EncryptData;
        this.track2EncryptData = track2EncryptData;
        this.track3EncryptData = track3EncryptData;
    }

    public byte getResultCode() {
        return resultCode;
    }

    public String getTrack1EncryptData() {
        return track1EncryptData;
    }

    public String getTrack2EncryptData() {
        return track2EncryptData;
    }

    public String getTrack3EncryptData() {
        return track3EncryptData;
    }
}
