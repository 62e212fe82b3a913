/*
 * Horizontal, centred container that creates one ChoiceView in code and hands it out through
 * getChooser.
 */
package com.rennemex.kdbib.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 消费类别选择器容器：内含一个 {@link ChoiceView}。
 */
public class TypeSpinner extends android.widget.LinearLayout {

    private ChoiceView mChooser;

    public TypeSpinner(Context context) {
        this(context, null);
    }

    public TypeSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypeSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mChooser = new ChoiceView(context);
        // Zero width with weight 1 stretches the ChoiceView across the row.
        addView(mChooser, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public ChoiceView getChooser() {
        return mChooser;
    }
}
