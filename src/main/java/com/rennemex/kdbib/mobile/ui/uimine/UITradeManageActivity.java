/*
 * Shows the user's trade list for a chosen date range, with pull-down reloading from the start and
 * pull-up appending the next page, using the last order number as the cursor. Request callbacks do
 * not touch views; they post Message objects on the EventBus: 1100 replaces the list, 1300
 * appends, -1100 reports failure and 1800 means no network. onMessage handles these on the main
 * thread. The shared AppContext flags TRADE_IS_LOARMORE, TRADE_IS_FLASH and IS_RESUME choose which
 * code a response posts, so every caller sets them before it starts a load. Each resume also
 * queries a risk status and may show a risk dialog, limited by a pipe-separated record kept in
 * AppContext.
 */
package com.rennemex.kdbib.mobile.ui.uimine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.rennemex.kdb.mobile.dialog.RigntsHintDialog;
import com.rennemex.kdbib.AppLog;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.activity.adapter.StickyListAdapter;
import com.rennemex.kdbib.mobile.adptr.ishua.TradeReSignElement;
import com.rennemex.kdbib.mobile.base.BasicActivity;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.model.MessageModel;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.ui.UINavi;
import com.rennemex.kdbib.mobile.ui.UIWebShow;
import com.rennemex.kdbib.mobile.ui.hrz.HzrSign;
import com.rennemex.kdbib.mobile.ui.information.UIAddSettlementCard;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.UIHelper;
import com.rennemex.kdbib.okhttp.responseBean.MinePageDataBean;
import com.rennemex.kdbib.okhttp.responseBean.MsgCenterUnReadNumBean;
import com.rennemex.kdbib.okhttp.responseBean.TradeItemBean;
import com.rennemex.kdbib.okhttp.responseBean.TradeManagerBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class UITradeManageActivity extends BasicActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener{

	// 数据模型
	private CustomerAppModel mAppModel;
	/**
	 * Singleton that sends trade list requests; every result comes back through
	 * mLoadTradeManageCall.
	 */
	private MobileExtraserverModel mMesModel = MobileExtraserverModel.getInstance();

	// 界面组件
	private TextView mHeaderTitle;
	private TextView mHeaderLeftBtn;
	private TextView mErrorReason;
	private LinearLayout mEmpty;

	/**
	 * mPtrFrame hosts both pull gestures; mFrame holds the frame passed to the latest pull
	 * callback, so the response callback can stop its spinner.
	 */
	PtrClassicFrameLayout mPtrFrame;
	private PtrFrameLayout mFrame;

	private StickyListHeadersListView mListView;

	private TextView opStartTime, opEndTime;
	private ImageView opstartjt, opendjt;
	/**
	 * Points to whichever date field (opStartTime or opEndTime) the picker is editing; the
	 * picker's select and dismiss callbacks compare it by reference.
	 */
	private TextView tempEdit;//当前编辑框

	private TimePickerView pvCustomTime;

	// 数据适配器
	StickyListAdapter adapter;

	// 订单列表
	private ArrayList<TradeItemBean> orderRecordList = new ArrayList<TradeItemBean>();
	/**
	 * The page most recently received in onMessage, either replacing or appended.
	 */
	ArrayList<TradeItemBean> newOrderList;

	// 产品类型
	private String mProductType;

	private String fromSign;
	private boolean isNotification;

	private String event_id = "trade_manage_page";

	private boolean isResume;

	private RigntsHintDialog dialog;// 弹出绑定提示的dialog

	// 查询时间
	private String endTime;
	/**
	 * startTime and endTime are plain yyyy-MM-dd strings sent to the server, while the date
	 * TextViews' tags hold the same days with 00:00:00 or 23:59:59 appended for range checks.
	 */
	private String startTime;
	/**
	 * Order number of the last item in the current list, sent as the cursor on load-more; it is
	 * overwritten whenever a non-empty page arrives.
	 */
	private String orderno;

	private TradeReSignElement mTradeReSign;

	private RigntsHintDialog freezzTips;

	/**
	 * Link taken from the risk query (or from showRisk in AppContext), opened in the web page when
	 * the apply button is clicked.
	 */
	private String riskUrl;

	// 用户信息请求回调
	private SimpleObserver<MinePageDataBean> mGetDataCall = new SimpleObserver<MinePageDataBean>() {
		@Override
		public void onParse(MinePageDataBean data) {
			// Closes the loading dialog that initViews opened before mAppModel.loadData.
			Tools.closeDialog();
			AppLog.e("获取信息返回");
			if (data != null && !TextUtils.isEmpty(data.returnCode)) {
				if (TextUtils.equals(data.returnCode, "0000")) {
					AppContext.setSettleCareFlag(UITradeManageActivity.this, data.getIssuer());
					if (!TextUtils.isEmpty(data.getCardNo())) {
						// 结算卡名称:银行名(卡号后四位)
						AppContext.setSettleCareName(UITradeManageActivity.this,
								data.getBankName() + "("
										+ data.getCardNo().substring(data.getCardNo().length() - 4, data.getCardNo().length())
										+ ")");
					}
					AppLog.e("AppContext.setSettleCareFlag--------" + AppContext.getSettleCareFlag());
					AppLog.e("AppContext.setSettleCareName--------" + AppContext.getSettleCareName());
					AppLog.e("AppContext.setIsFormal--------" + AppContext.getIsFormal() + "---" + data.getIsFormal());
					AppLog.i(" success");
				} else {
					AppLog.e("fail");
				}
			}
		}
	};

	// 交易列表请求回调
	private SimpleObserver<TradeManagerBean> mLoadTradeManageCall = new SimpleObserver<TradeManagerBean>() {
		@Override
		public void onError(Throwable e) {
			// A transport error posts -1100 with no obj, so onMessage falls back to the generic
			// network error text.
			super.onError(e);
			Tools.closeDialog();
			EventBus.getDefault().post(UIHelper.obtainMsg(-1100));
		}

		@Override
		public void onParse(TradeManagerBean data) {
			Tools.closeDialog();
			// Stops the pull spinner for the gesture that started this load; mFrame stays null
			// until the first pull, which is why it is checked.
			if (AppContext.TRADE_IS_LOARMORE) {
				if (mFrame != null) {
					mFrame.refreshComplete();
				}
			} else if (AppContext.TRADE_IS_FLASH && mFrame != null) {
				mFrame.refreshComplete();
			}
			AppLog.e("获取信息返回---");
			if (data != null && !TextUtils.isEmpty(data.returnCode)) {
				if (TextUtils.equals(data.returnCode, "0000")) {
					AppLog.i(" success");
					// Load-more posts 1300 (append) and refresh posts 1100 (replace); a resume
					// load also replaces and clears IS_RESUME so it is handled once. If none of
					// the three flags is set, a successful response posts nothing.
					if (AppContext.TRADE_IS_LOARMORE) {
						AppLog.i("IS_LOARMORE");
						EventBus.getDefault().post(UIHelper.obtainMsg(1300, data.getObject()));
					} else if (AppContext.TRADE_IS_FLASH) {
						AppLog.i("IS_REFERSH");
						EventBus.getDefault().post(UIHelper.obtainMsg(1100, data.getObject()));
					} else if (AppContext.IS_RESUME) {
						AppLog.i("AppContext.IS_RESUME");
						AppContext.IS_RESUME = false;
						EventBus.getDefault().post(UIHelper.obtainMsg(1100, data.getObject()));
					}
				} else {
					AppLog.e("fail");
					// A server rejection passes returnMsg as the reason shown after the error
					// prefix.
					EventBus.getDefault().post(UIHelper.obtainMsg(-1100, data.returnMsg));
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_manage);
		mAppModel = CustomerAppModel.getInstance();

		// Builds the views, sets the default dates and starts the user-info request; the trade
		// list itself is first loaded by onResume, which runs after this.
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Page-view and session-duration statistics, closed again in onPause.
		MobclickAgent.onPageStart(getLocalClassName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

		if (!Tools.isNetAvail(this)) {
			Tools.showNotify(this, getResources().getString(R.string.no_net));
			EventBus.getDefault().post(UIHelper.obtainMsg(1800));
		} else {
			if (AppContext.getCustomerNo() != null) {
				// IS_RESUME makes the response post 1100, and the empty order number asks for the
				// first page. startTime and endTime keep the user's last choice, so coming back
				// from another screen reloads the same range.
				AppContext.IS_RESUME = true;
				AppContext.TRADE_IS_LOARMORE = false;
				mMesModel.loadTradeManageData("", startTime, endTime,
						mLoadTradeManageCall);

			} else {
				Tools.showNotify(
						this,
						getResources().getString(R.string.ui_empty_customer_no));
			}
		}

		// The risk query runs on every resume, whether or not the trade load above was started.
		queryRiskSatue();

	}
	
	/**
	 * Only a response with code "0000" reaches processRiskStatus; request errors are ignored and
	 * thrown exceptions are just logged.
	 */
	private void queryRiskSatue() {
		if (!Tools.isNetAvail(this)) {
			Tools.toastNoNetWork(this);
		} else {
			if (TextUtils.isEmpty(AppContext.getCustomerNo())) {
				Tools.showNotify(this, "用户编号为空" );
			} else {
					try {
						// 查询风控状态
						MessageModel.getInstance().queryRiskSatus(
								new SimpleObserver<MsgCenterUnReadNumBean>() {
									@Override
									public void onError(Throwable e) {
									}
									@Override
									public void onParse(MsgCenterUnReadNumBean data) {
										if (data != null && !TextUtils.isEmpty(data.code) && TextUtils.equals(data.code, "0000")) {
											AppLog.i("query risk status success");
											processRiskStatus(data);
										}
									}
								});
					} catch (Exception e) {
						AppLog.e("msg center unRead exception" + e);
					}
				
			}
		}
	}

	/**
	 * Acts only when isSend is "Y". The stored record has the form url|unfreeze status|popup
	 * status|tipNum|yyyy-MM-dd, and the dialog is shown at most once per calendar day unless the
	 * popup status is 0.
	 */
	protected void processRiskStatus(MsgCenterUnReadNumBean data) {
		// 判断是否需要弹出弹框
		if ("Y".equalsIgnoreCase(data.isSend)) {
			riskUrl = data.url;
			if (TextUtils.isEmpty(AppContext.getRiskData())) {
				// 弹框数据,存起来
				try {
					// First record: url, 0, 1, an empty fourth field, then today's date, e.g.
					// "u|0|1||today", so split yields five parts.
					String riskData = riskUrl + "|0|1|";
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String format = sdf.format(new Date());// 记录时间
					riskData = riskData + "|" + format;
					AppContext.setRiskData(riskData);
				} catch (Exception e) {
					AppLog.e("process risk data exception" + e);
				}
				showRisk();
			} else {
				// 比较记录的弹框时间
				String tipData = "";
				int riskStatus = -1;
				int times = -1;
				try {
					tipData = AppContext.getRiskData();
					// If the record cannot be parsed, riskStatus and times stay -1; times -1 never
					// matches the same-day check below.
					riskStatus = Integer.valueOf(tipData.split("\\|")[1]);//解冻状态
					times = Integer.valueOf(tipData.split("\\|")[2]);//弹框状态
				} catch (Exception e1) {
					AppLog.e("" + e1);
				}
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
				String format = dateformat.format(new Date());
				String tipNum = "" ;
				String tipDate ="";
				try {
					// If fields 3 or 4 are missing, tipDate stays "" and fails to parse, which
					// leaves tipdate null.
					tipNum = tipData.split("\\|")[3];
					tipDate = tipData.split("\\|")[4];// 上次弹框时间
				} catch (Exception e) {
					AppLog.e("tip date exception" + e);
				}
				Date tdate = null,tipdate = null;
				try {
					tdate = dateformat.parse(format);
					tipdate = dateformat.parse(tipDate) ;
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// 间隔一天弹框
				long diff = tipdate == null ? 1 : tdate.getTime() - tipdate.getTime();
				if (diff > 0) {
					showRisk();
					// Keeps the unfreeze status and tipNum, sets popup status to 1 and stamps
					// today, so later resumes on the same day skip the dialog.
					String riskData = riskUrl + "|" + riskStatus + "|1|";
					AppContext.setRiskData(riskData+tipNum+"|"+format);
				} else {
					// 弹框状态为0时弹框
					if (times == 0) {
						String riskData = riskUrl + "|" + riskStatus + "|1|";
						AppContext.setRiskData(riskData+tipNum+"|"+format);
						showRisk();
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getLocalClassName());
		MobclickAgent.onPause(this);
	}

	// 注册订阅者
	@Override
	protected void onStart() {
		super.onStart();
		// onMessage and busEnvCheck receive events only between this register and the unregister
		// in onStop; posts made while the activity is stopped are not delivered here.
		EventBus.getDefault().register(this);
	}

	// 取消订阅者
	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Shared formatter for getStartFormatDate and getEndFormatDate, used from the picker's select
	 * callback.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	public void initViews() {

		mHeaderTitle = (TextView) findViewById(R.id.tv_header_title);
		mHeaderTitle.setText(getResources().getString(
				R.string.ui_mine_trademanage));
		opStartTime = (TextView) findViewById(R.id.trade_manage_opstart);
		opEndTime = (TextView) findViewById(R.id.trade_manage_opend);

		opStartTime.setOnClickListener(this);
		opEndTime.setOnClickListener(this);

		Tools.figureCount(this, "load_mine_trade_manage");

		mHeaderLeftBtn = (TextView) findViewById(R.id.tv_header_left_btn);
		mErrorReason = (TextView) findViewById(R.id.tv_tradeerr_reason);
		mEmpty = (LinearLayout) findViewById(R.id.ll_tradeinfo_empty);

		mHeaderLeftBtn.setVisibility(View.VISIBLE);
		mHeaderLeftBtn.setOnClickListener(this);

		// 产品类型
		mProductType = AppContext.getProductType();

		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_list_view);

		mListView = (StickyListHeadersListView) findViewById(R.id.trade_manage_list);

		// 设置属性防止控件四边影响
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setScrollbarFadingEnabled(false);
		mListView.setFastScrollEnabled(false);
		mListView.setOnItemClickListener(this);
		mListView.setOnHeaderClickListener(this);

		// 初始化 数据适配器
		adapter = new StickyListAdapter(this, orderRecordList);
		mListView.setAdapter(adapter);

		// These extras decide both the bind-card prompt and whether going back opens UINavi.
		fromSign = getIntent().getStringExtra("fromSign");
		isNotification = getIntent().getBooleanExtra("isNotification", false);
		// Only "TRANS_CUS" customers arriving with fromSign "Y" get the bind-card prompt.
		if ("TRANS_CUS".equals(AppContext.getCustomerType())
				&& "Y".equals(fromSign)) {
			showBindCardDia();
		}

		if (!Tools.isNetAvail(this)) {
			Tools.showNotify(this, getResources()
					.getString(R.string.no_net));
		} else {
			// User info is requested once per creation; its callback stores the settlement card
			// flag and name in AppContext.
			if (AppContext.getCustomerNo() != null) {
				Tools.showDialog(this);
				mAppModel.loadData(mGetDataCall);
				AppLog.e("请求用户数据");

			} else {
				Tools.showNotify(
						this,
						getResources().getString(
								R.string.ui_empty_customer_no));
			}
		}

		findViewById(R.id.trade_manage_list_ok).setOnClickListener(this);
		
		pvCustomTime = initCustomTimePiker();
		// When the picker closes, the arrow of the field being edited goes back to the normal
		// icon; the arrow views are looked up below, before any click can open the picker.
		pvCustomTime.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(Object o) {

				if(tempEdit == opStartTime){

					opstartjt.setImageResource(R.drawable.icon_chose_time3x);
				}else{

					opendjt.setImageResource(R.drawable.icon_chose_time3x);
				}

			}
		});

		// Each default goes into three places: the text, the query field and the tag. The range
		// checks read the tag back.
		opEndTime.setText(Tools.getOneDayTime(0, 2));
		endTime = Tools.getOneDayTime(0, 2);
		opEndTime.setTag(Tools.getOneDayTime(0, 2));

		opStartTime.setText(Tools.getOneDayTime(-30,2));
		startTime = Tools.getOneDayTime(-30, 2);
		opStartTime.setTag(Tools.getOneDayTime(-30,2));

		opstartjt = (ImageView)findViewById(R.id.opstart_jt);
		opendjt = (ImageView)findViewById(R.id.opend_jt);
		AppLog.e(mProductType + "-----mProductType");
		// Both pull handlers set the response flags at once, then wait one second before checking
		// the network and the date order and sending the request.
		mPtrFrame
				.setPtrHandler(new PtrDefaultHandler2(){

					@Override
					public void onLoadMoreBegin(final PtrFrameLayout frame) {

						mFrame = frame;

						AppContext.TRADE_IS_LOARMORE = true;
						AppContext.TRADE_IS_FLASH = false;

						mPtrFrame.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (!Tools.isNetAvail(UITradeManageActivity.this)) {
									Tools.showNotify(UITradeManageActivity.this,
											getResources()
													.getString(R.string.no_net));

									EventBus.getDefault().post(
											UIHelper.obtainMsg(1800));
								} else {
									// getDate parses only the leading yyyy-MM-dd of a tag. If the
									// start is after the end, the spinner is stopped and no
									// request is sent.
									if(opStartTime.getTag()!=null && !TextUtils.isEmpty(opStartTime.getTag().toString())){

										if(getDate(opStartTime.getTag().toString()).after(getDate(opEndTime.getTag().toString()))){

											Tools.showToast(UITradeManageActivity.this,"结束时间不得早于开始时间");
											mPtrFrame.refreshComplete();

											return;
										}
									}

									if (AppContext.getCustomerNo() != null) {
										// Load-more sends orderno, the last order already shown,
										// with the same date range.
										mMesModel.loadTradeManageData(orderno, startTime, endTime,
												mLoadTradeManageCall);
									} else {
										Tools.showNotify(
												UITradeManageActivity.this,
												getResources().getString(
														R.string.ui_empty_customer_no));
									}
								}
							}

						}, 1000);

					}

					@Override
					public void onRefreshBegin(final PtrFrameLayout frame) {

						mFrame = frame;

						AppContext.TRADE_IS_LOARMORE = false;
						AppContext.TRADE_IS_FLASH = true;

						mPtrFrame.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (!Tools.isNetAvail(UITradeManageActivity.this)) {
									Tools.showNotify(UITradeManageActivity.this,
											getResources()
													.getString(R.string.no_net));

									EventBus.getDefault().post(
											UIHelper.obtainMsg(1800));
								} else {
									if(opStartTime.getTag()!=null && !TextUtils.isEmpty(opStartTime.getTag().toString())){

										if(getDate(opStartTime.getTag().toString()).after(getDate(opEndTime.getTag().toString()))){

											Tools.showToast(UITradeManageActivity.this,"结束时间不得早于开始时间");
											mPtrFrame.refreshComplete();

											return;
										}
									}

									if (AppContext.getCustomerNo() != null) {
										// Refresh sends an empty order number, so the server
										// returns the first page.
										mMesModel.loadTradeManageData("", startTime, endTime,
												mLoadTradeManageCall);
									} else {
										Tools.showNotify(
												UITradeManageActivity.this,
												getResources().getString(
														R.string.ui_empty_customer_no));
									}
								}
							}
						}, 1000);

					}

				});

		// 关联上次更新时间
		mPtrFrame.setLastUpdateTimeRelateObject(this);
	}


	/**
	 * The dialog is built once and reused. It cannot be cancelled, so its only way on is the
	 * button, which opens the settlement card screen and finishes this one.
	 */
	private void showBindCardDia() {
		if (dialog == null) {
			dialog = new RigntsHintDialog(this, "NINE",
					getResources().getString(R.string.bind_remind),
					getResources().getString(R.string.go_bind), "Y",
					new RigntsHintDialog.CancelCallback() {

						@Override
						public void handleCancel() {
							// 去绑定结算卡
							Intent intent = new Intent(UITradeManageActivity.this,
									UIAddSettlementCard.class);
							startActivity(intent);
							finish();
							dialog.dismiss();
						}
					});
		}
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Reads AppContext.showRisk as url|status. Status 0 shows the dialog and rewrites the value to
	 * url|2. Status 1 shows it and clears the value. Other statuses leave it unchanged. A value
	 * without "|" throws on split[1], and the catch still shows the dialog and clears the value.
	 */
	private void initAccFreezz() {
		if (!TextUtils.isEmpty(AppContext.showRisk)) {
			String riskStatus = AppContext.showRisk;
			try {
				String[] split = riskStatus.split("\\|");
				riskUrl = split[0];
				String status = split[1];

				if ("0".equals(status)) { // 弹框
					showRisk();
					// 更新状态
					AppContext.showRisk = riskUrl+"|2";

				} else if ("1".equals(status)) { // 直接显示
					showRisk();

					AppContext.showRisk = "";

				}
				AppLog.i("show risk value"+AppContext.showRisk);
			} catch (Exception e) {
				AppLog.e("show risk exception"+e);
				showRisk();
				AppContext.showRisk = "";
			}
		}
	}

	/**
	 * Each call builds a new dialog; freezzTips keeps the latest so the apply click can dismiss
	 * it.
	 */
	private void showRisk() {
		freezzTips = new RigntsHintDialog(UITradeManageActivity.this,
				"FIVE");
		freezzTips.show();
	}


	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.bt_apply_free://立即申请
			if (freezzTips != null) {
				freezzTips.dismiss();
			}

			// 进入web页面
			intent = new Intent(UITradeManageActivity.this,UIWebShow.class);
			// The web page receives riskUrl as saved by the latest risk processing.
			intent.putExtra("type", "applyunfreezz");
			intent.putExtra("url", riskUrl);
			startActivity(intent);
			break;

		case R.id.trade_manage_list_ok://订单查询触控监听

			// The span is taken from the tag strings; the start-after-end check runs first, then a
			// span of more than 31 stops the query.
			long between_days = Tools.between_days(opStartTime.getTag().toString(), opEndTime.getTag().toString());
			if(opStartTime.getTag()!=null && !TextUtils.isEmpty(opStartTime.getTag().toString())){

				if(getDate(opStartTime.getTag().toString()).after(getDate(opEndTime.getTag().toString()))){

					Tools.showToast(UITradeManageActivity.this,"结束时间不得早于开始时间");
					return;
				}
			}
			if(between_days > 31L){
				Tools.showToast(UITradeManageActivity.this,"最大支持查看31天内的交易");

				return;
			}

			if(!Tools.isNetAvail(this)){

				Tools.showNotify(this, getResources().getString(R.string.no_net));
				EventBus.getDefault().post(
						UIHelper.obtainMsg(1800));

			}else{
				if (AppContext.getCustomerNo() != null) {

					Tools.showDialog(this);
					// The query button uses the refresh flags, so its result replaces the list
					// through 1100.
					AppContext.TRADE_IS_LOARMORE = false;
					AppContext.TRADE_IS_FLASH = true;
					mMesModel.loadTradeManageData("", startTime, endTime,
							mLoadTradeManageCall);

				} else {
					Tools.showNotify(
							this,
							getResources().getString(
									R.string.ui_empty_customer_no));
				}
			}
			break;
		case R.id.trade_manage_opstart:
			// Shows the selected arrow and records the target field before opening the picker; the
			// dismiss listener restores the arrow.
			opstartjt.setImageResource(R.drawable.icon_chose_time13x);
			tempEdit = opStartTime;

			pvCustomTime.show();


			break;
		case R.id.trade_manage_opend:
			opendjt.setImageResource(R.drawable.icon_chose_time13x);
			tempEdit = opEndTime;

			pvCustomTime.show();
			break;

		// 头部左侧按钮的点击事件
		case R.id.tv_header_left_btn:
			Tools.dataCount(this, event_id, "trade_manage",
					getResources().getString(R.string.btn_back));

			// 由通知过来需回到首页
			if (isNotification || "N".equals(fromSign)) {
				Intent i = new Intent(this, UINavi.class);
				startActivity(i);
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(UITradeManageActivity.this,
				UITradeDetail.class);
		Bundle bundle = new Bundle();
		// The position indexes orderRecordList, the same list the adapter shows.
		bundle.putSerializable("tradeBean", orderRecordList.get(position));
		intent.putExtras(bundle);

		Tools.dataCount(this, event_id, "trade_manage",
				getResources().getString(R.string.ui_cash_historylist));

		AppContext.TRADE_IS_LOARMORE = false;
		// Setting IS_RESUME makes the reload in onResume, after returning from the detail screen,
		// be treated as a replace.
		AppContext.IS_RESUME = true;
		startActivity(intent);

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(Message msg) {
		String reason;
		switch (msg.what) {
		case -1100:
			AppLog.i("请求数据失败");
			reason = (String) msg.obj;
			// Any failure hides the list and shows the empty view with the reason, or with the
			// generic text when obj is null.
			mPtrFrame.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
			if (reason == null) {
				Tools.showNotify(UITradeManageActivity.this, this
						.getResources().getString(
								R.string.network_request_error));
				mErrorReason.setText(getResources().getString(
						R.string.network_request_error));
			} else {
				Tools.showNotify(
						UITradeManageActivity.this,
						this.getResources().getString(
								R.string.network_request_error_colon)
						+ reason);
				mErrorReason
						.setText(getResources().getString(
								R.string.network_request_error_colon)
								+ reason);
			}
			break;

		case 1800:
			AppLog.i("没网状态");
			mPtrFrame.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
			mErrorReason.setText(getResources().getString(
					R.string.ui_trademanage_nonet));
			break;
		case 1100:

			// A 1100 with a null obj changes nothing. An empty page shows the "no record" text and
			// keeps the old list and orderno.
			if(msg.obj!=null){

				newOrderList = (ArrayList<TradeItemBean>) msg.obj;

				if(newOrderList.size() > 0){
					mPtrFrame.setVisibility(View.VISIBLE);
					mEmpty.setVisibility(View.GONE);
					// Replaces the contents in place and sets orderno to the last item, ready for
					// the next load-more.
					orderRecordList.clear();
					orderRecordList.addAll(newOrderList);

					orderno = newOrderList.get(newOrderList.size()-1).getOrderNo();
					// 最后刷新适配器
					adapter.notifyDataSetChanged();

					AppLog.i("下拉刷新adapter刷新成功---orderno---"+orderno);


				} else {
					mPtrFrame.setVisibility(View.GONE);
					mEmpty.setVisibility(View.VISIBLE);
					mErrorReason.setText(getResources().getString(
							R.string.ui_trademanage_norecord));
					
				}

			}

			break;
		case 1300:

			AppLog.i("下拉加载成功");
			newOrderList = (ArrayList<TradeItemBean>) msg.obj;

			// Both branches append every item in order, so the result is the same. An empty or
			// null page leaves orderno and the list unchanged.
			if(newOrderList!=null && newOrderList.size() > 0){
				orderno = newOrderList.get(newOrderList.size()-1).getOrderNo();
				if(orderRecordList.size() > 0){
					for (TradeItemBean tradeItemBean : newOrderList) {
						AppLog.e("newOrderList--->"+newOrderList.size());
						orderRecordList.add(tradeItemBean);
					}
				}else{
					AppLog.e("newOrderList--->"+newOrderList.size());
					orderRecordList.addAll(newOrderList);
				}

				adapter.notifyDataSetChanged();

			}

			AppLog.i("上拉加载adapter刷新成功---orderno---"+orderno);
			break;

		case 100:
			Tools.showSuc(UITradeManageActivity.this);
			break;
		case 818:
			reason = (String) msg.obj;

			// isBindOneDevice chooses between a single-device failure message with the reason
			// appended and a multiple-device message.
			if (AppContext.isBindOneDevice) {
				Tools.showFailed(
						UITradeManageActivity.this,
						this.getResources().getString(
								R.string.ui_trademanage_connectfailed)
								+ reason);
			} else {
				Tools.showFailedMultiple(UITradeManageActivity.this);
			}

			break;
		case -100:
			// -100 and -2 also mark initialization as failed before showing the message.
			AppContext.setInitSuccess(UITradeManageActivity.this, false);
			reason = (String) msg.obj;
			if (AppContext.isBindOneDevice) {
				Tools.showFailed(
						UITradeManageActivity.this,
						this.getResources()
						.getString(
								R.string.ui_trademanage_initfailed)
								+ reason);
			} else {
				Tools.showFailedMultiple(UITradeManageActivity.this);
			}

			break;
		case -2:
			AppContext.setInitSuccess(UITradeManageActivity.this, false);
			reason = (String) msg.obj;
			if (AppContext.isBindOneDevice) {
				Tools.showFailed(
						UITradeManageActivity.this,
						this.getResources()
						.getString(
								R.string.ui_trademanage_signfailed)
								+ reason);
			} else {
				Tools.showFailedMultiple(UITradeManageActivity.this);
			}

			break;
		case -300:
			reason = (String) msg.obj;
			if (AppContext.isBindOneDevice) {
				Tools.showFailed(
						UITradeManageActivity.this,
						this.getResources()
						.getString(
								R.string.ui_trademanage_openfailed)
								+ reason);
			} else {
				Tools.showFailedMultiple(UITradeManageActivity.this);
			}

			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void busEnvCheck(TradeReSignElement tradeReSignElement) {

		Tools.dataCount(this, event_id, "trade_manage",
				getResources().getString(R.string.sign_again));

		// A re-sign request is acted on when HKF is "true" or busType is 1; any other case is
		// ignored.
		TradeItemBean itemBean = tradeReSignElement.itemBean;
		boolean isPos = "true".equals(itemBean.getHKF());
		if (isPos) {
			reSign(itemBean);
		} else if (tradeReSignElement.busType == 1) {

			reSign(itemBean);
		}
	}

	/**
	 * 再次签名
	 */
	private void reSign(TradeItemBean tradeInfo2) {
		// signFlag is 1 when no signature image is stored under "sign_pic_" plus the order number,
		// and 0 when one is; the order bean goes along as "toSignOrderInfo".
		Intent intent = new Intent(this, HzrSign.class);
		// 读取本地保存的签名图片
		AppLog.i("read sign-pic data from local" + ", key:" + "sign_pic_"
				+ tradeInfo2.getOrderNo());
		String value = AppContext.commonReadData(UITradeManageActivity.this,
				"sign_pic_" + tradeInfo2.getOrderNo());
		AppLog.i("read sign-pic data from local" + ", value:" + value);
		if (TextUtils.isEmpty(value)) {
			intent.putExtra("signFlag", 1);
		} else {
			intent.putExtra("signFlag", 0);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("toSignOrderInfo", tradeInfo2);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key mirrors the header back button. super is still called after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 由通知过来需回到首页
			if (isNotification || "N".equals(fromSign)) {
				Intent i = new Intent(this, UINavi.class);
				startActivity(i);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (dialog != null) {
			// Dismisses the bind-card dialog if it was ever built.
			dialog.dismiss();
		}
	}

	/**
	 * 自定义时间选择器
	 */
	@SuppressWarnings({"unchecked", "deprecation"})
	private TimePickerView initCustomTimePiker() {

		// The picker shows year, month and day only, opens on today, and allows dates from
		// getDefaultQueryTime up to now.
		Calendar selectedDate = Calendar.getInstance();
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(getDefaultQueryTime());
		Calendar endDate = Calendar.getInstance();

		boolean[] type = new boolean[]{true, true, true, false, false,
				false};
		//时间选择器
		TimePickerView pvCustomTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				// The start field's tag gets 00:00:00 and the end field's tag gets 23:59:59, while
				// startTime and endTime get the plain date.
				if(tempEdit == opStartTime){
					tempEdit.setTag(getStartFormatDate(date));//存时间到缓存
					startTime = getSimpleDate(date);
				}else{
					endTime = getSimpleDate(date);
					tempEdit.setTag(getEndFormatDate(date));//存时间到缓存
				}
				if (!TextUtils.isEmpty(getSimpleDate(date))) {
					tempEdit.setText(getSimpleDate(date));
				}
			}
		})
				.setDate(selectedDate)
				.setRangDate(startDate,endDate)
				.setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

					@Override
					public void customLayout(View v) {
						final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
						TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);
						tvSubmit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// returnData sends the wheel's date to onTimeSelect before the
								// picker closes; cancel only closes it, leaving both fields
								// unchanged.
								UITradeManageActivity.this.pvCustomTime.returnData();
								UITradeManageActivity.this.pvCustomTime.dismiss();
							}
						});
						ivCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								UITradeManageActivity.this.pvCustomTime.dismiss();
							}
						});

					}
				})
				.setType(type)
				.isCenterLabel(false)//标签文字是否居中
				.setDividerColor(getResources().getColor(R.color.app_gray_diver))//分割线颜色
				.setOutSideCancelable(false)
				.build();

		return pvCustomTime;
	}

	// 可选的最早日期:三个月前
	private Date getDefaultQueryTime(){
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Moves back three months, wrapping the year: February (index 1) gives -2, which becomes
		// index 10 of the previous year.
		int month = calendar.get(Calendar.MONTH) - 3;
		if(month < 0) {
			year--;
			month += 12;
		}
		calendar.set(Calendar.YEAR,year);
		calendar.set(Calendar.MONTH,month);
		return calendar.getTime();
	}

	/**
	 * Formats a date as yyyy-MM-dd, the form sent to the server and shown in the fields.
	 */
	private String getSimpleDate(Date date){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		return simpleDateFormat.format(date);
	}

	private Date getDate(String src , String format){
		// Returns null when src does not match format.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format,Locale.US);
		try {
			return simpleDateFormat.parse(src);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	private String getStartFormatDate(Date date) {
		// E.g. a chosen day D becomes "D 00:00:00"; getEndFormatDate gives "D 23:59:59".
		return String.format(Locale.US, "%s 00:00:00", dateFormat.format(date));
	}

	private String getEndFormatDate(Date date) {
		return String.format(Locale.US, "%s 23:59:59", dateFormat.format(date));
	}

	private Date getDate(String src){
		// DateFormat.parse reads only the leading yyyy-MM-dd, so tag values with times parse to
		// midnight of that day. On failure it returns the current time rather than null, so the
		// range checks never get a null.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			return simpleDateFormat.parse(src);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return new Date();
	}

	/**
	 * Header taps are received but do nothing.
	 */
	@Override
	public void onHeaderClick(StickyListHeadersListView stickyListHeadersListView, View view, int itemPosition, long headerId, boolean currentlySticky) {

	}
}
