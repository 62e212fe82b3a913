/*
 * Shows a single-button remind dialog whose message is the constructor's string rendered as HTML,
 * and reports the button press to an optional CommonCallback. Each constructor stores the context,
 * callback and message and then calls init, which inflates the layout, wires the button to this
 * dialog and sets the text.
 */
package com.rennemex.kdb.mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rennemex.ks.R;

public class RigntsHintShowMsgDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context mContext;
	private String mContent;
	private CancelCallback mCallback;
	private CommonCallback mCommonCallback;
	/** 报错提示框的显示内容 */
	private String errorContent;
	/** 按钮显示内容 */
	private String btnContent;
	/** 是否显示关闭按钮 */
	private String showClose;
	private String msg;
	private String title;

	public RigntsHintShowMsgDialog(Context context, String msg) {
		super(context, R.style.round_dialogs);
		this.mContext = context;
		this.msg = msg;
		init(msg);
	}


	/**
	 * Uses action_sheet_dialog_style rather than round_dialogs, and is the only way to attach a
	 * callback.
	 */
	public RigntsHintShowMsgDialog(Context context, String msg, CommonCallback callback) {
		super(context, R.style.action_sheet_dialog_style);
		this.mContext = context;
		this.mCommonCallback = callback;
		this.msg = msg;
		init(msg);
	}

	private void init(String shortname) {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.y = -100;
		dialogWindow.setAttributes(lp);
		View	dialogLayout = View.inflate(mContext,
				R.layout.dialog_complete_remind, null);
		View green_message_active1 = dialogLayout
				.findViewById(R.id.btn_goto_complete);
		green_message_active1.setOnClickListener(this);
		TextView content1 = (TextView) dialogLayout.findViewById(R.id.tv_remind_content);
		// An empty or null message keeps the layout's own text.
		if (!TextUtils.isEmpty(shortname)){
			content1.setText(Html.fromHtml(shortname));
		}
		setContentView(dialogLayout);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// handleConfirm runs before dismiss; the dialog dismisses whether or not a callback
			// was given.
			case R.id.btn_goto_complete:
				if (mCommonCallback != null) {
					mCommonCallback.handleConfirm();
				}
				dismiss();
				break;


		// Any other clicked view just closes the dialog.
		default:
			dismiss();
			break;
		}
	}

	public interface CancelCallback {
		 void handleCancel();
	}
	public interface CommonCallback {
		 void handleCancel();
		 void handleConfirm();
	}
}
