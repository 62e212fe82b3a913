/*
 * Horizontal, centred container that builds one ScrollerObjectPicker in code and hands it out
 * through getChooser, for callers to fill and listen to.
 */
package com.rennemex.kdbib.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 单列选择器容器：内含一个 {@link ScrollerObjectPicker}（账单日、还款日）。
 */
public class SingleSpinner extends android.widget.LinearLayout {

    private ScrollerObjectPicker mChooser;

    public SingleSpinner(Context context) {
        this(context, null);
    }

    public SingleSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mChooser = new ScrollerObjectPicker(context);
        // Zero width with weight 1 gives the picker the full row width; its height comes from the
        // wheel's own measurement.
        addView(mChooser, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public ScrollerObjectPicker getChooser() {
        return mChooser;
    }
}
