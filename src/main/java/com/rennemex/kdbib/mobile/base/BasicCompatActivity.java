package com.rennemex.kdbib.mobile.base;

import android.support.v7.app.AppCompatActivity;

/**
 * AppCompat 界面的基类；destroy() 在界面销毁时回调。
 */
public abstract class BasicCompatActivity extends AppCompatActivity {

    /*销毁回调*/
    public void destroy() {
    }
}
