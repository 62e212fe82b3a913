/*
 * Shows the result after a card payment or a QR-code payment. onCreate binds views with
 * ButterKnife, registers the activity with AppManager, and picks the title and state texts by
 * whether a fromSign extra is present. It shows AppContext.amountForShow, or "0.00" when that is
 * empty. onclick sends the detail button to trade management and closes this screen. Home, the
 * header back icon and the system back key all go through goMain.
 */
package com.rennemex.kdbib.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.AppManager;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BasicActivity;
import com.rennemex.kdbib.mobile.ui.uimine.UITradeManageActivity;
import com.rennemex.kdbib.mobile.utils.Tools;

/**
 * 交易成功：刷卡签名完成（extras fromSign=N）或扫码收款到账后进入，显示本笔金额（AppContext.amountForShow）。
 * 明细进入交易管理，首页和返回都回到首页。绑定由 UIPaySuccess_ViewBinding 完成，标题栏是布局自带的 main_head_*。
 */
public class UIPaySuccess extends BasicActivity {

    /**
     * Filled by the ButterKnife bind call in onCreate, so they must not be used before it.
     */
    TextView amount;
    TextView title;
    ImageView gdv;
    ImageView back;
    ImageView stateIma;
    TextView stateTv;

    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        mUnbinder = ButterKnife.bind(this);
        AppManager.getInstance().putActivity(this);

        // 签名页带 fromSign=N 进来是刷卡交易，否则是扫码收款
        boolean fromSign = !TextUtils.isEmpty(getIntent().getStringExtra("fromSign"));
        // Any non-empty fromSign value selects the card texts for both the title and the state
        // line, not only "N".
        title.setText(fromSign ? R.string.pay_success_title : R.string.pay_success_title_qr);
        stateIma.setImageResource(R.drawable.success);
        stateTv.setText(fromSign ? R.string.pay_success_state : R.string.pay_success_state_qr);
        amount.setText(TextUtils.isEmpty(AppContext.amountForShow) ? "0.00" : AppContext.amountForShow);
        // 广告位：没有广告时不显示
        gdv.setVisibility(View.GONE);
    }

    /**
     * Dispatches on the clicked view id. The advert id only records a statistics event through
     * Tools.dataCount and does not navigate.
     */
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.pay_success_mx: // 交易明细
                startActivity(new Intent(this, UITradeManageActivity.class));
                finish();
                break;
            case R.id.pay_success_gdv: // 广告
                Tools.dataCount(this, "pay_success", "gdv", "广告");
                break;
            case R.id.main_head_back:
            case R.id.pay_success_sy: // 首页
                goMain();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        goMain();
    }

    private void goMain() {
        Tools.jumpMain(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super.onDestroy releases the view references held since onCreate.
        mUnbinder.unbind();
    }
}
