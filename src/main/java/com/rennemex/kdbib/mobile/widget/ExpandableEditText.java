/*
 * Subclass of AppCompatEditText that only passes the three standard constructors to its parent, so
 * its behavior and XML attributes are exactly the parent's.
 */
package com.rennemex.kdbib.mobile.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 登录页的输入框。
 */
public class ExpandableEditText extends AppCompatEditText {
    public ExpandableEditText(Context context) {
        super(context);
    }

    public ExpandableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
