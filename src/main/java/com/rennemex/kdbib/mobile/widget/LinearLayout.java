/*
 * Reports soft keyboard show and hide from changes in this layout's height: onSizeChanged compares
 * the new height with the old one and notifies the single registered listener with one of the
 * state constants.
 */
package com.rennemex.kdbib.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 根布局：高度明显变小时认为软键盘弹出，恢复时认为收起。
 */
public class LinearLayout extends android.widget.LinearLayout {
    public static final int KEYBOARD_STATE_INIT = -1;
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;

    private IOnKeyboardStateChangedListener mListener;

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }

    public LinearLayout(Context context) {
        super(context);
    }

    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skipped when there is no listener, on the first layout (old height 0), or when the
        // change is under a quarter of the old height. Example: with an old height of 1600 px the
        // change must reach 400; shrinking to 1000 reports SHOW, and growing back reports HIDE.
        if (mListener == null || oldh == 0 || Math.abs(h - oldh) < oldh / 4) return;
        mListener.onKeyboardStateChanged(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
    }
}
