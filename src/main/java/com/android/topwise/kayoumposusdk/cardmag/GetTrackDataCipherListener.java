package com.android.topwise.kayoumposusdk.cardmag;

/**
 * 获取三个磁道密文(十六进制)的监听。
 */
public interface GetTrackDataCipherListener {

    void onGetTrackDataCipherSucc(String track1, String track2, String track3);

    void onError(int errCode, String errDesc);
}
