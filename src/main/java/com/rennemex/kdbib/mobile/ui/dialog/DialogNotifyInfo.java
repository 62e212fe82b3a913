/*
 * Builds a confirmation dialog entirely in code through the nested Builder. The caller sets the
 * cancel and ok listeners, then create() builds a dialog with no title, a fixed question and two
 * buttons. The private constructor makes Builder the only way to get an instance. create does not
 * show the dialog, and the buttons do not close it themselves, so both are left to the caller and
 * its listeners.
 */
package com.rennemex.kdbib.mobile.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 拨打客服电话的确认框。
 */
public class DialogNotifyInfo extends Dialog {

    private DialogNotifyInfo(Activity activity) {
        super(activity);
    }

    public static class Builder {
        private final Activity mActivity;
        private View.OnClickListener mCancelListener;
        private View.OnClickListener mOkListener;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setCancelClickListener(View.OnClickListener listener) {
            mCancelListener = listener;
            return this;
        }

        public Builder setOkClickListener(View.OnClickListener listener) {
            mOkListener = listener;
            return this;
        }

        /**
         * Listeners are read when create runs, so setting them afterwards does not affect an
         * already built dialog. A null listener leaves that button doing nothing. The padding of
         * 40 is in pixels.
         */
        public DialogNotifyInfo create() {
            DialogNotifyInfo dialog = new DialogNotifyInfo(mActivity);
            // Must come before setContentView, because window features can only be requested
            // before content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout root = new LinearLayout(mActivity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(40, 40, 40, 40);
            TextView message = new TextView(mActivity);
            message.setText("是否拨打客服电话？");
            root.addView(message);
            Button cancel = new Button(mActivity);
            cancel.setText("取消");
            cancel.setOnClickListener(mCancelListener);
            root.addView(cancel);
            Button ok = new Button(mActivity);
            ok.setText("拨打");
            ok.setOnClickListener(mOkListener);
            root.addView(ok);
            dialog.setContentView(root);
            return dialog;
        }
    }
}
