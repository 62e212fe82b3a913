/*
 * Stand-in for the ID-card scan screen of the JF (smartvision) recognition SDK, started by ScanInfo.scaningIdCard.
 * It "takes" the front of the ID card with com.rennemex.stub.camera.SimCamera and returns what it reads.
 */
package com.jf.smartvision_in;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.jf.bankcard.camera.Devcode;
import com.rennemex.stub.camera.SimCamera;

import java.io.File;

/**
 * 身份证扫描界面：显示后拍身份证正面，存到 files/smartvision/，以 RESULT_OK 结束：
 * "recogResult" = "姓名:…,性别:…,民族:…,出生:…,住址:…,公民身份号码:…"，"imagepath" = 照片路径；
 * 没设开发者授权码(Devcode)或照片存不下时只带 "error"。
 */
public class IdCardScanActivity extends Activity {

    public static final String EXTRA_TYPE = "type";

    private final Handler mHandler = new Handler();
    private boolean mTaken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tip = new TextView(this);
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(Color.WHITE);
        tip.setBackgroundColor(Color.BLACK);
        tip.setText("请将身份证正面放入框内");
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
                    scan();
                }
            });
        }
    }

    private void scan() {
        Intent data = new Intent();
        // The picture is drawn from the data file rather than taken with a camera, and the
        // recognised fields come from the same file, not from any image.
        String path = SimCamera.save(SimCamera.card(Color.rgb(235, 240, 250), "姓名 " + SimCamera.data("name"),
                "公民身份号码 " + SimCamera.data("idNumber")), new File(getFilesDir(), "smartvision/" + System.currentTimeMillis() + ".jpg"));
        if (TextUtils.isEmpty(Devcode.getDevCode())) {
            data.putExtra("error", "devcode not set");
        } else if (path == null) {
            data.putExtra("error", "cannot save picture");
        } else {
            data.putExtra("recogResult", "姓名:" + SimCamera.data("name") + ",性别:" + SimCamera.sex()
                    + ",民族:" + SimCamera.data("nation") + ",出生:" + SimCamera.birth() + ",住址:" + SimCamera.data("address")
                    + ",公民身份号码:" + SimCamera.data("idNumber"));
            data.putExtra("imagepath", path);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
