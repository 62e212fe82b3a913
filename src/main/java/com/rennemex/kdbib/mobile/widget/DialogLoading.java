/*
 * Wraps a non-cancelable Dialog built from one layout that holds a spinner, a circular progress
 * bar and a text line; the mode string chooses which indicator is visible and the default text.
 * showDialog and closeDialog both go through runOnUi, so a worker thread can call them while the
 * Dialog itself is touched only on the main thread. The public view fields let callers drive the
 * progress bar and the text directly.
 */
package com.rennemex.kdbib.mobile.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rennemex.kdbib.R;

/**
 * 加载框。
 * <ul>
 * <li>"ONE"：转圈的等待框（输入密码后联机处理），由调用方 {@link #showDialog()} 显示；</li>
 * <li>"TWO"：签名上传进度框，带圆形进度条 {@link #mCircleProgressBar}，创建即显示。</li>
 * </ul>
 * 两种都不能被返回键或点击外部取消，由 {@link #closeDialog()} 关闭。
 */
public class DialogLoading {

    private static final String MODE_TWO = "TWO";

    /** 进度条，仅 "TWO" 模式可见 */
    public CircleProgressBar mCircleProgressBar;
    /** 等待提示文字 */
    public TextView mWaitcontent;

    private final Activity mActivity;
    private final Dialog mDialog;

    public DialogLoading(Activity activity, String mode) {
        mActivity = activity;
        mDialog = new Dialog(activity, R.style.MyDialog);
        View view = View.inflate(activity, R.layout.widget_dialog_loading, null);
        mCircleProgressBar = (CircleProgressBar) view.findViewById(R.id.widget_loading_circle);
        ProgressBar spinner = (ProgressBar) view.findViewById(R.id.widget_loading_spinner);
        mWaitcontent = (TextView) view.findViewById(R.id.widget_loading_content);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        // Any mode other than "TWO", null included, gives the spinner variant; calling equals on
        // the constant avoids a null check.
        if (MODE_TWO.equals(mode)) {
            spinner.setVisibility(View.GONE);
            mCircleProgressBar.setVisibility(View.VISIBLE);
            mWaitcontent.setText(R.string.widget_loading_sign);
            showDialog();
        } else {
            spinner.setVisibility(View.VISIBLE);
            mCircleProgressBar.setVisibility(View.GONE);
            mWaitcontent.setText(R.string.widget_loading_wait);
        }
    }

    /**
     * Unlike showDialog and closeDialog, this sets the text on the calling thread, so it has to be
     * called from the main thread.
     */
    public void setmWaitcontent(String content) {
        mWaitcontent.setText(content);
    }

    public void showDialog() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // A dialog shown for a finishing activity would fail with a window error, so it is
                // skipped; the isShowing check makes repeated calls harmless.
                if (!mActivity.isFinishing() && !mDialog.isShowing()) {
                    mDialog.show();
                }
            }
        });
    }

    /**
     * 关闭加载框，可在任意线程调用。
     */
    public void closeDialog() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mDialog.isShowing()) {
                    try {
                        mDialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        // 窗口已随界面销毁
                    }
                }
            }
        });
    }

    private void runOnUi(Runnable runnable) {
        // On the main thread the work runs inline, so showDialog returns with the dialog already
        // showing; from any other thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mActivity.runOnUiThread(runnable);
        }
    }
}
