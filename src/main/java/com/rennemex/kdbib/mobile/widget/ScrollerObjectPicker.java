/*
 * Adapts WheelPickerView to a list of DialogListViewEntity items. It keeps its own copy of the
 * items and answers the wheel's count and text queries from that copy. It turns the wheel's
 * selecting and end-select hooks into listener calls that carry the item's id and text.
 */
package com.rennemex.kdbib.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.rennemex.kdbib.mobile.client.bean.extra.DialogListViewEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器，条目为 {@link DialogListViewEntity}（省份、城市、日期等），显示 getText()。
 * 回调参数：下标、条目的 getId()、条目的 getText()。
 */
public class ScrollerObjectPicker extends WheelPickerView {

    /**
     * The wheel reads this list through getItemCount and getItemText, and only setData changes it.
     */
    private final List<DialogListViewEntity> mData = new ArrayList<>();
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
     * 设置条目（复制一份，调用方之后改动原列表不影响），回到第一项。
     */
    public void setData(List<? extends DialogListViewEntity> data) {
        // A null list leaves the wheel with no items, so it ignores touch and reports nothing.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // The reset comes after the new data is in place, so the offset and selection start at
        // item 0 of the new list. It makes no callback, so a caller that wants an initial report
        // uses setDefault.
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
        return mData.get(index).getText();
    }

    @Override
    protected void onSelecting(int index) {
        if (mOnSelectListener != null) {
            // The wheel clamps index to the item range, so get stays in bounds as long as the list
            // does not change between calls.
            DialogListViewEntity item = mData.get(index);
            mOnSelectListener.selecting(index, item.getId(), item.getText());
        }
    }

    @Override
    protected void onEndSelect(int index) {
        if (mOnSelectListener != null) {
            DialogListViewEntity item = mData.get(index);
            mOnSelectListener.endSelect(index, item.getId(), item.getText());
        }
    }

    /**
     * 选择回调：index 为下标，id、text 为该条目的 getId()、getText()。
     */
    public interface OnSelectListener {
        /** 滚动停下，选中 index */
        void endSelect(int index, String id, String text);

        /** 滚动中经过 index */
        void selecting(int index, String id, String text);
    }
}
