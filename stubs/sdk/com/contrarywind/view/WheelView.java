// Stand-in for com.contrarywind.view.WheelView (the wheel of Android-PickerView 4.x), so that the
// picker layouts inflate: a NumberPicker, driven by the stand-in TimePickerView.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 只滚动选择，不弹出输入法
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }
}
