/*
 * Two buttons drive two requests on the CustomerAppModel singleton: get-code asks for an SMS code
 * for the phone, and next sends phone and code, then on success forwards the phone and the
 * returned list to UIForgotPwd2 and closes. Both are blocked with the same notice when
 * Tools.isPhone rejects the phone.
 */
package com.rennemex.kdbib.mobile.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.CustomBean;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.util.ArrayList;

/**
 * 忘记密码第一步：手机号和短信验证码，验证通过后带着该手机号下的商户进入 UIForgotPwd2。
 */
public class UIForgotPassword extends BaseActivity {
    private EditText mEtPhone;
    private EditText mEtCode;

    /**
     * No dialog is opened for this request, so neither result closes one.
     */
    private final SimpleObserver<JSONEntity<Object>> mSendCodeCall = new SimpleObserver<JSONEntity<Object>>() {
        @Override
        public void onParse(JSONEntity<Object> entity) {
            // '0000' is the only success code; anything else shows the server's returnMsg.
            if ("0000".equals(entity.getReturnCode())) {
                Tools.showNotify(UIForgotPassword.this, getString(R.string.forgot_code_sent));
            } else {
                Tools.showNotify(UIForgotPassword.this, entity.getReturnMsg());
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Errors show a fixed message instead of the throwable's text.
            Tools.showNotify(UIForgotPassword.this, "获取数据失败");
        }
    };

    private final SimpleObserver<JSONEntity<ArrayList<CustomBean>>> mNextCall = new SimpleObserver<JSONEntity<ArrayList<CustomBean>>>() {
        @Override
        public void onParse(JSONEntity<ArrayList<CustomBean>> entity) {
            Tools.closeDialog();
            // Success needs both '0000' and a non-null list; '0000' with no list falls through to
            // showing returnMsg.
            if ("0000".equals(entity.getReturnCode()) && entity.getObject() != null) {
                Intent intent = new Intent(UIForgotPassword.this, UIForgotPwd2.class);
                // Tools.s(mEtPhone) is evaluated when the response arrives, not when the request
                // was sent, so an edit made while waiting is what gets passed on.
                intent.putExtra("phone", Tools.s(mEtPhone));
                // The list goes in as a Serializable extra, read back by UIForgotPwd2 under the
                // same key.
                intent.putExtra("list", entity.getObject());
                startActivity(intent);
                finish();
            } else {
                Tools.showNotify(UIForgotPassword.this, entity.getReturnMsg());
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.showNotify(UIForgotPassword.this, "获取数据失败");
        }
    };

    @Override
    public int layoutResId() {
        return R.layout.activity_forgot_password;
    }

    @Override
    public void initViews() {
        setTitle(R.string.forgot_password_title);
        mEtPhone = (EditText) findViewById(R.id.et_forgot_phone);
        mEtCode = (EditText) findViewById(R.id.et_forgot_code);
        findViewById(R.id.tv_forgot_get_code).setOnClickListener(this);
        findViewById(R.id.tv_forgot_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_forgot_get_code:
                if (Tools.isPhone(Tools.s(mEtPhone))) {
                    CustomerAppModel.getInstance().regSendIdencodeforForget(Tools.s(mEtPhone), mSendCodeCall);
                } else {
                    Tools.showNotify(this, getString(R.string.fu_new_phone_err_tips));
                }
                break;
            case R.id.tv_forgot_next:
                // The phone is checked first, then only the code's length: 5 characters are
                // rejected, 6 or more go to the server.
                if (!Tools.isPhone(Tools.s(mEtPhone))) {
                    Tools.showNotify(this, getString(R.string.fu_new_phone_err_tips));
                } else if (Tools.s(mEtCode).length() < 6) {
                    Tools.showNotify(this, getString(R.string.fu_veri_code_error));
                } else {
                    // Opened only for this request; mNextCall.onParse closes it.
                    Tools.showDialog(this);
                    CustomerAppModel.getInstance().getpasswordNextNew(Tools.s(mEtPhone), Tools.s(mEtCode), mNextCall);
                }
                break;
            default:
                break;
        }
    }
}
