/*
 * Signature pad built on an offscreen ARGB bitmap. Touch events draw line segments into
 * mStrokeBitmap through mStrokeCanvas, and onDraw paints the watermark text first and then copies
 * that bitmap over it. Each segment also marks the pad as signed and records whether any sampled
 * point fell inside mWaterMarkRect, the watermark's text box in view coordinates; a down event
 * counts a stroke. The bitmap, its canvas, the text and the flags sit behind mLock, because
 * getViewBitmap may run on another thread while touches keep drawing. Until onSizeChanged runs
 * there is no bitmap, so segments update only the flags.
 */
package com.rennemex.kdbib.mobile.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 电子签名板：手指的笔迹画在一张与控件同大的位图上。中间以浅灰色显示水印（交易特征码），
 * 签名须有笔画经过水印区域（{@link #isViaWaterMask()}）。{@link #getViewBitmap(boolean)}
 * 取白底的签名图片，可在后台线程调用。
 */
public class ElecSignNew extends View {

    /** 控件还没有尺寸时取图用的大小 */
    private static final int DEFAULT_WIDTH = 400;
    private static final int DEFAULT_HEIGHT = 200;
    /** 判断经过水印时沿线段取点的间隔（像素） */
    private static final float SAMPLE_STEP = 2f;

    /**
     * Shared by touch handling, drawing, clearing and export.
     */
    private final Object mLock = new Object();
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWaterMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stays empty until both a non-empty text and a real size are known.
     */
    private final RectF mWaterMarkRect = new RectF();

    private Bitmap mStrokeBitmap;
    private Canvas mStrokeCanvas;
    /**
     * Never null, because setWaterMarkText maps null to "".
     */
    private String mWaterMarkText = "";
    private int mStrokeCount;
    private boolean mSigned;
    private boolean mViaWaterMask;
    private float mLastX;
    private float mLastY;

    public ElecSignNew(Context context) {
        this(context, null);
    }

    public ElecSignNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElecSignNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mStrokePaint.setColor(Color.BLACK);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(3 * density);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        mWaterMarkPaint.setTextAlign(Paint.Align.CENTER);
        mWaterMarkPaint.setFakeBoldText(true);
    }

    /**
     * 设置水印文字（交易特征码），显示在签名板中间
     */
    public void setWaterMarkText(String text) {
        synchronized (mLock) {
            // Before layout, getWidth() returns 0 and the rect is left empty; onSizeChanged
            // recomputes it once the real size is known.
            mWaterMarkText = text == null ? "" : text;
            computeWaterMarkRect(getWidth(), getHeight(), mWaterMarkRect);
        }
        invalidate();
    }

    /**
     * 清除笔迹，重新签名
     */
    public void clearCanvas() {
        synchronized (mLock) {
            if (mStrokeBitmap != null) {
                // Erases the pixels but keeps the bitmap and its size, so nothing is reallocated;
                // the flags are reset together under the same lock.
                mStrokeBitmap.eraseColor(Color.TRANSPARENT);
            }
            mStrokeCount = 0;
            mSigned = false;
            mViaWaterMask = false;
        }
        invalidate();
    }

    /** 是否已签名（画过笔迹） */
    public boolean isSigned() {
        return mSigned;
    }

    /** 笔迹是否经过水印区域 */
    public boolean isViaWaterMask() {
        return mViaWaterMask;
    }

    /** 笔画数（按下到抬起为一笔） */
    public int getStrokeCount() {
        return mStrokeCount;
    }

    /**
     * 取签名图片：白底黑色笔迹，与控件同大。
     *
     * @param withWaterMark 是否把水印画进图片
     */
    public Bitmap getViewBitmap(boolean withWaterMark) {
        synchronized (mLock) {
            // With no size yet, the image falls back to 400×200 and holds no strokes.
            int width = mStrokeBitmap != null ? mStrokeBitmap.getWidth() : DEFAULT_WIDTH;
            int height = mStrokeBitmap != null ? mStrokeBitmap.getHeight() : DEFAULT_HEIGHT;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            // The watermark is drawn first and the strokes after it, so the ink stays on top of
            // the text.
            if (withWaterMark && !TextUtils.isEmpty(mWaterMarkText)) {
                RectF rect = new RectF();
                // Recomputed for the export size, which matches the view unless the fallback size
                // was used.
                computeWaterMarkRect(width, height, rect);
                // 导出时水印用深一些的灰色，黑白化后仍能保留
                drawWaterMark(canvas, rect, Color.parseColor("#666666"));
            }
            if (mStrokeBitmap != null) {
                canvas.drawBitmap(mStrokeBitmap, 0, 0, null);
            }
            return bitmap;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size keeps the old bitmap, because createBitmap rejects a width or height of 0.
        if (w <= 0 || h <= 0) {
            return;
        }
        synchronized (mLock) {
            Bitmap old = mStrokeBitmap;
            mStrokeBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mStrokeCanvas = new Canvas(mStrokeBitmap);
            // Existing ink is copied to the top-left of the new bitmap, so shrinking crops strokes
            // and growing adds blank area; the old bitmap is then recycled to free its memory at
            // once.
            if (old != null) {
                mStrokeCanvas.drawBitmap(old, 0, 0, null);
                old.recycle();
            }
            computeWaterMarkRect(w, h, mWaterMarkRect);
        }
    }

    /** 按给定画布大小算出水印文字所占区域（居中） */
    private void computeWaterMarkRect(int width, int height, RectF out) {
        if (width <= 0 || height <= 0 || TextUtils.isEmpty(mWaterMarkText)) {
            out.setEmpty();
            return;
        }
        // Works on a copy so the shared paint keeps no size; because drawing uses the same size
        // rule, the rect lines up with the drawn text.
        Paint paint = new Paint(mWaterMarkPaint);
        paint.setTextSize(waterMarkTextSize(width, height));
        float textWidth = paint.measureText(mWaterMarkText);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // 取不到字体度量时（度量为 0）按字号算高度，水印区域不至于为空
        float textHeight = Math.max(fm.descent - fm.ascent, paint.getTextSize());
        // The box is centred: text 300 wide and 60 high on a 400×200 pad gives the rect (50, 70)
        // to (350, 130).
        out.set((width - textWidth) / 2, (height - textHeight) / 2,
                (width + textWidth) / 2, (height + textHeight) / 2);
    }

    private float waterMarkTextSize(int width, int height) {
        // 高度的四分之一，且整串文字不超过宽度的八成
        float size = height / 4f;
        if (!TextUtils.isEmpty(mWaterMarkText)) {
            Paint paint = new Paint(mWaterMarkPaint);
            paint.setTextSize(size);
            float textWidth = paint.measureText(mWaterMarkText);
            // Example: a 200 px high pad starts at size 50; if the text then measures 400 px on a
            // 400 px wide pad, the 320 px limit scales the size to 50·320/400 = 40. The textWidth
            // > 0 test guards the division.
            if (textWidth > width * 0.8f && textWidth > 0) {
                size = size * width * 0.8f / textWidth;
            }
        }
        return size;
    }

    private void drawWaterMark(Canvas canvas, RectF rect, int color) {
        if (rect.isEmpty()) {
            return;
        }
        Paint paint = new Paint(mWaterMarkPaint);
        paint.setColor(color);
        paint.setTextSize(waterMarkTextSize(canvas.getWidth(), canvas.getHeight()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so rect.top − ascent moves the baseline down far enough that the
        // tops of the glyphs sit on rect.top.
        canvas.drawText(mWaterMarkText, rect.centerX(), rect.top - fm.ascent, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (mLock) {
            // A light gray on screen; the exported image uses a darker gray.
            drawWaterMark(canvas, mWaterMarkRect, Color.parseColor("#D8D8D8"));
            if (mStrokeBitmap != null) {
                canvas.drawBitmap(mStrokeBitmap, 0, 0, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled pad consumes nothing, so its parents receive the touches.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture once a stroke begins.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                synchronized (mLock) {
                    mStrokeCount++;
                    // A zero-length segment draws a dot, so a tap leaves a mark and sets mLastX
                    // and mLastY as the stroke's starting point.
                    drawSegment(x, y, x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                synchronized (mLock) {
                    // 先画历史点，快速滑动时笔迹也连续
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        float hx = event.getHistoricalX(i);
                        float hy = event.getHistoricalY(i);
                        // Each batched point is joined to the one before it, because drawSegment
                        // moves mLastX and mLastY forward.
                        drawSegment(mLastX, mLastY, hx, hy);
                    }
                    drawSegment(mLastX, mLastY, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                synchronized (mLock) {
                    // Draws the last segment to the lift point; the next down event sets the start
                    // point again.
                    drawSegment(mLastX, mLastY, x, y);
                }
                break;
            default:
                // Other actions, such as a second finger, are consumed but cause no redraw.
                return true;
        }
        invalidate();
        return true;
    }

    /** 画一段笔迹并记录签名状态，调用时持有 mLock */
    private void drawSegment(float fromX, float fromY, float toX, float toY) {
        // Before the first size change there is no canvas, yet the signed and watermark flags
        // still update.
        if (mStrokeCanvas != null) {
            if (fromX == toX && fromY == toY) {
                mStrokeCanvas.drawPoint(toX, toY, mStrokePaint);
            } else {
                mStrokeCanvas.drawLine(fromX, fromY, toX, toY, mStrokePaint);
            }
        }
        mSigned = true;
        // Once set, the flag stays set until clearCanvas, so later segments skip the sampling.
        if (!mViaWaterMask && !mWaterMarkRect.isEmpty()) {
            float length = (float) Math.hypot(toX - fromX, toY - fromY);
            // Samples roughly every 2 px, including both ends: a 10 px segment gives 5 steps and 6
            // points, and a zero-length segment still checks its single point.
            int steps = Math.max(1, (int) (length / SAMPLE_STEP));
            for (int i = 0; i <= steps; i++) {
                float px = fromX + (toX - fromX) * i / steps;
                float py = fromY + (toY - fromY) * i / steps;
                if (mWaterMarkRect.contains(px, py)) {
                    mViaWaterMask = true;
                    break;
                }
            }
        }
        // The next move segment starts from here.
        mLastX = toX;
        mLastY = toY;
    }
}
