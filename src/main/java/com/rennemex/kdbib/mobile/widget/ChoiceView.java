/*
 * Adapts a list of ScrollerEntity items to the wheel base class. The base class asks for the
 * count, the text and the gray state by index, and reports scrolling and stopping by index; this
 * class turns those reports into listener calls that carry the item. setData replaces the list and
 * then tells the base class through onDataChanged.
 */
package com.rennemex.kdbib.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.rennemex.kdbib.okhttp.responseBean.ScrollerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费类别滚轮：条目为 {@link ScrollerEntity}，显示 itemTitle；isGray 不为 "N" 的类别置灰显示。
 */
public class ChoiceView extends WheelPickerView {

    private final List<ScrollerEntity> mData = new ArrayList<>();
    private OnSelectListener mOnSelectListener;

    public ChoiceView(Context context) {
        super(context);
    }

    public ChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(List<ScrollerEntity> data) {
        // The data is copied into this view's own list, so later changes to the caller's list do
        // not reach the wheel; null leaves the wheel empty.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Called even for null input, so the wheel also learns when it becomes empty.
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
        return mData.get(index).getItemTitle();
    }

    @Override
    protected boolean isItemGray(int index) {
        // A null isGray also counts as gray; only the exact string "N" shows an item as normal.
        return !"N".equals(mData.get(index).getIsGray());
    }

    @Override
    protected void onSelecting(int index) {
        if (mOnSelectListener != null) {
            ScrollerEntity item = mData.get(index);
            // Passes the entity's id as idKey and its title as idValue.
            mOnSelectListener.selecting(index, item.getId(), item.getItemTitle());
        }
    }

    @Override
    protected void onEndSelect(int index) {
        if (mOnSelectListener != null) {
            mOnSelectListener.endSelect(index, mData.get(index));
        }
    }

    /**
     * 选择回调
     */
    public interface OnSelectListener {
        /** 滚动停下，选中第 id 项 item */
        void endSelect(int id, ScrollerEntity item);

        /** 滚动中经过第 id 项，idKey、idValue 为其 id 与标题 */
        void selecting(int id, String idKey, String idValue);
    }
}
