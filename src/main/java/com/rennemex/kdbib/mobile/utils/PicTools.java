package com.rennemex.kdbib.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.rennemex.kdbib.A;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 签名图片处理。
 */
public class PicTools {

    /** 灰度低于该值的像素算作笔迹（黑）。 */
    private static final int THRESHOLD = 160;

    /** 转成黑白两色：笔迹为黑，其余（含透明）为白。 */
    public static Bitmap convertToBlackWhite(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = isInk(pixels[i]) ? Color.BLACK : Color.WHITE;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** 不透明且足够暗的像素为笔迹。 */
    static boolean isInk(int color) {
        if (Color.alpha(color) < 128) return false;
        int gray = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return gray < THRESHOLD;
    }

    /** 从文件流读出图片，读完关闭流。 */
    public static Bitmap getBitmap(FileInputStream in, Context context) {
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                A.e("关闭文件失败", e);
            }
        }
    }
}
