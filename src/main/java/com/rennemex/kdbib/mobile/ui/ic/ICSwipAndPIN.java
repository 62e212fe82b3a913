/*
 * Reads the business type from the launching intent, hands it to A.i, and fills the shared
 * unsupported-device layout with the pay title and the device-not-supported notice.
 */
package com.rennemex.kdbib.mobile.ui.ic;

import android.widget.TextView;

import com.rennemex.kdbib.A;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;

/**
 * 乐富 IC(I21B/M7)快捷支付的刷卡界面(已停用的老机型)。接收 businessType(21 消费 / 92 认证)，只提示不支持该机具，返回即关闭。
 */
public class ICSwipAndPIN extends BaseActivity {

    private int currentBusinessType;

    @Override
    public int layoutResId() {
        return R.layout.activity_device_unsupported;
    }

    @Override
    public void initViews() {
        // Falls back to 21 when the extra is absent; no value changes what the screen shows.
        currentBusinessType = getIntent().getIntExtra("businessType", 21);
        A.i("ICSwipAndPIN businessType:" + currentBusinessType);
        setTitle(R.string.title_swip_pay);
        ((TextView) findViewById(R.id.tv_device_notice)).setText(R.string.device_not_supported);
    }
}
