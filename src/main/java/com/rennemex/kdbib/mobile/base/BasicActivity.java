package com.rennemex.kdbib.mobile.base;

import android.support.v4.app.FragmentActivity;

/**
 * 自行 setContentView 的界面的基类。
 */
public class BasicActivity extends FragmentActivity {
}
