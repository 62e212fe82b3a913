/*
 * A Dialog subclass that passes its context and theme resource straight to Dialog and adds no
 * behaviour.
 */
package com.rennemex.kdbib.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 结算提示框。收款界面只声明了这个字段，目前没有创建和显示它的地方。
 */
public class MainshowSettleDialog extends Dialog {

    public MainshowSettleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
