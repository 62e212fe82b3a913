package com.rennemex.kdbib.mobile.base;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.rennemex.kdbib.mobile.utils.UIHelper;

/**
 * 带输入框的界面：焦点在 hideSoftByEditViewIds 的输入框里时，点在 filterViewByIds 之外的地方收起软键盘。
 */
public abstract class BaseKeyboardActivity extends BaseActivity {

    /** 点到这些控件时不收起键盘。 */
    public View[] filterViewByIds() {
        return null;
    }

    /** 焦点在这些输入框里时才收起键盘。 */
    public int[] hideSoftByEditViewIds() {
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isFocusInEdit() && !isTouchIn(ev, filterViewByIds())) {
            UIHelper.hideInputMethod(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isFocusInEdit() {
        View focus = getCurrentFocus();
        int[] ids = hideSoftByEditViewIds();
        if (focus == null || ids == null) return false;
        for (int id : ids) {
            if (focus.getId() == id) return true;
        }
        return false;
    }

    private static boolean isTouchIn(MotionEvent ev, View[] views) {
        if (views == null) return false;
        Rect rect = new Rect();
        for (View view : views) {
            if (view != null && view.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }
}
