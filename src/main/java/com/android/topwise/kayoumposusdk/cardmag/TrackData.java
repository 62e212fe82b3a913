package com.android.topwise.kayoumposusdk.cardmag;

/**
 * 磁条卡明文：卡号和三个磁道。没读到的磁道为空串。
 */
public class TrackData {

    private String cardno;
    private String firstTrackData;
    private String secondTrackData;
    private String thirdTrackData;

    public TrackData(String cardno, String firstTrackData, String secondTrackData, String thirdTrackData) {
        this.cardno = cardno;
        this.firstTrackData = firstTrackData;
        this.secondTrackData = secondTrackData;
        this.thirdTrackData = thirdTrackData;
    }

    public String getCardno() {
        return cardno;
    }

    public String getFirstTrackData() {
        return firstTrackData;
    }

    public String getSecondTrackData() {
        return secondTrackData;
    }

    public String getThirdTrackData() {
        return thirdTrackData;
    }
}
