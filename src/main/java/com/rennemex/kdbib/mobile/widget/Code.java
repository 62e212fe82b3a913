/*
 * Captcha generator built on static state. createRandomBitmap draws four random digits on a 200×80
 * bitmap with noise lines and keeps the digits in sCode, which getCode returns so callers can
 * compare it against user input. Both methods share the class lock, so a read waits for a
 * generation that is still running.
 */
package com.rennemex.kdbib.mobile.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形校验码：生成 4 位数字画在一张带干扰线的图片上，{@link #getCode()} 返回最近一次生成的校验码。
 */
public class Code {

    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static final int LINE_COUNT = 4;
    private static final char[] CHARS = "0123456789".toCharArray();

    private static final Random sRandom = new Random();
    private static String sCode = "";

    /**
     * No instances are made; everything is static.
     */
    private Code() {
    }

    /**
     * 生成新的校验码并画成图片
     */
    public static synchronized Bitmap createRandomBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[sRandom.nextInt(CHARS.length)]);
        }
        sCode = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#F2F2F2"));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        // Four digits share five equal slots. step is 40, so digit i starts at 40·(i+0.5) plus 0
        // to 13 px of jitter; for example, digit 0 lands at x 20 to 33 and digit 3 at x 140 to
        // 153.
        float step = (float) WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            // A skew between -0.5 and 0.5 slants each digit differently.
            paint.setTextSkewX(sRandom.nextFloat() - 0.5f);
            float x = step * (i + 0.5f) + sRandom.nextInt((int) (step / 3) + 1);
            // The baseline is 56 px, plus 0 to 12, minus about 6.7, which puts it roughly between
            // 49 and 61 px.
            float y = HEIGHT * 0.7f + sRandom.nextInt(HEIGHT / 6) - HEIGHT / 12f;
            canvas.drawText(String.valueOf(sCode.charAt(i)), x, y, paint);
        }
        // 干扰线
        paint.setTextSkewX(0);
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(sRandom.nextInt(WIDTH), sRandom.nextInt(HEIGHT),
                    sRandom.nextInt(WIDTH), sRandom.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /**
     * 最近一次生成的校验码，尚未生成时为空串
     */
    public static synchronized String getCode() {
        return sCode;
    }

    private static int randomColor() {
        // Capping each channel below 160 keeps the digits and lines darker than the light
        // background.
        return Color.rgb(sRandom.nextInt(160), sRandom.nextInt(160), sRandom.nextInt(160));
    }
}
