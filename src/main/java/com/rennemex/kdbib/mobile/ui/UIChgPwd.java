/*
 * Lets a logged-in user change the login password from three text fields: old password, new
 * password and confirmation. submit checks the fields locally and sends the request through
 * MobileExtraserverModel.changePassword only when every check passes, with a loading dialog shown.
 * The reply goes to mChangeObserver, which closes the dialog. On returnCode "0000" it finishes the
 * screen; otherwise it shows the server's returnMsg or a generic failure text, and the screen
 * stays open.
 */
package com.rennemex.kdbib.mobile.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.util.Map;

/**
 * 修改登录密码：原密码、新密码、确认新密码，提交 user/resetpassword。返回 returnCode "0000" 为成功。
 */
public class UIChgPwd extends BaseActivity {

    private EditText mEtOldPwd;
    private EditText mEtNewPwd;
    private EditText mEtRePwd;

    @Override
    public int layoutResId() {
        return R.layout.activity_chg_pwd;
    }

    @Override
    public void initViews() {
        setTitle(R.string.chg_pwd_title);
        mEtOldPwd = (EditText) findViewById(R.id.et_chg_pwd_old);
        mEtNewPwd = (EditText) findViewById(R.id.et_chg_pwd_new);
        mEtRePwd = (EditText) findViewById(R.id.et_chg_pwd_re);
        findViewById(R.id.tv_chg_pwd_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_chg_pwd_submit) {
            submit();
        }
    }

    /**
     * Checks stop at the first failure, so one message is shown per tap, in this order: empty old
     * password, new password shorter than 6 characters, new and confirmation differing, new equal
     * to old. For example, old "abc123" with new "abc12" fails on length before the match check is
     * reached.
     */
    private void submit() {
        String oldPwd = Tools.s(mEtOldPwd);
        String newPwd = Tools.s(mEtNewPwd);
        String rePwd = Tools.s(mEtRePwd);
        if (TextUtils.isEmpty(oldPwd)) {
            Tools.showNotify(this, getString(R.string.chg_pwd_old_empty));
        } else if (newPwd.length() < 6) {
            Tools.showNotify(this, getString(R.string.chg_pwd_new_short));
        } else if (!newPwd.equals(rePwd)) {
            Tools.showNotify(this, getString(R.string.chg_pwd_not_same));
        } else if (newPwd.equals(oldPwd)) {
            Tools.showNotify(this, getString(R.string.chg_pwd_same_as_old));
        } else {
            Tools.showDialog(this);
            MobileExtraserverModel.getInstance().changePassword(oldPwd, newPwd, mChangeObserver);
        }
    }

    /**
     * A null result and any code other than "0000" both go to the failure branch. An empty or
     * missing returnMsg falls back to the chg_pwd_fail string.
     */
    private SimpleObserver<Map<String, String>> mChangeObserver = new SimpleObserver<Map<String, String>>() {
        @Override
        public void onParse(Map<String, String> result) {
            Tools.closeDialog();
            if (result != null && "0000".equals(result.get("returnCode"))) {
                Tools.showNotify(UIChgPwd.this, getString(R.string.chg_pwd_success));
                finish();
            } else {
                String msg = result == null ? null : result.get("returnMsg");
                Tools.showNotify(UIChgPwd.this, TextUtils.isEmpty(msg) ? getString(R.string.chg_pwd_fail) : msg);
            }
        }

        @Override
        public void onError(Throwable e) {
            // The base handling runs first, then the exception message is shown; the screen stays
            // open so the user can try again.
            super.onError(e);
            Tools.showNotify(UIChgPwd.this, e.getMessage());
        }
    };
}
