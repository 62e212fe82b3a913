/*
 * NFC payment screen that shows only the nfc_not_supported notice under the NFC title, using the
 * shared unsupported-device layout.
 */
package com.rennemex.kdbib.mobile.ui.common;

import android.widget.TextView;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;

/**
 * 手机 NFC 收款(首页的 NFC 入口)。本机不做 NFC 读卡，只提示改用刷卡器收款，返回即关闭。
 */
public class NfcConsumeScreen extends BaseActivity {

    @Override
    public int layoutResId() {
        return R.layout.activity_device_unsupported;
    }

    @Override
    public void initViews() {
        setTitle(R.string.title_nfc_consume);
        ((TextView) findViewById(R.id.tv_device_notice)).setText(R.string.nfc_not_supported);
    }
}
