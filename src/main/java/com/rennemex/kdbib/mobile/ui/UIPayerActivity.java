/*
 * Shows the payer's card number and amount from AppContext.debitCardNoForShow and amountForShow,
 * each shown as empty text when unset. The confirm button sends the user to the main screen
 * through Tools.jumpMain.
 */
package com.rennemex.kdbib.mobile.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.utils.Tools;

/**
 * 付款人信息：业务类型 81 在刷卡页输完密码后进入（刷卡页已复位读卡器并关闭），显示付款卡号和金额，确认后回首页。
 */
public class UIPayerActivity extends BaseActivity {

    @Override
    public int layoutResId() {
        return R.layout.activity_payer;
    }

    @Override
    public void initViews() {
        setTitle(R.string.payer_title);
        ((TextView) findViewById(R.id.tv_payer_card)).setText(
                TextUtils.isEmpty(AppContext.debitCardNoForShow) ? "" : AppContext.debitCardNoForShow);
        ((TextView) findViewById(R.id.tv_payer_amount)).setText(
                TextUtils.isEmpty(AppContext.amountForShow) ? "" : AppContext.amountForShow);
        findViewById(R.id.tv_payer_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class handles the click first; only the confirm id is acted on here.
        if (v.getId() == R.id.tv_payer_ok) {
            Tools.jumpMain(this);
        }
    }
}
