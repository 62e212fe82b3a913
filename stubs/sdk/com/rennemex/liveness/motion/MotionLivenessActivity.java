/*
 * Stand-in for com.rennemex.liveness.motion.MotionLivenessActivity of the motion-liveness SDK: the face check
 * screen. The simulated user does each requested motion; a frame per motion is generated with
 * com.rennemex.stub.camera.SimCamera and saved as RESULT_PATH + i + ".jpg".
 */
package com.rennemex.liveness.motion;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.rennemex.stub.camera.SimCamera;

import java.io.File;

/**
 * 活体检测界面：按 extra_sequences 的动作（0 眨眼、1 张嘴、2 点头、3 摇头）逐个"检测"，每个动作存一帧
 * RESULT_PATH/0.jpg、1.jpg…，然后以 RESULT_OK 结束。测试可设 sNextResultCode（只用一次），例如 2 表示超时退出，
 * 这时不存照片，以该结果码结束。
 */
public class MotionLivenessActivity extends Activity {

    public static final String RESULT_PATH = new File(System.getProperty("java.io.tmpdir"), "motion_liveness").getPath() + File.separator;
    public static final String EXTRA_DIFFICULTY = "extra_difficulty";
    public static final String EXTRA_VOICE = "extra_voice";
    public static final String EXTRA_SEQUENCES = "extra_sequences";
    public static final int RESULT_SAVE_FAILED = 3;

    private static final String[] MOTIONS = {"请眨眨眼", "请张张嘴", "请点点头", "请摇摇头"};

    /** 下一次检测的结果码，null 表示通过（测试可设，只用一次） */
    public static Integer sNextResultCode;

    private final Handler mHandler = new Handler();
    private TextView mTip;
    private boolean mStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTip = new TextView(this);
        mTip.setGravity(Gravity.CENTER);
        mTip.setTextColor(Color.WHITE);
        mTip.setBackgroundColor(Color.BLACK);
        mTip.setText("请正对屏幕");
        setContentView(mTip);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mStarted) {
            mStarted = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    detect();
                }
            });
        }
    }

    private void detect() {
        Integer code = sNextResultCode;
        sNextResultCode = null;
        if (code != null && code != RESULT_OK) {
            setResult(code);
            finish();
            return;
        }
        int[] sequences = getIntent().getIntArrayExtra(EXTRA_SEQUENCES);
        if (sequences == null || sequences.length == 0) {
            sequences = new int[]{0};
        }
        for (int i = 0; i < sequences.length; i++) {
            String motion = sequences[i] >= 0 && sequences[i] < MOTIONS.length ? MOTIONS[sequences[i]] : "请正对屏幕";
            mTip.setText(motion);
            if (SimCamera.save(SimCamera.face(motion), new File(RESULT_PATH + i + ".jpg")) == null) {
                setResult(RESULT_SAVE_FAILED);
                finish();
                return;
            }
        }
        setResult(RESULT_OK);
        finish();
    }
}
