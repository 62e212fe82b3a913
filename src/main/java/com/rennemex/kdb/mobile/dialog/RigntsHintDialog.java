/*
 * Builds one of many preset hint dialogs, chosen by a string key passed to every constructor, and
 * routes button clicks to navigation, callbacks or dismissal. Each constructor stores its optional
 * texts and callbacks in fields and then calls init. init inflates the layout for the key, fills
 * text views from those fields and registers this dialog as click listener on the buttons. onClick
 * then switches on the clicked view's id, and most branches notify a CancelCallback or
 * CommonCallback if one was given and then dismiss. Because init reads the fields, every
 * constructor assigns them before calling init.
 */
package com.rennemex.kdb.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.mobile.ui.information.UIAddSettlementCard;
import com.rennemex.kdbib.mobile.ui.login.UItakePhotosNew;
import com.rennemex.kdbib.mobile.ui.setting.UIMyCreditCardAuthInfo;
import com.rennemex.kdbib.mobile.ui.setting.UIMyRightsNew;
import com.rennemex.kdbib.mobile.wxapi.WXPayEntryActivity;
import com.rennemex.ks.R;

/**
 * Serves as its own OnClickListener, so a single onClick handles the buttons of every layout; ids
 * that a given layout lacks simply never reach it.
 */
public class RigntsHintDialog extends Dialog implements
		android.view.View.OnClickListener {
	/**
	 * Used both to inflate layouts and to start activities from onClick; key FIVE also casts it to
	 * OnClickListener.
	 */
	private Context mContext;
	/**
	 * Body text for keys SIX, EIGHT, NINE, 11, 12, 15, 16, 17, 20 and 21; SIX and 12 render it as
	 * HTML, the rest as plain text.
	 */
	private String mContent;
	/**
	 * handleCancel is invoked by confirming buttons such as to_get, btn_positive and btn_complete
	 * as well as by cancel buttons.
	 */
	private CancelCallback mCallback;
	/**
	 * Where both callbacks could apply (btn_cancle, btn_go_on, btn_roger_that), this one takes
	 * precedence and the CancelCallback is skipped.
	 */
	private CommonCallback mCommonCallback;
	/**
	 * Heading override for key 16; when empty, the built-in success heading stays.
	 */
	private String title;
	/** 报错提示框的显示内容 */
	private String errorContent;
	/** 按钮显示内容 */
	private String btnContent;
	/** 是否显示关闭按钮 */
	private String showClose;
	/**
	 * Replacement captions for the left (btn_cancle) and right (btn_go_on) buttons of key 20; an
	 * empty value keeps the layout's own caption.
	 */
	private String leftConten;
	private String rightContent;

	/**
	 * Given an Activity argument, Java picks the Activity overload below instead, which behaves
	 * identically.
	 */
	public RigntsHintDialog(Context context, String shortname) {
		super(context, R.style.round_dialogs);
		this.mContext = context;
		init(shortname);
	}

	public RigntsHintDialog(Activity context, String shortname) {
		super(context, R.style.round_dialogs);
		this.mContext = context;
		init(shortname);
	}

	public RigntsHintDialog(Activity context, String shortname, String content) {
		super(context, R.style.round_dialogs);
		this.mContext = context;
		this.mContent = content;
		init(shortname);
	}

	/**
	 * Keys such as Three, SEVEN and EIGHT report through this CancelCallback.
	 */
	public RigntsHintDialog(Context context, String shortname,
			CancelCallback callback) {
		super(context, R.style.round_dialogs);
		this.mContext = context;
		this.mCallback = callback;
		init(shortname);
	}

	public RigntsHintDialog(Context context, String shortname, String content) {
		super(context, R.style.round_dialogs);
		this.mContext = context;
		this.mContent = content;
		init(shortname);
	}

	/**
	 * The only constructor using action_sheet_dialog_style instead of round_dialogs; it suits key
	 * 13, whose share buttons report only through CommonCallback.
	 */
	public RigntsHintDialog(Context context, String shortname, CommonCallback callback) {
		super(context, R.style.action_sheet_dialog_style);
		this.mContext = context;
		this.mCommonCallback = callback;
		init(shortname);
	}

	public RigntsHintDialog(Context context, String shortname, String content, CommonCallback callback) {
		super(context, R.style.round_dialogs);
		this.mContext = context;
		this.mContent = content;
		this.mCommonCallback = callback;
		init(shortname);
	}

	/**
	 * errorContent is shown by key EIGHT in an extra line only when non-empty, and key 12 uses it
	 * as its button caption.
	 */
	public RigntsHintDialog(Context context, String shortname, String content,
			String errorContent, CancelCallback callback) {
		super(context, R.style.round_dialogs);
		this.mContext = context;
		this.mContent = content;
		this.errorContent = errorContent;
		this.mCallback = callback;
		init(shortname);
	}

    /**
     * Differs from the previous overload only in parameter order, so the argument position decides
     * whether the extra string becomes errorContent or title.
     */
    public RigntsHintDialog(Context context, String shortname, String content,
                            CancelCallback callback, String title) {
        super(context, R.style.round_dialogs);
        this.mContext = context;
        this.title = title;
        this.mContent = content;
        this.mCallback = callback;
        // Runs before init; the dialog then closes only through its buttons or the back key.
        this.setCanceledOnTouchOutside(false);
        init(shortname);
    }

	/**
	 * Pairs with keys NINE and 21: btnContent becomes the main button caption and showClose must
	 * be exactly "Y" to reveal the close area. The signature differs from the next constructor
	 * only in callback type, so passing a bare null callback is ambiguous and does not compile.
	 */
	public RigntsHintDialog(Context context, String shortname, String content,
	                        String btnContent, String showClose, CancelCallback callback) {
		super(context, R.style.round_dialogs);
		this.mContext = context;
		this.mContent = content;
		this.btnContent = btnContent;
		this.showClose = showClose;
		this.mCallback = callback;
		init(shortname);
	}

	/**
	 * Pairs with key 20, the two-button layout with custom captions; touching outside does not
	 * close it.
	 */
	public RigntsHintDialog(Context context, String shortname, String content,
			String leftConten, String rightContent, CommonCallback callback) {
		super(context, R.style.round_dialogs);
		this.mContext = context;
		this.mContent = content;
		this.leftConten = leftConten;
		this.rightContent = rightContent;
		this.mCommonCallback = callback;
        this.setCanceledOnTouchOutside(false);
		init(shortname);
	}

	/**
	 * Keys are case-sensitive and mixed in style ("Three" beside "FOUR", "11"); a key matching no
	 * case leaves the dialog without a content view, and a null key throws NullPointerException
	 * from the string switch.
	 */
	private void init(String shortname) {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Offsets the window by -100 pixels on the y axis relative to its gravity position.
		lp.y = -100;
		dialogWindow.setAttributes(lp);
		View dialogLayout;
		switch (shortname) {

			// ONE and TWO share a layout and differ only in the string resource shown, TWO's being
			// parsed as HTML. Their OK button has no case in onClick, so it reaches default and
			// only dismisses.
			case "ONE":
				dialogLayout = View.inflate(mContext,
						R.layout.dialog_rights_hint, null);
				dialogLayout.findViewById(R.id.dialog_handler_cancel_ok)
						.setOnClickListener(this);
				TextView text2 = (TextView) dialogLayout
						.findViewById(R.id.tv_alert_content);
				text2.setText(mContext.getString(R.string.rights_hint));
				setContentView(dialogLayout);
				break;

			case "TWO":
				dialogLayout = View.inflate(mContext,
						R.layout.dialog_rights_hint, null);
				dialogLayout.findViewById(R.id.dialog_handler_cancel_ok)
						.setOnClickListener(this);
				TextView text = (TextView) dialogLayout
						.findViewById(R.id.tv_alert_content);
				text.setText(Html.fromHtml(mContext
						.getString(R.string.creditcard_idno_alert)));
				setContentView(dialogLayout);
				break;

			// cancel notifies CancelCallback, while open starts UIMyRightsNew without any
			// callback.
			case "Three":
				dialogLayout = View.inflate(mContext,
						R.layout.dialog_rights_chose_hint, null);
				dialogLayout.findViewById(R.id.cancel)
						.setOnClickListener(this);
				dialogLayout.findViewById(R.id.open).setOnClickListener(this);
				setContentView(dialogLayout);
				break;

			// The message is a fixed literal; the button is handled by the btn_goto_complete
			// branch, which picks the target activity from the stored customer number.
			case "FOUR":
				dialogLayout = View.inflate(mContext,
						R.layout.dialog_complete_remind, null);
				View green_message_active = dialogLayout
						.findViewById(R.id.btn_goto_complete);
				green_message_active.setOnClickListener(this);
				TextView content = (TextView) dialogLayout.findViewById(R.id.tv_remind_content);
				content.setText(Html.fromHtml("请先实名认证"));
				setContentView(dialogLayout);
				break;
			case "FIVE":
				dialogLayout = View.inflate(mContext,
						R.layout.dialog_acc_freeze_hint, null);
				Button cancel_btn = (Button) dialogLayout
						.findViewById(R.id.cancel);

				Button apply_btn = (Button) dialogLayout
						.findViewById(R.id.bt_apply_free);
				cancel_btn.setOnClickListener(this);
				// This button goes straight to the context's own listener, so the context passed
				// in must implement OnClickListener or this cast throws ClassCastException.
				// onClick here never sees bt_apply_free, so this dialog does not dismiss itself
				// for it.
				apply_btn.setOnClickListener((android.view.View.OnClickListener) mContext);

				setContentView(dialogLayout);
				break;
			case "SIX":
				dialogLayout = View.inflate(mContext,
						R.layout.dialog_rights_hint, null);
				dialogLayout.findViewById(R.id.dialog_handler_cancel_ok)
						.setOnClickListener(this);
				TextView textview = (TextView) dialogLayout
						.findViewById(R.id.tv_alert_content);
				// mContent is parsed as HTML, so markup in it is rendered rather than shown
				// literally.
				textview.setText(Html.fromHtml(mContent));
				setContentView(dialogLayout);
				break;
			// to_get notifies CancelCallback and then opens WXPayEntryActivity, whereas not_now
			// only notifies and dismisses.
			case "SEVEN":
				dialogLayout = View.inflate(mContext,
						R.layout.dialog_seven_hint, null);
				dialogLayout.findViewById(R.id.not_now)
						.setOnClickListener(this);
				dialogLayout.findViewById(R.id.to_get)
						.setOnClickListener(this);
				setContentView(dialogLayout);
				break;

			case "EIGHT":
				dialogLayout = View.inflate(mContext,
						R.layout.dialog_eight_hint, null);
				dialogLayout.findViewById(R.id.btn_positive)
						.setOnClickListener(this);
				// The error line keeps its layout visibility unless errorContent has text.
				if (!TextUtils.isEmpty(errorContent)){
					TextView tv_diolog_error = (TextView) dialogLayout
							.findViewById(R.id.tv_diolog_error);
					tv_diolog_error.setVisibility(View.VISIBLE);
					tv_diolog_error.setText(errorContent);
				}
				TextView tv_diolog_content = (TextView) dialogLayout
						.findViewById(R.id.tv_diolog_content);
				tv_diolog_content.setText(mContent);
				setContentView(dialogLayout);
				break;

			case "NINE":
				dialogLayout = View.inflate(mContext,
						R.layout.dialog_kindly_remind, null);
				Button green_message = (Button) dialogLayout
						.findViewById(R.id.btn_complete);
				// Exact, case-sensitive match: "y" or null keeps the close area hidden and not
				// clickable.
				if ("Y".equals(showClose)){
					LinearLayout ll_dialog_close = (LinearLayout) dialogLayout
							.findViewById(R.id.ll_dialog_close);
					ll_dialog_close.setVisibility(View.VISIBLE);
					ll_dialog_close.setOnClickListener(this);
				}
				green_message.setOnClickListener(this);
				green_message.setText(btnContent);
				TextView tv_remind_content = (TextView) dialogLayout.findViewById(R.id.tv_remind_content);
				tv_remind_content.setText(mContent);
				setContentView(dialogLayout);
				break;

			// Keeps the two-button layout's built-in texts; its clicks go through the same
			// btn_cancle and btn_go_on branches as key 20.
			case "TEN":
				dialogLayout = View.inflate(mContext,
						R.layout.dialog_kindly_two_btns, null);
				dialogLayout.findViewById(R.id.btn_cancle)
						.setOnClickListener(this);
				dialogLayout.findViewById(R.id.btn_go_on)
						.setOnClickListener(this);
				setContentView(dialogLayout);
				break;

			// Both scan buttons report to CommonCallback, as cancel or confirm, and always
			// dismiss.
			case "11":
				dialogLayout = View.inflate(mContext,
						R.layout.dialog_scan_code, null);
				Button btn_cancel_scan = (Button) dialogLayout
						.findViewById(R.id.btn_cancel_scan);
				Button btn_ok_scan = (Button) dialogLayout
						.findViewById(R.id.btn_ok_scan);
				btn_cancel_scan.setOnClickListener(this);
				btn_ok_scan.setOnClickListener(this);
				TextView textView = (TextView) dialogLayout
						.findViewById(R.id.tv_remind_content);
				textView.setText(mContent);
				setContentView(dialogLayout);
				break;
			case "12":
				dialogLayout = View.inflate(mContext,
						R.layout.dialog_single_btn_common, null);
				//信息提示框
				TextView tv_content_text = (TextView) dialogLayout
						.findViewById(R.id.single_content_tv);
				Button single_btn_ok = (Button) dialogLayout
						.findViewById(R.id.single_btn_ok);
				single_btn_ok.setOnClickListener(this);
				// errorContent is reused here as the button caption, so callers pass the caption
				// through the errorContent parameter.
				single_btn_ok.setText(errorContent);
				tv_content_text.setText(Html.fromHtml(mContent));
				setContentView(dialogLayout);
				break;

			// The share buttons do not dismiss: wx_share calls handleConfirm and wx_circle_share
			// calls handleCancel, leaving closing to cancel_dialog or the caller.
			case "13":
				dialogLayout = View.inflate(mContext,
						R.layout.dialog_hezi, null);
				dialogLayout.findViewById(R.id.wx_share)
						.setOnClickListener(this);
				dialogLayout.findViewById(R.id.wx_circle_share)
						.setOnClickListener(this);
				dialogLayout.findViewById(R.id.cancel_dialog)
						.setOnClickListener(this);
				setContentView(dialogLayout);
				break;

				//绑卡提示
			case "14":
				// The bind button opens UIAddSettlementCard with no callback and dismisses.
				dialogLayout = View.inflate(mContext,
						R.layout.dialog_bind_card_hint, null);
				TextView bind_tv = (TextView) dialogLayout.findViewById(R.id.tv_alert_content);
				bind_tv.setText(Html.fromHtml(mContext.getString(R.string.unbindCard_hint)));
				dialogLayout.findViewById(R.id.dialog_go_bind_card)
						.setOnClickListener(this);
				setContentView(dialogLayout);
				break;
			// Keys 15, 16 and 17 share one layout. 15 keeps the layout's heading, 16 sets a
			// success heading unless title overrides it, and 17 always sets a failure heading.
			case "15":
				dialogLayout = View.inflate(mContext,
						R.layout.dialog_balance_remind, null);
				dialogLayout.findViewById(R.id.btn_roger_that)
						.setOnClickListener(this);
				TextView time = (TextView) dialogLayout.findViewById(R.id.tv_remind_content);
				time.setText(mContent);
				setContentView(dialogLayout);
				break;
			case "16":
				dialogLayout = View.inflate(mContext,
						R.layout.dialog_balance_remind, null);
				dialogLayout.findViewById(R.id.btn_roger_that)
						.setOnClickListener(this);
				// This local TextView shadows the title field, hence this.title for the override
				// below.
				TextView title = (TextView) dialogLayout.findViewById(R.id.tv_diolog_content);
                title.setText("认证成功!");
                if (!TextUtils.isEmpty(this.title)) {
                    title.setText(this.title);
                }
				TextView time2 = (TextView) dialogLayout.findViewById(R.id.tv_remind_content);
				time2.setText(mContent);
				setContentView(dialogLayout);
				break;

			case "17":
				dialogLayout = View.inflate(mContext,
						R.layout.dialog_balance_remind, null);
				dialogLayout.findViewById(R.id.btn_roger_that)
						.setOnClickListener(this);
				TextView title2 = (TextView) dialogLayout.findViewById(R.id.tv_diolog_content);
				title2.setText("认证失败");
				TextView time3 = (TextView) dialogLayout.findViewById(R.id.tv_remind_content);
				time3.setText(mContent);
				setContentView(dialogLayout);
				break;

			// Same layout and button handling as FOUR, but the message comes from a string
			// resource rendered as HTML.
			case "18":
				dialogLayout = View.inflate(mContext,
						R.layout.dialog_complete_remind, null);
				View green_message_active1 = dialogLayout
						.findViewById(R.id.btn_goto_complete);
				green_message_active1.setOnClickListener(this);
				TextView content1 = (TextView) dialogLayout.findViewById(R.id.tv_remind_content);
				content1.setText(Html.fromHtml(mContext.getString(R.string.unperfecttioninfo_hint)));
				setContentView(dialogLayout);
				break;

			case "20":
				dialogLayout = View.inflate(mContext,
						R.layout.dialog_kindly_two_btns, null);

				dialogLayout.findViewById(R.id.btn_cancle)
						.setOnClickListener(this);
				dialogLayout.findViewById(R.id.btn_go_on)
						.setOnClickListener(this);

				// Each override applies only when non-empty, so a caller can change just the
				// message or just one caption.
				if (!TextUtils.isEmpty(mContent)) {
					TextView tv_remind_content1 = (TextView) dialogLayout
							.findViewById(R.id.tv_remind_content);
					tv_remind_content1.setText(mContent);
				}

				if (!TextUtils.isEmpty(leftConten)) {
					TextView btn_cancle = (TextView) dialogLayout
							.findViewById(R.id.btn_cancle);
					btn_cancle.setText(leftConten);
				}

				if (!TextUtils.isEmpty(rightContent)) {
					TextView btn_go_on = (TextView) dialogLayout
							.findViewById(R.id.btn_go_on);
					btn_go_on.setText(rightContent);
				}

				setContentView(dialogLayout);
				break;

			// Behaves the same as NINE.
			case "21":
				dialogLayout = View.inflate(mContext,
						R.layout.dialog_kindly_remind, null);
				Button green_btn = (Button) dialogLayout
						.findViewById(R.id.btn_complete);
				if ("Y".equals(showClose)){
					LinearLayout ll_dialog_close = (LinearLayout) dialogLayout
							.findViewById(R.id.ll_dialog_close);
					ll_dialog_close.setVisibility(View.VISIBLE);
					ll_dialog_close.setOnClickListener(this);
				}
				green_btn.setOnClickListener(this);
				green_btn.setText(btnContent);
				TextView tv = (TextView) dialogLayout.findViewById(R.id.tv_remind_content);
				tv.setText(mContent);
				setContentView(dialogLayout);
				break;
		}
	}

	/**
	 * Dispatches on view id across all layouts. Any id without its own case, such as
	 * dialog_handler_cancel_ok from ONE, TWO and SIX, reaches default and only dismisses.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btn_goto_complete:
				// An empty customer number starts UItakePhotosNew; otherwise
				// UIMyCreditCardAuthInfo opens with the real name under the "user_name" extra.
				// Both paths dismiss afterwards.
				if(TextUtils.isEmpty(AppContext.getCustomerNo())){
					Intent intent = new Intent(mContext, UItakePhotosNew.class);
					mContext.startActivity(intent);
				}else {
					Intent  intent = new Intent(mContext,
							UIMyCreditCardAuthInfo.class);
					intent.putExtra("user_name", AppContext.getRealName());
					mContext.startActivity(intent);
				}
				dismiss();
				break;
			case R.id.to_get:
			// The callback runs before the activity starts and before dismiss.
			if (mCallback != null) {
				mCallback.handleCancel();
			}
			mContext.startActivity(new Intent(mContext,
					WXPayEntryActivity.class));
			dismiss();
			break;
		case R.id.cancel:
			if (mCallback != null) {
				mCallback.handleCancel();
			}
			dismiss();
			break;
		case R.id.open:
			Intent intent = new Intent(mContext, UIMyRightsNew.class);
			mContext.startActivity(intent);
			dismiss();
			break;
		case R.id.not_now:
			if (mCallback != null) {
				mCallback.handleCancel();
			}
			dismiss();
			break;
		case R.id.cancel_dialog:
			dismiss();
			break;
		case R.id.btn_positive:
			if (mCallback != null) {
				mCallback.handleCancel();
			}
			dismiss();
			break;
		case R.id.single_btn_ok:
			if (mCallback != null) {
				mCallback.handleCancel();
			}
			dismiss();
			break;
			case R.id.dialog_go_bind_card:
				mContext.startActivity(new Intent(mContext, UIAddSettlementCard.class));
				dismiss();
				break;
		case R.id.wx_share:
			if (mCommonCallback != null) {
				mCommonCallback.handleConfirm();
			}
			break;
		case R.id.wx_circle_share:
			if (mCommonCallback != null) {
				mCommonCallback.handleCancel();
			}
			break;
		// With a CommonCallback, the early break skips the CancelCallback, so only one listener is
		// notified per click.
		case R.id.btn_cancle:
			if (mCommonCallback != null) {
				mCommonCallback.handleCancel();
				dismiss();
				break;
			}
			if (mCallback != null) {
				mCallback.handleCancel();
			}
			dismiss();
			break;
		// With no CommonCallback there is no break, and control falls into the btn_go_on branch,
		// which calls CancelCallback if present and dismisses. For example, key 16 built with the
		// title constructor reports through handleCancel.
		case R.id.btn_roger_that:
			if (mCommonCallback != null) {
				mCommonCallback.handleConfirm();
				dismiss();
				break;
			}
		case R.id.btn_go_on:
			if (mCommonCallback != null) {
				mCommonCallback.handleConfirm();
				dismiss();
				break;
			}
			if (mCallback != null) {
				mCallback.handleCancel();
			}
			dismiss();
			break;
		case R.id.btn_complete:
			if (mCallback != null) {
				mCallback.handleCancel();
			}
			dismiss();
			break;
		case R.id.ll_dialog_close:
			dismiss();
			break;
		case R.id.btn_cancel_scan:
			if (mCommonCallback != null) {
				mCommonCallback.handleCancel();
			}
			dismiss();
			break;
		case R.id.btn_ok_scan:
			if (mCommonCallback != null) {
				mCommonCallback.handleConfirm();
			}
			dismiss();
			break;

		default:
			dismiss();
			break;
		}
	}

	/**
	 * Its one method fires for every button handled through mCallback, confirming ones included.
	 */
	public interface CancelCallback {
		public void handleCancel();
	}
	/**
	 * handleConfirm fires from btn_go_on, btn_roger_that, btn_ok_scan and wx_share; handleCancel
	 * fires from btn_cancle, btn_cancel_scan and wx_circle_share.
	 */
	public interface CommonCallback {
		public void handleCancel();
		public void handleConfirm();
	}
}
