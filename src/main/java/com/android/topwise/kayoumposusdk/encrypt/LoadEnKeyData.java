/*
 * Holds the fields of a work-key load request and serialises them into the byte layout that
 * EncryptBinder sends for that instruction. Fields are set through the Builder. The constructor
 * then normalises them: null arrays become empty, a null index becomes 0, and each declared length
 * is clamped to the length of its array, so getBytes does not copy past the data.
 */
package com.android.topwise.kayoumposusdk.encrypt;

/**
 * 工作密钥装载数据(主密钥加密的密文)。
 * 报文格式：[主密钥索引, 工作密钥类型, 密钥长度, 密钥密文..., 校验值长度, 校验值...]。
 */
public class LoadEnKeyData {

    /** 工作密钥类型：4 PIN 密钥，5 MAC 密钥，6 磁道密钥 */
    public static final int WORK_KEY_PIN = 4;
    public static final int WORK_KEY_MAC = 5;
    public static final int WORK_KEY_TDK = 6;

    private byte mainKeyIndex;
    private int workKeyType;
    private int keyLength;
    private byte[] enKeyData;
    private int kcvLength;
    private byte[] kcvData;

    LoadEnKeyData(Builder builder) {
        this.mainKeyIndex = builder.mainKeyIndex == null ? 0 : builder.mainKeyIndex;
        this.workKeyType = builder.workKeyType;
        this.enKeyData = builder.enKeyData == null ? new byte[0] : builder.enKeyData;
        // For example, a declared length of 16 with only 8 key bytes becomes 8.
        this.keyLength = Math.min(builder.keyLength, this.enKeyData.length);
        this.kcvData = builder.kcvData == null ? new byte[0] : builder.kcvData;
        this.kcvLength = Math.min(builder.kcvLength, this.kcvData.length);
    }

    public static Builder builder() {
        return new Builder();
    }

    public byte[] getBytes() {
        // Index, type and two length bytes, plus key and check value; a 16-byte key and a 4-byte
        // check value give 24 bytes.
        byte[] out = new byte[2 + 1 + keyLength + 1 + kcvLength];
        out[0] = mainKeyIndex;
        out[1] = (byte) workKeyType;
        out[2] = (byte) keyLength;
        System.arraycopy(enKeyData, 0, out, 3, keyLength);
        out[3 + keyLength] = (byte) kcvLength;
        System.arraycopy(kcvData, 0, out, 4 + keyLength, kcvLength);
        return out;
    }

    /**
     * Unset fields stay null or 0, so building with nothing set yields the four bytes 00 00 00 00.
     */
    public static class Builder {
        private Byte mainKeyIndex;
        private int workKeyType;
        private int keyLength;
        private byte[] enKeyData;
        private int kcvLength;
        private byte[] kcvData;

        /**
         * Package-private; callers obtain a Builder through builder().
         */
        Builder() {
        }

        public Builder setMainKeyIndex(Byte mainKeyIndex) {
            this.mainKeyIndex = mainKeyIndex;
            return this;
        }

        public Builder setWorkKeyType(int workKeyType) {
            this.workKeyType = workKeyType;
            return this;
        }

        public Builder setKeyLength(int keyLength) {
            this.keyLength = keyLength;
            return this;
        }

        public Builder setEnKeyData(byte[] enKeyData) {
            this.enKeyData = enKeyData;
            return this;
        }

        public Builder setKcvLength(int kcvLength) {
            this.kcvLength = kcvLength;
            return this;
        }

        public Builder setKcvData(byte[] kcvData) {
            this.kcvData = kcvData;
            return this;
        }

        public LoadEnKeyData build() {
            return new LoadEnKeyData(this);
        }
    }
}
