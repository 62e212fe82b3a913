/*
 * Reads the repayment upload info from the intent only to log it, then shows the shared
 * unsupported-device layout with the credit-repay title and the business-not-supported notice.
 */
package com.rennemex.kdbib.mobile.ui.mf;

import android.widget.TextView;

import com.rennemex.kdbib.A;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.okhttp.responseBean.CreditInfoForUpLoad;

/**
 * 信用卡还款(业务类型 51，附 infoForUpload)，由刷卡界面在读卡后打开。该业务暂未开通，只显示提示，返回即关闭。
 */
public class MFCCPBTrading extends BaseActivity {

    /**
     * Held only for logging; no other code here reads it.
     */
    private CreditInfoForUpLoad infoForUpload;

    @Override
    public int layoutResId() {
        return R.layout.activity_device_unsupported;
    }

    @Override
    public void initViews() {
        // A missing extra gives null, which is just logged; an extra of another serializable type
        // fails this cast with ClassCastException.
        infoForUpload = (CreditInfoForUpLoad) getIntent().getSerializableExtra("infoForUpload");
        A.i("infoForUpload------" + infoForUpload);
        setTitle(R.string.title_credit_repay);
        ((TextView) findViewById(R.id.tv_device_notice)).setText(R.string.business_not_supported);
    }
}
