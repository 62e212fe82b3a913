/*
 * Dialog offering two ways to pay plus a close control, built through its Builder. create()
 * inflates a fresh layout each time, fills or hides the two fee texts, and wires the three views.
 * A tap either calls the matching listener with the dialog and a button constant or, when no
 * listener was set, dismisses the dialog. Touches outside the dialog are ignored, but the back key
 * can still cancel it, and then none of these listeners is called.
 */
package com.rennemex.kdb.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rennemex.kdbib.R;

/**
 * 选择交易方式：刷卡支付或快捷支付，各自显示费率（有的话），右上角可关闭。
 * 用 {@link Builder} 创建。
 */
public class ChooseTraWayDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.create, which also sets the content view.
     */
    private ChooseTraWayDialog(Activity activity) {
        super(activity, R.style.MyDialog);
    }

    public static class Builder {

        private final Activity mActivity;
        private String mSwipCardFee;
        private String mQuickPayFee;
        private DialogInterface.OnClickListener mCloseListener;
        private DialogInterface.OnClickListener mSwipCardListener;
        private DialogInterface.OnClickListener mQuickPayListener;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        /** 刷卡支付费率说明，空则不显示 */
        public Builder setSwipCardFee(String fee) {
            mSwipCardFee = fee;
            return this;
        }

        /** 快捷支付费率说明，空则不显示 */
        public Builder setQuickPayFee(String fee) {
            mQuickPayFee = fee;
            return this;
        }

        public Builder setcloseButton(DialogInterface.OnClickListener listener) {
            mCloseListener = listener;
            return this;
        }

        public Builder setSwipCardButton(DialogInterface.OnClickListener listener) {
            mSwipCardListener = listener;
            return this;
        }

        public Builder setQuickPayButton(DialogInterface.OnClickListener listener) {
            mQuickPayListener = listener;
            return this;
        }

        public ChooseTraWayDialog create() {
            final ChooseTraWayDialog dialog = new ChooseTraWayDialog(mActivity);
            View view = View.inflate(mActivity, R.layout.widget_dialog_choose_tra_way, null);
            setFee((TextView) view.findViewById(R.id.widget_tra_way_swip_fee), mSwipCardFee);
            setFee((TextView) view.findViewById(R.id.widget_tra_way_quick_fee), mQuickPayFee);
            // The three views map to Dialog button constants: close is BUTTON_NEUTRAL, card swipe
            // BUTTON_NEGATIVE, quick pay BUTTON_POSITIVE. A single listener set on all three can
            // tell them apart by this value.
            setClick(dialog, view.findViewById(R.id.widget_tra_way_close), mCloseListener, DialogInterface.BUTTON_NEUTRAL);
            setClick(dialog, view.findViewById(R.id.widget_tra_way_swip), mSwipCardListener, DialogInterface.BUTTON_NEGATIVE);
            setClick(dialog, view.findViewById(R.id.widget_tra_way_quick), mQuickPayListener, DialogInterface.BUTTON_POSITIVE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        private void setFee(TextView view, String fee) {
            // Null and "" both hide the fee text. Visibility is set in both branches, so the
            // result does not depend on the layout's initial state.
            if (TextUtils.isEmpty(fee)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setText(fee);
            }
        }

        /** 有监听时点击交给监听（由它关闭对话框），否则直接关闭 */
        private void setClick(final ChooseTraWayDialog dialog, View view,
                              final DialogInterface.OnClickListener listener, final int which) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is set, the dialog stays open after the tap unless the
                    // listener dismisses it.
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
