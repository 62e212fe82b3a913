/*
 * Bundles what getEmvData extracted from the card: a result code, the raw reply and several
 * decoded text items, all fixed at construction with no setters.
 */
package com.android.topwise.kayoumposusdk.emv;

/**
 * 从 IC 卡读到的交易数据，见 EMVBinder.getEmvData()。结果码非 0 时其余各项为 null。
 */
public class GetEmvDataResult {

    private byte resultCode;
    /** 设备应答的原始 TLV(含首字节) */
    private byte[] rawData;
    /** 卡序列号(5F34)，十六进制 */
    private String icSequenceNum;
    /** 卡号 */
    private String icPan;
    /** 二磁道等效数据(57)，'D' 分隔，去掉了末尾补的 F */
    private String icTrack2Data;
    /** 有效期(5F24) YYMMDD */
    private String icExpDate;
    /** 生效日期(5F25) YYMMDD */
    private String icEffDate;
    /** 55 域，十六进制 TLV */
    private String icField55;
    /** 持卡人姓名(5F20) */
    private String cardHolderName;

    /**
     * Every argument is stored as given, nulls included; no decoding or checking happens here.
     */
    public GetEmvDataResult(byte resultCode, byte[] rawData, String icSequenceNum, String icPan,
                            String icTrack2Data, String icExpDate, String icEffDate, String icField55,
                            String cardHolderName) {
        this.resultCode = resultCode;
        this.rawData = rawData;
        this.icSequenceNum = icSequenceNum;
        this.icPan = icPan;
        this.icTrack2Data = icTrack2Data;
        this.icExpDate = icExpDate;
        this.icEffDate = icEffDate;
        this.icField55 = icField55;
        this.cardHolderName = cardHolderName;
    }

    /**
     * Check this first: for a nonzero code the other items are null, so reading them then yields
     * nothing usable.
     */
    public byte getResultCode() {
        return resultCode;
    }

    public String getIcSequenceNum() {
        return icSequenceNum;
    }

    /**
     * Track 2 text uses 'D' as its separator, e.g. PAN D expiry and service data, with trailing
     * pad F removed.
     */
    public String getIcTrack2Data() {
        return icTrack2Data;
    }

    public String getIcExpDate() {
        return icExpDate;
    }

    public String getIcField55() {
        return icField55;
    }
}
