/*
 * Shows credit card authentication guidance, naming the user from the user_name extra when it is
 * present. Tapping the go button moves on to UIMyCreditCardAuth.
 */
package com.rennemex.kdbib.mobile.ui.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;

/**
 * 信用卡认证须知：提示用 extras user_name（实名）本人的信用卡认证，点“去认证”进入信用卡认证页。
 */
public class UIMyCreditCardAuthInfo extends BaseActivity {

    @Override
    public int layoutResId() {
        return R.layout.activity_credit_card_auth_info;
    }

    @Override
    public void initViews() {
        setTitle(R.string.credit_auth_info_title);
        // A null or empty name picks the tip without a name. Otherwise the name fills the tip's
        // format argument.
        String userName = getIntent().getStringExtra("user_name");
        ((TextView) findViewById(R.id.tv_credit_auth_info_tip)).setText(TextUtils.isEmpty(userName)
                ? getString(R.string.credit_auth_info_tip_no_name)
                : getString(R.string.credit_auth_info_tip, userName));
        findViewById(R.id.tv_credit_auth_info_go).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_credit_auth_info_go) {
            startActivity(new Intent(this, UIMyCreditCardAuth.class));
            // Finishing here means that going back from the auth screen skips this guidance page.
            finish();
        }
    }
}
