/*
 * Screen that shows a web page in a WebView with JavaScript enabled and caching turned off. With a
 * url extra it loads that page under a fixed title. Without one it builds a page address from the
 * device serial and the located city, using A.LEFU_MES in the TEST environment and a fixed host
 * otherwise. Pages can close the screen through the androidInterface bridge, and so can the header
 * back button.
 */
package com.rennemex.kdbib.mobile.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rennemex.kdbib.A;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.AppLog;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BasicActivity;

public class UIWeb extends BasicActivity implements View.OnClickListener {
    private WebView webView;
    private TextView mTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_show);
        webView = (WebView) findViewById(R.id.ui_wv_001);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.wv_main_progressbar);
        mTitle = (TextView) findViewById(R.id.main_head_title);
        findViewById(R.id.main_head_back).setVisibility(View.VISIBLE);
        findViewById(R.id.main_head_back).setOnClickListener(this);
        // The progress bar starts hidden.
        findViewById(R.id.wv_main_progressbar).setVisibility(View.INVISIBLE);
        WebSettings webSettings = webView.getSettings();
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        // Registered before loadUrl, since an added interface only reaches pages loaded after it.
        webView.addJavascriptInterface(new JavaJs(), "androidInterface");
        webSettings.setDefaultTextEncodingName("UTF-8");
        // LOAD_NO_CACHE makes each load fetch the page from the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String url = getIntent().getStringExtra("url");
        // A null or empty url extra selects the built-in page.
        if (TextUtils.isEmpty(url)){
            mTitle.setText("周边商圈");
            if ("TEST".equals(AppLog.ENVIRONMENT)) {
                // The query carries the device serial, the located city and a fixed app name.
                webView.loadUrl(A.LEFU_MES + "merchantCircle/home.html?" + "posSn=" + AppContext.getSn() + "&orgCode=" + AppContext.getLocateCity() + "&appName=KAISHUA");
            }else{
                webView.loadUrl("http://portal.shop-circle.example/merchantCircle/home.html?" + "posSn=" + AppContext.getSn() + "&orgCode=" + AppContext.getLocateCity()+ "&appName=KAISHUA");
            }
        }else {
            mTitle.setText("闪付交易操作说明");
            webView.loadUrl(url);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_head_back) {
            finish();
        }
    }

    class JavaJs {
        @JavascriptInterface
        public void gotoHomePage() {
            // Called from page script; finish closes this screen the same way the header back
            // button does.
            finish();
        }
    }
}
