/*
 * Runs an image file through a TRECAPI engine and gathers every non-empty field into an
 * InfoCollection with code 200. The file is decoded with power-of-two downsampling, loaded,
 * recognised, and the engine image is then freed in all cases. The static smallBitmap is shared
 * state: it is cleared on each call and set only for a TIDCARD2 result that carries NUM.
 */
package com.rennemex.kdbib.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.idcard.TFieldID;
import com.idcard.TRECAPI;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.rennemex.kdbib.A;
import com.turui.engine.InfoCollection;

import java.util.EnumMap;
import java.util.Map;

/**
 * 用图瑞引擎识别相册/拍照得到的图片文件。身份证正面识别成功时，另把头像区域裁成 smallBitmap。
 */
public class CustomOcrDecode {

    /** 最近一次识别出的身份证头像（正面识别成功时才有，否则为 null）。 */
    public static Bitmap smallBitmap;

    /** 识别用图片的最长边，过大的照片先缩小。 */
    private static final int MAX_SIDE = 1600;

    /**
     * @return 识别结果（code 200）；图片读不出、引擎未初始化或识别失败时为 null
     */
    public static InfoCollection decodeByPath(String path, TRECAPI engine, TengineID engineID) {
        smallBitmap = null;
        if (engine == null) return null;
        Bitmap bitmap = decode(path);
        if (bitmap == null) {
            A.e("OCR 读取图片失败 " + path);
            return null;
        }
        try {
            // The checks stop at the first step that does not return TR_OK, so recognition never
            // runs after a failed setup or load.
            if (engine.TR_SetSupportEngine(engineID) != TStatus.TR_OK
                    || engine.TR_LoadMemBitMap(bitmap) != TStatus.TR_OK
                    || engine.TR_RECOCR() != TStatus.TR_OK) {
                A.e("OCR 识别失败 " + path);
                return null;
            }
            Map<TFieldID, String> fields = new EnumMap<>(TFieldID.class);
            for (TFieldID id : TFieldID.values()) {
                String value = engine.TR_GetOCRFieldStringBuf(id);
                if (value != null && !value.isEmpty()) fields.put(id, value);
            }
            if (engineID == TengineID.TIDCARD2 && fields.containsKey(TFieldID.NUM)) {
                smallBitmap = cropHead(bitmap);
            }
            return new InfoCollection(200, fields);
        } finally {
            engine.TR_FreeImage();
        }
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // The sample size doubles until the longest side fits; 4000 × 3000 gives sample 4, because
        // 2000 still exceeds 1600 and 1000 does not.
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /** 身份证正面的头像位于右侧：横向 60%~95%，纵向 10%~80%。 */
    private static Bitmap cropHead(Bitmap card) {
        int w = card.getWidth();
        int h = card.getHeight();
        int x = (int) (w * 0.60f);
        int y = (int) (h * 0.10f);
        int cw = Math.max(1, (int) (w * 0.35f));
        int ch = Math.max(1, (int) (h * 0.70f));
        // A 1000 × 600 image gives x 600, y 60 and a 350 × 420 crop. The check returns null rather
        // than cropping past the edge.
        if (x + cw > w || y + ch > h) return null;
        return Bitmap.createBitmap(card, x, y, cw, ch);
    }
}
