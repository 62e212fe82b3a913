/*
 * Finds the TextView fields marked with Verify on a host object and tells listeners whether every
 * checked one holds text. Text edits and layout passes both call notifyAllowSubmit, which
 * recomputes the result and calls the allow listener only when the result changes. verify() runs
 * the same test on demand and reports the first failing view. register reads the field values
 * once, so the views must already be assigned when it runs.
 */
package com.rennemex.kdb.frame;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.rennemex.kdb.annotation.Verify;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 表单校验：{@link #register(Object)} 找出界面上标了 {@link Verify} 的输入框，它们的内容或
 * 显示状态变化时检查一遍，能否提交的结果变化时回调 {@link OnAllowSubmitListener}。
 * 隐藏（非 VISIBLE）或不可用的输入框不参与校验。
 */
public class VerifyFrame {

    /** onError 的 flag：内容为空 */
    private static final int ERROR_EMPTY = 1;

    /**
     * Subclass fields come before superclass fields here, and a view referenced by two fields is
     * kept once.
     */
    private final List<TextView> mViews = new ArrayList<>();
    private OnAllowSubmitListener mOnAllowSubmitListener;
    private OnErrorListener mOnErrorListener;
    /** 上次回调的结果，null 表示还没回调过 */
    private Boolean mLastAllow;

    /**
     * One shared watcher is attached to every registered view, and only its after-edit callback
     * does anything.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            notifyAllowSubmit();
        }
    };

    /**
     * 登记 host（通常是 Activity，须在视图绑定之后调用）中标了 {@link Verify} 的 TextView 字段
     */
    public void register(Object host) {
        // Climbs the superclass chain, so annotated fields declared in a base class are found as
        // well.
        for (Class<?> c = host.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            String name = c.getName();
            // Stops climbing at the first class in an android. or java. package, so framework
            // fields are never read.
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(Verify.class)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(host);
                    // Null fields and values that are not TextViews are skipped without error.
                    if (value instanceof TextView && !mViews.contains(value)) {
                        mViews.add((TextView) value);
                    }
                } catch (IllegalAccessException e) {
                    // 取不到的字段不参与校验
                }
            }
        }
        for (TextView view : mViews) {
            view.addTextChangedListener(mTextWatcher);
        }
        // Text watchers miss visibility changes, so a layout listener on the first view's tree
        // observer rechecks after each layout pass of that window.
        if (!mViews.isEmpty()) {
            // 输入框显示或隐藏后重新检查
            mViews.get(0).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    notifyAllowSubmit();
                }
            });
        }
    }

    /**
     * 设置后立即回调一次当前结果
     */
    public void setOnAllowSubmitListener(OnAllowSubmitListener listener) {
        mOnAllowSubmitListener = listener;
        // Clearing the last result makes the next notify call the new listener even if the outcome
        // has not changed.
        mLastAllow = null;
        notifyAllowSubmit();
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * 逐个检查，遇到第一个不通过的输入框回调 {@link OnErrorListener} 并返回 false
     */
    public boolean verify() {
        // Stops at the first failing view in list order; with no registered views the result is
        // true.
        for (TextView view : mViews) {
            if (isChecked(view) && isEmpty(view)) {
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(view, ERROR_EMPTY);
                }
                return false;
            }
        }
        return true;
    }

    private boolean allPassed() {
        for (TextView view : mViews) {
            if (isChecked(view) && isEmpty(view)) {
                return false;
            }
        }
        return true;
    }

    private void notifyAllowSubmit() {
        if (mOnAllowSubmitListener == null) {
            return;
        }
        boolean allow = allPassed();
        // Example: with one checked view that is empty, the first notify reports false; typing
        // into it reports true once; further edits that keep it filled report nothing.
        if (mLastAllow == null || mLastAllow != allow) {
            mLastAllow = allow;
            mOnAllowSubmitListener.onAllowSubmit(allow);
        }
    }

    private static boolean isChecked(TextView view) {
        // Hidden views (GONE or INVISIBLE) and disabled views count as passing.
        return view.getVisibility() == View.VISIBLE && view.isEnabled();
    }

    private static boolean isEmpty(TextView view) {
        // The text is trimmed first, so text made only of spaces counts as empty.
        return view.getText() == null || TextUtils.isEmpty(view.getText().toString().trim());
    }

    /**
     * 能否提交（所有参与校验的输入框都通过）
     */
    public interface OnAllowSubmitListener {
        void onAllowSubmit(boolean allow);
    }

    /**
     * 校验不通过：view 为出错的输入框，flag 为原因（1 内容为空）
     */
    public interface OnErrorListener {
        void onError(View view, int flag);
    }
}
