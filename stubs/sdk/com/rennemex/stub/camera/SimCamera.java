/*
 * Stand-in helper, no vendor counterpart: the simulated camera and card data behind the OCR/liveness SDK stand-ins
 * in stubs/sdk (com.turui.*, com.idcard.*, com.jf.*, com.rennemex.liveness.motion.*). Card data come from
 * stubs/sdk/ocr-idcard.properties.
 */
package com.rennemex.stub.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 模拟相机：生成"拍到"的卡片/人脸小图并存成 JPEG；证件和银行卡的文字来自 ocr-idcard.properties。
 */
public final class SimCamera {

    public static final int WIDTH = 428;
    public static final int HEIGHT = 270;

    private static Properties sData;

    private SimCamera() {
    }

    /** 画一张卡片：底色 + 若干行文字 */
    public static Bitmap card(int background, String... lines) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(20);
        float y = 40;
        for (String line : lines) {
            canvas.drawText(line, 20, y, paint);
            y += 32;
        }
        return bitmap;
    }

    /** 画一张人脸：浅色背景上的椭圆脸、两只眼睛、嘴，label 写在下面 */
    public static Bitmap face(String label) {
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(225, 235, 245));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(240, 200, 170));
        canvas.drawOval(new RectF(50, 50, 190, 240), paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(95, 120, 8, paint);
        canvas.drawCircle(145, 120, 8, paint);
        canvas.drawRect(95, 190, 145, 198, paint);
        paint.setTextSize(18);
        canvas.drawText(label, 20, 290, paint);
        return bitmap;
    }

    /** 存成 JPEG，返回路径；失败时返回 null */
    public static String save(Bitmap bitmap, File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return null;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** ocr-idcard.properties 的一项，没有时为空串 */
    public static synchronized String data(String key) {
        if (sData == null) {
            sData = load();
        }
        return sData.getProperty(key, "").trim();
    }

    /** 由身份证号算出的性别 */
    public static String sex() {
        String id = data("idNumber");
        return id.length() == 18 && (id.charAt(16) - '0') % 2 == 0 ? "女" : "男";
    }

    /** 由身份证号算出的出生日期 yyyy-MM-dd */
    public static String birth() {
        String id = data("idNumber");
        return id.length() == 18 ? id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14) : "";
    }

    private static Properties load() {
        Properties p = new Properties();
        InputStream in = null;
        try {
            in = SimCamera.class.getResourceAsStream("/ocr-idcard.properties");
            if (in == null) {
                in = new FileInputStream("stubs/sdk/ocr-idcard.properties");
            }
            p.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read ocr-idcard.properties (class path or stubs/sdk/)", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return p;
    }
}
