/*
 * Placeholder screen that reuses the unsupported-device layout, sets the trading title and shows
 * the business-not-supported notice. Nothing else happens until the user leaves.
 */
package com.rennemex.kdbib.mobile.ui.ty;

import android.widget.TextView;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;

/**
 * 交易(业务类型 71)，由刷卡界面在读卡后打开。该业务暂未开通，只显示提示，返回即关闭。
 */
public class TYKcTrading extends BaseActivity {

    @Override
    public int layoutResId() {
        return R.layout.activity_device_unsupported;
    }

    @Override
    public void initViews() {
        setTitle(R.string.title_kc_trading);
        ((TextView) findViewById(R.id.tv_device_notice)).setText(R.string.business_not_supported);
    }
}
