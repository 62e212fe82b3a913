package com.android.topwise.kayoumposusdk.emv;

import com.android.topwise.kayoumposusdk.cardmag.TrackData;

/**
 * 描述：查卡监听
 */
public interface ICheckCardListener {
    /**
     * 已经刷到磁卡
     *
     * @param trackData
     */
    void onFindMagCard(TrackData trackData);

    /**
     * 发现了IC卡
     */
    void onFindICCard();

    /**
     * 发现了RF内卡
     */
    void onFindRFCard();


    /**
     * 流程错误
     *
     * @param error ErrorCode
     */
    void onError(int error);

    /**
     * 刷卡失败
     */
    void onSwipeCardFail();

    /**
     * 读卡超时
     */
    void onTimeout();

    /**
     * 已经取消读卡
     */
    void onCanceled();
}
