/*
 * About screen that fills in the app version and the configured support number, and opens the
 * dialer with that number when it is tapped.
 */
package com.rennemex.kdbib.mobile.ui;

import android.view.View;
import android.widget.TextView;

import com.rennemex.kdbib.AppConfig;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.utils.Tools;

/**
 * 关于我们：应用名、版本号和客服电话（点电话拨号）。
 */
public class UIAboutLFT extends BaseActivity {

    @Override
    public int layoutResId() {
        return R.layout.activity_about;
    }

    @Override
    public void initViews() {
        setTitle(R.string.about_title);
        // A null version is shown as an empty string inside the formatted about_version text.
        String version = Tools.getAppVersion(this);
        ((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.about_version, version == null ? "" : version));
        TextView phone = (TextView) findViewById(R.id.tv_about_phone);
        phone.setText(AppConfig.telNumber);
        phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_about_phone) {
            // Tools.dial builds the intent; the number shown and the number dialed both come from
            // AppConfig.telNumber.
            startActivity(Tools.dial(AppConfig.telNumber));
        }
    }
}
