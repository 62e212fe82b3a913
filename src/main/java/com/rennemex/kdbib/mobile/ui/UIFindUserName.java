/*
 * Looks up the login user name for an ID number. The submit button sends the ID field text as idNo
 * through CustomerAppModel.findUserNameStep under the step name "findUserName", with a loading
 * dialog shown. mFindCall closes the dialog and writes the outcome into the result text view: the
 * formatted user name when returnCode is "0000", otherwise the server's returnMsg.
 */
package com.rennemex.kdbib.mobile.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.client.bean.lefut.FindUsrNameResult;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回用户名：按身份证号查出登录用的手机号。
 */
public class UIFindUserName extends BaseActivity {
    private EditText mEtIdNo;
    private TextView mTvResult;

    /**
     * Created with the activity but used only after a tap, by which time initViews has bound
     * mTvResult.
     */
    private final SimpleObserver<FindUsrNameResult> mFindCall = new SimpleObserver<FindUsrNameResult>() {
        @Override
        public void onParse(FindUsrNameResult result) {
            Tools.closeDialog();
            if ("0000".equals(result.returnCode)) {
                mTvResult.setText(getString(R.string.find_user_name_result, result.userName));
            } else {
                mTvResult.setText(result.returnMsg);
            }
        }

        @Override
        public void onError(Throwable e) {
            // On failure the result view keeps its previous text and a fixed notice is shown
            // instead.
            super.onError(e);
            Tools.showNotify(UIFindUserName.this, "获取数据失败");
        }
    };

    @Override
    public int layoutResId() {
        return R.layout.activity_find_user_name;
    }

    @Override
    public void initViews() {
        setTitle(R.string.find_user_name_title);
        mEtIdNo = (EditText) findViewById(R.id.et_find_id_no);
        mTvResult = (TextView) findViewById(R.id.tv_find_result);
        findViewById(R.id.tv_find_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_find_submit) {
            Map<String, String> map = new HashMap<>();
            // The field text is sent without local checks, so the server's reply decides what an
            // empty or malformed ID gives.
            map.put("idNo", Tools.s(mEtIdNo));
            Tools.showDialog(this);
            CustomerAppModel.getInstance().findUserNameStep("findUserName", map, mFindCall);
        }
    }
}
