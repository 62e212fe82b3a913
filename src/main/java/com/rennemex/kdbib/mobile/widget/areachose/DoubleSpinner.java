/*
 * Horizontal, centred container that builds two separate ScrollerObjectPicker wheels in code and
 * hands each one out by its role; it sets no listeners between them.
 */
package com.rennemex.kdbib.mobile.widget.areachose;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 两列联动选择器容器（终端申请的省、市）：左列 {@link #getParentPicker()}，右列 {@link #getSubPicker()}。
 * 联动由调用方在左列的停止回调里给右列换数据。
 */
public class DoubleSpinner extends android.widget.LinearLayout {

    private ScrollerObjectPicker mParentPicker;
    private ScrollerObjectPicker mSubPicker;

    public DoubleSpinner(Context context) {
        this(context, null);
    }

    public DoubleSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mParentPicker = new ScrollerObjectPicker(context);
        mSubPicker = new ScrollerObjectPicker(context);
        // Both wheels use zero width and weight 1, so each gets half the row, and the parent
        // picker sits on the left because it is added first.
        addView(mParentPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mSubPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public ScrollerObjectPicker getParentPicker() {
        return mParentPicker;
    }

    public ScrollerObjectPicker getSubPicker() {
        return mSubPicker;
    }
}
