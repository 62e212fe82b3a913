/*
 * Stand-in for com.idcard.TRECAPIImpl of the Turui OCR engine SDK: the "recognised" fields come from
 * stubs/sdk/ocr-idcard.properties through com.rennemex.stub.camera.SimCamera.
 */
package com.idcard;

import android.content.Context;
import android.graphics.Bitmap;

import com.rennemex.stub.camera.SimCamera;

import java.util.EnumMap;
import java.util.Map;

/**
 * 模拟识别引擎：对载入的图片，按所选证件种类给出数据文件里的字段（身份证给正反两面的字段，银行卡给卡号）。
 * 未初始化、没有图片时识别失败。
 */
public class TRECAPIImpl implements TRECAPI {

    private boolean mStarted;
    private TengineID mEngineID = TengineID.TIDCARD2;
    private Bitmap mImage;
    private final Map<TFieldID, String> mFields = new EnumMap<>(TFieldID.class);

    @Override
    public TStatus TR_StartUP(Context context, String timeKey) {
        mStarted = timeKey != null && timeKey.equals(TR_GetEngineTimeKey());
        return mStarted ? TStatus.TR_OK : TStatus.TR_FAIL;
    }

    @Override
    public String TR_GetEngineTimeKey() {
        return "TR-SIM-ENGINE";
    }

    @Override
    public String TR_GetUseTimeString() {
        return "无使用期限";
    }

    @Override
    public TStatus TR_SetSupportEngine(TengineID engineID) {
        if (!mStarted || engineID == null) {
            return TStatus.TR_FAIL;
        }
        mEngineID = engineID;
        return TStatus.TR_OK;
    }

    @Override
    public TStatus TR_LoadMemBitMap(Bitmap bitmap) {
        if (!mStarted || bitmap == null) {
            return TStatus.TR_FAIL;
        }
        mImage = bitmap;
        return TStatus.TR_OK;
    }

    @Override
    public TStatus TR_RECOCR() {
        mFields.clear();
        // Only whether an image is loaded is checked here; the bitmap's pixels are never read,
        // unlike a real OCR engine, which takes the fields from the picture.
        if (!mStarted || mImage == null) {
            return TStatus.TR_FAIL;
        }
        if (mEngineID == TengineID.TIDBANK) {
            put(TFieldID.TBANK_NUM, "bankCardNumber");
        } else {
            put(TFieldID.NAME, "name");
            put(TFieldID.ADDRESS, "address");
            put(TFieldID.NUM, "idNumber");
            put(TFieldID.ISSUE, "issue");
            put(TFieldID.PERIOD, "period");
        }
        return mFields.isEmpty() ? TStatus.TR_FAIL : TStatus.TR_OK;
    }

    @Override
    public String TR_GetOCRFieldStringBuf(TFieldID fieldID) {
        String value = mFields.get(fieldID);
        return value == null ? "" : value;
    }

    @Override
    public TStatus TR_FreeImage() {
        mImage = null;
        return TStatus.TR_OK;
    }

    @Override
    public TStatus TR_ClearUP() {
        mStarted = false;
        mImage = null;
        mFields.clear();
        return TStatus.TR_OK;
    }

    private void put(TFieldID id, String key) {
        String value = SimCamera.data(key);
        if (!value.isEmpty()) {
            mFields.put(id, value);
        }
    }
}
