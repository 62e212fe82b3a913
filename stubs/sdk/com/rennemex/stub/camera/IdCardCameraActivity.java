/*
 * Stand-in for the camera screen of the vendored ID-card camera widget (wildma IDCardCamera, opened by
 * com.rennemex.kdbib.mobile.widget.mcamera.IDCardCamera): it "takes" the requested side of the ID card with
 * SimCamera (card data from ocr-idcard.properties), writes the JPEG and returns its path.
 */
package com.rennemex.stub.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import java.io.File;

/**
 * 身份证拍照界面：按 "take_type"（1 人像面，2 国徽面）拍一张身份证，存到 files/idcardcamera/，
 * 以 RESULT_OK 结束，"image_path" 为照片路径；照片存不下时以 RESULT_CANCELED 结束。
 */
public class IdCardCameraActivity extends Activity {

    public static final String EXTRA_TAKE_TYPE = "take_type";
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final int TYPE_IDCARD_FRONT = 1;
    public static final int TYPE_IDCARD_BACK = 2;

    private final Handler mHandler = new Handler();
    private boolean mTaken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tip = new TextView(this);
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(Color.WHITE);
        tip.setBackgroundColor(Color.BLACK);
        tip.setText(front() ? "请将身份证人像面放入框内" : "请将身份证国徽面放入框内");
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
        Bitmap picture;
        if (front()) {
            picture = SimCamera.card(Color.rgb(235, 240, 250), "姓名 " + SimCamera.data("name"),
                    "性别 " + SimCamera.sex() + "  民族 " + SimCamera.data("nation"), "出生 " + SimCamera.birth(),
                    "住址 " + SimCamera.data("address"), "公民身份号码 " + SimCamera.data("idNumber"));
        } else {
            picture = SimCamera.card(Color.rgb(235, 240, 250), "中华人民共和国", "居民身份证",
                    "签发机关 " + SimCamera.data("issue"), "有效期限 " + SimCamera.data("period"));
        }
        String path = SimCamera.save(picture, new File(getFilesDir(), "idcardcamera/" + System.currentTimeMillis() + ".jpg"));
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_IMAGE_PATH, path));
        }
        finish();
    }

    private boolean front() {
        return getIntent().getIntExtra(EXTRA_TAKE_TYPE, TYPE_IDCARD_FRONT) != TYPE_IDCARD_BACK;
    }
}
