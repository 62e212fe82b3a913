/*
 * Adds only three constructors that pass straight to the parent, so any change to refresh behavior
 * has to be made in PtrClassicFrameLayout's settings or in the code that configures it.
 */
package com.rennemex.kdbib.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 首页下拉刷新布局。下拉、横向滑动不触发、refreshComplete 等都由 {@link PtrClassicFrameLayout}
 * 完成；setEnabled(false)（页面未滚到顶部）时不响应下拉。
 */
public class CusPtrClassicFrameLayout extends PtrClassicFrameLayout {

    public CusPtrClassicFrameLayout(Context context) {
        super(context);
    }

    public CusPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusPtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
