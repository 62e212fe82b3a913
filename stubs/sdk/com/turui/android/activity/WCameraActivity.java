/*
 * Stand-in for com.turui.android.activity.WCameraActivity of the Turui OCR camera SDK: the scan screen. It "takes"
 * a picture with com.rennemex.stub.camera.SimCamera, recognises it with the engine and returns the result.
 */
package com.turui.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.idcard.TFieldID;
import com.idcard.TRECAPI;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.rennemex.stub.camera.SimCamera;
import com.turui.engine.EngineConfig;
import com.turui.engine.InfoCollection;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描界面：显示后"拍"一张卡片（身份证按 sNextIdCardSide 拍正面或背面，每拍一次身份证翻一面；银行卡拍卡号面），
 * 交给引擎识别，照片存到 files/wcamera/ 并放进 takeBitmap（openSmallPicture 时小图放进 smallBitmap），
 * 然后以 EngineConfig 的结果码（0 为 RESULT_OK）结束，saveToData 时 "info" 带 InfoCollection（成功 code 200）。
 */
public class WCameraActivity extends Activity {

    public static final int CODE_OK = 200;
    public static final int CODE_FAIL = 500;

    public static Bitmap takeBitmap;
    public static Bitmap smallBitmap;
    /** 下一次拍身份证的哪一面："front" 或 "back"（测试可设） */
    public static String sNextIdCardSide = "front";

    private final Handler mHandler = new Handler();
    private EngineConfig mConfig;
    private boolean mTaken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = (EngineConfig) getIntent().getSerializableExtra(EngineConfig.class.getSimpleName());
        TextView tip = new TextView(this);
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(Color.WHITE);
        tip.setBackgroundColor(Color.BLACK);
        tip.setText(idCard() ? "请将身份证放入框内" : "请将银行卡放入框内");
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
                    takeAndRecognise();
                }
            });
        }
    }

    private void takeAndRecognise() {
        boolean front = !"back".equals(sNextIdCardSide);
        if (idCard()) {
            sNextIdCardSide = front ? "back" : "front";
        }
        Bitmap picture;
        TFieldID[] wanted;
        if (!idCard()) {
            picture = SimCamera.card(Color.rgb(200, 220, 240), "银联 UnionPay", SimCamera.data("bankCardNumber"));
            wanted = new TFieldID[]{TFieldID.TBANK_NUM};
        } else if (front) {
            picture = SimCamera.card(Color.rgb(235, 240, 250), "姓名 " + SimCamera.data("name"),
                    "性别 " + SimCamera.sex() + "  民族 " + SimCamera.data("nation"), "出生 " + SimCamera.birth(),
                    "住址 " + SimCamera.data("address"), "公民身份号码 " + SimCamera.data("idNumber"));
            wanted = new TFieldID[]{TFieldID.NAME, TFieldID.ADDRESS, TFieldID.NUM};
        } else {
            picture = SimCamera.card(Color.rgb(235, 240, 250), "中华人民共和国", "居民身份证",
                    "签发机关 " + SimCamera.data("issue"), "有效期限 " + SimCamera.data("period"));
            wanted = new TFieldID[]{TFieldID.ISSUE, TFieldID.PERIOD};
        }

        TRECAPI engine = mConfig != null && mConfig.getEngine() != null ? mConfig.getEngine() : new TRECAPIImpl();
        engine.TR_StartUP(this, engine.TR_GetEngineTimeKey());
        engine.TR_SetSupportEngine(idCard() ? TengineID.TIDCARD2 : TengineID.TIDBANK);
        engine.TR_LoadMemBitMap(picture);
        Map<TFieldID, String> fields = new EnumMap<>(TFieldID.class);
        if (engine.TR_RECOCR() == TStatus.TR_OK) {
            for (TFieldID id : wanted) {
                String value = engine.TR_GetOCRFieldStringBuf(id);
                if (value != null && !value.isEmpty()) {
                    fields.put(id, value);
                }
            }
        }
        engine.TR_FreeImage();

        takeBitmap = picture;
        smallBitmap = mConfig != null && mConfig.isOpenSmallPicture()
                ? Bitmap.createBitmap(picture, picture.getWidth() * 2 / 3, 20, picture.getWidth() / 3 - 10, picture.getHeight() / 2)
                : null;
        SimCamera.save(picture, new File(getFilesDir(), "wcamera/" + System.currentTimeMillis() + ".jpg"));

        Intent data = new Intent();
        if (mConfig == null || mConfig.isSaveToData()) {
            data.putExtra("info", new InfoCollection(fields.isEmpty() ? CODE_FAIL : CODE_OK, fields));
        }
        setResult(mConfig != null && mConfig.getResultCode() != 0 ? mConfig.getResultCode() : RESULT_OK, data);
        finish();
    }

    private boolean idCard() {
        return mConfig != null && mConfig.getTengineID() == TengineID.TIDCARD2;
    }
}
