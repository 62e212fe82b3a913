/*
 * Loads the url extra in a JavaScript-enabled WebView and titles the screen from the title extra.
 * When that extra is empty, the title comes from the page's own title each time a page finishes
 * loading.
 */
package com.rennemex.kdbib.mobile.ui;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;

/**
 * 网页：extras 的 url 为地址，title 为标题（没有时取网页标题），type 说明打开的来源。
 */
public class UIWebShow extends BaseActivity {

    @Override
    public int layoutResId() {
        return R.layout.activity_web_show;
    }

    @Override
    public void initViews() {
        String title = getIntent().getStringExtra("title");
        setTitle(TextUtils.isEmpty(title) ? "" : title);
        WebView webView = (WebView) findViewById(R.id.wv_web_show);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The extra is read again on each finished page, so redirects and followed links
                // update the title only when no fixed title was given.
                if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                    setTitle(view.getTitle());
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
