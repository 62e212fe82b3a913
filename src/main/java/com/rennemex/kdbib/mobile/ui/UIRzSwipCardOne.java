/*
 * Intro step for card verification. Tapping the start button opens ConsumeScreenRz and finishes
 * this screen, which removes the intro from the back stack.
 */
package com.rennemex.kdbib.mobile.ui;

import android.content.Intent;
import android.view.View;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.ui.common.ConsumeScreenRz;

/**
 * 信用卡认证第一步：说明要用本人信用卡刷一笔认证交易，点“去刷卡”进入认证金额页（ConsumeScreenRz，业务类型 92）。
 * 认证失败页和刷卡页取消认证时回到这里。
 */
public class UIRzSwipCardOne extends BaseActivity {

    @Override
    public int layoutResId() {
        return R.layout.activity_rz_swip_card_one;
    }

    @Override
    public void initViews() {
        setTitle(R.string.rz_swip_title);
        findViewById(R.id.tv_rz_swip_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_rz_swip_start) {
            startActivity(new Intent(this, ConsumeScreenRz.class));
            finish();
        }
    }
}
