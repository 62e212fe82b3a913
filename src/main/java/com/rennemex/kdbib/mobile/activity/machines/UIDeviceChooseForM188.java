/*
 * Reads the device from the intent only to log its serial, sets the title and an
 * unsupported-device notice, and routes both the header left button and the system back key
 * through Tools.jumpMain before the normal handling.
 */
package com.rennemex.kdbib.mobile.activity.machines;

import android.view.View;
import android.widget.TextView;

import com.rennemex.kdbib.A;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.FindDeviceInfoBean;

/**
 * M188(BBPOS，已停用的老机型)的选择设备界面，由我的设备列表在该机具没有蓝牙地址时打开，附 deviceInfo。
 * 只提示不支持该机具；打开它的列表界面已关闭，所以返回时回到首页。
 */
public class UIDeviceChooseForM188 extends BaseActivity {

    private FindDeviceInfoBean mDeviceInfo;

    @Override
    public int layoutResId() {
        return R.layout.activity_device_unsupported;
    }

    @Override
    public void initViews() {
        // The extra may be absent, so a null deviceInfo is logged as null rather than
        // dereferenced.
        mDeviceInfo = (FindDeviceInfoBean) getIntent().getSerializableExtra("deviceInfo");
        A.i("M188 deviceInfo:" + (mDeviceInfo == null ? null : mDeviceInfo.getPosSn()));
        setTitle(R.string.title_device_choose);
        ((TextView) findViewById(R.id.tv_device_notice)).setText(R.string.device_not_supported);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_header_left_btn) {
            Tools.jumpMain(this);
        }
        super.onClick(v);
    }

    @Override
    public void onBackPressed() {
        // jumpMain runs first, then the default back handling.
        Tools.jumpMain(this);
        super.onBackPressed();
    }
}
