package com.android.topwise.kayoumposusdk.cardmag;

/**
 * 获取三个磁道明文的监听。
 */
public interface GetTrackDataPlainListener {

    void onGetTrackDataPlainSucc(String track1, String track2, String track3);

    void onError(int errCode, String errDesc);
}
