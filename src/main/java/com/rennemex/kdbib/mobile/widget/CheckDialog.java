/*
 * Shows a dialog that tracks a device check: a checking view while a device is present, then a
 * success or failure result that closes itself after one second. Events are handled as message
 * codes on a Handler, which reads the enable flag before touching the dialog, so enable(Activity)
 * must run before messages take effect and disable() turns later ones into no-ops. Plug-out and
 * timeout also clear AppContext.posExist. checkSn compares a device serial with the stored one to
 * choose between initialization and the fetchBatchNo step.
 */
package com.rennemex.kdbib.mobile.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.AppLog;
import com.rennemex.kdbib.R;

public class CheckDialog {
    private MyDialog dialog;
    /**
     * Message codes for the handler below; their values only need to be distinct from each other.
     */
    private static final int DEVICE_PLUGIN = 0;
    private static final int DEVICE_PLUGOUT = -1;
    private static final int CHECKED_TIMEOUT = -2;
    private static final int CHECKED_DEVICE = 1;
    private static final int CLOSE_DIALOG = -100;
    private static final int CHECK_FAILED = -10;
    private static final int CHECK_SUCCESS = 10;
    private static final int CUSTOMER_ID_MATCHED = 20;
    private static final int NEED_INIT = 30;
    /**
     * Guards each dialog access in the handler, since dialog is null until enable and again after
     * disable.
     */
    private boolean enable = false;
    private Activity activity;

    /**
     * The context is not kept; the dialog is built later by enable from the activity passed there.
     */
    public CheckDialog(Context context) {

    }

    /**
     * The activity is also kept for checkSn, which writes settings through AppContext with it.
     */
    public void enable(Activity activity) {
        this.activity = activity;
        dialog = new MyDialog(activity, R.style.check_device_dialog);
        enable = true;
    }

    /**
     * Resets and cancels a showing dialog before dropping it; clearing enable makes pending
     * delayed CLOSE_DIALOG messages do nothing.
     */
    public void disable() {
        if (dialog != null && dialog.isShowing())
            dialog.closeAndInit();
        dialog = null;
        enable = false;
    }

    /**
     * Switches between a checking layout and a result layout inside one dialog window.
     */
    private class MyDialog extends Dialog {

        private RelativeLayout checkingLayout;
        private RelativeLayout checkedResultLayout;
        private ImageView checkStatus;
        private TextView statusLabel;

        public MyDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.check_device_dialog);
            // Alpha 1.0 keeps the dialog window fully opaque.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1.0f;
            getWindow().setAttributes(params);
            checkingLayout = (RelativeLayout) findViewById(R.id.checking_layout);
            checkedResultLayout = (RelativeLayout) findViewById(R.id.checked_result_layout);
            checkStatus = (ImageView) findViewById(R.id.checked_result_status);
            statusLabel = (TextView) findViewById(R.id.checked_result_label);

        }

        /**
         * Returning early when not showing also avoids the view fields, which stay null until
         * onCreate runs on the first show.
         */
        public void showSuccess() {
            if (!isShowing())
                return;
            checkingLayout.setVisibility(View.GONE);
            checkedResultLayout.setVisibility(View.VISIBLE);
            statusLabel.setText(R.string.check_device_success);
            checkStatus.setImageResource(R.drawable.success);
        }

        public void showFailed() {
            if (!isShowing())
                return;
            checkingLayout.setVisibility(View.GONE);
            checkedResultLayout.setVisibility(View.VISIBLE);
            // The failure label uses the timeout text for both CHECK_FAILED and CHECKED_TIMEOUT.
            statusLabel.setText(R.string.check_device_timeout);
            checkStatus.setImageResource(R.drawable.wrong);
        }

        /**
         * Puts the checking layout back before cancel, so the next show starts in the checking
         * state rather than on the last result.
         */
        public void closeAndInit() {
            if (isShowing()) {
                checkingLayout.setVisibility(View.VISIBLE);
                checkedResultLayout.setVisibility(View.GONE);
                cancel();
            }
        }
    }

    /**
     * Created with no Looper argument, so messages run on the looper of the thread that constructs
     * CheckDialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEVICE_PLUGIN:
                    if (enable)
                        dialog.show();
                    break;
                case DEVICE_PLUGOUT:
                    AppLog.i("debug-handle device_plugout");
                    // posExist is cleared even when the dialog is disabled.
                    AppContext.posExist = false;
                    if (enable)
                        dialog.closeAndInit();
                    break;
                case CHECKED_TIMEOUT:
                    AppLog.i("debug-handle checked_timeout");
                    AppContext.posExist = false;
                    if (enable) {
                        dialog.showFailed();
                        // Leaves the failure visible for 1000 ms, after which CLOSE_DIALOG resets
                        // and cancels the dialog.
                        handler.sendEmptyMessageDelayed(CLOSE_DIALOG, 1000);
                    }
                    break;
                case CHECKED_DEVICE:
                    AppLog.i("检测到刷卡器");
                    // Runs whether or not the dialog is enabled.
                    checkedDevice();
                    break;
                case CLOSE_DIALOG:
                    if (enable)
                        dialog.closeAndInit();
                    break;
                case CHECK_FAILED:
                    if (enable) {
                        dialog.showFailed();
                        handler.sendEmptyMessageDelayed(CLOSE_DIALOG, 1000);
                    }
                    break;
                case CHECK_SUCCESS:
                    AppLog.i("debug-handle check success!");
                    if (enable) {
                        dialog.showSuccess();
                        handler.sendEmptyMessageDelayed(CLOSE_DIALOG, 1000);
                    }
                    break;
                case CUSTOMER_ID_MATCHED:
                    AppLog.i("debug-handle customer_id_matched");
                    if (enable)
                        fetchSn();
                    break;
                case NEED_INIT:
                    AppLog.i("debug-handle init");
                    if (enable) {
                        dialog.showSuccess();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Example: stored serial "A" and sn "B" set needInit, clear the configured flag, store "B" and
     * send NEED_INIT; stored "B" with a successful init skips all of that and calls fetchBatchNo.
     */
    private void checkSn(String sn) {
        // A new or different device, or a failed earlier init, needs initialization
        boolean needInit = false;
        // A changed serial also clears the configured flag, while a same-serial retry after a
        // failed init leaves it as it is.
        if ("".equals(AppContext.getSn()) || !AppContext.getSn().equals(sn)) {
            needInit = true;
            AppContext.setDeviceIsConfiged(activity, false);
        } else if (!AppContext.isInitSuccess()) {
            needInit = true;
        }
        if (needInit) {
            // The new serial is stored before NEED_INIT is handled, so the next check of the same
            // device takes the else branch once init has succeeded.
            AppContext.setSn(activity, sn);
            handler.sendEmptyMessage(NEED_INIT);
        } else {
            fetchBatchNo();
        }
    }

    private void fetchSn() {

    }

    private void fetchBatchNo() {

    }

    private void checkedDevice() {

    }

}
