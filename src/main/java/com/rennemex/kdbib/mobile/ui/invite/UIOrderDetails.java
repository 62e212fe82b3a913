/*
 * Shows the current customer's order details. Each onResume asks the extra-server model for
 * express details. The observer checks the reply, stores the sale record in a field and posts
 * GET_INFO_SUCC to a handler, which fills one of two layouts according to the record's status.
 * DISPATCHING shows the ll_order_not block with receiver, phone and address. DELIVERED shows the
 * ll_order_already block, which adds the express company and express number. The header back
 * button and the hardware back key share one routing rule based on AppContext flags.
 */
package com.rennemex.kdbib.mobile.ui.invite;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.ui.UINavi;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.UIHelper;
import com.rennemex.kdbib.okhttp.responseBean.ExpressDetailBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情Activity
 *
 */
public class UIOrderDetails extends BaseActivity {

	private MobileExtraserverModel mMesModel = MobileExtraserverModel.getInstance();

	/**
	 * Sale record from the last successful reply. onParse writes it and the handler reads it, so
	 * the handler shows whatever record is stored when its message runs.
	 */
	private ExpressDetailBean.DataBean object;

	@BindView(R.id.ll_order_already)
	LinearLayout mLlOrderAlready;
	@BindView(R.id.ll_order_not)
	LinearLayout mLlOrderNot;
	@BindView(R.id.tv_order_state_not)
	TextView mTvOrderStateNot;
	@BindView(R.id.tv_order_state)
	TextView mTvOrderState;
	@BindView(R.id.tv_express_company)
	TextView mTvExpressCompany;
	@BindView(R.id.tv_good_receiver)
	TextView mTvGoodReceiver;
	@BindView(R.id.tv_address)
	TextView mTvAddress;
	@BindView(R.id.tv_express_no)
	TextView mTvExpressNo;
	@BindView(R.id.tv_good_receiver_not)
	TextView mTvGoodReceiverNot;
	@BindView(R.id.tv_receiver_phone_not)
	TextView mTvReveiverPhoneNot;
	@BindView(R.id.tv_address_not)
	TextView mTvAddressNot;
	@BindView(R.id.tv_receiver_phone)
	TextView mTvReveiverPhone;
	
	/**
	 * Message code sent from onParse to the handler, and the only case handleMessage acts on.
	 */
	private static final int GET_INFO_SUCC = 200;

	/**
	 * Built with the no-argument constructor while the activity is constructed, so it handles
	 * messages on the main thread's looper, where views may be touched.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case GET_INFO_SUCC:
					// The status is compared as "X".equals(...), so a null status falls through
					// without error. A status other than DISPATCHING or DELIVERED matches neither
					// branch, and both layouts keep their current visibility.
					if ("DISPATCHING".equals(object.getStatus())) {
						mLlOrderAlready.setVisibility(View.GONE);
						mLlOrderNot.setVisibility(View.VISIBLE);
						mTvOrderStateNot.setText(getString(R.string.invite_order_not));
						mTvGoodReceiverNot.setText(object.getLinkMan());
						mTvReveiverPhoneNot.setText(object.getPhoneNo());
						mTvAddressNot.setText(object.getAddress());
					} else if ("DELIVERED".equals(object.getStatus())) {
						mLlOrderNot.setVisibility(View.GONE);
						mLlOrderAlready.setVisibility(View.VISIBLE);
						mTvOrderState.setText(getString(R.string.invite_order_already));
						mTvExpressCompany.setText(object.getExpressType());
						mTvExpressNo.setText(object.getExpressNo());
						mTvGoodReceiver.setText(object.getLinkMan());
						mTvReveiverPhone.setText(object.getPhoneNo());
						mTvAddress.setText(object.getAddress());
					}

					break;
			}

		}

	};

	/**
	 * Result callbacks for the expressDetail request started in onResume.
	 */
	private SimpleObserver<ExpressDetailBean> mExpressDetailObserver = new SimpleObserver<ExpressDetailBean>() {
		@Override
		public void onError(Throwable e) {
			super.onError(e);
			// Shows the generic server error string rather than the exception text.
			Tools.showNotify(getApplicationContext(), getResources()
					.getString(R.string.error_final_server));
		}

		@Override
		public void onCompleted() {
		}

		@Override
		public void onParse(ExpressDetailBean bean) {
			// A null bean is dropped with no message to the user. success is a string compared
			// case-insensitively, so "TRUE" also passes; any other value shows the server's msg.
			if (null != bean) {
				if ("true".equalsIgnoreCase(bean.getSuccess())) {
					object = bean.getCustomerPosSale();
					if (null != object) {
						// Views are not updated here; the update is handed to the handler, which
						// reads the stored object field.
						UIHelper.sendMsgToHandler(handler, GET_INFO_SUCC);
					} else {
						Tools.showNotify(getApplicationContext(), bean.getMsg());
					}

				} else {
					Tools.showNotify(getApplicationContext(), bean.getMsg());
				}

			}

		}
	};

	@Override
	public void initViews() {
		// 标题
		setTitle(R.string.invite_goods_order_details);
	}

	@Override
	@OnClick(R.id.tv_header_left_btn)
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_header_left_btn:

			// Only when isFromBrowser is "YES" and isFromInvite is not "YES" is UINavi started
			// before this screen closes; in every other case the screen just closes.
			if ("YES".equals(AppContext.isFromBrowser)
					&& !"YES".equals(AppContext.isFromInvite)) {
				// 从浏览器进入返回
				startActivity(new Intent(UIOrderDetails.this, UINavi.class));
				this.finish();
			} else {
				finish();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Runs on every return to the screen, so the details are fetched again each time rather than
	 * once. The request parameters are session values from AppContext: operator code, login key,
	 * device unique ID and customer number.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Map<String, String> map = new HashMap<String, String>();
		map.put("oc", AppContext.getOperatorCode());
		map.put("lk", AppContext.getLoginKey());
		map.put("pm", AppContext.getDevUniqueID());
		map.put("customerNo", AppContext.getCustomerNo());
		mMesModel.expressDetail(map, mExpressDetailObserver);
	}

	@Override
	public int layoutResId() {
		return R.layout.layout_order_details;
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same condition as the header button, but only the UINavi branch is handled here; the
		// other cases are left to the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("YES".equals(AppContext.isFromBrowser)
					&& !"YES".equals(AppContext.isFromInvite)) {
				// 从浏览器进入返回
				startActivity(new Intent(UIOrderDetails.this, UINavi.class));
				this.finish();
			} 
		}

		// Reached for every key, including back after the UINavi branch has already called
		// finish(), so the default handling still runs.
		return super.onKeyDown(keyCode, event);
	}
}
