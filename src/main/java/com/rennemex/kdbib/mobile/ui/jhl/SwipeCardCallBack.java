package com.rennemex.kdbib.mobile.ui.jhl;

import java.util.Map;

/**
 * Steps of one card read: card found (waiting for the PIN), card data, and the finished swipe.
 */
public interface SwipeCardCallBack extends BaseCallBack {
    void swipCardSucess(String resultMap);

    void onWaitingForPassword(Map resultMap);

    void onReadCardData(Map resultMap);
}
