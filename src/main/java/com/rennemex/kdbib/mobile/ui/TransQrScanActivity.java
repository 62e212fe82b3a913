/*
 * Collects a payment by scanning the customer's CODE_128 payment code. A scan increments and saves
 * smSysNo, then sends the amount, code and serial to MobileExtraserverModel.smPay. mPayObserver
 * then opens the success or failure page, or keeps this screen with a link to the trade records
 * while payment is pending. Both result pages are preceded by EventBus message 1048. mScanning
 * ties the scanner to the lifecycle, so a finished or failed scan is never restarted.
 */
package com.rennemex.kdbib.mobile.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.ui.uimine.UITradeManageActivity;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.UIHelper;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.responseBean.SMPayResultResponse;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;
import com.rennemex.scanner.ScanView;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫码收款：扫顾客的付款码，按 extras amountForShow（元）发起收款（bb/pay）。
 * payStatus "00" 到账进成功页，"DD" 顾客还在支付中（提示到交易记录查看），其余进失败页（isQrCode=true，失败页可重新收款）。
 */
public class TransQrScanActivity extends BaseActivity implements ScanView.Delegate {

    private ScanView mScanView;
    private TextView mTvTip;
    private View mTvTrade;
    private String mAmount;
    private MobileExtraserverModel mobileExtraserverModel;
    /** 还在等扫码：暂停时停下的识别，回来时再开始；扫到码或识别失败后不再开始。 */
    private boolean mScanning = true;

    @Override
    public int layoutResId() {
        return R.layout.activity_trans_qr_scan;
    }

    @Override
    public void initViews() {
        setTitle(R.string.trans_qr_scan_title);
        mAmount = getIntent().getStringExtra("amountForShow");
        ((TextView) findViewById(R.id.tv_trans_qr_scan_amount)).setText(mAmount);
        mTvTip = (TextView) findViewById(R.id.tv_trans_qr_scan_tip);
        mTvTrade = findViewById(R.id.tv_trans_qr_scan_trade);
        mTvTrade.setOnClickListener(this);
        mobileExtraserverModel = MobileExtraserverModel.getInstance();
        mScanView = (ScanView) findViewById(R.id.sv_trans_qr_scan);
        // Only CODE_128 barcodes are decoded here, unlike the QR-only ScanActivity.
        mScanView.setFormats(BarcodeFormat.CODE_128);
        mScanView.setDelegate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once a code has been scanned or a scan has failed, returning to the screen keeps the
        // camera off.
        if (mScanning) {
            mScanView.startSpot();
        }
    }

    @Override
    protected void onPause() {
        mScanView.stopSpot();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_trans_qr_scan_trade) {
            // The trade records screen replaces this one, since a pending payment's outcome is
            // only visible there.
            startActivity(new Intent(this, UITradeManageActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mScanView.stopSpot();
        super.onDestroy();
    }

    @Override
    public void onScanSuccess(String authCode) {
        // Set first, so that onResume will not restart scanning for a payment already under way.
        mScanning = false;
        // 与出示二维码收款一样，每笔收款用下一个流水号
        String smSysNo = Tools.formatSystemTrackingNo(Integer.parseInt(AppContext.getSmSysNo()) + 1);
        AppContext.setSmSysNo(this, smSysNo);
        mTvTip.setText(R.string.trans_qr_scan_paying);
        Tools.showDialog(this);
        // mAmount is the displayed yuan amount from the intent, converted by Tools.changeY2F
        // before sending.
        mobileExtraserverModel.smPay(mPayObserver, Tools.changeY2F(mAmount), authCode, this, smSysNo);
    }

    @Override
    public void onScanError() {
        mScanning = false;
        Tools.showNotify(this, getString(R.string.scan_fail));
    }

    private SimpleObserver<JSONEntity<SMPayResultResponse>> mPayObserver = new SimpleObserver<JSONEntity<SMPayResultResponse>>() {
        @Override
        public void onParse(JSONEntity<SMPayResultResponse> result) {
            Tools.closeDialog();
            // A "0000" return with no object falls to the failure page like any other return code.
            if ("0000".equals(result.getReturnCode()) && result.getObject() != null) {
                SMPayResultResponse pay = result.getObject();
                if ("00".equals(pay.getPayStatus())) {
                    startActivity(new Intent(TransQrScanActivity.this, UIPaySuccess.class));
                    EventBus.getDefault().post(UIHelper.obtainMsg(1048));
                    finish();
                } else if ("DD".equals(pay.getPayStatus())) {
                    // 顾客还没确认支付：结果到交易记录里看
                    mTvTip.setText(R.string.trans_qr_scan_waiting);
                    // The screen stays open with scanning off; only the trade link moves on.
                    mTvTrade.setVisibility(View.VISIBLE);
                } else {
                    // payMsg and payStatus become the reason and code shown on the failure page.
                    tradeFailed(pay.getPayMsg(), pay.getPayStatus());
                }
            } else {
                tradeFailed(result.getReturnMsg(), result.getReturnCode());
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.showToast(TransQrScanActivity.this, e.getMessage());
            // A network or HTTP error closes the screen without opening a result page.
            finish();
        }
    };

    private void tradeFailed(String reason, String code) {
        Intent intent = new Intent(this, UITradeFailed.class);
        intent.putExtra("reason", reason);
        intent.putExtra("code", code);
        intent.putExtra("isQrCode", true);
        startActivity(intent);
        // Posts the same 1048 message as the success path before finishing.
        EventBus.getDefault().post(UIHelper.obtainMsg(1048));
        finish();
    }
}
