/*
 * Collects free-text feedback and submits it together with the user's phone and customer number
 * taken from AppContext. The text is trimmed and must be non-empty and at most MAX_LENGTH
 * characters. Only then is a loading dialog shown and MobileExtraserverModel.feedback called. Any
 * parsed reply closes the dialog, shows the success text and finishes the screen. An error shows
 * the exception message and keeps the screen open for another try.
 */
package com.rennemex.kdbib.mobile.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.NewBaseResponseBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈：填写内容后提交 user/feedback（内容为空时不提交）。服务器收下即返回，出错走 onError。
 */
public class UIFeedBack extends BaseActivity {

    /**
     * The limit is checked after trimming, so 200 characters plus surrounding spaces still pass.
     */
    private static final int MAX_LENGTH = 200;

    private EditText mEtContent;

    @Override
    public int layoutResId() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void initViews() {
        setTitle(R.string.feed_back_title);
        mEtContent = (EditText) findViewById(R.id.et_feed_back_content);
        findViewById(R.id.tv_feed_back_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_feed_back_submit) {
            // Trimming first means input made only of spaces counts as empty.
            String content = Tools.s(mEtContent).trim();
            if (TextUtils.isEmpty(content)) {
                Tools.showNotify(this, getString(R.string.feed_back_empty));
                return;
            }
            if (content.length() > MAX_LENGTH) {
                Tools.showNotify(this, getString(R.string.feed_back_too_long));
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("content", content);
            params.put("phone", AppContext.getUserName());
            params.put("customerNo", AppContext.getCustomerNo());
            Tools.showDialog(this);
            MobileExtraserverModel.getInstance().feedback(params, mFeedbackObserver);
        }
    }

    private SimpleObserver<NewBaseResponseBean> mFeedbackObserver = new SimpleObserver<NewBaseResponseBean>() {
        @Override
        public void onParse(NewBaseResponseBean data) {
            // The reply body is not inspected: any parsed response is treated as success.
            Tools.closeDialog();
            Tools.showNotify(UIFeedBack.this, getString(R.string.feed_back_success));
            finish();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.showNotify(UIFeedBack.this, e.getMessage());
        }
    };
}
