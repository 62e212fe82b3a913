/*
 * Only the enter button is handled here: it selects the main tab in AppContext.whichPage, starts
 * UINavi and finishes this screen, so back does not return to it.
 */
package com.rennemex.kdbib.mobile.ui.login;

import android.content.Intent;
import android.view.View;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.ui.UINavi;
import com.rennemex.kdbib.mobile.utils.vo.NaviPage;

/**
 * 注册成功：进入首页。
 */
public class UIRegisterSuccess extends BaseActivity {

    @Override
    public int layoutResId() {
        return R.layout.activity_register_success;
    }

    @Override
    public void initViews() {
        setTitle(R.string.regist_btn);
        findViewById(R.id.tv_register_enter).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Other clicks reach only BaseActivity.onClick through the super call.
        if (v.getId() == R.id.tv_register_enter) {
            AppContext.whichPage = NaviPage.MAIN;
            startActivity(new Intent(this, UINavi.class));
            finish();
        }
    }
}
