/*
 * A vertical wheel whose whole position is one float, mOffset, in pixels from item 0 being
 * centred; subclasses supply the item count and text and receive two hooks. A drag moves mOffset
 * directly. Release starts either a Scroller fling or a short snap, which mScrollRunnable advances
 * about every 16 ms on a main-looper Handler. While the offset moves, updateSelecting reports each
 * new centre item. When motion ends, finishScrolling rounds to the nearest item, aligns the offset
 * exactly and reports the final index. setDefault and onDataChanged cancel any motion before they
 * jump.
 */
package com.rennemex.kdbib.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * 滚轮选择器的公共部分：竖直排列的条目，中间一行为选中项。手指拖动滚动，松手后惯性滑动并
 * 停在最近的一项；点击上下的条目则滚到该项。滚动中选中项变化时调 {@link #onSelecting(int)}，
 * 停下后调 {@link #onEndSelect(int)}。
 * <p>
 * 子类（{@link ScrollerObjectPicker}、{@link ChoiceView}、areachose.ScrollerObjectPicker）
 * 提供数据和回调的形式。
 */
public abstract class WheelPickerView extends View {

    /** 可见行数（奇数，中间一行为选中项） */
    private static final int VISIBLE_COUNT = 5;
    private static final int SNAP_DURATION = 200;
    private static final long FRAME_DELAY = 16;

    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The Handler is tied to the main looper, not to the view, so pending frames keep running
     * after detach unless stopScrolling removes them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    /**
     * Row height of 40dp, which is 80 px at density 2; the examples below use 80 px.
     */
    private final float mItemHeight;
    private final float mSelectedTextSize;
    private final float mTextSize;

    private VelocityTracker mVelocityTracker;
    /** 滚动位置：0 表示第一项在中间，每项 mItemHeight */
    private float mOffset;
    /**
     * Index of the centre item, kept in 0..count-1 by clampIndex and set to 0 when there are no
     * items.
     */
    private int mSelected;
    private float mLastY;
    private float mDownY;
    /**
     * Set once a drag passes the touch slop, and held until the next ACTION_DOWN; if it is still
     * false at release, the gesture was a tap.
     */
    private boolean mMoved;
    /** true：正在惯性滑动，停下后还要对齐到最近一项 */
    private boolean mFlinging;
    /**
     * True from startAnimation until finishScrolling or stopScrolling; onDetachedFromWindow reads
     * it to settle an unfinished scroll.
     */
    private boolean mAnimating;

    public WheelPickerView(Context context) {
        this(context, null);
    }

    public WheelPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        mSelectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#E5E5E5"));
        mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    /** 条目数 */
    protected abstract int getItemCount();

    /** 第 index 项显示的文字 */
    protected abstract String getItemText(int index);

    /** 滚动中，中间一项变为 index */
    protected abstract void onSelecting(int index);

    /** 停在 index 项（滚动停下或 setDefault） */
    protected abstract void onEndSelect(int index);

    /** 第 index 项是否置灰显示 */
    protected boolean isItemGray(int index) {
        return false;
    }

    /**
     * 当前选中项的下标，没有数据时为 0。
     */
    public int getSelected() {
        return mSelected;
    }

    /**
     * 直接选中第 index 项（越界时取最近的一项），并回调停止选择。
     */
    public void setDefault(int index) {
        // Motion is cancelled first so a running animation cannot overwrite the jump on its next
        // frame.
        stopScrolling();
        int count = getItemCount();
        // With no items no callback is made, because subclasses would read item 0 of an empty
        // list.
        if (count <= 0) {
            mSelected = 0;
            mOffset = 0;
            invalidate();
            return;
        }
        mSelected = clampIndex(index);
        // Example: index 12 of 10 items clamps to 9, an offset of 720; onEndSelect fires even if 9
        // was already selected.
        mOffset = mSelected * mItemHeight;
        invalidate();
        onEndSelect(mSelected);
    }

    /**
     * 子类更换数据后调用：回到第一项，不回调。
     */
    protected void onDataChanged() {
        stopScrolling();
        mSelected = 0;
        mOffset = 0;
        invalidate();
    }

    private int clampIndex(int index) {
        int count = getItemCount();
        // Negative indices and empty lists map to 0, and other indices are capped at count - 1, so
        // 15 of 10 gives 9.
        if (index < 0 || count <= 0) {
            return 0;
        }
        return Math.min(index, count - 1);
    }

    private float maxOffset() {
        // This is the offset that centres the last item: 10 items give 720, and zero or one item
        // give 0.
        return Math.max(0, (getItemCount() - 1) * mItemHeight);
    }

    private void stopScrolling() {
        // Both the pending frame and the Scroller are stopped so no later frame moves the offset,
        // and both flags are cleared so neither the post-fling snap nor the detach path runs.
        mHandler.removeCallbacks(mScrollRunnable);
        mScroller.forceFinished(true);
        mFlinging = false;
        mAnimating = false;
    }

    /** 偏移变化后更新中间项，变了就回调滚动中 */
    private void updateSelecting() {
        if (getItemCount() <= 0) {
            return;
        }
        // Rounds to the nearest row: an offset of 250 is 3.125, so item 3; 280 is 3.5, which
        // Math.round takes to 4.
        int index = clampIndex(Math.round(mOffset / mItemHeight));
        if (index != mSelected) {
            mSelected = index;
            onSelecting(index);
        }
    }

    private void scrollToIndex(int index) {
        // Scroller works in whole pixels, so the target is truncated; finishScrolling later sets
        // the exact float offset.
        int target = (int) (clampIndex(index) * mItemHeight);
        // Example: from 250 to item 4 at 320, the scroll moves by 70 px over SNAP_DURATION.
        mScroller.startScroll(0, (int) mOffset, 0, target - (int) mOffset, SNAP_DURATION);
        // Clearing the flag marks this as the final snap, so the runnable finishes after it
        // instead of snapping again.
        mFlinging = false;
        startAnimation();
    }

    private void startAnimation() {
        mAnimating = true;
        mHandler.removeCallbacks(mScrollRunnable);
        mHandler.post(mScrollRunnable);
    }

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns true while the Scroller is still moving; each such frame clamps the
            // position, reports centre changes, redraws and schedules the next frame.
            if (mScroller.computeScrollOffset()) {
                mOffset = Math.max(0, Math.min(maxOffset(), mScroller.getCurrY()));
                updateSelecting();
                invalidate();
                mHandler.postDelayed(this, FRAME_DELAY);
                return;
            }
            if (mFlinging) {
                // 惯性滑动停下，对齐到最近一项
                mFlinging = false;
                int index = clampIndex(Math.round(mOffset / mItemHeight));
                // The extra snap is skipped within 1 px of an item. Example: a fling that stops at
                // 478 is 2 px from item 6 at 480, so a snap runs.
                if (Math.abs(index * mItemHeight - mOffset) >= 1) {
                    scrollToIndex(index);
                    return;
                }
            }
            // Reached after a snap, or after a fling that already stopped on an item; this is
            // where onEndSelect is reported.
            finishScrolling();
        }
    };

    private void finishScrolling() {
        mAnimating = false;
        if (getItemCount() <= 0) {
            return;
        }
        mSelected = clampIndex(Math.round(mOffset / mItemHeight));
        mOffset = mSelected * mItemHeight;
        invalidate();
        onEndSelect(mSelected);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled or empty wheel lets the event go elsewhere, so no gesture
        // starts.
        if (!isEnabled() || getItemCount() <= 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touching a moving wheel stops it where it is, and the new gesture continues from
                // that offset.
                stopScrolling();
                mDownY = event.getY();
                mLastY = mDownY;
                mMoved = false;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag once the gesture
                    // has started here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!mMoved && Math.abs(y - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                if (mMoved) {
                    // A finger moving up (y falls) raises the offset and brings later items to the
                    // centre; the clamp to 0..maxOffset rules out overscroll.
                    mOffset = Math.max(0, Math.min(maxOffset(), mOffset - (y - mLastY)));
                    updateSelecting();
                    invalidate();
                }
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    // 点击：滚到被点的那一行
                    float dy = event.getY() - getHeight() / 2f;
                    // Example: with height 400 and offset 240, a tap at y 360 gives dy 160 and
                    // (240 + 160) / 80 = 5, the row two below centre item 3; taps beyond the list
                    // clamp to the first or last item.
                    scrollToIndex(Math.round((mOffset + dy) / mItemHeight));
                } else {
                    // Velocity is in pixels per second, capped at the system's maximum fling
                    // speed.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    float vy = mVelocityTracker.getYVelocity();
                    if (Math.abs(vy) > mMinFlingVelocity) {
                        // The velocity is negated because a downward flick (positive vy) must
                        // lower the offset; the y bounds 0..maxOffset keep the fling inside the
                        // list.
                        mScroller.fling(0, (int) mOffset, 0, (int) -vy, 0, 0, 0, (int) maxOffset());
                        mFlinging = true;
                        startAnimation();
                    } else {
                        scrollToIndex(Math.round(mOffset / mItemHeight));
                    }
                }
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                // A cancelled gesture, such as one a parent takes over, still snaps to the nearest
                // row, so the wheel never rests between items.
                scrollToIndex(Math.round(mOffset / mItemHeight));
                return true;
            default:
                return true;
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 弹窗关闭时滚动停在最近的一项
        if (mAnimating) {
            stopScrolling();
            finishScrolling();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        int width = resolveSize(defWidth, widthMeasureSpec);
        // The default height shows five rows, 400 px; resolveSize lets an exact or smaller parent
        // size win.
        int height = resolveSize((int) (mItemHeight * VISIBLE_COUNT), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float halfItem = mItemHeight / 2;
        canvas.drawLine(0, centerY - halfItem, getWidth(), centerY - halfItem, mLinePaint);
        canvas.drawLine(0, centerY + halfItem, getWidth(), centerY + halfItem, mLinePaint);

        int count = getItemCount();
        if (count <= 0) {
            return;
        }
        // The drawn range reaches one row beyond half the visible count, to cover rows only partly
        // in view. Example: offset 250 with 10 items gives half 3, first max(0, 3 - 3) = 0 and
        // last min(9, 4 + 3) = 7.
        int half = VISIBLE_COUNT / 2 + 1;
        int first = Math.max(0, (int) Math.floor(mOffset / mItemHeight) - half);
        int last = Math.min(count - 1, (int) Math.ceil(mOffset / mItemHeight) + half);
        float availWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float cx = getPaddingLeft() + availWidth / 2;
        for (int i = first; i <= last; i++) {
            // Row i sits i rows below item 0, shifted up by the offset: with centre 200 and offset
            // 250, item 3 sits at 190.
            float itemCenter = centerY + i * mItemHeight - mOffset;
            float distance = Math.abs(itemCenter - centerY) / mItemHeight;
            // A row within half a row height of the centre gets the larger size and the dark
            // colour; item 3, at distance 0.125, qualifies. isItemGray overrides the colour but
            // not the size.
            boolean selected = distance < 0.5f;
            mTextPaint.setTextSize(selected ? mSelectedTextSize : mTextSize);
            int color;
            if (isItemGray(i)) {
                color = Color.parseColor("#CCCCCC");
            } else {
                color = selected ? Color.parseColor("#333333") : Color.parseColor("#999999");
            }
            mTextPaint.setColor(color);
            // Alpha drops by a quarter per row of distance, with a floor of 0.3: distance 0.125
            // gives about 247, 1.875 about 135, and 2.8 or more gives 76.
            mTextPaint.setAlpha((int) (255 * Math.max(0.3f, 1 - distance * 0.25f)));
            String text = getItemText(i);
            // Long text is cut with an ellipsis to fit the padded width, and null text draws as
            // empty.
            CharSequence shown = TextUtils.ellipsize(text == null ? "" : text, mTextPaint, availWidth, TextUtils.TruncateAt.END);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Centres the glyphs on the row: with an ascent of -30 and a descent of 8, the
            // baseline falls 11 px below the row centre.
            float baseline = itemCenter - (fm.ascent + fm.descent) / 2;
            canvas.drawText(shown, 0, shown.length(), cx, baseline, mTextPaint);
        }
    }
}
