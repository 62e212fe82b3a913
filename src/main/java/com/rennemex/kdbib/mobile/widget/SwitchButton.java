/*
 * A CompoundButton drawn entirely in onDraw as a rounded track and a round white thumb. The
 * checked state sets the track colour and the end the thumb sits at. setChecked repaints on every
 * change, and clicks toggle through CompoundButton.
 */
package com.rennemex.kdbib.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：圆角底条加圆形滑块，打开时底条为主题红色、滑块在右侧。点击切换选中状态。
 */
public class SwitchButton extends CompoundButton {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mThumbPaint.setColor(Color.WHITE);
        mThumbPaint.setShadowLayer(2, 0, 1, 0x33000000);
        setClickable(true);
        setFocusable(true);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 51 by 31 dp. resolveSize keeps it under WRAP_CONTENT unless the
        // parent's limit is smaller, and uses the parent's size under EXACTLY.
        int width = resolveSize((int) (51 * density), widthMeasureSpec);
        int height = resolveSize((int) (31 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = getResources().getDisplayMetrics().density * 2;
        mTrack.set(pad, pad, getWidth() - pad, getHeight() - pad);
        float radius = mTrack.height() / 2;
        // setColor also resets alpha to the opaque value of the colour, so a switch that is
        // enabled again draws fully opaque; the half alpha below must come after this call.
        mTrackPaint.setColor(isChecked() ? Color.parseColor("#E8453C") : Color.parseColor("#E5E5E5"));
        if (!isEnabled()) {
            mTrackPaint.setAlpha(128);
        }
        canvas.drawRoundRect(mTrack, radius, radius, mTrackPaint);
        // Example at density 2 and 102 by 62 px: pad 4, a track of 4..98 by 4..58, radius 27 and
        // thumb radius 23, which leaves a 4 px margin inside the track.
        float thumbRadius = radius - pad;
        // The thumb centre sits one track radius in from the chosen end: 71 when checked and 31
        // when not, in the example above.
        float cx = isChecked() ? mTrack.right - radius : mTrack.left + radius;
        canvas.drawCircle(cx, mTrack.centerY(), thumbRadius, mThumbPaint);
    }
}
