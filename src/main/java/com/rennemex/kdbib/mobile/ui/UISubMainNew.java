/*
 * Home screen of a POS payment app. On resume and on pull-to-refresh it sends asynchronous
 * requests through the customer and extra-server models, and each observer writes its result into
 * AppContext and this activity's flags. Four of those observers (sign, switch card, device list,
 * main info) report to the main-thread handler, which ends the loading state once all four have
 * succeeded, or at once on any failure. The home buttons check those flags and the user status,
 * then call checkUserStatus, which sends an incomplete user to real-name, settle card, liveness or
 * device screens. A payment goes through initDevice, an optional quick-pay choice and checkAct,
 * whose reply message opens the swipe or NFC consume screen. Alongside this it runs the update
 * check with key matching, location and city-code lookup, banner loading, outward IP lookup and an
 * EventBus subscriber for device and card events.
 */
package com.rennemex.kdbib.mobile.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rennemex.kdb.mobile.dialog.ChooseTraWayDialog;
import com.rennemex.kdb.mobile.dialog.RigntsHintDialog;
import com.rennemex.kdbib.A;
import com.rennemex.kdbib.AppConfig;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.AppManager;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.activity.machines.UIDeviceChoose;
import com.rennemex.kdbib.mobile.adptr.FunctionAdapter;
import com.rennemex.kdbib.mobile.http.facade.WSError;
import com.rennemex.kdbib.mobile.iso8583.utils.ISO8583Utile;
import com.rennemex.kdbib.mobile.model.AdMoudel;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.ui.common.ConsumeScreen;
import com.rennemex.kdbib.mobile.ui.common.Function;
import com.rennemex.kdbib.mobile.ui.common.NfcConsumeScreen;
import com.rennemex.kdbib.mobile.ui.login.UILogin;
import com.rennemex.kdbib.mobile.ui.login.UItakePhotosNew;
import com.rennemex.kdbib.mobile.ui.setting.UIMyRightsNew;
import com.rennemex.kdbib.mobile.ui.uicreditcard.UICreditCardChoose;
import com.rennemex.kdbib.mobile.ui.uicreditcard.UICreditScan;
import com.rennemex.kdbib.mobile.ui.uimine.UITradeManageActivity;
import com.rennemex.kdbib.mobile.utils.MPermissionUtils;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.UIHelper;
import com.rennemex.kdbib.mobile.utils.vo.DevizeInfo;
import com.rennemex.kdbib.mobile.utils.vo.DevizeMode;
import com.rennemex.kdbib.mobile.utils.vo.DevizeType;
import com.rennemex.kdbib.mobile.widget.CusPtrClassicFrameLayout;
import com.rennemex.kdbib.mobile.widget.PromptDialog;
import com.rennemex.kdbib.mobile.widget.SharKSDialog;
import com.rennemex.kdbib.okhttp.responseBean.AppUpdate;
import com.rennemex.kdbib.okhttp.responseBean.BanerResponse;
import com.rennemex.kdbib.okhttp.responseBean.CheckCustomerBean;
import com.rennemex.kdbib.okhttp.responseBean.DeviceInfoListBean;
import com.rennemex.kdbib.okhttp.responseBean.FindDeviceInfoBean;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.responseBean.MainInfo;
import com.rennemex.kdbib.okhttp.responseBean.MinePageDataBean;
import com.rennemex.kdbib.okhttp.responseBean.MyLimitNewBean;
import com.rennemex.kdbib.okhttp.responseBean.MySettleCardBackBean;
import com.rennemex.kdbib.okhttp.responseBean.ProductTypeBean;
import com.rennemex.kdbib.okhttp.responseBean.SignBean;
import com.rennemex.kdbib.okhttp.responseBean.SwitchBean;
import com.rennemex.kdbib.okhttp.responseBean.UserStatusResponse;
import com.rennemex.kdbib.okhttp.responseBean.VIPWrapperBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;
import com.rennemex.liveness.motion.MotionLivenessActivity;
import com.rennemex.liveness.motion.util.Settings;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UISubMainNew extends Activity implements View.OnClickListener, FunctionAdapter.onItemClick {

	/**
	 * Handler message codes: the four CHECK_ACT codes are posted by the activation-check observers
	 * and each opens a consume screen.
	 */
	private static final int CHECK_ACT_SUCC = 8199;
	private static final int CHECK_ACT_FAIL = 8200;
	private static final int CHECK_ACT_SUCC_NFC = 8208;
	private static final int CHECK_ACT_FAIL_NFC = 8209;

	/**
	 * Posted by the four home-data observers; the handler uses them to end the loading dialog and
	 * the pull-to-refresh.
	 */
	private final static int GET_SUCCESS = 8210;
	private final static int GET_FAIL = 8211;

	/**
	 * Update-check codes; CHECK_UPDATE_3000 only triggers checkUpdate from the handler, while the
	 * other two carry its outcome.
	 */
	private final static int CHECK_UPDATE_SUCC = 20481;
	private final static int CHECK_UPDATE_FAIL = 20482;
	private static final int CHECK_UPDATE_3000 = 20736;

	/**
	 * Device state set by mFindObserver: 0 when the account lists no POS, -1 when the entries read
	 * so far have no MAC, and 1 once an entry with a MAC has been stored as the Bluetooth device.
	 * checkUserStatus uses it to choose its prompt.
	 */
	private int isHasDevice = 0;
	@BindView(R.id.sub_main_scroll)
	ScrollView scrollView;
	@BindView(R.id.rotate_header_list_view_frame)
	CusPtrClassicFrameLayout mRefreshLayout;
	PromptDialog promptDialog;
	/**
	 * One of the four readiness flags, with isBindSettleCard, isFindDevice and isHasSign; the
	 * GET_SUCCESS case needs all four true before it closes the loading dialog.
	 */
	private boolean isMainInfoSuccess;

	MinePageDataBean minePageDataBean;

	@BindView(R.id.sub_main_new_jyte)
	TextView jyte;
	@BindView(R.id.sub_main_new_yqhy)
	TextView yqhy;
	@BindView(R.id.sub_main_new_kpsq)
	TextView jsxx;
	private ArrayList<FindDeviceInfoBean> mDeviceList;

	private DevizeInfo devizeInfo;
	private String quickPayFee;
	private String swipCardFee;

	/**
	 * Blocks a second activation check while one is pending; every handler message clears it, so
	 * the next tap after any reply can send again.
	 */
	private boolean isSending = false;
	private MobileExtraserverModel mMesModel;
	private CustomerAppModel mCaModel;

	private MyLimitNewBean myLimitBean;
	private RigntsHintDialog deviceDialog;
	private String riskUrl;
	private boolean isBindSettleCard;
	private boolean isHasSign;
	private boolean isFindDevice;
	private RigntsHintDialog Settledialog;
	private String uuKey;

	private AdMoudel adMoudel;//获取ip的网络请求

	private DownloadCompleteReceiver downloadCompleteReceiver;
	private BDLocationListener locListener;

	@BindView(R.id.sub_main_new_lay11)
	LinearLayout functionLay;

	private boolean sending = false;

	private String event_id = "main_page";

	/**
	 * Transaction limit as a float; mGetMyLimit sets it from the server limit or falls back to
	 * 2000.
	 */
	private float extraAmount = 2000;

	private MainInfo mainInfo;
	@BindView(R.id.sub_main_new_trans_amount)
	TextView transAmount;//当月累计交易金额

	@BindView(R.id.sub_main_new_trans_sm_amount)
	TextView smTransAmount;//当月累计交易金额
	@BindView(R.id.main_banner)
	Banner banner;

	/**
	 * Filled in parallel, so image i in one list belongs to link i in the other; savaBanner relies
	 * on that pairing.
	 */
	List<String> bannerImalist = new ArrayList<>();
	List<String> bannerLinklist = new ArrayList<>();

	private SharKSDialog sharKSDialog;
	/**
	 * Last user-status reply. It is null after an error or a non-0000 reply, and then every
	 * guarded home button refuses with a refresh hint.
	 */
	public UserStatusResponse userStatusResponse;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_main_new);
		// Views must be bound before initViews, which uses mRefreshLayout, scrollView and
		// functionLay straight away.
		ButterKnife.bind(this);
		AppManager.getInstance().putActivity(this);
		initViews();

		// Runtime permissions are requested at start; requestPermission1 asks again after each
		// denial.
		requestPermission1();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, so onMessage only receives posts while the
		// activity is visible.
		EventBus.getDefault().register(this);
	}

	/**
	 * Sets up pull-to-refresh and scroll gating, starts push registration and the update check,
	 * creates the models, starts the outward IP lookup and registers the local install receiver.
	 */
	private void initViews() {
		Tools.figureCount(this, "load_swip_card");
		mRefreshLayout.disableWhenHorizontalMove(true);
		mRefreshLayout.setFooterView(new LinearLayout(UISubMainNew.this));
		mRefreshLayout.setPullToRefresh(true);
		mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
				// With no network the refresh is ended here, because no request would post the GET
				// message that normally ends it.
				if (!Tools.isNetAvail(UISubMainNew.this)) {
					mRefreshLayout.refreshComplete();

					Tools.showNotify(UISubMainNew.this, "无网络连接");

					return;
				}
				// With a customer number, a pull re-runs the four requests that report GET_SUCCESS
				// or GET_FAIL, plus user status, and only those handler messages stop the spinner.
				// Without a customer number nothing is requested, so the refresh is completed
				// directly.
				if (!TextUtils.isEmpty(AppContext.getCustomerNo())) {
					mCaModel.checkSign(checkSignObserver);
					mCaModel.switchSwipCard(checkSwitchObserver);
					mCaModel.findDeviceInfo(AppContext.getCustomerNo(), mFindObserver);
					mCaModel.geMainInfo(mainInfoSimpleObserver);
					mCaModel.getUserStatus(userStatusSimple);
				}else{
					mRefreshLayout.refreshComplete();
				}
			}
		});
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// Pull-to-refresh is allowed only while the scroll view is at the top, so
				// scrolling back up through the content does not start a refresh.
				mRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
			}
		});
		// Starts with weight for two function entries; productTypeObserver and mFindObserver raise
		// it to 4 when jsxx and yqhy are shown.
		functionLay.setWeightSum(2);
		Tools.getinte(this);
		JPushInterface.init(this);
		// The update check runs later from the handler's CHECK_UPDATE_3000 case on the main
		// thread, not inline here.
		UIHelper.sendMsgToHandler(handler, CHECK_UPDATE_3000, 0, 0);
		JPushInterface.clearAllNotifications(this);
		// The push registration id is saved only when the SDK already has one; an empty id is not
		// stored.
		if (!TextUtils.isEmpty(JPushInterface.getRegistrationID(this))) {
			A.i("极光id=======" + JPushInterface.getRegistrationID(this));
			AppContext.setJpushRegistionId(this, JPushInterface.getRegistrationID(this));
		}
		// mCaModel is assigned after the refresh handler is registered; the handler only uses it
		// when a pull happens, which is after this method returns.
		mMesModel = MobileExtraserverModel.getInstance();
		mCaModel = CustomerAppModel.getInstance();
		adMoudel = new AdMoudel();

		getOutNetIP();

		IntentFilter filter = new IntentFilter();
		// 注册一个广播，该广播的名字为install 标识符
		filter.addAction("install");
		// Listens on the local broadcast manager for the install action; onDestroy unregisters the
		// receiver.
		downloadCompleteReceiver = new DownloadCompleteReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(downloadCompleteReceiver, filter);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message, whatever its code, releases the checkAct guard so a new check can be
			// sent.
			isSending = false;
			switch (msg.what) {
				// Success and failure of the swipe activation check share one path. The check only
				// records the activity flag in its observer, and the consume screen opens either
				// way after the current device type is initialised.
				case CHECK_ACT_SUCC:
				case CHECK_ACT_FAIL: {
					//刷卡
					isSending = false;
					AppContext.initDevice(UISubMainNew.this, AppContext.getCurrDevizeType());
					Intent intent = new Intent(UISubMainNew.this, ConsumeScreen.class);
					startActivity(intent);
				}
				break;
				// NFC variant of the same: both outcomes open the NFC consume screen without
				// initialising a device here.
				case CHECK_ACT_SUCC_NFC:
				case CHECK_ACT_FAIL_NFC: {
					Intent intent = new Intent(UISubMainNew.this, NfcConsumeScreen.class);
					startActivity(intent);
				}
				break;
				// Each of the four home requests posts GET_SUCCESS on its own. Only the message
				// that finds all four flags true closes the dialog. Example: sign and device
				// succeed first, and the dialog stays up until main info and the switch-card check
				// have succeeded too.
				case GET_SUCCESS:
					if (isMainInfoSuccess && isBindSettleCard && isFindDevice && isHasSign) {
						Tools.closeDialog();
						mRefreshLayout.refreshComplete();
					}

					break;
				// A single failing request ends the loading state at once and asks the user to
				// pull to refresh.
				case GET_FAIL:
					Tools.closeDialog();
					mRefreshLayout.refreshComplete();
					Tools.showNotify(UISubMainNew.this, "数据请求异常，请下拉刷新");
					break;
				// A failed check stores 0 as the update time, as a forced update does in
				// handleUpdateResult.
				case CHECK_UPDATE_FAIL:
					AppContext.setAppUpdateTime(UISubMainNew.this, 0);
					Tools.showNotify(UISubMainNew.this, "检查更新出错");
					break;
				case CHECK_UPDATE_SUCC:
					A.e("更新检测成功 ！！");
					AppUpdate appUpdate = (AppUpdate) msg.obj;
					A.e("appUpdate======" + appUpdate);

					handleUpdateResult(appUpdate);
					break;
				// Code 512 carries a WSError in obj. For 1120, message E0 opens login and other
				// messages go to the common error handler; for 513 only E0 is shown, as an expired
				// login. Other codes show the server message unless showCommonErr handled it, in
				// which case a fixed E00 notice is shown.
				case 512: {
					isSending = false;
					WSError err = (WSError) msg.obj;
					if (err == null) {
						Tools.showNotify(UISubMainNew.this, getResources().getString(R.string.requesting_data_error));
						break;
					}
					if (err.getErrCode() == 1120) {
						if ("E0".equals(err.getMessage())) {
							A.e("这里报错了！");
							startActivity(new Intent(UISubMainNew.this, UILogin.class));
						} else {
							UIHelper.commErrProcess(UISubMainNew.this, err);
						}
					} else if (err.getErrCode() == 513) {
						if ("E0".equals(err.getMessage())) {
							Tools.showNotify(UISubMainNew.this, "登录过期，请重新登录");
						}
					} else {
						if (!Tools.showCommonErr(UISubMainNew.this, err)) {
							Tools.showNotify(UISubMainNew.this, err.getMessage());
							A.e("showCommonErr" + err.getMessage());
						} else {
							Tools.showNotify(UISubMainNew.this, "检测开通失败E00");
						}
					}
				}
				break;
				case CHECK_UPDATE_3000:
					checkUpdate();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Sets the operator type to SETT_CUS only for a 0000 reply that lists at least one card; an
	 * empty list or another code leaves the type unchanged.
	 */
	private SimpleObserver<MySettleCardBackBean> mLoadSettleCardCall = new SimpleObserver<MySettleCardBackBean>() {
		@Override
		public void onError(Throwable e) {
			super.onError(e);
			A.e("mLoadSettleCardCall onError" + e.getMessage());
		}

		@Override
		public void onParse(MySettleCardBackBean data) {
			A.e("请求结算卡信息返回");
			if (data != null) {
				if (!TextUtils.isEmpty(data.returnCode)) {
					if (TextUtils.equals(data.returnCode, "0000")) {
						if (data.getCardList().size() > 0) {
							AppContext.setOperatorType(UISubMainNew.this, "SETT_CUS");
						}
					}
				}
			}
		}
	};
	private SimpleObserver<MinePageDataBean> mGetDataCall = new SimpleObserver<MinePageDataBean>() {
		@Override
		public void onError(Throwable e) {
			super.onError(e);
		}

		@Override
		public void onParse(MinePageDataBean data) {
			A.e("获取信息返回");
			if (data != null) {
				if (!TextUtils.isEmpty(data.returnCode)) {
					if (TextUtils.equals(data.returnCode, "0000")) {
						// On 0000, copies issuer, formal flag, card number, bank name and id
						// number into AppContext and keeps the bean, which the kpsq entry
						// requires.
						AppContext.setSettleCareFlag(UISubMainNew.this, data.getIssuer());
						AppContext.setIsFormal(UISubMainNew.this, data.getIsFormal());
						AppContext.setRealCard(UISubMainNew.this, data.getCardNo());
						AppContext.setSettlebankName(UISubMainNew.this, data.getBankName());
						// The display name is the bank name with the last four card digits, e.g. a
						// card ending 6789 at bank B gives B(6789); it is skipped when the card
						// number is empty.
						if (!TextUtils.isEmpty(data.getCardNo())) {
							AppContext.setSettleCareName(UISubMainNew.this,
									data.getBankName() + "(" + data.getCardNo().substring(data.getCardNo().length() - 4, data.getCardNo().length()) + ")");
						}
						AppContext.setIdCard(UISubMainNew.this, data.getCertNo());
						minePageDataBean = data;
						A.i("success");
					} else {
						A.e("fail");
					}
				}
			}
		}
	};
	private SimpleObserver<JSONEntity<MyLimitNewBean>> mGetMyLimit = new SimpleObserver<JSONEntity<MyLimitNewBean>>() {
		@Override
		public void onError(Throwable e) {
			super.onError(e);
		}

		@Override
		public void onParse(JSONEntity<MyLimitNewBean> response) {

			// A missing reply or any code other than 0000 resets the limit to 2000 and stores
			// nothing else.
			if (response == null || !"0000".equals(response.getCode())) {
				extraAmount = 2000;
				return;
			}
			myLimitBean = response.getObject();
			if (myLimitBean == null) {
				return;
			}

			String status = myLimitBean.getCustomerInfoCheckStatus();
			AppContext.setRealName(UISubMainNew.this, myLimitBean.getUserName());
			AppContext.isAuthentication = status;

			// isAllAuth is false only when the credit card status is exactly "0"; a null status
			// counts as authorised.
			if (!TextUtils.equals("0", myLimitBean.getCreditCardAuthStatus())) {
				AppContext.isAllAuth = true;
			} else {
				AppContext.isAllAuth = false;
			}

			// Only these three statuses take the server limit. A value such as "5000.00" becomes
			// 5000.0f and is also kept as text in AppContext, while a blank limit keeps the
			// previous value. IS_CHECK and any other status reset it to 2000.
			if (("PASS".equals(status)) || ("WAIT_CHECK".equals(status)) || ("NO_PASS".equals(status))) {

				if (!TextUtils.isEmpty(myLimitBean.getCurrentLimit())) {
					extraAmount = Float.valueOf(myLimitBean.getCurrentLimit());
					AppContext.ExtraAmount = myLimitBean.getCurrentLimit();
				}

			} else if (("IS_CHECK".equals(status))) {
				extraAmount = 2000;
			} else {
				extraAmount = 2000;
			}
		}
	};
	private SimpleObserver<JSONEntity<Map<String, String>>> billAuthObserver = new SimpleObserver<JSONEntity<Map<String, String>>>() {
		@Override
		public void onError(Throwable e) {
			super.onError(e);
		}

		@Override
		public void onParse(JSONEntity<Map<String, String>> response) {
			if ("0000".equals(response.getReturnCode())) {
				if (response.getObject() != null) {
					String str = response.getObject().get("isAuth");
					// isPerfectAuth is true for any isAuth value except null or "N": "Y" gives
					// true, "N" or a missing key gives false.
					AppContext.isPerfectAuth = str != null && !"N".equals(str) ? true : false;
				}
			}
		}

		@Override
		public void onCompleted() {
			sending = false;
		}
	};
	private SimpleObserver<ProductTypeBean> productTypeObserver = new SimpleObserver<ProductTypeBean>() {
		@Override
		public void onError(Throwable e) {
			super.onError(e);
			A.e("productTypeObserver onError" + e.getMessage());
		}

		@Override
		public void onParse(ProductTypeBean bean) {
			// The code is compared after trimming, so " 0000 " also counts as success; an empty
			// product type leaves everything unchanged.
			if (!TextUtils.isEmpty(bean.returnCode) && bean.returnCode.trim().equals("0000")) {
				if (!TextUtils.isEmpty(bean.object.productType)) {
					AppContext.setProductType(UISubMainNew.this, bean.object.productType);

					// For product ZZTX: offline, message 1800 is posted on EventBus; online
					// without a customer number, the cashable amount is requested.
					if ("ZZTX".equals(bean.object.productType)) {
						if (!Tools.isNetAvail(UISubMainNew.this)) {

							Tools.showNotify(UISubMainNew.this, getResources().getString(R.string.no_net));
							EventBus.getDefault().post(UIHelper.obtainMsg(1800));
						} else {
							if (TextUtils.isEmpty(AppContext.getCustomerNo())) {
								mCaModel.checkCashableAmount(mCheckCashObserver);
							}

						}
					}


					AppContext.productType = bean.object.productType;
					A.e("productType========" + bean.object.productType);


					// A fixed list of ten customer numbers always gets only two function entries.
					// Any other customer gets four when a device is bound and two otherwise. The
					// same list is checked in mFindObserver and in the banner observer.
					if ("86111772937".equals(AppContext.getCustomerNo()) || "86111972169".equals(AppContext.getCustomerNo())
							|| "86111672330".equals(AppContext.getCustomerNo()) || "86111872932".equals(AppContext.getCustomerNo())
							|| "86111603764".equals(AppContext.getCustomerNo()) || "86111503835".equals(AppContext.getCustomerNo())
							|| "86111218274".equals(AppContext.getCustomerNo()) || "86111018435".equals(AppContext.getCustomerNo())
							|| "86111018465".equals(AppContext.getCustomerNo()) || "86111318321".equals(AppContext.getCustomerNo())) {
						functionLay.setWeightSum(2);
						jsxx.setVisibility(View.GONE);
						yqhy.setVisibility(View.GONE);
					} else {
						if (AppContext.isDeviceIsBind()) {
							functionLay.setWeightSum(4);
							jsxx.setVisibility(View.VISIBLE);
							yqhy.setVisibility(View.VISIBLE);
						} else {
							functionLay.setWeightSum(2);
							jsxx.setVisibility(View.GONE);
							yqhy.setVisibility(View.GONE);
						}
					}


				}

			} else {
				Tools.showNotify(UISubMainNew.this, bean.returnMsg);
				A.e("productTypeObserver error" + bean.returnMsg);
			}
		}

		@Override
		public void onCompleted() {
			super.onCompleted();
		}
	};
	private SimpleObserver<CheckCustomerBean> mCheckCashObserver = new SimpleObserver<CheckCustomerBean>() {
		@Override
		public void onError(Throwable e) {
			super.onError(e);
			// A request error stores a dash placeholder as the cashable amount, so the amount
			// never shows a stale value.
			if (!TextUtils.isEmpty(e.toString())) {
				AppContext.setCashAbleAmount(UISubMainNew.this, "— —");
			}

		}

		@Override
		public void onParse(CheckCustomerBean bean) {
			// success must be the text "true" to store the amount, or an empty one when none is
			// given. Otherwise the reason is stored and the amount cleared. A blank success field
			// changes nothing.
			if (!TextUtils.isEmpty(bean.success)) {
				if (bean.success.equals("true")) {
					A.i("请求可提现余额------" + bean.cashAvailable);
					if (!TextUtils.isEmpty(bean.cashAvailable)) {
						AppContext.setCashAbleAmount(UISubMainNew.this, bean.cashAvailable);
					} else {
						AppContext.setCashAbleAmount(UISubMainNew.this, "");
					}
				} else {
					AppContext.setCanotCashReason(UISubMainNew.this, bean.reason);
					AppContext.setCashAbleAmount(UISubMainNew.this, "");
				}
			}
		}
	};

	/**
	 * 校验签到接口
	 */
	private SimpleObserver<SignBean> checkSignObserver = new SimpleObserver<SignBean>() {
		@Override
		public void onError(Throwable e) {
			super.onError(e);
			isHasSign = false;
			UIHelper.sendMsgToHandler(handler, GET_FAIL);
			Tools.showNotify(UISubMainNew.this, getResources().getString(R.string.sign_request_failed));
		}

		@Override
		public void onParse(SignBean bean) {
			// Marks sign data ready and posts GET_SUCCESS before parsing undoSign; the handler
			// runs the message later on the main thread. undoCount must be numeric, and the POS
			// entry only starts a payment when it is 0 or less.
			isHasSign = true;
			UIHelper.sendMsgToHandler(handler, GET_SUCCESS);
			AppContext.undoCount = Integer.parseInt(bean.undoSign);
		}
	};
	/*
	 * 查询换卡
	 */
	private SimpleObserver<JSONEntity<SwitchBean>> checkSwitchObserver = new SimpleObserver<JSONEntity<SwitchBean>>() {
		@Override
		public void onError(Throwable e) {
			super.onError(e);
			isBindSettleCard = false;
			UIHelper.sendMsgToHandler(handler, GET_FAIL);
		}

		@Override
		public void onParse(JSONEntity<SwitchBean> result) {
			// A null result changes nothing and posts no message.
			if (result !=  null) {
				SwitchBean object = result.getObject();
				// On 0000, each restriction flag is true only for the exact text "true".
				// isCanNotQuickPayTrans later stops isSupportQuickPay from offering the quick-pay
				// choice.
				if ("0000".equals(result.getCode())) {

					UIHelper.sendMsgToHandler(handler, GET_SUCCESS);
					isBindSettleCard = true;
					AppContext.isCanNotTransWithoutSettleCard = "true".equals(object.canNotTransWithoutSettleCard) ? true : false;
					AppContext.isCanNotQuickPayTrans = "true".equals(object.canNotQuickPayTrans) ? true : false;
					A.i("isCanNotTransWithoutSettleCard" + "=====" + AppContext.isCanNotTransWithoutSettleCard);
					A.i("isCanNotQuickPayTrans" + "=====" + AppContext.isCanNotQuickPayTrans);
				} else {
					isBindSettleCard = false;
					UIHelper.sendMsgToHandler(handler, GET_FAIL);
				}
			}
		}

		@Override
		public void onCompleted() {
			super.onCompleted();

		}
	};

	private SimpleObserver<DeviceInfoListBean> mFindObserver = new SimpleObserver<DeviceInfoListBean>() {
		@Override
		public void onError(Throwable e) {
			super.onError(e);
			isFindDevice = false;
			UIHelper.sendMsgToHandler(handler, GET_FAIL);
		}

		@Override
		public void onParse(DeviceInfoListBean bean) {
			// errCode "00" means the query itself worked, even for an empty list; any other code
			// counts as a failure for the loading dialog.
			if ("00".equals(bean.errCode)) {
				isFindDevice = true;
				UIHelper.sendMsgToHandler(handler, GET_SUCCESS);
				// No devices: clears the bound, count, init and activity flags and sets the device
				// type to NULL, so initDevice will send the user to binding.
				if (bean.getPosList() == null || bean.getPosList().isEmpty()) {
					A.e("设置成未绑定机具");
					AppContext.setDeviceIsBind(UISubMainNew.this, false);
					isHasDevice = 0;
					AppContext.setDeviceAmount(UISubMainNew.this, 0);
					AppContext.setInitSuccess(UISubMainNew.this, false);
					AppContext.setActivityDevice(UISubMainNew.this, false);
					AppContext.setCurrDevizeType(UISubMainNew.this, DevizeType.NULL);
					return;
				}

				AppContext.setDeviceIsBind(UISubMainNew.this, true);

				if ("86111772937".equals(AppContext.getCustomerNo()) || "86111972169".equals(AppContext.getCustomerNo())
						|| "86111672330".equals(AppContext.getCustomerNo()) || "86111872932".equals(AppContext.getCustomerNo())
						|| "86111603764".equals(AppContext.getCustomerNo()) || "86111503835".equals(AppContext.getCustomerNo())
						|| "86111218274".equals(AppContext.getCustomerNo()) || "86111018435".equals(AppContext.getCustomerNo())
						|| "86111018465".equals(AppContext.getCustomerNo()) || "86111318321".equals(AppContext.getCustomerNo())) {
					functionLay.setWeightSum(2);
					jsxx.setVisibility(View.GONE);
					yqhy.setVisibility(View.GONE);
				} else {
					functionLay.setWeightSum(4);
					jsxx.setVisibility(View.VISIBLE);
					yqhy.setVisibility(View.VISIBLE);
				}

				// Walks the list in order. Each entry it visits overwrites the user device type,
				// tags, serial and current type. An entry without a MAC stores its name, sets -1
				// and the loop goes on. The first entry with a MAC becomes the Bluetooth device,
				// sets 1 and stops the loop. Example: [A without MAC, B with MAC, C] ends with B's
				// data and 1, and C is never read.
				mDeviceList = bean.getPosList();
				A.e("mDevicelist========" + mDeviceList.size());
				for (FindDeviceInfoBean deviceInfoBean : mDeviceList) {
					AppContext.setUserDevizeType(UISubMainNew.this, deviceInfoBean.getType());

					if ("Y".equals(deviceInfoBean.getIsActivitySn())) {
						AppContext.setActivityDevice(UISubMainNew.this, true);
						if (!TextUtils.isEmpty(deviceInfoBean.effectTime) && !TextUtils.isEmpty(deviceInfoBean.expireTime)) {
							AppContext.setActivityTime(UISubMainNew.this, deviceInfoBean.effectTime + "," + deviceInfoBean.expireTime);
						}
					}
					// Types other than the two 711 variants set both the TY and IC tags to their
					// own name; either 711 variant sets only the TY tag, to TY711.
					if (!("TYhestia711".equals(deviceInfoBean.getType())) && !("TY711".equals(deviceInfoBean.getType()))) {
						AppContext.setTyTag(getApplicationContext(), deviceInfoBean.getType());
						AppContext.setIcTag(getApplicationContext(), deviceInfoBean.getType());
					} else {
						AppContext.setTyTag(getApplicationContext(), "TY711");
					}
					AppContext.setSn(UISubMainNew.this, deviceInfoBean.getPosSn());
					AppContext.setCurrDevizeType(UISubMainNew.this, DevizeType.getDevizeTypeFromName(deviceInfoBean.getType()));
					A.e("bean.getUuid()======" + deviceInfoBean.getPosMac());
					A.e("bean.getPosName()=======" + deviceInfoBean.getPosName());

					if (TextUtils.isEmpty(deviceInfoBean.getPosMac())) {
						AppContext.setDevName(UISubMainNew.this, deviceInfoBean.getPosName());
						isHasDevice = -1;
						AppContext.setDeviceAmount(UISubMainNew.this, -1);
					} else {
						AppContext.setMachineUniqueID(UISubMainNew.this, deviceInfoBean.getPosMac());
						AppContext.setDevName(UISubMainNew.this, deviceInfoBean.getPosName());
						devizeInfo = new DevizeInfo(AppContext.getCurrDevizeType(), DevizeMode.BLUETOOTH);
						devizeInfo.setName(AppContext.getDevName());
						devizeInfo.setId(AppContext.getMachineUniqueID());
						AppContext.setDeviceInfo(false, devizeInfo, UISubMainNew.this);
						isHasDevice = 1;
						AppContext.setDeviceAmount(UISubMainNew.this, 1);
						break;
					}
				}
				A.e("getSn()＝＝＝＝＝＝＝" + AppContext.getSn() + " MachineUniqueID: "
						+ AppContext.getMachineUniqueID() + " DevName:" + AppContext.getDevName() + " CurrDevizeType: "
						+ AppContext.getCurrDevizeType());

			} else {
				isFindDevice = false;
				UIHelper.sendMsgToHandler(handler, GET_FAIL);
			}
		}

		@Override
		public void onCompleted() {
			super.onCompleted();

		}
	};
	private SimpleObserver<VIPWrapperBean> mCheckCustomerObserverNew = new SimpleObserver<VIPWrapperBean>() {
		@Override
		public void onError(Throwable e) {
			super.onError(e);
			Tools.figureCount(UISubMainNew.this, AppContext.event_check_response_id,
					AppContext.event_check_act_response_id, "请求失败");

			Tools.showNotify(getApplicationContext(), e.getMessage());
			A.e("mCheckCustomerObserverNew onError" + e.getMessage());
			UIHelper.sendMsgToHandler(handler, CHECK_ACT_FAIL);
		}

		@Override
		public void onParse(VIPWrapperBean bean) {
			String status = bean.status;
			// Only status TRUE with isAct Y stores the trimmed mcc, or an empty flag when there is
			// none. N clears the flag and still counts as success, and any other isAct is a
			// failure. FALSE shows the server message. A status other than TRUE or FALSE posts
			// nothing.
			if (TextUtils.equals(status, "TRUE")) {
				VIPWrapperBean.ContentData content = bean.content;
				String isAct = content.isAct;
				if (TextUtils.equals(isAct, "Y")) {
					A.e("检测成功--S");
					String mcc = content.mcc;
					Tools.figureCount(UISubMainNew.this, AppContext.event_check_response_id,
							AppContext.event_check_act_response_id,
							TextUtils.isEmpty(mcc) ? "返回为空" : content.mcc);

					AppContext.setActFlag(UISubMainNew.this, TextUtils.isEmpty(mcc) ? "" : mcc.trim());
					UIHelper.sendMsgToHandler(handler, CHECK_ACT_SUCC);

				} else if (TextUtils.equals(isAct, "N")) {
					A.e("检测成功--Y");
					AppContext.setActFlag(UISubMainNew.this, "");
					UIHelper.sendMsgToHandler(handler, CHECK_ACT_SUCC);
				} else {
					AppContext.setActFlag(UISubMainNew.this, "");
					UIHelper.sendMsgToHandler(handler, CHECK_ACT_FAIL);
				}

			} else if (TextUtils.equals(status, "FALSE")) {
				A.e("检测失败");
				Tools.showNotify(getApplicationContext(), bean.msgStr);
				A.e("mCheckCustomerObserverNew error" + bean.msgStr);
				AppContext.setActFlag(UISubMainNew.this, "");
				UIHelper.sendMsgToHandler(handler, CHECK_ACT_FAIL);
			}
		}
	};

	private SimpleObserver<VIPWrapperBean> mCheckCustomerObserverNFC = new SimpleObserver<VIPWrapperBean>() {

		@Override
		public void onError(Throwable e) {
			super.onError(e);

			Tools.showNotify(getApplicationContext(), e.getMessage());
			A.e("mCheckCustomerObserverNF onError" + e.getMessage());
			UIHelper.sendMsgToHandler(handler, CHECK_ACT_FAIL_NFC);
		}

		@Override
		public void onParse(VIPWrapperBean bean) {
			// Makes the same decisions as mCheckCustomerObserverNew, but posts the NFC codes and
			// records no analytics count.
			String status = bean.status;
			if (TextUtils.equals(status, "TRUE")) {
				VIPWrapperBean.ContentData content = bean.content;
				String isAct = content.isAct;
				if (TextUtils.equals(isAct, "Y")) {
					A.e("检测成功--S");

					AppContext.setActFlag(UISubMainNew.this, content.mcc.trim());

					UIHelper.sendMsgToHandler(handler, CHECK_ACT_SUCC_NFC);

				} else if (TextUtils.equals(isAct, "N")) {
					A.e("检测成功--Y");
					AppContext.setActFlag(UISubMainNew.this, "");
					UIHelper.sendMsgToHandler(handler, CHECK_ACT_SUCC_NFC);
				} else {
					AppContext.setActFlag(UISubMainNew.this, "");
					UIHelper.sendMsgToHandler(handler, CHECK_ACT_FAIL_NFC);
				}

			} else if (TextUtils.equals(status, "FALSE")) {
				A.e("检测失败");
				Tools.showNotify(getApplicationContext(), bean.msgStr);
				A.e("mCheckCustomerObserverNFC error" + bean.msgStr);
				AppContext.setActFlag(UISubMainNew.this, "");
				UIHelper.sendMsgToHandler(handler, CHECK_ACT_FAIL_NFC);
			}
		}
	};

	public void reqSwipe() {
	}

	private SimpleObserver<JSONEntity<BanerResponse>> banerSimpleObserver = new SimpleObserver<JSONEntity<BanerResponse>>() {
		@Override
		public void onError(Throwable e) {
			super.onError(e);
			e.printStackTrace();

		}

		@Override
		public void onParse(JSONEntity<BanerResponse> response) {
			// Needs both an object and a carousel list; startAd is saved whenever it is present,
			// even if the carousel is empty.
			if (null != response.getObject() && null != response.getObject().carousel) {
				if (!TextUtils.isEmpty(response.getObject().startAd)){
					AppContext.setStartAd(UISubMainNew.this,response.getObject().startAd);
				}
				if (response.getObject().carousel.size() > 0) {

					// The banner is visible only for a logged-in customer outside the ten-number
					// list whose device is bound. The lists are still refilled and saved when it
					// is hidden.
					if (!TextUtils.isEmpty(AppContext.getCustomerNo())
							&& !("86111772937".equals(AppContext.getCustomerNo())) && !("86111972169".equals(AppContext.getCustomerNo()))
							&& !("86111672330".equals(AppContext.getCustomerNo())) && !("86111872932".equals(AppContext.getCustomerNo()))
							&& !("86111603764".equals(AppContext.getCustomerNo())) && !("86111503835".equals(AppContext.getCustomerNo()))
							&& !("86111218274".equals(AppContext.getCustomerNo())) && !("86111018435".equals(AppContext.getCustomerNo()))
							&& !("86111018465".equals(AppContext.getCustomerNo())) && !("86111318321".equals(AppContext.getCustomerNo()))
							&& AppContext.isDeviceIsBind()) {
						banner.setVisibility(View.VISIBLE);
					} else {
						banner.setVisibility(View.GONE);
					}
					bannerImalist.clear();
					bannerLinklist.clear();
					for (int i = 0; i < response.getObject().carousel.size(); i++) {
						bannerImalist.add(response.getObject().carousel.get(i).getAdvertisingPictureUrl());
						bannerLinklist.add(response.getObject().carousel.get(i).getAdvertisingDetailsUrl());
					}

					banner.setImageLoader(new GlideImageLoader());
					banner.setImages(bannerImalist);
					banner.start();
					savaBanner();
				}
			}
		}
	};
	private SimpleObserver<JSONEntity<MainInfo>>  mainInfoSimpleObserver= new SimpleObserver<JSONEntity<MainInfo>>() {
		@Override
		public void onError(Throwable e) {
			super.onError(e);
			isMainInfoSuccess = false;
			UIHelper.sendMsgToHandler(handler, GET_FAIL);
		}

		@Override
		public void onParse(JSONEntity<MainInfo> response) {

			// A null object sets no flag and posts nothing. Otherwise the customer type is saved
			// when non-empty and the two monthly amounts are shown.
			if (null != response.getObject()) {
				isMainInfoSuccess = true;
				mainInfo = response.getObject();
				if (mainInfo != null && !TextUtils.isEmpty(mainInfo.ct)) {
					AppContext.setCustomerType(UISubMainNew.this, mainInfo.ct);
				}
				changeUserSt(mainInfo);
				UIHelper.sendMsgToHandler(handler, GET_SUCCESS);
			}
		}
	};

	/*
	 * 获取用户认证相关状态
	 */
	private SimpleObserver<JSONEntity<UserStatusResponse>>  userStatusSimple= new SimpleObserver<JSONEntity<UserStatusResponse>>() {
		@Override
		public void onError(Throwable e) {
			userStatusResponse = null;
			super.onError(e);
		}

		@Override
		public void onParse(JSONEntity<UserStatusResponse> result) {
			// Only a 0000 reply with an object is kept. The button then reads 交易提额 (raise limit)
			// when the credit card status is "0", and 我的额度 (my limit) otherwise.
			if (result.getObject() != null && "0000".equals(result.returnCode)) {
				userStatusResponse = result.getObject();
				if (userStatusResponse != null) {
					if ("0".equals(userStatusResponse.getCreditCardAuthStatus())) {
						jyte.setText("交易提额");
						return;
					}else {
						jyte.setText("我的额度");
					}
				}
			} else {
				userStatusResponse = null;
			}
		}
	};
	private SimpleObserver<JSONEntity> openSmsimble = new SimpleObserver<JSONEntity>() {
		@Override
		public void onError(Throwable e) {
			Tools.closeDialog();
			super.onError(e);
			Tools.showToast(UISubMainNew.this,"网络异常");

		}

		@Override
		public void onParse(JSONEntity data) {
			if(data!=null){
				// On 0000 a dialog stays up for three seconds. Observable.timer emits a single 0
				// and completes, and onCompleted closes the dialog and opens the scan-code consume
				// screen.
				if("0000".equals(data.getReturnCode())){
					Tools.showDialog(UISubMainNew.this);
					Observable.timer(3, TimeUnit.SECONDS)
							.subscribe(new Observer<Long>() {
								@Override
								public void onCompleted() {
									A.i("rx --1111");
									Tools.closeDialog();
									startActivity(new Intent(UISubMainNew.this, ConsumeScreenSM.class));
								}

								@Override
								public void onError(Throwable e) {

								}

								@Override
								public void onNext(Long aLong) {
									A.i("rx --1111+  "+aLong);
								}
							});

				}else {
					Tools.closeDialog();
					Tools.showToast(UISubMainNew.this,data.returnMsg);
				}
			}else {
				Tools.showToast(UISubMainNew.this,"请求异常");
			}

		}
	};


	/**
	 * Banner image loader: createImageView builds a drawee view with a 20 pixel radius on all four
	 * corners, and displayImage gives it the path as a URI, so each banner item must be a String
	 * URL.
	 */
	public class GlideImageLoader extends ImageLoader {
		@Override
		public void displayImage(Context context, Object path, ImageView imageView) {
			imageView.setImageURI(Uri.parse((String) path));
		}

		@Override
		public ImageView createImageView(Context context) {
			SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);

			GenericDraweeHierarchyBuilder builder =
					new GenericDraweeHierarchyBuilder(getResources());
			RoundingParams roundingParams = new RoundingParams();
			roundingParams.setRoundAsCircle(false);
			// 可以设置四个角分别设置成圆角
			roundingParams.setCornersRadii(20, 20, 20, 20);
			builder.setRoundingParams(roundingParams);
			simpleDraweeView.setHierarchy(builder.build());
			return simpleDraweeView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		beginLoc();
		// Logged-in operators (any type but VISITOR) re-run the sign, switch-card and device
		// checks, limit, bill auth and product type for their customer number. Visitors only ask
		// for the product type, with the placeholder noCustomerNo.
		if (!"VISITOR".equals(AppContext.getOperatorType())) {
			mCaModel.checkSign(checkSignObserver);
			mCaModel.switchSwipCard(checkSwitchObserver);
			mCaModel.findDeviceInfo(AppContext.getCustomerNo(), mFindObserver);
			mCaModel.myLimit_new(AppContext.getUserName(), mGetMyLimit);
			mMesModel.perfectBillAuth(billAuthObserver);
			mMesModel.getProductType(productTypeObserver, AppContext.getCustomerNo());
		} else {
			mMesModel.getProductType(productTypeObserver, "noCustomerNo");
		}

		// Settle cards are loaded for VISITOR and TRANS_CUS operators; mLoadSettleCardCall may
		// switch the type to SETT_CUS.
		if ("VISITOR".equals(AppContext.getOperatorType())) {
			CustomerAppModel.getInstance().loadSettleCard(mLoadSettleCardCall);
		} else {
			if ("TRANS_CUS".equals(AppContext.getOperatorType())) {
				CustomerAppModel.getInstance().loadSettleCard(mLoadSettleCardCall);
			}
		}
		// These four requests run for every operator type; main info is one of the four readiness
		// flags.
		CustomerAppModel.getInstance().loadData(mGetDataCall);
		mMesModel.getBannerInfo(banerSimpleObserver);
		mCaModel.geMainInfo(mainInfoSimpleObserver);
		mCaModel.getUserStatus(userStatusSimple);

		// Only non-visitors see the loading dialog, because only they sent all four requests whose
		// GET_SUCCESS or GET_FAIL ends it.
		if (!"VISITOR".equals(AppContext.getOperatorType())) {
			Tools.showDialog(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getLocalClassName());// 页面统计
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View view) {
		// bt_apply_free closes whichever hint dialogs exist, then opens the web page with type
		// applyunfreezz and riskUrl.
		switch (view.getId()){
			case R.id.bt_apply_free:
				if (Settledialog != null) {
					Settledialog.dismiss();
				}
				if (deviceDialog != null) {
					deviceDialog.dismiss();
				}
				Intent intent = new Intent(UISubMainNew.this, UIWebShow.class);
				intent.putExtra("type", "applyunfreezz");
				intent.putExtra("url", riskUrl);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Returns true when a device is bound and the stored type list is not "N". The list is comma
	 * separated, and exactly one entry sets isBindOneDevice: "M7" sets it, "M7,MP46" leaves it as
	 * it was. Otherwise it opens BindDeviceNew itself and returns false, so callers only need to
	 * stop.
	 */
	private boolean initDevice() {
		A.e("AppContext.getUserDevizeType()======" + AppContext.getUserDevizeType());

		if (AppContext.isDeviceIsBind() && !("N").equals(AppContext.getUserDevizeType())) {
			String[] types = AppContext.getUserDevizeType().split(",");
			if (types.length == 1) {
				A.i("only one device:" + types[0]);
				AppContext.isBindOneDevice = true;
			}
			return true;
		} else {
			A.e("未绑定机具");
			startActivity(new Intent(this, BindDeviceNew.class));
			return false;
		}
	}

	/**
	 * Returns true once it has shown the choice dialog, whose buttons set isQuickPay and call
	 * checkAct("PAY") themselves. False tells the caller to start a plain swipe. Customers barred
	 * from quick pay always get false.
	 */
	private boolean isSupportQuickPay() {
		if (AppContext.isCanNotQuickPayTrans) {
			return false;
		}
		//  目前支持 MP46 M7 TY711设备发起快捷交易
		 if ("M7".equals(AppContext.getUserDevizeType())
		 		|| "TY711".equals(AppContext.getUserDevizeType())
				 || "TYhestia711".equals(AppContext.getUserDevizeType())
				 || "MP46".equals(AppContext.getUserDevizeType())){
			 new ChooseTraWayDialog.Builder(UISubMainNew.this)
			 		.setSwipCardFee(swipCardFee)
					 .setQuickPayFee(quickPayFee)
					 .setcloseButton(new DialogInterface.OnClickListener() {
						 @Override
						 public void onClick(DialogInterface dialog, int which) {
							 dialog.dismiss();
						 }
					 })
					 .setSwipCardButton(new DialogInterface.OnClickListener() {
						 @Override
						 public void onClick(DialogInterface dialog, int which) {
							 dialog.dismiss();
							 AppContext.isQuickPay = false;
							 checkAct("PAY");
						 }
					 })
					 .setQuickPayButton(new DialogInterface.OnClickListener() {
						 @Override
						 public void onClick(DialogInterface dialog, int which) {
							 dialog.dismiss();
							 AppContext.isQuickPay = true;
							 checkAct("PAY");
						 }

					 }).create().show();
			 return true;
		 } else {
		 	return false;
		 }
	}

	/**
	 * Builds the activation-check request from the stored phone id, operator code, login key,
	 * customer number and device serial, with appType ishua. The loading dialog is shown before
	 * the isSending test, so a repeated tap keeps the dialog up without a second request. "NFC"
	 * selects the NFC observer and any other value the swipe observer.
	 */
	private void checkAct(String service) {
		if (!Tools.isNetAvail(UISubMainNew.this)) {
			Tools.showNotify(this, getString(R.string.network_not_connected));
		} else {
			Tools.showDialog(this);
			A.e("checkVip-----showDialog");
			if (!isSending) {
				isSending = true;
				Map<String, String> map = new HashMap<String, String>();

				map.put("phoneMAC", AppContext.getDevUniqueID());
				map.put("operatorCode", AppContext.getOperatorCode());
				map.put("loginKey", AppContext.getLoginKey());
				map.put("customerNo", AppContext.getCustomerNo());

				map.put("posSn", AppContext.getSn());
				map.put("appType", "ishua");

				if ("NFC".equals(service)) {
					mMesModel.checkCustomerNew(map, mCheckCustomerObserverNFC);
				} else {
					mMesModel.checkCustomerNew(map, mCheckCustomerObserverNew);
				}

			}
		}
	}

	/**
	 * Request 501 is the liveness screen started by startLivenessActivity. RESULT_OK passes the
	 * first result image path on. Code 2 is tested before the general branch so that it is
	 * ignored. Any other code is passed on as resultCode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 501 && resultCode == RESULT_OK) {
			A.i("------take--result-------" + resultCode);
			Intent intent1 = new Intent(UISubMainNew.this, UILisveTesting.class);
			intent1.putExtra("path", MotionLivenessActivity.RESULT_PATH + "0.jpg");
			startActivity(intent1);
		} else if (requestCode == 501 && resultCode == 2) {
			// 结果码2不做处理
		} else if (requestCode == 501 && resultCode != RESULT_OK) {
			A.i("------take--result-------" + resultCode);
			Intent intent1 = new Intent(UISubMainNew.this, UILisveTesting.class);
			intent1.putExtra("resultCode", resultCode);
			startActivity(intent1);
		}

	}

	/**
	 * Locates when needLocate allows it or no header location is stored. The time is saved before
	 * locating, so another resume inside the 30-minute window starts no second fix, even if this
	 * one fails.
	 */
	private void beginLoc() {
		if (needLocate() || TextUtils.equals(AppContext.getHeaderLocateData(), "")) {
			AppContext.setLastHeaderLocateTime(this);
			locate();
		}
	}

	// 是否需要定位
	private boolean needLocate() {
		// Parses the saved yyyy-MM-dd HH:mm:ss time and truncates the gap to whole minutes.
		// Example: 29 min 59 s is 1,799,000 ms, giving 29, so no locate. No saved time returns
		// true; an unparseable one returns false.
		String lastTime = AppContext.getLastHeaderLocateTime();
		A.i("## loc lastTime:" + lastTime);
		if ("".equals(lastTime)) {
			A.i("## no send time saved! locating..");
			return true;
		} else {
			try {
				Date lastDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(lastTime);
				long minutes = (new Date().getTime() - lastDate.getTime()) / (1000 * 60);
				if (minutes >= 30) {
					A.i("## minutes >= 30! locating..");
					return true;
				} else {
					A.i("## minutes < 30! ignore..");
					return false;
				}
			} catch (ParseException e) {
				A.e("calcute locate time err", e);
				return false;
			}

		}
	}

	/**
	 * Acts only when the shared location client exists. The previous listener is removed first, so
	 * repeated calls never leave two listeners on the client.
	 */
	private void locate() {
		try {
			if (null != AppContext.locClient) {
				if (locListener != null) {
					AppContext.locClient.unRegisterLocationListener(locListener);
				}
				locListener = new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation bdLoc) {
						// Coordinates keep five decimals, e.g. 31.230416 becomes "31.23042", and
						// the header value is "T" + lat + "|" + lon. A zero latitude or longitude
						// clears the header value instead.
						String lat = String.format("%.5f", bdLoc.getLatitude());// 纬度
						String lon = String.format("%.5f", bdLoc.getLongitude());// 经度
						AppContext.setlatitude(UISubMainNew.this, lat);
						AppContext.setlongitude(UISubMainNew.this, lon);
						String loc = "T" + lat + "|" + lon;
						A.i("header latitude,lontitude: " + loc);
						if (!TextUtils.equals(lat, "0.00000") && !TextUtils.equals(lon, "0.00000")) {
							AppContext.setHeaderLocateData(UISubMainNew.this, loc);
						} else {
							AppContext.setHeaderLocateData(UISubMainNew.this, "");
						}

						// Stopping the client inside the first callback makes each locate call
						// yield one fix.
						if (null != AppContext.locClient && AppContext.locClient.isStarted()) {
							A.i("## locClient.stop..");
							AppContext.locClient.stop();
						}
						// 获取城市编码（若获取为空，用乐富）
						if (null != bdLoc && (!TextUtils.isEmpty(bdLoc.getCity()))) {
							seekCityCode(bdLoc.getCity());
							if (TextUtils.isEmpty(AppContext.getLocateCity())) {
								seekCityCode(Tools.lefuGetCify(bdLoc.getAddrStr()));
							}
						}
					}
				};
				AppContext.locClient.registerLocationListener(locListener);
				// Asks for gcj02 coordinates with the full address, so the callback can read
				// getCity and getAddrStr.
				LocationClientOption option = new LocationClientOption();
				option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
				option.setCoorType("gcj02");
				option.setScanSpan(1);
				option.setIsNeedAddress(true);
				option.setAddrType("all");
				AppContext.locClient.setLocOption(option);
				AppContext.locClient.start();
			}
		} catch (Exception e) {
			A.e("## locate SDK err", e);
		}
	}

	/**
	 * The four municipalities are matched by prefix. The exact name ending in 市 gets the code
	 * ending 01, and any other name with that prefix the code ending 02: "北京市" gives 1101 and "北京"
	 * gives 1102.
	 */
	private void seekCityCode(String city) {

		try {
			if (TextUtils.isEmpty(city)) {
				return;
			}

			System.out.println("==============++++++++++++++++++++++++===============" + city);

			if (city.startsWith("北京")) {
				if (city.trim().equals("北京市")) {
					AppContext.setLocateCity(this, "1101");
				} else {
					AppContext.setLocateCity(this, "1102");
				}
				return;
			}

			if (city.startsWith("天津")) {
				if (city.trim().equals("天津市")) {
					AppContext.setLocateCity(this, "1201");
				} else {
					AppContext.setLocateCity(this, "1202");
				}
				return;
			}

			if (city.startsWith("重庆")) {
				if (city.trim().equals("重庆市")) {
					AppContext.setLocateCity(this, "5001");
				} else {
					AppContext.setLocateCity(this, "5002");
				}
				return;
			}

			if (city.startsWith("上海")) {
				if (city.trim().equals("上海市")) {
					AppContext.setLocateCity(this, "3101");
				} else {
					AppContext.setLocateCity(this, "3102");
				}
				return;
			}
			// Other cities are looked up by trimmed name in the bundled city_json3.txt asset, read
			// whole and decoded as GB2312 into one JSON object. A name missing from it throws
			// JSONException and is counted in analytics, as are read errors.
			try {
				InputStream inputStream = getAssets().open("city_json3.txt");
				byte[] buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
				inputStream.close();
				String json = new String(buffer, "GB2312");
				JSONObject jsonObject = new JSONObject(json);
				String cityCode = jsonObject.getString(city.trim());
				AppContext.setLocateCity(this, TextUtils.isEmpty(cityCode) ? "" : cityCode);
			} catch (IOException e) {
				Tools.figureCount(UISubMainNew.this, AppContext.event_statistics_id,
						AppContext.event_statistics_city_code_io_ex_id,
						TextUtils.isEmpty(city) ? "城市编码为空" : city);
			} catch (JSONException e) {
				Tools.figureCount(UISubMainNew.this, AppContext.event_statistics_id,
						AppContext.event_statistics_city_code_json_ex_id,
						TextUtils.isEmpty(city) ? "城市编码为空" : city);
			} catch (Exception e) {
				Tools.figureCount(UISubMainNew.this, AppContext.event_statistics_id,
						AppContext.event_statistics_city_code_json_ex_id,
						TextUtils.isEmpty(city) ? "城市编码为空" : city);
			}
			// A city still without a code after both attempts is counted under its own event.
			if (TextUtils.isEmpty(AppContext.getLocateCity())) {
				Tools.figureCount(UISubMainNew.this, AppContext.event_statistics_id,
						AppContext.event_statistics_city_code_id,
						TextUtils.isEmpty(city) ? "城市编码为空" : city);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Pending messages are dropped and the handler cleared, so queued update or consume messages
	 * do not run after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadCompleteReceiver);
		if (null != AppContext.locClient && locListener != null) {
			AppContext.locClient.unRegisterLocationListener(locListener);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Device failures -100, -300, -2 and 818 show the reason only when one device is bound, and a
	 * generic multi-device failure otherwise; -100 and -2 also mark the device as not initialised.
	 * 100 shows success.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(Message msg) {
		switch (msg.what) {
			case -100: {
				AppContext.setInitSuccess(UISubMainNew.this, false);
				String des = (String) msg.obj;
				if (AppContext.isBindOneDevice) {
					Tools.showFailed(this, "设备初始化失败，原因：" + des);
				} else {
					Tools.showFailedMultiple(this);
				}
			}
			break;
			case -300: {
				String des = (String) msg.obj;
				if (AppContext.isBindOneDevice) {
					Tools.showFailed(this, "设备打开失败，原因：" + des);
				} else {
					Tools.showFailedMultiple(this);
				}
			}
			break;
			case -2: {
				AppContext.setInitSuccess(UISubMainNew.this, false);
				String des = (String) msg.obj;
				if (AppContext.isBindOneDevice) {
					Tools.showFailed(this, "签到失败原因" + des);
				} else {
					Tools.showFailedMultiple(this);
				}
			}
			break;
			case 100: {
				Tools.showSuc(this);
			}
			break;
			case 818: {

				String des = (String) msg.obj;
				if (AppContext.isBindOneDevice) {
					Tools.showFailed(this, "蓝牙连接失败，原因：" + des);
				} else {
					Tools.showFailedMultiple(this);
				}
			}
			break;
			// -2100 opens the card scan screen. 2100 opens card choice with the list from obj, or
			// the scan screen when that list is null or empty.
			case -2100: {

				Intent intent = new Intent(UISubMainNew.this, UICreditScan.class);
				intent.putExtra("from", "main");
				startActivity(intent);
			}
			break;
			case 2100: {

				List<Map<String, String>> mapList = (List<Map<String, String>>) msg.obj;
				if (mapList != null && mapList.size() > 0) {
					Intent intent1 = new Intent(UISubMainNew.this, UICreditCardChoose.class);
					Bundle bundle1 = new Bundle();
					bundle1.putSerializable("cardList", (Serializable) mapList);
					intent1.putExtras(bundle1);
					startActivity(intent1);
				} else {
					Intent intent1 = new Intent(UISubMainNew.this, UICreditScan.class);
					intent1.putExtra("from", "main");
					startActivity(intent1);
				}

			}
			break;
		}
	}

	/**
	 * Every entry except yqhy first needs a bound customer, successful main info, device and sign
	 * data, and a user status, then must pass checkUserStatus. Only the POS entry asks it to check
	 * devices, and only the jyte entry is blocked while review is PROCESSING.
	 */
	@OnClick({R.id.sub_main_new_jymx, R.id.sub_main_new_jyte, R.id.sub_main_new_kpsq, R.id.sub_main_new_yqhy, R.id.sub_main_new_pos
			, R.id.sub_main_new_sm})
	public void onClick1(View view) {
		switch (view.getId()) {
			case R.id.sub_main_new_jymx://交易明细
			 if (!Tools.checkIsBindCustomer(this)) {
					return;
				}
				if (!isMainInfoSuccess || !isFindDevice || !isHasSign || userStatusResponse == null) {
					Tools.showNotify(this, "数据请求失败，请下拉刷新");
					return;
				}
				if (!checkUserStatus(false,false)) {
					return;
				}
				startActivity(new Intent(UISubMainNew.this, UITradeManageActivity.class));
				break;
			case R.id.sub_main_new_jyte://交易提额/我的额度
				if (!Tools.checkIsBindCustomer(this)) {
					return;
				}
				if (!isMainInfoSuccess || !isFindDevice || !isHasSign || userStatusResponse == null) {
					Tools.showNotify(this, "数据请求失败，请下拉刷新");
					return;
				}
				if (!checkUserStatus(false,true)) {
					return;
				}
				startActivity(new Intent(UISubMainNew.this, UIMyRightsNew.class));

				break;
			case R.id.sub_main_new_kpsq:
				if (!Tools.checkIsBindCustomer(this)) {
					return;
				}
				if (!isMainInfoSuccess || !isFindDevice || !isHasSign || userStatusResponse == null) {
					Tools.showNotify(this, "数据请求失败，请下拉刷新");
					return;
				}
				if (!checkUserStatus(false,false)) {
					return;
				}
				// Magnetic auth opens only after mGetDataCall has stored its bean; the debit card
				// field is cleared before it starts.
				if (minePageDataBean != null) {
					AppContext.debitCardNoField2 = null;
					Intent intent2 = new Intent(UISubMainNew.this, MagneticAuth.class);
					intent2.putExtra("entry", "first");
					intent2.putExtra("isJumpConsum", false);
					intent2.putExtra("canUseAuthCardStatus", userStatusResponse.getCanUseAuthCardStatus());
					startActivity(intent2);
				}
				break;
			case R.id.sub_main_new_pos:
				//收款
				if (!Tools.checkIsBindCustomer(this)) {
					return;
				}

				if (!isMainInfoSuccess || !isFindDevice || !isHasSign || userStatusResponse == null) {
					Tools.showNotify(this, "数据请求失败，请下拉刷新");
					return;
				}
				if (!checkUserStatus(true,false)) {
					return;
				}

				// After the status checks, the POS entry still needs bindPosStatus Y and loaded
				// main info, and otherwise stops without a message.
				if (userStatusResponse == null || mainInfo == null || !"Y".equals(userStatusResponse.getBindPosStatus())) {
					return;
				}

				// The device is initialised first. A payment starts only when no sign is pending
				// (undoCount 0 or less). The quick-pay choice is shown when supported, and
				// otherwise a plain swipe check starts.
				AppContext.initDevice(this, AppContext.getCurrDevizeType());
				if (AppContext.undoCount <= 0) {
					if (!isSupportQuickPay()) {
						AppContext.isQuickPay = false;
						checkAct("PAY");
					}
				} else {
					Tools.showNotify(this, getString(R.string.check_sign_tips));
				}
				break;
			case R.id.sub_main_new_yqhy://邀请好友
				// The share dialog is created once and reused; its ok button saves a bundled image
				// to the gallery.
				requestPermission(new Runnable() {
					@Override
					public void run() {
						if (sharKSDialog == null) {
							sharKSDialog = new SharKSDialog(UISubMainNew.this, R.style.MyDialog, new SharKSDialog.CallBack() {
								@Override
								public void ok() {
									Bitmap mbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shar_ks2x);

									Tools.saveImageToGallery(getApplicationContext(), mbitmap);
								}

								@Override
								public void cancel() {

								}
							});
						}

						sharKSDialog.show();
					}
				});
				break;
		

			case R.id.sub_main_new_sm:
				if (!Tools.checkIsBindCustomer(this)) {
					return;
				}

				if (!isMainInfoSuccess || !isFindDevice || !isHasSign || userStatusResponse == null) {
					Tools.showNotify(this, "数据请求失败，请下拉刷新");
					return;
				}
				if (!checkUserStatus(false,false)) {
					return;
				}
				// If scan-code collection is not open yet, a customer with a bound POS (by the
				// server flag or local state) opens it by request. Other customers are prompted
				// toward the product opening screen. When it is already open, the scan-code
				// consume screen opens directly.
				if(!"Y".equals(userStatusResponse.getIsYLSMopened())){
					if ("Y".equals(userStatusResponse.getIsBindedPos())||AppContext.isDeviceIsBind()){
						Tools.showDialog(this);
						mCaModel.openSmProduct(openSmsimble, "",AppContext.getUserName(),AppContext.getCustomerNo());
					}else {
						promptDialog = new PromptDialog(UISubMainNew.this, "您还未开通扫码收款", "去开通", new PromptDialog.PromptDialogInterface() {

							@Override
							public void completeClick() {
								Intent intent = new Intent(UISubMainNew.this, OpenProductActivity.class);
								startActivity(intent);
							}

							@Override
							public void btnOk() {

							}

							@Override
							public void btnCancle() {

							}

						});
						promptDialog.show();
					}

				}else{
					startActivity(new Intent(UISubMainNew.this, ConsumeScreenSM.class));
				}

				break;
		}
	}

	/**
	 * Each check makes a new random uuKey, which handleUpdateResult compares against the reply
	 * key; only logged-in customers check. An error field in the reply shows a toast and stops.
	 * success "true" passes the reply to the handler, anything else takes CHECK_UPDATE_FAIL, and a
	 * null reply is ignored.
	 */
	public void checkUpdate() {
		String versionName = loadAppVersion();
		String version_name = AppContext.getPageVersion();
		uuKey = UUID.randomUUID().toString();
		if (!TextUtils.isEmpty(AppContext.getCustomerNo())) {
			mMesModel.checkUpdate(versionName, version_name, uuKey, new SimpleObserver<AppUpdate>() {
				@Override
				public void onError(Throwable e) {
					A.e("检测更新异常=======" + e.getMessage());
					UIHelper.sendMsgToHandler(handler, CHECK_UPDATE_FAIL);
				}

				@Override
				public void onParse(AppUpdate data) {
					if (data == null) {
						return;
					}
					A.e("检测更新response====111==" + data.toString());

					if (!TextUtils.isEmpty(data.errCode) || !TextUtils.isEmpty(data.errMsg)) {
						String msg = "系统异常!";
						if (!TextUtils.isEmpty(data.errMsg)) {
							msg = data.errMsg;
						}
						Toast.makeText(UISubMainNew.this, msg, Toast.LENGTH_LONG).show();
					} else {
						if (!TextUtils.isEmpty(data.success) && data.success.trim().equals("true")) {
							UIHelper.sendMsgToHandler(handler, CHECK_UPDATE_SUCC, data);
						} else {
							UIHelper.sendMsgToHandler(handler, CHECK_UPDATE_FAIL);
						}
					}

				}
			});
		}
	}

	/**
	 * 处理升级检测结果
	 */
	private void handleUpdateResult(AppUpdate result) {

		// A reply is accepted only if its key equals the value ISO8583Utile derives from the uuKey
		// sent with the latest request, so a reply to an earlier request fails the match. F forces
		// the update and stores 0 as the update time; O offers an optional one; any other type
		// does nothing.
		if (result == null || TextUtils.isEmpty(uuKey)) {
			Tools.showNotify(this, getResources().getString(R.string.ui_updatecheck_exception));
			return;
		}
		String checkKey = ISO8583Utile.getXorString(ISO8583Utile.hexStringToByte(uuKey));
		if ((!TextUtils.isEmpty(result.key)) && TextUtils.equals(checkKey, result.key)) // 有版本更新
		{
			if ("F".equals(result.appUpdateType)) {
				AppContext.setAppUpdateTime(UISubMainNew.this, 0);
				Intent boot_update = new Intent();
				boot_update.putExtra("result", result);
				boot_update.putExtra("isForce", true);
				boot_update.setFlags(268435456);
				boot_update.setClass(UISubMainNew.this, Update.class);
				startActivity(boot_update);
			} else if ("O".equals(result.appUpdateType)) {
				Intent boot_update = new Intent();
				boot_update.putExtra("result", result);
				boot_update.putExtra("isForce", false);
				boot_update.setFlags(268435456);
				boot_update.setClass(UISubMainNew.this, Update.class);
				startActivity(boot_update);
			}
		} else {

			Tools.showNotify(this, getResources().getString(R.string.ui_updatecheck_exception));
		}
	}

	/**
	 * 获取版本号
	 *
	 * @return 当前应用的版本号
	 */
	private String loadAppVersion() {
		// Falls back to the text NULL when the package info cannot be read.
		String str = "NULL";
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			str = info.versionName;
			A.e("version--------->" + str);
		} catch (Exception e) {
			A.e("AppServiceUpdate-5", e);
		}
		return str;
	}

	private void changeUserSt(MainInfo mainInfo) {
		transAmount.setText(mainInfo.posAmount);
		smTransAmount.setText(mainInfo.qrAmount);
	}



	/**
	 * Stores the pairs as one JSON object keyed by image URL, so two slides with the same image
	 * keep only the last link.
	 */
	private void savaBanner() {
		JSONObject object = new JSONObject();
		for (int i = 0; i < bannerImalist.size(); i++) {
			try {
				object.put(bannerImalist.get(i), bannerLinklist.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		AppContext.setBannerString(this, object.toString());
	}

	/**
	 * Rebuilds the two lists from the stored JSON by appending to what they already hold; the
	 * order of the JSON keys decides the slide order.
	 */
	private void getBannerString() {
		String s = AppContext.getBannerString();
		if (!TextUtils.isEmpty(s)) {
			try {
				JSONObject object = new JSONObject(s);
				Iterator<String> iterator = object.keys();
				while (iterator.hasNext()) {
					String next = iterator.next();
					bannerImalist.add(next);
					bannerLinklist.add(object.getString(next));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}


		}
	}



	/**
	 * On Android M and later it asks for six permissions through the parent activity and runs the
	 * action only when they are granted. Below M no runtime request is made, and the share dialog
	 * is shown directly instead of running the action.
	 */
	public void requestPermission(Runnable runnable) {
		A.e("Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			MPermissionUtils.requestPermissionsResult(this.getParent(), 1, new String[]{Manifest.permission.CAMERA,
					Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}
					, new MPermissionUtils.OnPermissionListener() {
						@Override
						public void onPermissionGranted() {
							runnable.run();
						}

						@Override
						public void onPermissionDenied() {
							Tools.showNotify(UISubMainNew.this, "未授权");
						}
					});
		} else {

			if (sharKSDialog == null) {
				sharKSDialog = new SharKSDialog(UISubMainNew.this, R.style.MyDialog, new SharKSDialog.CallBack() {
					@Override
					public void ok() {
						Bitmap mbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shar_ks2x);

						Tools.saveImageToGallery(getApplicationContext(), mbitmap);
					}

					@Override
					public void cancel() {

					}
				});
			}

			sharKSDialog.show();
		}
	}

	/**
	 * Asks for the same permission set at start with no action on grant; each denial asks again
	 * and shows a notice, so the request repeats until granted.
	 */
	public void requestPermission1() {
		A.e("Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			MPermissionUtils.requestPermissionsResult(this.getParent(), 1, new String[]{Manifest.permission.CAMERA,
							Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}
					, new MPermissionUtils.OnPermissionListener() {
						@Override
						public void onPermissionGranted() {
						}

						@Override
						public void onPermissionDenied() {
							requestPermission1();
							Tools.showNotify(UISubMainNew.this, "未授权");
						}
					});
		}
	}

	/**
	 * Queries each platform on the io scheduler and, on the main thread, stores the cip field of
	 * the JSON cut from the first { to the first } of the reply. The loop stops once an outward IP
	 * is stored; since replies arrive later, that check sees only a value saved before the current
	 * requests answer.
	 */
	private void getOutNetIP() {

		try {
			for (int i = 0; i < AppConfig.platforms.length; i++) {

				adMoudel.getOutIp(AppConfig.platforms[i])
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Subscriber<String>() {
							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(Throwable e) {
								e.printStackTrace();

							}

							@Override
							public void onNext(String s) {
								try {
									String ResultData = s.substring(s.indexOf("{"), s.indexOf("}") + 1);
									JSONObject jsonObject = new JSONObject(ResultData);
									String cip = jsonObject.getString("cip");
									if (!TextUtils.isEmpty(cip)) {
										AppContext.setOutIp(UISubMainNew.this, cip);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						});

				if (!TextUtils.isEmpty(AppContext.getOutIp())) {
					return;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true when the user may go on; otherwise it shows one prompt leading to the next step
	 * and returns false. A null status passes. Order: missing identity, then face status with
	 * settle card, then review in progress (only with showLimit), then POS and device (only with
	 * isCkeckPos). Example: PROCESSING with settle card Y and showLimit true passes the face block
	 * and stops at the review dialog.
	 */
	private boolean checkUserStatus(boolean isCkeckPos, boolean showLimit) {
		if (userStatusResponse == null) {
			return true;
		}
		if ("N".equals(userStatusResponse.getIdentityInfoStatus())) {
			promptDialog = new PromptDialog(UISubMainNew.this, "请先实名认证", "确认", new PromptDialog.PromptDialogInterface() {

				@Override
				public void completeClick() {
					startActivity(new Intent(UISubMainNew.this, UItakePhotosNew.class));
				}

				@Override
				public void btnOk() {

				}

				@Override
				public void btnCancle() {

				}

			});
			promptDialog.show();
			return false;
		} else if (TextUtils.isEmpty(userStatusResponse.getFaceStatus()) && !"Y".equals(userStatusResponse.getSettleCardStatus())) {
			promptDialog = new PromptDialog(UISubMainNew.this, "请先实名认证", "确定", new PromptDialog.PromptDialogInterface() {

				@Override
				public void completeClick() {
					startActivity(new Intent(UISubMainNew.this, UItakePhotosNew.class));
				}

				@Override
				public void btnOk() {

				}

				@Override
				public void btnCancle() {

				}

			});
			promptDialog.show();
			return false;
		} else if (!TextUtils.isEmpty(userStatusResponse.getFaceStatus())) {
			// IDENT_FAIL sends face users to liveness and others to RealNameFirst with flag true
			// and their isFace value.
			if ("IDENT_FAIL".equals(userStatusResponse.getFaceStatus())) {
				if ("Y".equals(userStatusResponse.getIsFace())) {
					promptDialog = new PromptDialog(UISubMainNew.this, "请先实名认证", "确定", new PromptDialog.PromptDialogInterface() {

						@Override
						public void completeClick() {
							startLivenessActivity();
						}

						@Override
						public void btnOk() {

						}

						@Override
						public void btnCancle() {

						}

					});
					promptDialog.show();
					return false;
				} else {
					promptDialog = new PromptDialog(UISubMainNew.this, "请先实名认证", "确定", new PromptDialog.PromptDialogInterface() {

						@Override
						public void completeClick() {
							Intent intent = new Intent(UISubMainNew.this, RealNameFirst.class);
							intent.putExtra("flag", true);
							intent.putExtra("isFace", userStatusResponse.getIsFace());
							startActivity(intent);
						}

						@Override
						public void btnOk() {

						}

						@Override
						public void btnCancle() {

						}

					});
					promptDialog.show();
					return false;
				}
			} else if ("AUDIT_FAIL".equals(userStatusResponse.getFaceStatus())) {
				// AUDIT_FAIL shows the rejection remark; the action button goes to liveness or
				// RealNameFirst according to isFace, and cancel closes the dialog.
				promptDialog = new PromptDialog(UISubMainNew.this, "实名认证审核拒绝",
						"拒绝原因：" + userStatusResponse.getFaceRemark(), true, "实名认证", "", new PromptDialog.PromptDialogInterface() {

					@Override
					public void completeClick() {

					}

					@Override
					public void btnOk() {
						if ("Y".equals(userStatusResponse.getIsFace())) {
							startLivenessActivity();
						} else {
							startActivity(new Intent(UISubMainNew.this, RealNameFirst.class));
						}
					}

					@Override
					public void btnCancle() {

						promptDialog.dismiss();
					}

				});
				promptDialog.show();
				return false;
			} else if ("IDENT_INIT".equals(userStatusResponse.getFaceStatus())) {
				// IDENT_INIT leads to the same screens as AUDIT_FAIL, but from the dialog's
				// complete action.
				promptDialog = new PromptDialog(UISubMainNew.this, "请先实名认证", "确定", new PromptDialog.PromptDialogInterface() {

					@Override
					public void completeClick() {
						if ("Y".equals(userStatusResponse.getIsFace())) {
							startLivenessActivity();
						} else {
							startActivity(new Intent(UISubMainNew.this, RealNameFirst.class));
						}
					}

					@Override
					public void btnOk() {

					}

					@Override
					public void btnCancle() {

					}

				});
				promptDialog.show();
				return false;
			} else if (("IDENT_SUCCESS".equals(userStatusResponse.getFaceStatus()) || "AUDIT_SUCCESS".equals(userStatusResponse.getFaceStatus()))
					&& !"Y".equals(userStatusResponse.getSettleCardStatus())) {
				// A passed face check without a settle card leads into the photo flow to add one.
				promptDialog = new PromptDialog(UISubMainNew.this, "实名认证审核通过，请添加结算卡", "确定", new PromptDialog.PromptDialogInterface() {

					@Override
					public void completeClick() {
						startActivity(new Intent(UISubMainNew.this, UItakePhotosNew.class));
					}

					@Override
					public void btnOk() {

					}

					@Override
					public void btnCancle() {

					}

				});
				promptDialog.show();
				return false;
			}
			// Any other face status passes this block; missing main info only produces a toast and
			// does not block.
			if (mainInfo == null) {
				Tools.showToast(this, "首页信息获取失败，请下拉刷新");
			}
		} else if (!"Y".equals(userStatusResponse.getSettleCardStatus())) {
			promptDialog = new PromptDialog(UISubMainNew.this, "请先实名认证", "确定", new PromptDialog.PromptDialogInterface() {

				@Override
				public void completeClick() {
					startActivity(new Intent(UISubMainNew.this, UItakePhotosNew.class));
				}

				@Override
				public void btnOk() {

				}

				@Override
				public void btnCancle() {

				}

			});
			promptDialog.show();
			return false;
		} else {
			if (mainInfo == null) {
				Tools.showToast(this, "首页信息获取失败，请下拉刷新");
			}
		}

		if ("PROCESSING".equals(userStatusResponse.getFaceStatus())) {
			if(showLimit) {
				promptDialog = new PromptDialog(UISubMainNew.this, "实名认证正在审核中", "确定", new PromptDialog.PromptDialogInterface() {

					@Override
					public void completeClick() {
						promptDialog.dismiss();
					}

					@Override
					public void btnOk() {

					}

					@Override
					public void btnCancle() {

					}

				});
				promptDialog.show();
				return false;
			}
		}

		// With isCkeckPos, an unbound POS status or a device without MAC blocks. isHasDevice picks
		// the text: -1 asks for an update and 0 for binding. With 1 and a POS status other than Y,
		// both texts stay empty.
		if (isCkeckPos && (!"Y".equals(userStatusResponse.getBindPosStatus()) || isHasDevice == -1)) {
			String content = "";
			String btnString = "";
			if (isHasDevice == -1) {
				content = "您还未更新设备信息";
				btnString = "去更新";
			} else if (isHasDevice == 0) {
				content = "您还未绑定终端";
				btnString = "去绑定";
			}
			// Customers who already have POS or scan-code service get the device dialog; everyone
			// else is sent to open POS collection.
			if ("Y".equals(userStatusResponse.getIsBindedPos())||
					"Y".equals(userStatusResponse.getIsYLSMopened())) {
			promptDialog = new PromptDialog(UISubMainNew.this, content, btnString, new PromptDialog.PromptDialogInterface() {

				@Override
				public void completeClick() {
					// initDevice opens binding itself when no device is bound, so false just
					// returns. Otherwise -1 goes to device choice and 0 to binding, with the bound
					// flag cleared.
					if (!initDevice()) {
						return;
					}
					if (isHasDevice != 1) {
						Intent intent = new Intent();
						if (isHasDevice == -1) {
							intent.setClass(UISubMainNew.this, UIDeviceChoose.class);
							intent.putExtra("isShow", true);
						} else if (isHasDevice == 0) {
							intent.setClass(UISubMainNew.this, BindDeviceNew.class);
							AppContext.setDeviceIsBind(UISubMainNew.this,false);
						}
						startActivity(intent);
					}

				}

				@Override
				public void btnOk() {

				}

				@Override
				public void btnCancle() {

				}

			});
			promptDialog.show();
			return false;
			}else{
				promptDialog = new PromptDialog(UISubMainNew.this, "您还未开通POS收款", "去开通", new PromptDialog.PromptDialogInterface() {

					@Override
					public void completeClick() {
						Intent intent = new Intent(UISubMainNew.this, OpenProductActivity.class);
						startActivity(intent);
					}

					@Override
					public void btnOk() {

					}

					@Override
					public void btnCancle() {

					}

				});
				promptDialog.show();
				return false;
			}
		} else {
			return true;
		}
	}


	/**
	 * Voice prompts follow the notice preference, default on; difficulty and action sequences come
	 * from the liveness settings. The result comes back to onActivityResult as request 501.
	 */
	private void startLivenessActivity() {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean isVoice = preference.getBoolean("notice", true);
		Intent intent = new Intent(this, MotionLivenessActivity.class);
		intent.putExtra("extra_difficulty",
				Settings.INSTANCE.getDifficulty(getApplicationContext()));
		intent.putExtra("extra_voice", isVoice);
		intent.putExtra("extra_sequences",
				Settings.INSTANCE.getSequencesInt(getApplicationContext()));
		startActivityForResult(intent, 501);
	}



	@Override
	public void onItemClick(Function function) {

	}

	/**
	 * Handles the local install broadcast by building an installer view intent for the APK at the
	 * filepath extra. On Android N and later the file is shared through the FileProvider authority
	 * with read permission; earlier versions use a plain file URI.
	 */
	private class DownloadCompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				switch (action) {
					case "install":
						String filepath = intent.getStringExtra("filepath");
						File file = new File(filepath);
						Intent install = new Intent(Intent.ACTION_VIEW);
						Uri uri = null;
						//版本在7.0以上是不能直接通过uri访问的
						if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							uri = FileProvider.getUriForFile(UISubMainNew.this, "com.rennemex.ks.mobile.fileprovider", file);
							//添加这一句表示对目标应用临时授权该Uri所代表的文件
							install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						} else {
							uri = Uri.fromFile(file);
						}
						install.setDataAndType(uri, "application/vnd.android.package-archive");
						//在非Activity的Context中开启activity必须设置flag
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(install);
						break;
				}

			}
		}
	}
}
