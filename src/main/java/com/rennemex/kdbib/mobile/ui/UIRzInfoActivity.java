/*
 * Result screen for a verification transaction. It shows the card number and amount from
 * AppContext and a card type text derived from the ICFlag extra. The header back button, the done
 * button and the system back key all lead to Tools.jumpMain instead of a plain finish.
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
 * 认证交易（业务类型 92）签名之后的结果页：显示认证用的卡（卡号、extras ICFlag 卡类型）和金额，完成后回首页。
 */
public class UIRzInfoActivity extends BaseActivity {

    @Override
    public int layoutResId() {
        return R.layout.activity_rz_info;
    }

    @Override
    public void initViews() {
        setTitle(R.string.rz_info_title);
        String icFlag = getIntent().getStringExtra("ICFlag");
        ((TextView) findViewById(R.id.tv_rz_info_card)).setText(
                TextUtils.isEmpty(AppContext.debitCardNoForShow) ? "" : AppContext.debitCardNoForShow);
        ((TextView) findViewById(R.id.tv_rz_info_card_type)).setText(cardTypeName(icFlag));
        ((TextView) findViewById(R.id.tv_rz_info_amount)).setText(
                TextUtils.isEmpty(AppContext.amountForShow) ? "" : AppContext.amountForShow);
        findViewById(R.id.tv_rz_info_done).setOnClickListener(this);
    }

    /** ICFlag 是刷卡页记下的卡类型名，如 IC_CARD、MAGNETIC_CARD、RF_CARD。 */
    private int cardTypeName(String icFlag) {
        // A missing extra maps straight to the unknown text.
        if (icFlag == null) {
            return R.string.rz_info_card_unknown;
        }
        // Matching is case-insensitive and the order matters: MAGNETIC_CARD also contains "IC", so
        // MAG is tested first to keep it from being labelled an IC card. Names matching none of
        // the tests give the unknown text.
        String flag = icFlag.toUpperCase();
        if (flag.contains("MAG")) {
            return R.string.rz_info_card_mag;
        } else if (flag.contains("RF") || flag.contains("NFC") || flag.contains("NON_CONTACT")) {
            return R.string.rz_info_card_rf;
        } else if (flag.contains("IC")) {
            return R.string.rz_info_card_ic;
        }
        return R.string.rz_info_card_unknown;
    }

    @Override
    public void onClick(View v) {
        // super.onClick is not called here, so the header back button is handled only by this
        // method, and it goes home.
        if (v.getId() == R.id.tv_header_left_btn || v.getId() == R.id.tv_rz_info_done) {
            goMain();
        }
    }

    @Override
    public void onBackPressed() {
        goMain();
    }

    private void goMain() {
        Tools.jumpMain(this);
    }
}
