/*
 * Stand-in for com.idcard.TRECAPI of the Turui OCR engine SDK.
 */
package com.idcard;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图瑞识别引擎：TR_StartUP 初始化，TR_SetSupportEngine 选证件种类，TR_LoadMemBitMap 载入图片，
 * TR_RECOCR 识别，TR_GetOCRFieldStringBuf 取字段，TR_FreeImage 释放图片，TR_ClearUP 关闭引擎
 */
public interface TRECAPI {
    TStatus TR_StartUP(Context context, String timeKey);

    String TR_GetEngineTimeKey();

    String TR_GetUseTimeString();

    TStatus TR_SetSupportEngine(TengineID engineID);

    TStatus TR_LoadMemBitMap(Bitmap bitmap);

    TStatus TR_RECOCR();

    String TR_GetOCRFieldStringBuf(TFieldID fieldID);

    TStatus TR_FreeImage();

    TStatus TR_ClearUP();
}
