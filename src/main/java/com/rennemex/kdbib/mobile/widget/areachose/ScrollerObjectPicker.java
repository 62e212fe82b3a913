/*
 * Adapts WheelPickerView to AreaMoudel items. It keeps a private copy of the list, shows each
 * item's name, and forwards the wheel's selecting and end-select hooks to one listener with the
 * item's name and code.
 */
package com.rennemex.kdbib.mobile.widget.areachose;

import android.content.Context;
import android.util.AttributeSet;

import com.rennemex.kdbib.mobile.widget.WheelPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市滚轮（终端申请用），条目为 {@link AreaMoudel}，显示名称。
 * 回调参数：下标、条目名称、条目代码。
 */
public class ScrollerObjectPicker extends WheelPickerView {

    /**
     * The only source for getItemCount and getItemText; it is replaced only through setData.
     */
    private final List<AreaMoudel> mData = new ArrayList<>();
    private OnSelectListener mOnSelectListener;

    public ScrollerObjectPicker(Context context) {
        super(context);
    }

    public ScrollerObjectPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollerObjectPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置条目（复制一份，调用方之后清空或改动原列表不影响），回到第一项。
     */
    public void setData(List<AreaMoudel> data) {
        // Because the list is copied, a caller may clear or reuse its own list after the call; a
        // null list leaves the wheel empty, so it ignores touch and reports nothing.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Resets to item 0 without a callback, so the listener does not hear about the new first
        // item unless setDefault is called.
        onDataChanged();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    @Override
    protected int getItemCount() {
        return mData.size();
    }

    @Override
    protected String getItemText(int index) {
        return mData.get(index).getName();
    }

    @Override
    protected void onSelecting(int index) {
        if (mOnSelectListener != null) {
            AreaMoudel item = mData.get(index);
            // The arguments are name, then code, whereas the other ScrollerObjectPicker passes id
            // before text.
            mOnSelectListener.selecting(index, item.getName(), item.getCode());
        }
    }

    @Override
    protected void onEndSelect(int index) {
        if (mOnSelectListener != null) {
            AreaMoudel item = mData.get(index);
            mOnSelectListener.endSelect(index, item.getName(), item.getCode());
        }
    }

    /**
     * 选择回调：index 为下标，text、subText 为该条目的名称与代码。
     */
    public interface OnSelectListener {
        /** 滚动停下，选中 index */
        void endSelect(int index, String text, String subText);

        /** 滚动中经过 index */
        void selecting(int index, String text, String subText);
    }
}
