/*
 * Holds every field of one 8583 message as a String, plus the sub-fields of 60 and 63, with a
 * getter and setter for each. PosMessageEncoder reads it and writes back the MTI, 60, 63 and MAC;
 * PosMessageDecoder fills it. Both reach most fields by reflection, using method names from
 * FieldMapping, so renaming a getter or setter changes what gets encoded or decoded. Values are
 * stored exactly as given; length and character checks happen only when encoding.
 */
package com.rennemex.kdbib.mobile.iso8583;

/**
 * 银联 POS 8583 报文各域（值一律是字符串；二进制域存十六进制串）。
 * 编解码按 FieldMapping 里的 set/get 方法名反射读写。
 */
public class UnionPayBean {

    /** 1 消息类型 */
    private String mMti;
    /** 2 主账号 */
    private String mPan;
    /** 3 交易处理码 */
    private String mProcessCode;
    /** 4 交易金额，12 位，单位分 */
    private String mAmount;
    /** 11 受卡方系统跟踪号 */
    private String mSystemsTraceAuditNumber;
    /** 12 受卡方所在地时间 hhmmss */
    private String mTimeLocalTransaction;
    /** 13 受卡方所在地日期 MMDD */
    private String mDateLocalTransaction;
    /** 14 卡有效期 YYMM */
    private String mDateExpiration;
    /** 15 清算日期 MMDD */
    private String mDateSettlement;
    /** 22 服务点输入方式码 */
    private String mPosEntryModeCode;
    /** 23 卡片序列号 */
    private String mCardSequenceNumber;
    /** 25 服务点条件码 */
    private String mPosConditionCode;
    /** 26 服务点 PIN 获取码 */
    private String mPosPinCaptureCode;
    /** 32 受理方标识码 */
    private String mAquiringInstitutionId;
    /** 35 二磁道数据 */
    private String mTrack2;
    /** 37 检索参考号 */
    private String mRetrievalReferenceNumber;
    /** 38 授权标识应答码 */
    private String mAuthorizationCode;
    /** 39 应答码 */
    public String responseCode;
    /** 41 受卡机终端标识码 */
    private String mCardAcceptorTerminalId;
    /** 42 受卡方标识码（商户号） */
    private String mCardAcceptorId;
    /** 49 交易货币代码 */
    private String mCurrencyCode;
    /** 51 附加 TLV 数据（十六进制） */
    private String mCurrencyCodeCardholder;
    /** 52 个人标识码数据（十六进制） */
    private String mPin;
    /** 53 安全控制信息 */
    private String mSecurityControlInfo;
    /** 55 IC 卡数据域（十六进制） */
    public String ICSystemRelated;
    /** 56 错误信息 */
    private String mErrMsg;
    /** 60 自定义域 */
    private String mReserved;
    /** 62 终端密钥等交换数据（十六进制） */
    private String mSwitchingData;
    /** 63 自定义域 */
    private String mFinaclNetData;
    /** 64 报文鉴别码（十六进制） */
    private String mMac;
    /** 60.1 交易类型码 */
    private String mMsgTypeCode;
    /** 60.2 批次号 */
    private String mBatchNo;
    /** 60.3 网络管理信息码 */
    private String mNetMngInfoCode;
    /** 60.4 终端读取能力 */
    private String mTerminalAbility;
    /** 60.5 IC 卡条件代码 */
    private String mCardConditionCode;
    /** 63.1 操作员代码 */
    private String mOperator;
    /** 63.2 自定义（定位信息） */
    private String mCustomField632;

    /**
     * encoding overwrites this from the TransType. After decoding it holds the four digits from
     * the first two BCD bytes.
     */
    public String getMti() {
        return mMti;
    }

    public void setMti(String value) {
        this.mMti = value;
    }

    public String getPan() {
        return mPan;
    }

    public void setPan(String value) {
        this.mPan = value;
    }

    public String getProcessCode() {
        return mProcessCode;
    }

    public void setProcessCode(String value) {
        this.mProcessCode = value;
    }

    /**
     * Packed as 12 BCD digits left-padded with zeros, so "100" is sent as 000000000100 in 6 bytes.
     * More than 12 digits makes encoding throw.
     */
    public String getAmount() {
        return mAmount;
    }

    public void setAmount(String value) {
        this.mAmount = value;
    }

    public String getSystemsTraceAuditNumber() {
        return mSystemsTraceAuditNumber;
    }

    public void setSystemsTraceAuditNumber(String value) {
        this.mSystemsTraceAuditNumber = value;
    }

    public String getTimeLocalTransaction() {
        return mTimeLocalTransaction;
    }

    public void setTimeLocalTransaction(String value) {
        this.mTimeLocalTransaction = value;
    }

    public String getDateLocalTransaction() {
        return mDateLocalTransaction;
    }

    public void setDateLocalTransaction(String value) {
        this.mDateLocalTransaction = value;
    }

    public String getDateExpiration() {
        return mDateExpiration;
    }

    public void setDateExpiration(String value) {
        this.mDateExpiration = value;
    }

    public String getDateSettlement() {
        return mDateSettlement;
    }

    public void setDateSettlement(String value) {
        this.mDateSettlement = value;
    }

    /**
     * Packed right-padded: "05" becomes 050 and the bytes 05 00, and decoding gives back "050".
     */
    public String getPosEntryModeCode() {
        return mPosEntryModeCode;
    }

    public void setPosEntryModeCode(String value) {
        this.mPosEntryModeCode = value;
    }

    /**
     * Three digits in 2 bytes with a left pad nibble: "1" is sent as 00 01 and decodes as "001".
     */
    public String getCardSequenceNumber() {
        return mCardSequenceNumber;
    }

    public void setCardSequenceNumber(String value) {
        this.mCardSequenceNumber = value;
    }

    public String getPosConditionCode() {
        return mPosConditionCode;
    }

    public void setPosConditionCode(String value) {
        this.mPosConditionCode = value;
    }

    public String getPosPinCaptureCode() {
        return mPosPinCaptureCode;
    }

    public void setPosPinCaptureCode(String value) {
        this.mPosPinCaptureCode = value;
    }

    /**
     * Variable length, at most 11 digits, with a one-byte BCD length.
     */
    public String getAquiringInstitutionId() {
        return mAquiringInstitutionId;
    }

    public void setAquiringInstitutionId(String value) {
        this.mAquiringInstitutionId = value;
    }

    /**
     * Before packing, letters are upper-cased, '=' turns into D and trailing F padding is dropped.
     * Decoding turns each D back into '='.
     */
    public String getTrack2() {
        return mTrack2;
    }

    public void setTrack2(String value) {
        this.mTrack2 = value;
    }

    public String getRetrievalReferenceNumber() {
        return mRetrievalReferenceNumber;
    }

    public void setRetrievalReferenceNumber(String value) {
        this.mRetrievalReferenceNumber = value;
    }

    public String getAuthorizationCode() {
        return mAuthorizationCode;
    }

    public void setAuthorizationCode(String value) {
        this.mAuthorizationCode = value;
    }

    /**
     * The value is also reachable through the public field responseCode. A decoded value has its
     * trailing spaces removed.
     */
    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String value) {
        this.responseCode = value;
    }

    public String getCardAcceptorTerminalId() {
        return mCardAcceptorTerminalId;
    }

    public void setCardAcceptorTerminalId(String value) {
        this.mCardAcceptorTerminalId = value;
    }

    /**
     * Fixed 15 characters. A shorter value is space-padded when encoding, and the spaces are
     * trimmed again when decoding.
     */
    public String getCardAcceptorId() {
        return mCardAcceptorId;
    }

    public void setCardAcceptorId(String value) {
        this.mCardAcceptorId = value;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public void setCurrencyCode(String value) {
        this.mCurrencyCode = value;
    }

    public String getCurrencyCodeCardholder() {
        return mCurrencyCodeCardholder;
    }

    public void setCurrencyCodeCardholder(String value) {
        this.mCurrencyCodeCardholder = value;
    }

    /**
     * A hex string that must decode to exactly 8 bytes, that is, 16 hex characters.
     */
    public String getPin() {
        return mPin;
    }

    public void setPin(String value) {
        this.mPin = value;
    }

    public String getSecurityControlInfo() {
        return mSecurityControlInfo;
    }

    public void setSecurityControlInfo(String value) {
        this.mSecurityControlInfo = value;
    }

    /**
     * A hex string of up to 255 bytes, sent with a two-byte BCD length. An odd-length or non-hex
     * value makes encoding throw.
     */
    public String getICSystemRelated() {
        return ICSystemRelated;
    }

    public void setICSystemRelated(String value) {
        this.ICSystemRelated = value;
    }

    /**
     * Decoded from GBK as-is, without trimming.
     */
    public String getErrMsg() {
        return mErrMsg;
    }

    public void setErrMsg(String value) {
        this.mErrMsg = value;
    }

    /**
     * The whole field 60. encoding replaces it with the join of 60.1–60.5 when any of them is set,
     * and decoding splits it back into them.
     */
    public String getReserved() {
        return mReserved;
    }

    public void setReserved(String value) {
        this.mReserved = value;
    }

    public String getSwitchingData() {
        return mSwitchingData;
    }

    public void setSwitchingData(String value) {
        this.mSwitchingData = value;
    }

    /**
     * The whole field 63. On encoding it is rebuilt from the operator and 63.2 when either is set;
     * on decoding it is split into them.
     */
    public String getFinaclNetData() {
        return mFinaclNetData;
    }

    public void setFinaclNetData(String value) {
        this.mFinaclNetData = value;
    }

    /**
     * The hex of the 8 MAC bytes. It is set by encoding when a reader is given and by decoding
     * from field 64; encoding never reads it.
     */
    public String getMac() {
        return mMac;
    }

    public void setMac(String value) {
        this.mMac = value;
    }

    /**
     * Sub-fields 60.1–60.5, here and below, have widths 2, 6, 3, 1 and 1. Each shorter value is
     * left-padded with zeros, and a longer one makes encoding throw.
     */
    public String getMsgTypeCode() {
        return mMsgTypeCode;
    }

    public void setMsgTypeCode(String value) {
        this.mMsgTypeCode = value;
    }

    /**
     * A batch of "1" is written into field 60 as "000001".
     */
    public String getBatchNo() {
        return mBatchNo;
    }

    public void setBatchNo(String value) {
        this.mBatchNo = value;
    }

    public String getNetMngInfoCode() {
        return mNetMngInfoCode;
    }

    public void setNetMngInfoCode(String value) {
        this.mNetMngInfoCode = value;
    }

    public String getTerminalAbility() {
        return mTerminalAbility;
    }

    public void setTerminalAbility(String value) {
        this.mTerminalAbility = value;
    }

    public String getCardConditionCode() {
        return mCardConditionCode;
    }

    public void setCardConditionCode(String value) {
        this.mCardConditionCode = value;
    }

    /**
     * Encoding pads a shorter operator with spaces to 3 characters. Decoding returns the first 3
     * characters of field 63 with those spaces kept.
     */
    public String getOperator() {
        return mOperator;
    }

    public void setOperator(String value) {
        this.mOperator = value;
    }

    /**
     * Everything in field 63 after the first 3 characters. It stays unset after decoding when
     * field 63 is 3 characters or fewer.
     */
    public String getCustomField632() {
        return mCustomField632;
    }

    public void setCustomField632(String value) {
        this.mCustomField632 = value;
    }
}
