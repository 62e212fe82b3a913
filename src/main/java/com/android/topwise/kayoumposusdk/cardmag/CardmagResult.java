package com.android.topwise.kayoumposusdk.cardmag;

/**
 * 读磁条卡明文的结果；结果码非 0 时 trackData 为 null。
 */
public class CardmagResult {

    private byte resultCode;
    private TrackData trackData;

    public CardmagResult(byte resultCode, TrackData trackData) {
        this.resultCode = resultCode;
        this.trackData = trackData;
    }

    public byte getResultCode() {
        return resultCode;
    }

    public TrackData getTrackData() {
        return trackData;
    }
}
