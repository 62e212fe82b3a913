/*
 * Screen shown when a trade fails: it displays the reason and code passed in the intent and offers
 * three actions. The trade-again button opens ConsumeScreenSM or ConsumeScreen depending on the
 * isQrCode extra, and the back-to-main button opens UINavi. Both of these finish this screen. The
 * third action places a phone call to AppConfig.telNumber. Back and both volume keys are
 * swallowed, so the user can leave only through these actions, and pausing reports the page end to
 * the analytics agent.
 */
package com.rennemex.kdbib.mobile.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennemex.kdbib.AppConfig;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.ui.common.ConsumeScreen;
import com.rennemex.kdbib.mobile.utils.MPermissionUtils;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.umeng.analytics.MobclickAgent;

public class UITradeFailed extends BaseActivity implements View.OnClickListener {
    private String failedReason;
    private String failedCode;
    private String event_id = "ui_trade_failed";
    /**
     * Read from the isQrCode extra, default false; it decides which consume screen the trade-again
     * button opens.
     */
    private boolean isQrCode;
    @BindView(R.id.tv_failed_reason)
    TextView mFailedReason;
    @BindView(R.id.tv_header_left_btn)
    TextView mLeftBtn;
    @BindView(R.id.tv_failed_code)
    TextView tv_failed_code;

    @Override
    public void initViews() {
        setTitle(getResources().getString(R.string.trade_failed_title));
        isQrCode = getIntent().getBooleanExtra("isQrCode", false);
        // The header's left button is made invisible but keeps its space, so the header offers no
        // way back.
        mLeftBtn.setVisibility(View.INVISIBLE);
        Intent intent = getIntent();
        // Missing extras give null, which setText shows as empty text.
        failedReason = intent.getStringExtra("reason");
        failedCode = intent.getStringExtra("code");
        mFailedReason.setText(failedReason);
        tv_failed_code.setText(failedCode);
    }

    @OnClick({R.id.btn_trade_again, R.id.btn_back_main, R.id.ll_part_two})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_trade_again:
                if (isQrCode) {
                    startActivity(new Intent(this, ConsumeScreenSM.class));
                } else {
                    startActivity(new Intent(this, ConsumeScreen.class));//交易重试
                }
                // Finishing after starting the next screen keeps this failure screen off the back
                // stack.
                finish();
                break;
            case R.id.btn_back_main:
                startActivity(new Intent(this, UINavi.class));
                finish();
                break;
            case R.id.ll_part_two:
                // ACTION_CALL places the call directly without a dialer step, which is why the
                // call permission is requested first on API 23 and later.
                final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + AppConfig.telNumber));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Request code 1 is how the answer comes back through
                    // onRequestPermissionsResult. The intent is final so that the granted callback
                    // can start it later.
                    MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE},
                            new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    startActivity(intent);
                                }

                                @Override
                                public void onPermissionDenied() {
                                    Tools.showNotify(UITradeFailed.this, "电话未授权");
                                }
                            });
                } else {
                    // Before API 23 permissions are granted at install time, so the call starts at
                    // once.
                    startActivity(intent);
                }

        }
    }

    @Override
    public int layoutResId() {
        return R.layout.trade_failed_layout;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to MPermissionUtils so that the listener registered in onClick gets
        // its granted or denied callback.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page tracked under the local class name before the session pause is recorded.
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so volume down, volume up and back do nothing on this
        // screen; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        }
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
