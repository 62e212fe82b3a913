/*
 * Activity for the retired A19 reader that only shows a not-supported notice under the swipe
 * title. The business type is read and logged but changes nothing.
 */
package com.rennemex.kdbib.mobile.qpos;

import android.widget.TextView;

import com.rennemex.kdbib.A;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;

/**
 * Qpos A19的刷卡界面(已停用的老机型)。接收 businessType(21 消费 / 92 认证)，只提示不支持该机具，返回即关闭。
 */
public class QPNewSwipAndPIN extends BaseActivity {

    private int currentBusinessType;

    @Override
    public int layoutResId() {
        return R.layout.activity_device_unsupported;
    }

    @Override
    public void initViews() {
        // Defaults to 21 when the extra is absent.
        currentBusinessType = getIntent().getIntExtra("businessType", 21);
        A.i("QPNewSwipAndPIN businessType:" + currentBusinessType);
        setTitle(R.string.title_swip_pay);
        ((TextView) findViewById(R.id.tv_device_notice)).setText(R.string.device_not_supported);
    }
}
