/*
 * Circular progress view that any thread can feed. setProgress stores the value in a volatile
 * field and redraws through postInvalidate; once the value reaches 100 it posts startHook to the
 * main thread. A self-reposting runnable then raises mHookStep 20 times, 15 ms apart (about 300 ms
 * in all), and each step redraws more of a check mark. When the steps end the callback fires, or,
 * if no callback is set yet, the completion is held until setDrawHookCallBack is called. mHookStep
 * and mHookStarted change only inside runnables on the main looper.
 */
package com.rennemex.kdbib.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆形进度条：一圈弧线表示进度（0-100）。进度到 100 后在圆内画一个对勾，
 * 对勾画完后回调 {@link DrawHookCallBack#drawHookComplete()}。
 * <p>
 * setProgress 由后台线程循环调用，所以只用 postInvalidate，对勾动画在主线程逐帧推进，
 * 不依赖 onDraw 被调用。
 */
public class CircleProgressBar extends View {

    /** 对勾动画的步数与每步间隔 */
    private static final int HOOK_STEPS = 20;
    /**
     * Milliseconds, as passed to postDelayed.
     */
    private static final long HOOK_STEP_DELAY = 15;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Bound to the main looper, so runnables posted from a worker thread run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * volatile because a worker thread writes it while onDraw reads it on the main thread.
     */
    private volatile int mProgress;
    /** 对勾已画的步数，HOOK_STEPS 即画完 */
    private int mHookStep;
    private boolean mHookStarted;
    private boolean mHookDone;
    private DrawHookCallBack mDrawHookCallBack;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 4 dp converted to pixels for this screen; both paints use the same width, so the red arc
        // exactly covers the gray ring.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(stroke);
        mBgPaint.setColor(Color.parseColor("#E5E5E5"));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        // The round cap also rounds the check mark's line ends, because the mark is drawn with
        // this same paint.
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(Color.parseColor("#E8453C"));
    }

    /**
     * 设置进度，可在任意线程调用。进度达到 100 时开始画对勾。
     */
    public void setProgress(int progress) {
        mProgress = progress;
        // Every call at or above 100 posts startHook again; the mHookStarted check inside it lets
        // the animation start only once.
        if (progress >= 100) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    startHook();
                }
            });
        }
        postInvalidate();
    }

    /**
     * 设置对勾画完后的回调。对勾已经画完时立即回调。
     */
    public void setDrawHookCallBack(DrawHookCallBack callBack) {
        mDrawHookCallBack = callBack;
        // Delivers a completion that happened before any callback was set; clearing the flag makes
        // it fire only once.
        if (mHookDone && callBack != null) {
            mHookDone = false;
            callBack.drawHookComplete();
        }
    }

    private void startHook() {
        // Absorbs the repeated posts from setProgress; once the hook has begun, later calls do
        // nothing.
        if (mHookStarted) {
            return;
        }
        mHookStarted = true;
        mHookStep = 0;
        mHandler.post(mHookRunnable);
    }

    private final Runnable mHookRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 1 to 20 each request a redraw and reschedule; the 21st run stops rescheduling
            // and reports completion.
            if (mHookStep < HOOK_STEPS) {
                mHookStep++;
                invalidate();
                mHandler.postDelayed(this, HOOK_STEP_DELAY);
                return;
            }
            // 对勾画完
            if (mDrawHookCallBack != null) {
                DrawHookCallBack callBack = mDrawHookCallBack;
                callBack.drawHookComplete();
            } else {
                // Held until setDrawHookCallBack hands it to a callback.
                mHookDone = true;
            }
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default is 60 dp; resolveSize keeps it for wrap_content or an AT_MOST limit, and
        // takes the parent's size when that size is exact.
        int def = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        int w = resolveSize(def, widthMeasureSpec);
        int h = resolveSize(def, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mArcPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // Centres a square whose side is min(width, height) and insets it by the stroke width so
        // the ring is not clipped. Example: a 120×100 view with an 8 px stroke gives size 100 and
        // an oval from (18, 8) to (102, 92), an 84 px square.
        float left = (getWidth() - size) / 2 + stroke;
        float top = (getHeight() - size) / 2 + stroke;
        mOval.set(left, top, left + size - stroke * 2, top + size - stroke * 2);
        canvas.drawArc(mOval, 0, 360, false, mBgPaint);
        // Progress is clamped to 0..100. The sweep starts at -90, which is 12 o'clock, so a
        // progress of 25 draws a 90° clockwise arc.
        int progress = Math.min(100, Math.max(0, mProgress));
        canvas.drawArc(mOval, -90, 360f * progress / 100, false, mArcPaint);

        if (mHookStarted && mHookStep > 0) {
            // 对勾：左短边 + 右长边，按步数逐段画出
            float cx = mOval.centerX();
            float cy = mOval.centerY();
            float r = mOval.width() / 2;
            // The points are set relative to the radius r: the mark starts left of centre, bends
            // below and slightly left of centre, and ends up and to the right.
            float x1 = cx - r * 0.45f, y1 = cy;
            float x2 = cx - r * 0.1f, y2 = cy + r * 0.35f;
            float x3 = cx + r * 0.5f, y3 = cy - r * 0.35f;
            // The first 40% of the steps (steps 1 to 8) grows the short stroke. After that the
            // short stroke is drawn whole and the long stroke grows; for example, step 14 gives t
            // = 0.7 and p = 0.5, which is half the long stroke.
            float t = (float) mHookStep / HOOK_STEPS;
            if (t <= 0.4f) {
                float p = t / 0.4f;
                canvas.drawLine(x1, y1, x1 + (x2 - x1) * p, y1 + (y2 - y1) * p, mArcPaint);
            } else {
                float p = (t - 0.4f) / 0.6f;
                canvas.drawLine(x1, y1, x2, y2, mArcPaint);
                canvas.drawLine(x2, y2, x2 + (x3 - x2) * p, y2 + (y3 - y2) * p, mArcPaint);
            }
        }
    }

    /**
     * 对勾画完的回调
     */
    public interface DrawHookCallBack {
        void drawHookComplete();
    }
}
