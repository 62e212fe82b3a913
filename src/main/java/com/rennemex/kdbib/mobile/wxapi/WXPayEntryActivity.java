/*
 * Shows a payment result screen: initViews sets the title and one state message chosen by the type
 * extra, and every exit (the home button, the header left button or back) goes through goMain.
 */
package com.rennemex.kdbib.mobile.wxapi;

import android.view.View;
import android.widget.TextView;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.utils.Tools;

/**
 * 支付结果页（微信支付回调入口 wxapi.WXPayEntryActivity）：买刷卡器（extras type=pay）、
 * 邀请流程加完结算卡后、“去领取”都进这里。
 * 替身：本构建没有微信支付 SDK，付款一律按“未支付”回来（相当于微信的 errCode -2，用户取消），
 * 所以本页总是显示订单未支付，只能回首页。
 */
public class WXPayEntryActivity extends BaseActivity {

    @Override
    public int layoutResId() {
        return R.layout.activity_wx_pay_entry;
    }

    @Override
    public void initViews() {
        setTitle(R.string.wx_pay_title);
        // Only the exact extra "pay" selects the order message; a missing or different value gives
        // the general one.
        boolean isPay = "pay".equals(getIntent().getStringExtra("type"));
        ((TextView) findViewById(R.id.tv_wx_pay_state)).setText(isPay ? R.string.wx_pay_unpaid_order : R.string.wx_pay_unpaid);
        findViewById(R.id.tv_wx_pay_home).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_header_left_btn || v.getId() == R.id.tv_wx_pay_home) {
            goMain();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never just closes this screen and always goes through
        // goMain.
        goMain();
    }

    /*来的页面都已关闭，回首页*/
    private void goMain() {
        Tools.jumpMain(this);
    }
}
