/*
 * Forwards straight to the main screen through Tools.jumpMain in onCreate and sets no layout of
 * its own.
 */
package com.rennemex.kdbib.mobile.ui;

import android.os.Bundle;

import com.rennemex.kdbib.mobile.base.BasicActivity;
import com.rennemex.kdbib.mobile.utils.Tools;

/**
 * 旧版首页：现在的首页是 UINavi 的首页页签（UISubMainNew），这里直接转过去。
 */
public class UISubMain extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.jumpMain(this);
    }
}
