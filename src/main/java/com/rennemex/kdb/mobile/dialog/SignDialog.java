/*
 * Result dialog with a success or failure icon, a message and up to two buttons, built through its
 * Builder. Each create() inflates a new layout from the builder's current values, and a button
 * whose text was never set is hidden. The back key and outside touches are both disabled, so with
 * no button set nothing inside the dialog can dismiss it.
 */
package com.rennemex.kdb.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennemex.kdbib.R;

/**
 * 签名结果框：成功或失败的图标、提示文字和两个按钮（右侧确定、左侧取消）。
 * 用 {@link Builder} 创建，不能被返回键取消。
 */
public class SignDialog extends Dialog {

    private SignDialog(Activity activity) {
        super(activity, R.style.MyDialog);
    }

    public static class Builder {

        private final Activity mActivity;
        private String mTitle;
        /**
         * Defaults to false, so the failure icon shows unless setSucc(true) is called.
         */
        private boolean mSucc;
        /**
         * 0 means no button: int fields start at 0, and setButton hides the button for that value.
         */
        private int mPositiveText;
        private int mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        /** 提示文字 */
        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /** true 显示成功图标，false 显示失败图标 */
        public Builder setSucc(boolean succ) {
            mSucc = succ;
            return this;
        }

        /**
         * Calling this again replaces both the text and the listener.
         */
        public Builder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            mPositiveText = textId;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            mNegativeText = textId;
            mNegativeListener = listener;
            return this;
        }

        public SignDialog create() {
            final SignDialog dialog = new SignDialog(mActivity);
            View view = View.inflate(mActivity, R.layout.widget_dialog_sign, null);
            ImageView icon = (ImageView) view.findViewById(R.id.widget_sign_icon);
            icon.setImageResource(mSucc ? R.drawable.icon_succeed3x : R.drawable.icon_faild3x);
            ((TextView) view.findViewById(R.id.widget_sign_title)).setText(mTitle);
            setButton(dialog, (TextView) view.findViewById(R.id.widget_sign_positive), mPositiveText,
                    mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (TextView) view.findViewById(R.id.widget_sign_negative), mNegativeText,
                    mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(view);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /** 没有设置的按钮不显示；有监听时点击交给监听（由它关闭对话框），否则直接关闭 */
        private void setButton(final SignDialog dialog, TextView button, int textId,
                               final DialogInterface.OnClickListener listener, final int which) {
            // Checked before setText, since 0 is not a valid resource id and setText would throw
            // on it.
            if (textId == 0) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(textId);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the dialog together with BUTTON_POSITIVE or
                    // BUTTON_NEGATIVE, and it must dismiss the dialog itself if the dialog should
                    // close.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
