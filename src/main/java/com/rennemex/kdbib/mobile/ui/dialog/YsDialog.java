/*
 * Shows a modal privacy notice whose text ends in two blue, clickable links, and reports the
 * user's choice through CallBack. The text is built once in onCreate. Each link starts UIWebShow
 * with a page url under A.LEFU_CUSTOMERAPP_SERVICE. The two buttons call cancel or ok and then
 * dismiss. The back key also calls cancel. When callBack is null, the buttons only dismiss the
 * dialog.
 */
package com.rennemex.kdbib.mobile.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.rennemex.kdbib.A;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.ui.UIWebShow;

/**
 * 隐私声明弹框
 */
public class YsDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept for starting UIWebShow and for reading strings and colors inside the click handlers.
     */
    private Context context;
    /**
     * Stays null when the theme-only constructor is used; each use checks for null first.
     */
    private CallBack callBack;

    public YsDialog(Context context, int themeResId,CallBack callBack) {
        super(context, themeResId);
        this.context = context;
        this.callBack = callBack;
    }

    public YsDialog(Context context, CallBack callBack) {
        super(context);
        this.context = context;
        this.callBack = callBack;
    }

    public YsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_sm);
        // Touches outside the dialog do not close it, so the user has to press a button or the
        // back key.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.ys_sm_zbsy).setOnClickListener(this);
        findViewById(R.id.ys_sm_ty).setOnClickListener(this);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The plain lead-in comes first, and the links are appended after it; each span is set on
        // its own string, so its offsets count from that string's start, not from the builder's.
        ssb.append("感谢您使用开刷！为了帮助您安全使\n用产品和服务，我们可能会收集您的\n身份信息、联系信息、交易信息、位\n置信息、设备信息等，请您在使用前务\n必仔细阅读并充分理解");

        //使用SpannableString实现用户协议样式设置和点击响应事件

        SpannableString ss1 = new SpannableString("《服务协议》");
        //添加样式
        ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#0099EE")), 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //添加点击事件
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            // Opens the service agreement page; the type and title extras match those of the
            // privacy link, and only the url differs.
            @Override
            public void onClick(View widget) {
                Intent PingtaiIt = new Intent(context, UIWebShow.class);
                PingtaiIt.putExtra("type", "login_protocol");
                PingtaiIt.putExtra("title", context.getString(R.string.register_protocol3));
                PingtaiIt.putExtra("url", A.LEFU_CUSTOMERAPP_SERVICE + "agreement/agreementIndexKS.html?V=1");
                context.startActivity(PingtaiIt);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //设置此属性去掉点击后的下划线
                ds.setUnderlineText(false);
            }
        };
        //用户协议点击事件
        ss1.setSpan(clickableSpan1, 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appending a SpannableString to the builder carries its spans along, so the link keeps
        // its color and click handler inside the combined text.
        ssb.append(ss1);

        // In this string, index 0 is the newline, 1 is 及, 2 is 《 and 7 is 》, so the range 2 to 8
        // (end exclusive) covers exactly 《隐私政策》 and leaves out the following 。.
        SpannableString ss2 = new SpannableString("\n及《隐私政策》。\n当您点击同意，并开始使用产品和服\n务，即代表您已理解并同意全部条款");
        //添加样式
        ss2.setSpan(new ForegroundColorSpan(Color.parseColor("#0099EE")), 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan Span2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent PingtaiIt = new Intent(context, UIWebShow.class);
                PingtaiIt.putExtra("type", "login_protocol");
                PingtaiIt.putExtra("title", context.getString(R.string.register_protocol3));
                PingtaiIt.putExtra("url", A.LEFU_CUSTOMERAPP_SERVICE + "agreement/privacyagreementKS.html");
                context.startActivity(PingtaiIt);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //设置此属性去掉点击后的下划线
                ds.setUnderlineText(false);
            }
        };
        // This uses the same range as the color span, so only the blue words respond to clicks.
        ss2.setSpan(Span2, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ss2);

        ((TextView) findViewById(R.id.tv_remind_content)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) findViewById(R.id.tv_remind_content)).setText(ssb);
        ((TextView) findViewById(R.id.tv_remind_content)).setHighlightColor(context.getResources().getColor(android.R.color.transparent));

    }

    /**
     * Each button notifies the callback before dismissing, so the callback runs while the dialog
     * is still showing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ys_sm_zbsy://暂不使用
                if (callBack != null){
                    callBack.cancel();
                }
                dismiss();
                break;
            case R.id.ys_sm_ty://同意
                if (callBack != null){
                    callBack.ok();
                }
                dismiss();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only notifies cancel here; the result from super is still returned, so Dialog's
        // default handling of the key runs afterward.
        if (KeyEvent.KEYCODE_BACK == keyCode && callBack != null) {
            callBack.cancel();
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * cancel is reached from the not-now button or the back key, and ok only from the agree
     * button.
     */
    public interface CallBack {
        void cancel();
        void ok();
    }
}
