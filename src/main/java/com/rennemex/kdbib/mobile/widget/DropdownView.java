/*
 * TextView used as a two-state toggle: each click flips mIsUp, rewrites the arrow glyph and then
 * tells the listener the new state.
 */
package com.rennemex.kdbib.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 展开/收起的箭头：点一下切换，收起时 isUp 为 true。
 */
public class DropdownView extends TextView implements View.OnClickListener {
    private boolean mIsUp = true;
    private OnCheckedChangedListener mListener;

    public interface OnCheckedChangedListener {
        void onChanged(boolean isUp);
    }

    public DropdownView(Context context) {
        this(context, null);
    }

    public DropdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // Sets the initial "▼" so the text matches mIsUp before any click.
        showState();
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        mIsUp = !mIsUp;
        showState();
        if (mListener != null) mListener.onChanged(mIsUp);
    }

    /** 回到收起状态。 */
    public void reset() {
        // Unlike onClick, reset does not call the listener.
        mIsUp = true;
        showState();
    }

    private void showState() {
        setText(mIsUp ? "▼" : "▲");
    }
}
