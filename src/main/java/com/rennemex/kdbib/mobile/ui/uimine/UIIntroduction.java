/*
 * Only sets the layout and title; the screen has no listeners, requests or state of its own.
 */
package com.rennemex.kdbib.mobile.ui.uimine;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;

/**
 * 功能说明：收款、设备、结算卡和交易记录的使用说明（静态文字），设备页和“我的”的帮助入口打开。
 */
public class UIIntroduction extends BaseActivity {

    @Override
    public int layoutResId() {
        return R.layout.activity_introduction;
    }

    @Override
    public void initViews() {
        setTitle(R.string.introduction_title);
    }
}
