/*
 * Offers an app update based on the result extra and the isForce extra. The update is forced if
 * isForce is true or the result's appUpdateType is "F". Forced mode hides the later button and the
 * header back button, ignores those clicks, and blocks the back key with a notice. The update-now
 * button opens the store page for this package, then finishes the screen only when the update is
 * not forced.
 */
package com.rennemex.kdbib.mobile.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.AppUpdate;

/**
 * 版本更新：首页检测到新版本后打开，extras result 为检测结果（AppUpdate），isForce 为强制更新。
 * 可选更新可以“以后再说”；强制更新没有返回，只能去更新。
 */
public class Update extends BaseActivity {

    private boolean isForce;

    @Override
    public int layoutResId() {
        return R.layout.activity_update;
    }

    @Override
    public void initViews() {
        setTitle(R.string.update_title);
        AppUpdate result = (AppUpdate) getIntent().getSerializableExtra("result");
        // 首页按 appUpdateType 设 isForce：F 强制，O 可选
        isForce = getIntent().getBooleanExtra("isForce", false)
                || (result != null && "F".equals(result.appUpdateType));
        ((TextView) findViewById(R.id.tv_update_type)).setText(isForce ? R.string.update_force : R.string.update_optional);
        findViewById(R.id.tv_update_now).setOnClickListener(this);
        View later = findViewById(R.id.tv_update_later);
        later.setOnClickListener(this);
        if (isForce) {
            later.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the header button's space, so the header layout
            // does not shift.
            findViewById(R.id.tv_header_left_btn).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_header_left_btn:
            case R.id.tv_update_later:
                if (!isForce) {
                    finish();
                }
                break;
            case R.id.tv_update_now:
                // 去应用市场更新
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Tools.showNotify(this, getString(R.string.update_no_market));
                }
                if (!isForce) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 强制更新时返回不起作用
        if (isForce) {
            Tools.showNotify(this, getString(R.string.update_force_tip));
            return;
        }
        super.onBackPressed();
    }
}
