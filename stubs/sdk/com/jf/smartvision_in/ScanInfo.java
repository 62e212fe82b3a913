/*
 * Stand-in for com.jf.smartvision_in.ScanInfo of the JF (smartvision) ID-card recognition SDK: starts the scan
 * screen (IdCardScanActivity) for a result under request code 8888.
 */
package com.jf.smartvision_in;

import android.app.Activity;
import android.content.Intent;

/**
 * 身份证扫描入口
 */
public final class ScanInfo {

    public static final int REQUEST_CODE = 8888;

    private ScanInfo() {
    }

    /**
     * 打开扫描界面，结果以请求码 8888 回到 activity：RESULT_OK，"recogResult"（逗号分隔的 字段名:值）和
     * "imagepath"，未设开发者授权码时只有 "error"
     *
     * @param type 0 正面
     */
    public static void scaningIdCard(Activity activity, int type) {
        Intent intent = new Intent(activity, IdCardScanActivity.class);
        intent.putExtra(IdCardScanActivity.EXTRA_TYPE, type);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
