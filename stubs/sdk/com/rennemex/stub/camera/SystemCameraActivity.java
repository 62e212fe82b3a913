/*
 * Stand-in for the phone's camera app (the activity that answers MediaStore.ACTION_IMAGE_CAPTURE): it "takes" a
 * picture of the user holding the ID card with SimCamera and writes it where the caller asked (EXTRA_OUTPUT).
 */
package com.rennemex.stub.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.TextView;

import java.io.OutputStream;

/**
 * 系统相机：显示后拍一张"本人手持身份证"的照片。调用方给了 EXTRA_OUTPUT 时写进那个 Uri（可以是 FileProvider 的），
 * 以 RESULT_OK 结束、不带数据；没给时把小图放进返回的 "data"。写不进去时以 RESULT_CANCELED 结束。
 */
public class SystemCameraActivity extends Activity {

    private final Handler mHandler = new Handler();
    private boolean mTaken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tip = new TextView(this);
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(Color.WHITE);
        tip.setBackgroundColor(Color.BLACK);
        tip.setText("相机");
        setContentView(tip);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mTaken) {
            mTaken = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    take();
                }
            });
        }
    }

    private void take() {
        Bitmap picture = picture();
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output == null) {
            setResult(RESULT_OK, new Intent().putExtra("data", Bitmap.createScaledBitmap(picture, 120, 160, true)));
            finish();
            return;
        }
        OutputStream out = null;
        try {
            out = getContentResolver().openOutputStream(output);
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        finish();
    }

    /** 人脸下方举着一张身份证 */
    private static Bitmap picture() {
        Bitmap face = SimCamera.face(SimCamera.data("name"));
        Bitmap card = SimCamera.card(Color.rgb(235, 240, 250), "姓名 " + SimCamera.data("name"),
                "公民身份号码 " + SimCamera.data("idNumber"));
        Bitmap bitmap = Bitmap.createBitmap(face.getWidth(), face.getHeight() + 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(225, 235, 245));
        canvas.drawBitmap(face, 0, 0, null);
        canvas.drawBitmap(Bitmap.createScaledBitmap(card, face.getWidth() - 40, 110, true), 20, face.getHeight() + 5,
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return bitmap;
    }
}
