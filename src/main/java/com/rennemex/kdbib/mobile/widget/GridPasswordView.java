/*
 * A numeric password field that draws its own grid in place of its text. The constructor sets the
 * input type, a six-character limit and the paints, and adds a watcher that repaints and notifies
 * the listener on each edit. onSelectionChanged keeps the caret at the end, so characters can only
 * be appended or removed from the tail. onMeasure makes each of the six cells roughly square.
 * onDraw paints the border, the dividers and one dot per entered character. forceInputViewGetFocus
 * is the entry point that raises the keyboard.
 */
package com.rennemex.kdbib.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 六位支付密码输入框：一个数字密码输入框，画成 6 个格子，每输入一位在格子里显示一个圆点。
 * 内容变化时回调 {@link OnPasswordChangedListener#onChanged(String)}，输满 6 位时再回调
 * {@link OnPasswordChangedListener#onMaxLength(String)}。
 */
public class GridPasswordView extends EditText {

    /**
     * Cell count and maximum length, and the length at which onMaxLength fires; the filter, the
     * divider loop and the dot loop all read it, so changing it keeps them in step.
     */
    private static final int PASSWORD_LENGTH = 6;

    /**
     * The paints and the rect are created once and reused by every onDraw call, so no objects are
     * allocated per frame.
     */
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stroke widths are one density-independent pixel, so a density-2 screen draws 2 px border
        // and divider lines.
        float density = getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(density);
        mBorderPaint.setColor(Color.parseColor("#CCCCCC"));
        mDividerPaint.setStrokeWidth(density);
        mDividerPaint.setColor(Color.parseColor("#CCCCCC"));
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setColor(Color.parseColor("#333333"));

        setBackgroundColor(Color.WHITE);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Replaces any filters from XML or style, so neither typed nor set text exceeds six
        // characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        // With the caret hidden and long-press off, no caret or selection menu appears over the
        // drawn grid.
        setCursorVisible(false);
        setLongClickable(false);
        setSingleLine(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The repaint comes before the listener check, so the dots update even when no
                // listener is set.
                invalidate();
                if (mListener == null) {
                    return;
                }
                String psw = s.toString();
                mListener.onChanged(psw);
                // Fires on every change that leaves exactly six characters, so deleting a digit
                // and typing it again reports the full value a second time.
                if (psw.length() == PASSWORD_LENGTH) {
                    mListener.onMaxLength(psw);
                }
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }

    /**
     * 让输入框获得焦点并弹出数字键盘。可在任意线程调用。
     */
    public void forceInputViewGetFocus() {
        // post defers the work to the view's message queue, so the focus and keyboard calls run on
        // the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                // Focus is made possible and taken before showSoftInput, which only opens the
                // keyboard for the focused view.
                setFocusable(true);
                setFocusableInTouchMode(true);
                requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(GridPasswordView.this, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // 光标始终在末尾，只能在末尾输入或删除
        int len = getText() == null ? 0 : getText().length();
        // Any caret move away from the end is undone: setSelection calls this method again with
        // both ends at len, and only that call reaches super. For example, with "123", a tap at
        // position 1 ends at 3.
        if (selStart != len || selEnd != len) {
            setSelection(len);
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The default height makes each cell square, so a width of 600 px gives 100 px.
        int height = width / PASSWORD_LENGTH;
        // EXACTLY takes the parent's height as it is. AT_MOST 80 caps the 100 above to 80.
        // UNSPECIFIED keeps 100.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        // A zero width would otherwise give a zero height, so 48dp is used instead.
        if (height <= 0) {
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 不画文字本身，只画格子和圆点
        float half = mBorderPaint.getStrokeWidth() / 2;
        // Insetting by half the stroke keeps the whole border inside the view; a stroke centred on
        // the edge would be half clipped.
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRect(mRect, mBorderPaint);
        // Example: a 600 by 100 view with a 2 px stroke gives a rect from 1 to 599, a width of
        // 598, and cells of about 99.7 px.
        float cell = mRect.width() / PASSWORD_LENGTH;
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            float x = mRect.left + cell * i;
            canvas.drawLine(x, mRect.top, x, mRect.bottom, mDividerPaint);
        }
        int len = getText() == null ? 0 : getText().length();
        // The radius is an eighth of the cell's shorter side: min(99.7, 98) / 8 is about 12.25 px.
        float radius = Math.min(cell, mRect.height()) / 8;
        float cy = mRect.centerY();
        // Dots fill the cells from left to right, and the second bound also limits them to the
        // number of cells.
        for (int i = 0; i < len && i < PASSWORD_LENGTH; i++) {
            // Centre of cell i: with 99.7 px cells starting at 1, dot 0 sits near 50.8 and dot 5
            // near 549.2.
            float cx = mRect.left + cell * i + cell / 2;
            canvas.drawCircle(cx, cy, radius, mDotPaint);
        }
    }

    /**
     * 密码变化的回调
     */
    public interface OnPasswordChangedListener {
        /** 每次内容变化 */
        void onChanged(String psw);

        /** 输满 6 位 */
        void onMaxLength(String psw);
    }
}
