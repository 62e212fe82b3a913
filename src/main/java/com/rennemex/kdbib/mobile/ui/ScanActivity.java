/*
 * Activity that scans QR codes only and returns the first decoded text as its result. Scanning
 * runs between onResume and onPause.
 */
package com.rennemex.kdbib.mobile.ui;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.scanner.ScanView;

/**
 * 扫描终端 SN 二维码：识别到后以 RESULT_OK 返回，码在 extras 的 "date" 里（BindDeviceNew、OpenProductActivity 用请求码 1 打开）。
 */
public class ScanActivity extends BaseActivity implements ScanView.Delegate {

    private ScanView mScanView;

    @Override
    public int layoutResId() {
        return R.layout.activity_scan;
    }

    @Override
    public void initViews() {
        setTitle(R.string.scan_title);
        mScanView = (ScanView) findViewById(R.id.sv_scan);
        mScanView.setFormats(BarcodeFormat.QR_CODE);
        mScanView.setDelegate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarted on every resume, since onPause stops it whenever the screen leaves the
        // foreground.
        mScanView.startSpot();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScanView.stopSpot();
    }

    @Override
    public void onScanSuccess(String result) {
        Intent data = new Intent();
        // OpenProductActivity reads exactly this "date" key, so renaming it means changing both
        // sides.
        data.putExtra("date", result);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onScanError() {
        // A failure only shows a notice; the screen stays open and no result is set.
        Tools.showNotify(this, getString(R.string.scan_fail));
    }
}
