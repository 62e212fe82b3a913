/*
 * Holds three pieces of basic IC card data, track 2, expiry and card sequence number, fixed at
 * construction.
 */
package com.android.topwise.kayoumposusdk.emv;

/**
 * IC 卡读到的基本数据。
 */
public class MPosEMVProcessResult {

    /** 二磁道等效数据，'D' 分隔 */
    private String track2;
    /** 卡有效期 YYMMDD */
    private String expireData;
    /** 卡序列号 */
    private String panSerial;

    /**
     * Values are kept as given, with no check on format or null.
     */
    public MPosEMVProcessResult(String track2, String expireData, String panSerial) {
        this.track2 = track2;
        this.expireData = expireData;
        this.panSerial = panSerial;
    }

    public String getTrack2() {
        return track2;
    }

    public String getExpireData() {
        return expireData;
    }

    public String getPanSerial() {
        return panSerial;
    }
}
