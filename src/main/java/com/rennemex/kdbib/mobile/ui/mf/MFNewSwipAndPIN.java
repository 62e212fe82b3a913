/*
 * Runs one card-present transaction against an external card reader. A background thread waits for
 * a swiped or inserted card. Magnetic cards are read through track 2, and chip or contactless
 * cards go through a chip-card session. A PIN is then collected, either on the reader or in an
 * on-screen keypad. Next the reader's stored batch and trace numbers are read and the trace is
 * written back incremented. Control then passes to signing or to a business-specific screen.
 * Reader callbacks and worker threads post message codes to a main-thread Handler, which does all
 * dialogs and navigation. Card data, PIN block and batch/trace numbers live in AppContext static
 * fields that later screens read. Through InteractWithPos, the transaction layer calls back here
 * for results and MAC calculation.
 */
package com.rennemex.kdbib.mobile.ui.mf;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennemex.kdb.mobile.dialog.RigntsHintDialog;
import com.rennemex.kdbib.A;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseTrans;
import com.rennemex.kdbib.mobile.http.facade.Caller;
import com.rennemex.kdbib.mobile.iso8583.InteractWithPos;
import com.rennemex.kdbib.mobile.iso8583.utils.ISO8583Utile;
import com.rennemex.kdbib.mobile.iso8583.utils.TlvModel;
import com.rennemex.kdbib.mobile.iso8583.utils.TlvTools;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.ui.MagneticAuth;
import com.rennemex.kdbib.mobile.ui.UIMoneyBean;
import com.rennemex.kdbib.mobile.ui.UINavi;
import com.rennemex.kdbib.mobile.ui.UIPayerActivity;
import com.rennemex.kdbib.mobile.ui.UIRzSwipCardOne;
import com.rennemex.kdbib.mobile.ui.UITradeFailed;
import com.rennemex.kdbib.mobile.ui.common.ConsumeScreen;
import com.rennemex.kdbib.mobile.ui.hrz.HzrSign;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.UIHelper;
import com.rennemex.kdbib.mobile.utils.vo.DevizeType;
import com.rennemex.kdbib.mobile.utils.vo.NaviPage;
import com.rennemex.kdbib.mobile.widget.DialogLoading;
import com.rennemex.kdbib.mobile.widget.GridPasswordView;
import com.rennemex.kdbib.mobile.widget.MainshowMagenticCardDialog;
import com.rennemex.kdbib.okhttp.responseBean.CreditInfoForUpLoad;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;
import com.mf.mpos.lefu.CalcMacListener;
import com.mf.mpos.lefu.CardType;
import com.mf.mpos.lefu.CloseDeviceListener;
import com.mf.mpos.lefu.EMVProcessListener;
import com.mf.mpos.lefu.GetEncPinblockListener;
import com.mf.mpos.lefu.GetPANListener;
import com.mf.mpos.lefu.GetTrackDataPlainListener;
import com.mf.mpos.lefu.GetUserDataListener;
import com.mf.mpos.lefu.MPosEMVProcessResult;
import com.mf.mpos.lefu.OnlineDataProcessResult;
import com.mf.mpos.lefu.PBOCOnlineData;
import com.mf.mpos.lefu.PBOCOnlineDataProcessListener;
import com.mf.mpos.lefu.PBOCStartListener;
import com.mf.mpos.lefu.PBOCStopListener;
import com.mf.mpos.lefu.SetUserDataListener;
import com.mf.mpos.lefu.StartPBOCParam;
import com.mf.mpos.lefu.StartPBOCResult;
import com.mf.mpos.lefu.WaitCardType;
import com.mf.mpos.lefu.WaitingCardListener;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**   
 * @包名: com.rennemex.kdbib.mobile.ui.mf
 * @文件名: MFNewSwipAndPIN 
 *   
 */
public class MFNewSwipAndPIN extends BaseTrans implements View.OnClickListener , InteractWithPos{

	/**
	 * Message codes for the `what` field of messages handled by the handler below. Most
	 * success/failure pairs share a magnitude with opposite signs, such as 100/-100 for the swipe
	 * and 200/-200 for the PIN.
	 */
	protected static final int INPUT_PIN = 156;
	private static final int TRADE_SUCCESS = 300;
	private static final int TRADE_FAILED = -300;
	private static final int TRADE_AFTER_FAILED = -301;
	private static final int SWIP_SUCCESS = 100;
	private static final int SWIP_FAILED = -100;
	private static final int PIN_SUCCESS = 200;
	private static final int PIN_FAILED = -200;
	private static final int SHOW_TIME_OUT_DIALOG = 900;
	private static final int MAGENTIC_CARD_RZ = 2100;
	private static final int MAGENTIC_CARD_RZ_FIST = 2200;
	private static final int START_SIGN = 400;
	private static final int STRAT_TRADE_BUSINESS = 1000;
	private static final int MAC_ERROR_PHONE = 600;
	private static final int MAC_ERROR_MSG8583 = 700;
	private static final int NEED_INITIALIZE_MACHINE = 800;
	private static final int CREATE_PINBLOK = 234;
	private static final int DEV_INTERACT_CANCLE = 235; 
	private static final int DEV_INTERACT_ERR = 2312; 
	
	/**
	 * Result codes posted by checkCreditCard. CHECK_SUCCESS only means the server call returned
	 * code "00"; the handler then branches further on resultCode.
	 */
	private static final int CHECK_FAILED = 2;
	private static final int CHECK_SUCCESS = 3;
	 
	/**
	 * Hex string of the chip data returned by the online-result step; makeSignIC55 parses it into
	 * tags.
	 */
	private String TCvalue;
	/**
	 * Online response data received in transSuccess and handed back to the chip in
	 * tradeSuccessProcess.
	 */
	private String ICSystemRelated;
	private AnimationDrawable background;
	/**
	 * Set to 1 when the magnetic-card verification call answers and to 2 when it errors.
	 */
	private int magicCardRzResult;
	CustomerAppModel customerAppModel;
	private TextView mAmount;
	
	private DialogLoading loadingDialog;
	/**
	 * Card-read duration in seconds as formatted text, sent to the analytics counters; cleared in
	 * onPause.
	 */
	private String totalTime;
	/**
	 * Set when the reader reports a card, so read-time metrics measure from card detection rather
	 * than from screen start; reset to 0 in onPause.
	 */
	private long startTime;
	private TextView pageTitle;
	/**
	 * Guards checkCreditCard so that at most one validation request is started per activity
	 * instance.
	 */
	private boolean isSending=false;
	/**
	 * When true, the back key is swallowed instead of cancelling.
	 */
	private boolean sending;
	private Dialog pwdEnterDialog;
	private String mPassWord;
	private GridPasswordView mPasswordView;
	
	/**
	 * Selects the flow, read from the "businessType" extra with default 21. Values branched on
	 * here are 21 and 92 (sale and signing), 31, 41 (balance), 51 (card repayment), 61, 71 and 81.
	 */
	private int currentBusinessType;
	/**
	 * Sign-screen field 55 built by makeSignIC55. When it is empty, beginSignProcess falls back to
	 * AppContext.field55.
	 */
	private String field55ForSign;
	private CreditInfoForUpLoad infoForUpload;
	/**
	 * Both set by transSuccess and joined into the "uniqueSrc" extra passed to the signing screen.
	 */
	private String dateSettlement;
	private String retrievalReferenceNumber;
	private boolean isSmTrans;
	private boolean isYJ;
	private String mCardType = "";//卡类型，传给签名页作为ICFlag
	
	private MainshowMagenticCardDialog mainshowMagenticCardDialog;
	private UIMoneyBean extra;
	/**
	 * One Timer is shared by both keypad-focus tasks and created lazily on first use.
	 */
	private Timer timer;
	/**
	 * The code, resultCode and msg fields hold the fields of the last credit-card validation
	 * response, written by the worker thread and read by the handler.
	 */
	private String code;
	private String msg;
	private String resultCode;

	/**
	 * Error code from the transaction layer, set by transFail4TransErrCode and forwarded to the
	 * failure screen.
	 */
	private String transErrCode;
	private static String TAG = "swing_err_mf";
	/**
	 * Diagnostic text sent with every error counter. Each failure prepends the prefix and a
	 * description, so the string grows across repeated errors.
	 */
	private String uMengValue = "";
	private String prefix = "mf";
	private static final int NO_DEVICE = 1100;
	private static final int TIME_OUT = 500;
	
	/**
	 * Authorization response code handed to the chip. It stays "99" until transSuccess replaces it
	 * with the server's code, so a failure before a response reports "99".
	 */
	private String responseCode = "99";
	/**
	 * The mac, oldMac and macFailed fields together let generateMacWithPos wait for the reader.
	 * oldMac is written by the reader callback, mac holds the last value returned, and macFailed
	 * is volatile because the callback thread sets it while the calling thread polls it.
	 */
	private String mac = null;
	private String oldMac = null;
	private volatile boolean macFailed = false;
	/**
	 * Countdown that ends in a network-error failure; both exit paths cancel it before leaving.
	 */
	private MyCountDown mc;
	private RigntsHintDialog mRemindDialog;
	/**
	 * Single point where UI work happens. Reader listeners, worker threads and transaction
	 * callbacks only post codes here, so dialogs and activity starts run on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TRADE_SUCCESS:
				// The shared counter is bumped before the success flow starts, whether or not
				// signing later completes.
				AppContext.undoCount = AppContext.undoCount + 1;
				tradeSuccessProcess();
				Tools.figureCount(MFNewSwipAndPIN.this, "load_trade_suc");
				break;
			case TRADE_FAILED:
				Tools.figureCount(MFNewSwipAndPIN.this, "load_trade_fail");
				tradeFailedStatus(transErrCode,msg.obj==null ?"":(String)msg.obj);
				break;
			case TRADE_AFTER_FAILED:
				tradeFailedStatus(transErrCode,msg.obj==null ?"":(String)msg.obj);
				break;
			case SWIP_SUCCESS:
				A.i("-------SWIP_SUCCESS---11111--");
				// Tells the user to enter the PIN on the reader. Cancelling the dialog resets the
				// reader and leaves through cancelOperate.
				mRemindDialog = new RigntsHintDialog(MFNewSwipAndPIN.this, "NINE",getResources().getString(R.string.enter_pin_tips),getResources().getString(R.string.remind_cancle), "N",  new RigntsHintDialog.CancelCallback() {
					@Override
					public void handleCancel() {
						cancelOperate();
					}
				});
				mRemindDialog.setCancelable(false);//弹出框需要手动取消
				mRemindDialog.show();
				break;
			case SWIP_FAILED:
				String errMsg = msg.obj == null ? "刷卡失败，请重新交易！" : (String)msg.obj;
				// The listed reader error codes in arg1 are handled like a user cancel, returning
				// quietly to the previous screen. Any other code shows a failure dialog with the
				// message text or a default line.
				if (msg.arg1 == 36369 || msg.arg1 == 36370 || msg.arg1 == 21 || msg.arg1 == 36352) {
					cancelOperate();
				} else {
					showFailedDialog(getResources().getString(R.string.swip_result_wrong),errMsg);
				}
				break;
			case NO_DEVICE:
				break;
			case PIN_SUCCESS:
				getPinSucc();
				break;
			case PIN_FAILED:
				if (background != null) {
					background.stop();
				}
				showFailedDialog(getResources().getString(R.string.swip_error_pinblock),"");
				break;

			case START_SIGN:
				beginSignProcess();
				break;
			case SHOW_TIME_OUT_DIALOG:
				if (background != null) {
					background.stop();
				}
				showFailedDialog(getResources().getString(R.string.swip_time_out),"");
				break;
			case STRAT_TRADE_BUSINESS:
				nextBusiness();
				break;
			case MAC_ERROR_PHONE:
				tradeFailedStatus(transErrCode, getString(R.string.error_trade, getString(R.string.error_phone_mac)));
				break;
			case MAC_ERROR_MSG8583:
				tradeFailedStatus(transErrCode, getString(R.string.error_trade, getString(R.string.error_msg_8583_mac)));
				break;
			case NEED_INITIALIZE_MACHINE:
				tradeFailedStatus(transErrCode, getString(R.string.trans_error_tips));
				break;
			// First use of an unknown magnetic card: shows a progress dialog and sends the card
			// number for verification. The answer arrives in magicCardsim.
			case MAGENTIC_CARD_RZ_FIST:
				Tools.showDialog(MFNewSwipAndPIN.this);
				customerAppModel.magneticAuth1(AppContext.debitCardNoField2,magicCardsim);
				break;
			// The verification prompt is built once and reused. Both buttons reset the reader and
			// finish this screen: one goes to the verification screen, the other back to the
			// payment entry screen.
			case MAGENTIC_CARD_RZ:
				if (mainshowMagenticCardDialog == null) {
					mainshowMagenticCardDialog = new MainshowMagenticCardDialog(MFNewSwipAndPIN.this, R.style.MyDialog, new MainshowMagenticCardDialog.CallBack() {
							@Override
							public void ok() {
								startActivity(new Intent(MFNewSwipAndPIN.this,MagneticAuth.class));
								canC();
								finish();
							}
							
							@Override
							public void sigleOK() {
							}
							
							@Override
							public void cancel() {
								startActivity(new Intent(MFNewSwipAndPIN.this,ConsumeScreen.class));
								canC();
								finish();
							}
						},false);
					}
				if(!mainshowMagenticCardDialog.isShowing()){
					mainshowMagenticCardDialog.show();
				}
				break;
			case DEV_INTERACT_CANCLE:
				finish();
				break;
			case DEV_INTERACT_ERR:
				if (background != null) {
					background.stop();
				}
				showFailedDialog(getResources().getString(R.string.swip_result_wrong),getResources().getString(R.string.swip_result_wrong));
				break;

			// The confirm button is enabled at 0 or 6 digits. An empty entry skips reader
			// encryption, stores the fixed all-F block and continues as if the PIN succeeded. Six
			// digits are sent to the reader for encryption.
			case CREATE_PINBLOK:
				String pwd = (String) msg.obj;
				if (TextUtils.isEmpty(pwd)) {
					AppContext.pinBlock = "FFFFFFFFFFFFFFFF";
					getPinSucc();
					return;
				}
				getPinblock(pwd);
				break;
			
			// 信用卡校验开始
			case CHECK_SUCCESS:
				// The server's resultCode decides the next step. "00" opens the keypad and
				// continues; "01" and "02" show distinct notices and close the screen.
				if ("00".equals(resultCode)) {
					enterPIN();
					if (timer == null) {
						timer = new Timer();  
					}
					// The 200 ms delay gives the dialog time to appear before the keypad view is
					// forced to take focus and raise the number input.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							//弹出数字输入器
							mPasswordView.forceInputViewGetFocus();
						}
					},200);
				} else if ("01".equals(resultCode)) {
					Tools.showNotify(MFNewSwipAndPIN.this, getString(R.string.t0_credit_not_support));
					finish();
					
				} else if ("02".equals(resultCode)) {
					Tools.showNotify(MFNewSwipAndPIN.this, getString(R.string.t0_credit_not_credit));
					finish();
				}
				break;
			case CHECK_FAILED:
				showFailedDialog(getResources().getString(R.string.swip_result_wrong), "校验信用卡失败");
				break;
			// Shows the on-screen PIN dialog used for readers without their own PIN entry, then
			// focuses the keypad after the same 200 ms delay.
			case INPUT_PIN:
				enterPIN();
				if (timer == null) {
					timer = new Timer();  
				}
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						//弹出数字输入器
						mPasswordView.forceInputViewGetFocus();
					}
				},200);
				break;
			// Code 96 arrives through transFail96 as a Message built by the caller. Its obj text
			// becomes the failure reason, or a default string when it is missing.
			case 96:
				if (msg != null && msg.obj != null) {
					String string = msg.obj.toString();
					tradeFailedProcess(string);
				} else {
					tradeFailedProcess(getString(R.string.get_51_field_fail));
				}
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Receives the magnetic-card verification answer. On "0000", a PIN block already in AppContext
	 * lets the flow continue directly; otherwise the reader collects the PIN, and for MP63 that
	 * call is started from the UI thread. Any other answer resets the reader and shows the
	 * verification prompt.
	 */
	private SimpleObserver<JSONEntity> magicCardsim = new SimpleObserver<JSONEntity>() {
		@Override
		public void onParse(JSONEntity entity) {
			Tools.closeDialog();
			magicCardRzResult = 1;
			if ("0000".equals(entity.returnCode)) {
				if (!TextUtils.isEmpty(AppContext.pinBlock)) {
					// Both messages are queued and handled in posting order, so the business step
					// is started before the PIN-success handling runs.
					UIHelper.sendMsgToHandler(handler, STRAT_TRADE_BUSINESS);
					UIHelper.sendMsgToHandler(handler, PIN_SUCCESS);
				} else if (AppContext.getCurrDevizeType() == DevizeType.MP63) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getPinblock_input();
						}
					});
				} else {
					getPinblock_input();
				}
			} else {
				//磁条卡认证未通过
				canC();
				UIHelper.sendMsgToHandler(handler, MAGENTIC_CARD_RZ);
			}
		}

		// A network error is treated as a failed trade: the reader is reset and the failure screen
		// shows a timeout reason.
		@Override
		public void onError(Throwable e) {
			super.onError(e);
			Tools.closeDialog();
			magicCardRzResult = 2;
			canC();
			UIHelper.sendMsgToHandler(handler, TRADE_FAILED, "交易超时");
		}
	};

	
	/**
	 * After a PIN block exists, type 81 hands the amount bean to the payer screen, marks the PIN
	 * block type, resets the reader and closes. Every other type continues with readBatchNoSysNo,
	 * which leads to nextBusiness once the trace number is saved.
	 */
	private void getPinSucc() {
		if (currentBusinessType == 81) {
			AppContext.kkpinbloctype = "1";
			Intent intent = new Intent(this, UIPayerActivity.class);
			intent.putExtra("bean", extra);
			startActivity(intent);
			Tools.resetDevice(DevizeType.MF);
			finish();
		}else{
			A.i("AppContext.pinBlock 2=======================:******");
			readBatchNoSysNo();
		}
	}

	/**
	 * Leftover PIN block, card number and expiry from an earlier transaction are cleared before
	 * anything reads them. setupView must run before startBusiness, because ldRequestCard branches
	 * on the currentBusinessType that setupView reads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
		setContentView(R.layout.pos_swipcard_layout);
		AppContext.pinBlock = "";
		AppContext.debitCardNoField2 = "";
		
		isYJ = getIntent().getBooleanExtra("isYJ", false);
		isSmTrans = getIntent().getBooleanExtra("isSmTrans", false);
		
		setupView();//设置标题，金额显示等
		customerAppModel = CustomerAppModel.getInstance();
		Tools.figureCount(this, "load_trade_swip_card");
		// Device and app details appended to every error counter sent from this screen.
		uMengValue = AppContext.getCustomerNo()+",SN:"+AppContext.getSn()+",版本: "+
				Tools.getUmengAppVersion(this) + 
				",手机型号: " + android.os.Build.MODEL+
				",SDK:"+android.os.Build.VERSION.SDK_INT+",版本号:"+android.os.Build.VERSION.RELEASE;
		AppContext.validity = null;
		
		// The animation plays while waiting. PIN entry and failure dialogs stop it through the
		// background field.
		startSwipAnmi();//播放刷卡动画
		startBusiness(); // 线程中等待刷卡
	}

	
	
	/**
	 * Sets header and amount, wires the back button, and reads the credit upload info and business
	 * type from the intent.
	 */
	@SuppressLint("NewApi")
	private void setupView() {
		pageTitle = (TextView)findViewById(R.id.tv_header_title);
		pageTitle.setText("POS收款");
		mAmount = (TextView) findViewById(R.id.tv_trade_amount);
		mAmount.setText(AppContext.amountForShow);
		findViewById(R.id.tv_header_left_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_header_left_btn).setOnClickListener(this);
		
		Intent intent = getIntent();
		infoForUpload = (CreditInfoForUpLoad)intent.getSerializableExtra("infoForUpload");
		A.i("infoForUpload------"+infoForUpload);
		currentBusinessType = intent.getIntExtra("businessType", 21);
	}


	/**
	 * Both device branches load the same swipe animation; the drawable is kept in background so
	 * later steps can stop it.
	 */
	private void startSwipAnmi() {
		ImageView swipAnmi = (ImageView) findViewById(R.id.iv_pos_swip_anim);
		if (AppContext.getCurrDevizeType() == DevizeType.MP63) {
			swipAnmi.setBackgroundResource(R.drawable.mp_animation_swipe);
		} else {
			swipAnmi.setBackgroundResource(R.drawable.mp_animation_swipe);
		}
		background = (AnimationDrawable) swipAnmi.getBackground();
		background.start();
	}

	/**
	 * The reader wait runs off the main thread. If starting it throws, the error is counted and
	 * reported as a device error with tag E38 through the handler.
	 */
	private void startBusiness() {
		
		new Thread(){
			public void run() {
				try {
					ldRequestCard();
				} catch (Exception e) {
					e.printStackTrace();
					uMengValue = prefix + "获得卡类型异常" +uMengValue;
					Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_get_cart_type_exc_id,TAG, uMengValue);
					Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_swing_err_id,TAG, uMengValue);
					Tools.dataCount(MFNewSwipAndPIN.this,Tools.getUmengAppVersion(MFNewSwipAndPIN.this) ,AppContext.event_get_cart_type_exc_id, uMengValue);
					Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_step_3_id,AppContext.event_get_card_type_exc_id , AppContext.event_machines_m188_id);
					Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_type_id,AppContext.event_machines_m188_id , AppContext.event_get_card_type_exc_id);
					Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_version_id,Tools.getUmengAppCode(MFNewSwipAndPIN.this) , AppContext.event_get_card_type_exc_id);
					UIHelper.sendMsgToHandler(handler, DEV_INTERACT_ERR, getString(R.string.error_call_dev, ":E38"));
				}
			};
		}.start();
	}

	/**
	 * 等待刷卡/插卡
	 */
	private void ldRequestCard() {
		// Accepts either a magnetic or a chip card, with the prompt text chosen by business type.
		// Card-number capture and balance query (41) send a twelve-zero amount instead of the
		// transaction amount. The result comes back through the listener and continues in
		// getPanAndTrack2.
		WaitCardType wakemode;
		String cardTips;
		wakemode = WaitCardType.MAGNETIC_IC_CARD;//磁条卡+IC卡
		cardTips = getString(R.string.consume);
		
		// Flag "12345" marks card-number capture: only the PAN is read later, and the screen then
		// closes.
		if("12345".equals(getIntent().getStringExtra("flag"))){//录卡
			AppContext.amount = "000000000000";
			cardTips = getString(R.string.swip_card_for_cardno);
		}else if(currentBusinessType == 51){
			cardTips = getString(R.string.tool_xykhk_title);
		}else if(currentBusinessType == 61){
			cardTips = getString(R.string.tool_sjcz_title);
		}else if(currentBusinessType == 31){
			cardTips = getString(R.string.repeal_check);
		}else if(currentBusinessType == 41){
			AppContext.amount = "000000000000";
			cardTips = getString(R.string.yecx_title);
		}

		long curTimeMillis = System.currentTimeMillis();
		
		AppContext.mfapi.MfwaitingCard(wakemode,AppContext.amount, cardTips, 60, new WaitingCardListener() {
			
			@Override
			public void onError(int errCode, String errMsg) {
				uMengValue = prefix + "获取卡类型失败" + errCode + "原因:" + errMsg +" " +uMengValue;
				A.i(uMengValue);
				Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_get_cart_type_err_id,TAG, uMengValue);
				Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_swing_err_id,TAG, uMengValue);
				Tools.dataCount(MFNewSwipAndPIN.this,Tools.getUmengAppVersion(MFNewSwipAndPIN.this) ,AppContext.event_get_cart_type_err_id, uMengValue);
				
				Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_step_3_id,AppContext.event_get_card_type_error_id , AppContext.event_machines_m188_id);
				Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_type_id,AppContext.event_machines_m188_id , AppContext.event_get_card_type_error_id);
				Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_version_id,Tools.getUmengAppCode(MFNewSwipAndPIN.this) , AppContext.event_get_card_type_error_id);
				
				// Error code 6 shows the swipe-timeout dialog. Every other error goes through
				// commonErrorProcess, which may ignore it, ask for a retry or show a failure.
				if (6 == errCode) {
					UIHelper.sendMsgToHandler(handler, SHOW_TIME_OUT_DIALOG);
				}else{
					commonErrorProcess(errCode, getString(R.string.error_call_dev, ":E39#") + errCode + "#" + errMsg);
				}
				
			}
			
			@Override
			public void onWaitingCardSucc(CardType cardType) {
				startTime = System.currentTimeMillis();
				// The card type name is kept in two places: AppContext for the branching below and
				// in later screens, and mCardType as the ICFlag extra for the signing screen. A
				// null type is reported as a swipe failure with tag E40.
				if (cardType != null && cardType.name() != null) {
					AppContext.cardType = cardType.name();
					mCardType =  cardType.name();
					A.i("onWaitingCardSucc,cardType:"+cardType.name());
					getPanAndTrack2();
				}else {
					UIHelper.sendMsgToHandler(handler, SWIP_FAILED,  getString(R.string.error_call_dev, ":E40"));
				}
			}
		});
	}

	/**
	 * Reads user-data slot 0, which must hold at least twelve characters. The first six are the
	 * batch number and the next six the trace number; for example "000001000123" gives batch
	 * "000001" and trace "000123". A shorter value makes substring throw inside the callback.
	 */
	private void readBatchNoSysNo() {
		new Thread(){
			public void run() {
				try {
					AppContext.mfapi.MfgetUserData(0, new GetUserDataListener() {
						
						@Override
						public void onGetUserDataSucc(String userData) {
							AppContext.batchNo = userData.substring(0, 6);
							AppContext.systemTrackingNumber = userData.substring(6, 12);
							updateSysNoToPOS();
						}
						
						@Override
						public void onError(int errCode, String errMsg) {
							uMengValue = prefix + "读取批次流水错误" + errCode + "原因:" + errMsg +" " +uMengValue;
							Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_get_batch_serial_no_err_id,TAG, uMengValue);
							Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_swing_err_id,TAG, uMengValue);
							Tools.dataCount(MFNewSwipAndPIN.this,Tools.getUmengAppVersion(MFNewSwipAndPIN.this) ,AppContext.event_get_batch_serial_no_err_id, uMengValue);
							Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_step_3_id,AppContext.event_get_batch_number_error_id , AppContext.event_machines_m188_id);
							Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_type_id,AppContext.event_machines_m188_id , AppContext.event_get_batch_number_error_id);
							Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_version_id,Tools.getUmengAppCode(MFNewSwipAndPIN.this) , AppContext.event_get_batch_number_error_id);
							UIHelper.sendMsgToHandler(handler, DEV_INTERACT_ERR,  getString(R.string.error_call_dev, ":E46#") + errCode + "#" + errMsg);
						}
					},6000);
				} catch (Exception e) {
					uMengValue = prefix + "读取批次流水异常 " +uMengValue;
					Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_get_batch_serial_no_err_id,TAG, uMengValue);
					Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_swing_err_id,TAG, uMengValue);
					Tools.dataCount(MFNewSwipAndPIN.this,Tools.getUmengAppVersion(MFNewSwipAndPIN.this) ,AppContext.event_get_batch_serial_no_err_id, uMengValue);
					Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_step_3_id,AppContext.event_get_batch_number_error_id , AppContext.event_machines_m188_id);
					Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_type_id,AppContext.event_machines_m188_id , AppContext.event_get_batch_number_error_id);
					Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_version_id,Tools.getUmengAppCode(MFNewSwipAndPIN.this) , AppContext.event_get_batch_number_error_id);
					UIHelper.sendMsgToHandler(handler, DEV_INTERACT_ERR,  getString(R.string.error_call_dev, ":E64"));
				}
				
			};
		}.start();
	}
	
	/**
	 * Adds one to the stored trace number and writes it to user-data slot 1. For example, "000123"
	 * parses to 123 and 124 is formatted by Tools.formatSystemTrackingNo. The trade continues only
	 * after the write succeeds. A write error stops it with tag E49, and a non-numeric trace is
	 * caught and reported as E65.
	 */
	private void updateSysNoToPOS() {
		new Thread(){
			public void run() {
				try {
					AppContext.systemTrackingNumber = Tools.formatSystemTrackingNo(Integer.parseInt(AppContext.systemTrackingNumber)+1);
					AppContext.mfapi.MfsetUserData(1, AppContext.systemTrackingNumber, new SetUserDataListener() {
						@Override
						public void onSetUserDataSucc() {
							UIHelper.sendMsgToHandler(handler, STRAT_TRADE_BUSINESS);
						}
						@Override
						public void onError(int errCode, String errMsg) {
							uMengValue = prefix + "注入批次流水错误" + errCode + "原因:" + errMsg +" " +uMengValue;
							Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_inject_batch_serial_no_err_id,TAG, uMengValue);
							Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_swing_err_id,TAG, uMengValue);
							Tools.dataCount(MFNewSwipAndPIN.this,Tools.getUmengAppVersion(MFNewSwipAndPIN.this) ,AppContext.event_inject_batch_serial_no_err_id, uMengValue);
							Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_step_3_id,AppContext.event_update_batch_number_error_id , AppContext.event_machines_m188_id);
							Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_type_id,AppContext.event_machines_m188_id , AppContext.event_update_batch_number_error_id);
							Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_version_id,Tools.getUmengAppCode(MFNewSwipAndPIN.this) , AppContext.event_update_batch_number_error_id);
							UIHelper.sendMsgToHandler(handler, DEV_INTERACT_ERR,  getString(R.string.error_call_dev, ":E49#") + errCode + "#" + errMsg);
						}
					},6000);
				} catch (Exception e) {
					uMengValue = prefix + "注入批次流水异常" +uMengValue;
					Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_inject_batch_serial_no_err_id,TAG, uMengValue);
					Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_swing_err_id,TAG, uMengValue);
					Tools.dataCount(MFNewSwipAndPIN.this,Tools.getUmengAppVersion(MFNewSwipAndPIN.this) ,AppContext.event_inject_batch_serial_no_err_id, uMengValue);
					Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_step_3_id,AppContext.event_update_batch_number_error_id , AppContext.event_machines_m188_id);
					Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_type_id,AppContext.event_machines_m188_id , AppContext.event_update_batch_number_error_id);
					Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_version_id,Tools.getUmengAppCode(MFNewSwipAndPIN.this) , AppContext.event_update_batch_number_error_id);
					UIHelper.sendMsgToHandler(handler, DEV_INTERACT_ERR,  getString(R.string.error_call_dev, ":E65"));
				}
			};
		}.start();
	}
	/**
	 * Types 21 and 92 go to signing. 41, 51 and 71 open their own follow-up screens without
	 * closing this one. Type 51 forwards the credit upload info when present. Any other type does
	 * nothing here.
	 */
	private void nextBusiness() {
		if (currentBusinessType == 21 || currentBusinessType == 92) {
			startTradeBusiness();
		}else if (currentBusinessType == 41) { //余额查询
			startActivity(new Intent(MFNewSwipAndPIN.this,MFBalanceQuery.class));
		}else if (currentBusinessType == 51) { //信用卡还款
			Intent intent = new Intent(this, MFCCPBTrading.class);
			if(infoForUpload!=null){
				intent.putExtra("infoForUpload", infoForUpload);
			}
			startActivity(intent);
		}else if (currentBusinessType == 71) {
			startActivity(new Intent(MFNewSwipAndPIN.this, MFKcTrading.class));
		}
	}


	private void startTradeBusiness() {
		beginSignProcess();
	}

	/**
	 * Chip and contactless cards get the server's response code and online data back on a worker
	 * thread, and onlineProcessSucc moves on to signing. Any exception there still posts
	 * START_SIGN, so signing is reached either way. Magnetic cards go straight to signing.
	 */
	private void tradeSuccessProcess() {
		if ("IC_CARD".equals(AppContext.cardType) || "RF_CARD".equals(AppContext.cardType)) {
			Tools.dataCount(MFNewSwipAndPIN.this, "success_rate", "trade_suc", "芯片卡");
			new Thread(){
				@Override
				public void run() {
					try {
						PBOCOnlineData onlineData = new PBOCOnlineData();
						onlineData.setAuthRespCode(responseCode);
						onlineData.setOnlineData(ICSystemRelated);
						onlineProcessSucc(onlineData);
					} catch (Exception e) {
						UIHelper.sendMsgToHandler(handler, START_SIGN);
					}
				}
			}.start();
		}else {//磁条卡
			Tools.dataCount(MFNewSwipAndPIN.this, "success_rate", "trade_suc", "磁条卡");
			beginSignProcess();
		}
	}


	/**
	 * Builds the signing screen intent. For chip cards it prefers the field 55 rebuilt from the
	 * returned chip data and otherwise uses the original AppContext.field55. The countdown and
	 * loading dialog are closed before this screen finishes.
	 */
	private void beginSignProcess() {
		A.i("BBPOS-TRANS_SUCC-------");
		AppContext.updateOrders = true;
		Intent intent = new Intent(this, HzrSign.class);
		if ("IC_CARD".equals(AppContext.cardType) || "RF_CARD".equals(AppContext.cardType)) {
			if (TextUtils.isEmpty(field55ForSign)) {
				intent.putExtra("field55ForSign", AppContext.field55);
			} else {
				intent.putExtra("field55ForSign", field55ForSign);
			}
		}
		// The unique source is the settlement date text followed directly by the retrieval
		// reference number.
		intent.putExtra("uniqueSrc", dateSettlement+retrievalReferenceNumber);
		intent.putExtra("retrievalReferenceNumber", retrievalReferenceNumber);
		intent.putExtra("ICFlag", mCardType);
		intent.putExtra("currentBusinessType", currentBusinessType);
		if (mc != null)mc.cancel();
		if (loadingDialog!=null) {
			loadingDialog.closeDialog();
		}
		startActivity(intent);
		finish();
	}


	/**
	 * Every outcome ends in START_SIGN. Only when the chip returns data is the signing field 55
	 * built and the chip session stopped first; a stop error still proceeds to signing.
	 */
	private void onlineProcessSucc(PBOCOnlineData onlineData) {
		AppContext.mfapi.MfonlineDataProcess(onlineData, new PBOCOnlineDataProcessListener() {
			@Override
			public void onPBOCOnlineDataProcess(OnlineDataProcessResult processResult) {
				byte[] byteTC = processResult.getICCardData();
				if (byteTC == null) {
					UIHelper.sendMsgToHandler(handler, START_SIGN);
				}else {
					TCvalue = ISO8583Utile.bytesToHexString(byteTC);
					field55ForSign = makeSignIC55();
					AppContext.mfapi.MfPBOCStop(new PBOCStopListener() {
						@Override
						public void onPBOCStopSuccess() {
							UIHelper.sendMsgToHandler(handler, START_SIGN);
						}
						@Override
						public void onError(int errCode, String errMsg) {
							UIHelper.sendMsgToHandler(handler, START_SIGN);
						}
					});
				}
			}
			@Override
			public void onError(int errCode, String errMsg) {
				UIHelper.sendMsgToHandler(handler, START_SIGN);
			}
		});
	}

	/**
	 * Parses TCvalue into a tag map and writes selected tags back as tag, length and value. The
	 * lengths are fixed for 9F26 (8 bytes), 95 (5), 5F34, 9B, 9F36 and 82 (2 each) and 9F37 (4),
	 * and computed for 4F and 50. If any tag is missing, the resulting exception is caught and an
	 * empty string is returned, so beginSignProcess falls back to AppContext.field55.
	 */
	private String makeSignIC55() {

		String temp = "";
		try {
			StringBuilder sb = new StringBuilder();
			Map<String, TlvModel> map = TlvTools.builderTlvMap(TCvalue);
			
			TlvModel M_9f26 = map.get("9F26");
			sb.append("9F2608").append(M_9f26.getValue());
			
			TlvModel M_95 = map.get("95");
			sb.append("9505").append(M_95.getValue());
			
			sb.append("4F");
			TlvModel M_4f = map.get("4F");
			String IC_4F = ISO8583Utile.bytesToHexString(M_4f.getValue().getBytes());
			// The 4F value is hex-encoded from its string bytes, and the length written is the
			// byte count (half the hex characters) in two hex digits. For example, a 7-character
			// value gives 14 hex chars, written as "07".
			sb.append(ISO8583Utile.StringFillLeftZero(Integer.toHexString(IC_4F
					.length() / 2).toUpperCase(), 2)).append(IC_4F);

			TlvModel M_5f34 = map.get("5F34");
			String IC_5f34 = M_5f34.getValue();
			// The 5F34 value is left-padded to four hex characters to match its length of 02; for
			// example "1" becomes "0001".
			sb.append("5F3402").append(
					ISO8583Utile.StringFillLeftZero(IC_5f34, 4));

			TlvModel M_9b = map.get("9B");
			String IC_9b = M_9b.getValue();
			sb.append("9B02").append(IC_9b);
			
			TlvModel M_9f36 = map.get("9F36");
			sb.append("9F3602").append(M_9f36.getValue());
			
			TlvModel M_82 = map.get("82");
			sb.append("8202").append(M_82.getValue());
			
			TlvModel M_9f37 = map.get("9F37");
			sb.append("9F3704").append(M_9f37.getValue());
			sb.append("50");
			String value50 = map.get("50").getValue();
			int length = value50.length();
			// Odd hex lengths round up to whole bytes. For example, 7 hex characters count as 4
			// bytes and 16 characters as 8. The count is then written as two uppercase hex digits,
			// so 8 becomes "08" and 16 becomes "10".
			int byteCount = length % 2 == 0 ? length / 2 : (length / 2) + 1;
			sb.append(
					ISO8583Utile.StringFillLeftZero(
							Integer.toHexString(byteCount).toUpperCase(), 2)).append(value50);
			
			temp = sb.toString();
		} catch (Exception e) {
			A.e("TC value error data:" + TCvalue);
		}
		return temp;
	}

	/**交易失败时跳转到失败页面
	 * @param transErrCode 错误码
	 * @param errMsg 失败原因
	 */
	private void tradeFailedStatus(String transErrCode, String errMsg) {
		// The check reads the field transErrCode, not the parameter of the same name. The generic
		// server-error text replaces the reason only when both the message and the stored code are
		// empty. The countdown and loading dialog are closed before the failure screen opens.
		errMsg = TextUtils.isEmpty(errMsg)&& TextUtils.isEmpty(MFNewSwipAndPIN.this.transErrCode)  ? "交易失败 ：server err" : errMsg;
		AppContext.updateOrders = true;
		Intent intent = new Intent(MFNewSwipAndPIN.this,UITradeFailed.class);
		intent.putExtra("reason", errMsg);
		intent.putExtra("code", transErrCode);
		if (mc != null)mc.cancel();
		if (loadingDialog!=null) {
			loadingDialog.closeDialog();
		}
		startActivity(intent);
		finish();
	}
	/**
	 * Its argument is shown as the failure reason. For chip and contactless cards, the response
	 * code is also reported to the card on a worker thread. The failure screen opens at once
	 * without waiting for that call.
	 */
	private void tradeFailedProcess(String transErrCode) {
		if ("IC_CARD".equals(AppContext.cardType) || "RF_CARD".equals(AppContext.cardType)) {
			new Thread(){
				@Override
				public void run() {
					try {
						PBOCOnlineData onlineData = new PBOCOnlineData();
						A.e("-=-=-=-=-=-=error:"+responseCode);
						onlineData.setAuthRespCode(responseCode);
						AppContext.mfapi.MfonlineDataProcess(onlineData, new PBOCOnlineDataProcessListener() {
							@Override
							public void onPBOCOnlineDataProcess(OnlineDataProcessResult processResult) {
								
							}
							@Override
							public void onError(int errCode, String errMsg) {
								A.i("arg1++++++=="+errMsg);
							}
						});
						
					} catch (Exception e) {
						A.e("onlineDataProcess error:", e);
						UIHelper.sendMsgToHandler(handler, TRADE_AFTER_FAILED, getString(R.string.transaction_error));
					}
				}
			}.start();
		}
		tradeFailedStatus(MFNewSwipAndPIN.this.transErrCode,transErrCode);
	}

	
	/**
	 * Capture mode reads only the plain PAN, stores it with a masked copy for display, and closes
	 * the screen. Otherwise magnetic cards read track 2 first, then registCallback continues the
	 * flow for all card types.
	 */
	private void getPanAndTrack2() {
		if("12345".equals(getIntent().getStringExtra("flag"))){
			AppContext.mfapi.MfgetPANPlain(new GetPANListener() {
				
				@Override
				public void onGetPANSucc(String panData) {
					// Elapsed seconds since card detection. For example, 2350 ms becomes 2.35
					// before Tools.df formats it.
					totalTime = Tools.df.format((System.currentTimeMillis() - startTime) / 1000.0);
					Tools.dataCount(MFNewSwipAndPIN.this,"time_read_card_count1", "MF60_swing_card_magnetic_time", totalTime);
					AppContext.creditCardNoField48 = panData;
					AppContext.creditCardNoForShow = Tools.hideCardNo(AppContext.creditCardNoField48);
					A.i("卡号==========="+AppContext.creditCardNoForShow);
					finish();
				}
				
				@Override
				public void onError(int errCode, String errMsg) {
					uMengValue = prefix + "获得磁条卡卡号错误" + errCode + errMsg +" " +uMengValue;
					Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_get_magnetic_card_no_err_id,TAG, uMengValue);
					Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_swing_err_id,TAG, uMengValue);
					Tools.dataCount(MFNewSwipAndPIN.this,Tools.getUmengAppVersion(MFNewSwipAndPIN.this) ,AppContext.event_get_magnetic_card_no_err_id, uMengValue);
					A.e("getPANPlain:" + errCode + ",errMsg:" + errMsg);
					
					Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_step_3_id,AppContext.event_get_card_no_error_id , AppContext.event_machines_m188_id);
					Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_type_id,AppContext.event_machines_m188_id , AppContext.event_get_card_no_error_id);
					Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_version_id,Tools.getUmengAppCode(MFNewSwipAndPIN.this) , AppContext.event_get_card_no_error_id);
					commonErrorProcess(errCode, getString(R.string.error_call_dev, ":E421#") + errCode + "#" + errMsg);
				}
			});
		}else{
			if ("MAGNETIC_CARD".equals(AppContext.cardType)) {
				A.e("getPanAndTrack2=======");
				//统计 磁条卡 刷卡成功量
		    	Tools.dataCount(this, "success_rate", "read_suc", "磁条卡");
				getTrackData();
				if (TextUtils.isEmpty(AppContext.debitCardNoField2)) {
					return;
				}
			}
			registCallback();
		}
	}
	

	/**
	 * Decides how the PIN is taken once the card is known. For magnetic cards, type 92 first
	 * validates the card with the server, non-YJ cards must appear in the verified list, and YJ
	 * cards go straight to reader PIN entry. Chip and contactless cards start a chip session whose
	 * callbacks supply track 2, field 55 and the next step.
	 */
	@SuppressLint("SimpleDateFormat")
	private void registCallback() {
		if ("MAGNETIC_CARD".equals(AppContext.cardType)) {
			if (currentBusinessType == 92) {
				checkCreditCard(AppContext.debitCardNoField2);
			}else {

					if ("MAGNETIC_CARD".equals(AppContext.cardType) && !isYJ) {
						//判断磁条卡是否第一次使用
						boolean use = false;
						// Linear search of the magnetic cards already verified on the consume
						// screen. An unlisted card triggers verification before any PIN is taken.
						for (int i = 0; i < ConsumeScreen.magneticList.size(); i++) {
							if (AppContext.debitCardNoField2.equals(ConsumeScreen.magneticList.get(i).getCardNo())) {
								use = true;
								break;
							}
						}
						//提示用户进行磁条卡认证
						if (!use) {
							UIHelper.sendMsgToHandler(handler, MAGENTIC_CARD_RZ_FIST);
							return;
						}
						// The MP63 reader takes the PIN on the device; other readers use the
						// on-screen keypad.
						if (AppContext.getCurrDevizeType() == DevizeType.MP63) {
							getPinblock_input();
						} else {
							UIHelper.sendMsgToHandler(handler, INPUT_PIN);
						}
					} else if ("MAGNETIC_CARD".equals(AppContext.cardType) && isYJ) {
						getPinblock_input();
					}
			}
			
		} else if ("IC_CARD".equals(AppContext.cardType) || "RF_CARD".equals(AppContext.cardType)) {
			// The chip session is forced online with a zero other-amount. Contact, contactless and
			// magnetic fallback are all allowed.
			StartPBOCParam startPBOCParam = new StartPBOCParam();
			startPBOCParam.setAuthorizedAmount(AppContext.amount);
			startPBOCParam.setForbidContactCard(false);
			startPBOCParam.setForbidContactlessCard(false);
			startPBOCParam.setForbidMagicCard(false);
			startPBOCParam.setForceOnline(true);
			startPBOCParam.setOtherAmount("000000000000");
			
			String dateFormat = "yyMMddHHmmss";
			SimpleDateFormat formater = new SimpleDateFormat(dateFormat);
			Date curDate = new Date();
			String dateAndTime = formater.format(curDate);
			// The twelve-character stamp splits into a six-character date and a six-character time
			// for the card.
			startPBOCParam.setDate(dateAndTime.substring(0, 6));	
			startPBOCParam.setTime(dateAndTime.substring(6, 12));
			A.e("是ic卡");
			// The transaction type byte follows the business type: 31 uses 0x20, 41 uses 0x30, and
			// every other type uses 0x00.
			if (currentBusinessType == 31) {
				startPBOCParam.setTransactionType((byte) 0x20);
			} else if(currentBusinessType == 41){
				startPBOCParam.setTransactionType((byte) 0x30);//余额查询
			} else{
				A.e("开启pboc");
				startPBOCParam.setTransactionType((byte) 0x00);//消费
			}
			AppContext.mfapi.MfstartPBOC(startPBOCParam, new EMVProcessListener() {
				
				@Override
				public void onError(int errCode, String errMsg) {
					uMengValue = prefix + "开始PBOC错误" + errCode + errMsg +" " +uMengValue;
					Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_start_pboc_err_id,TAG, uMengValue);
					Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_swing_err_id,TAG, uMengValue);
					Tools.dataCount(MFNewSwipAndPIN.this,Tools.getUmengAppVersion(MFNewSwipAndPIN.this) ,AppContext.event_start_pboc_err_id, uMengValue);
					
					Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_step_3_id,AppContext.event_open_pboc_error_id , AppContext.event_machines_m188_id);
					Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_type_id,AppContext.event_machines_m188_id , AppContext.event_open_pboc_error_id);
					Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_version_id,Tools.getUmengAppCode(MFNewSwipAndPIN.this) , AppContext.event_open_pboc_error_id);
					commonErrorProcess(errCode, getString(R.string.error_call_dev, ":E42#") + errCode + "errorMsg" + errMsg);
				}
				
				@Override
				public void onEMVProcessSucc(MPosEMVProcessResult processResult) {
					Tools.dataCount(MFNewSwipAndPIN.this, "success_rate", "read_suc", "芯片卡");
					//将二磁道中的分隔符 d 或 D 统一替换为 =
					String track2 = processResult.getTrack2().replace("d", "=");
					// If lowercase replacement left no separator, the raw track is re-read with
					// uppercase D replaced instead.
					if(!track2.contains("=")){
						track2 = processResult.getTrack2().replace("D", "=");
					}
					
					track2=track2.toUpperCase();
					
					//去掉F之后的填充数据
					if(track2.indexOf("F")!=-1){
						// Cuts at the first F padding character. For example, "1234=5678F" becomes
						// "1234=5678".
						track2 = track2.substring(0,track2.indexOf("F"));
					}
					AppContext.track2Data = track2;
					A.e("track2=========[hidden]");
					//取分隔符后四位作为卡有效期
					int fenge = track2.indexOf("=");
					// The four characters after the separator become the expiry; with "1234=5678"
					// the expiry is "5678". At least four characters must follow the separator.
					AppContext.validity = track2.substring(fenge + 1,
							fenge + 5);
					AppContext.panSerial = processResult.getPanSerial();
					AppContext.debitCardNoField2 = track2.substring(0, track2.indexOf("="));
					// For type 31 the last four digits of the inserted card must match those of
					// the stored display number from the earlier transaction. A mismatch shows a
					// notice and cancels. A match replaces the display number with a masked copy
					// of the new card number.
					if (currentBusinessType == 31) {
						int length = AppContext.debitCardNoField2.length();
						String lastCartCompare = AppContext.debitCardNoField2.substring(length-4,length);
						int length2 = AppContext.debitCardNoForShow.length();
						String lastCartShow = AppContext.debitCardNoForShow.substring(length2-4,length2);
						if (!lastCartCompare.equals(lastCartShow)) {
							Tools.showNotify(MFNewSwipAndPIN.this, getString(R.string.plz_swipe_err));
							Tools.closeDialog();
							cancelOperate();
						}else {
							AppContext.debitCardNoForShow = Tools.hideCardNo(AppContext.debitCardNoField2);
						}
					}else{
						AppContext.debitCardNoForShow = Tools
								.hideCardNo(AppContext.debitCardNoField2);
					}
				}
			}, new PBOCStartListener() {
				
				@Override
				public void onError(int errCode, String errMsg) {
					uMengValue = prefix + "PBOC错误" + errCode + errMsg +" " +uMengValue;
					Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_pboc_listener_err_id,TAG, uMengValue);
					Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_swing_err_id,TAG, uMengValue);
					Tools.dataCount(MFNewSwipAndPIN.this,Tools.getUmengAppVersion(MFNewSwipAndPIN.this) ,AppContext.event_pboc_listener_err_id, uMengValue);
					
					Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_step_3_id,AppContext.event_pboc_error_id , AppContext.event_machines_m188_id);
					Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_type_id,AppContext.event_machines_m188_id , AppContext.event_pboc_error_id);
					Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_version_id,Tools.getUmengAppCode(MFNewSwipAndPIN.this) , AppContext.event_pboc_error_id);
					commonErrorProcess(errCode, getString(R.string.error_call_dev, ":E43#") + errCode);
				}
				
				@Override
				public void onPBOCStartSuccess(StartPBOCResult startPBOCResult) {
					// Read time for chip cards is measured when the session start succeeds.
					totalTime = Tools.df.format((System.currentTimeMillis() - startTime) / 1000.0);
					Tools.dataCount(MFNewSwipAndPIN.this,"time_read_card_count1", "MF60_swing_card_ic_time", totalTime);
					byte[] icCardResultByte = startPBOCResult.getICCardData();
					// Hex of the chip data from session start, kept in AppContext as field 55 for
					// the transaction and as the signing fallback.
					AppContext.field55 = ISO8583Utile.bytesToHexString(icCardResultByte);
					A.i("field55:"+AppContext.field55);
					if (currentBusinessType == 92) {
						checkCreditCard(AppContext.debitCardNoField2);
					}else {
							if (AppContext.getCurrDevizeType() == DevizeType.MP63) {
								
								// On MP63, a contactless card in an isSmTrans flow that is not YJ
								// skips PIN entry. The fixed all-F block is stored, the loading
								// dialog shows, the reader is reset and PIN success is posted.
								if (isSmTrans && "RF_CARD".equals(AppContext.cardType)&&!isYJ) {
									AppContext.pinBlock = "FFFFFFFFFFFFFFFF";
									if (loadingDialog==null) {
										loadingDialog = new DialogLoading(MFNewSwipAndPIN.this,"ONE");
									}
									loadingDialog.showDialog();
									canC();
									UIHelper.sendMsgToHandler(handler, PIN_SUCCESS);
								} else {
									getPinblock_input();
								}
								
							} else {
								UIHelper.sendMsgToHandler(handler, INPUT_PIN);
							}
					}
					
				}
			});
		}
	}

	/**
	 * Encrypts the PIN typed in the on-screen keypad through the reader; the parameter receives
	 * that PIN text. Success stores the block as hex and posts PIN_SUCCESS. An error is counted
	 * and posts PIN_FAILED.
	 */
	private void getPinblock(String panNo) {
		
		AppContext.mfapi.MfgetEncPinblock(panNo, new GetEncPinblockListener() {
			@Override
			public void onError(int errCode, String errMsg) {
				uMengValue = prefix + "获得pinblock错误" + errCode + errMsg +" " +uMengValue;
				Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_get_pinblock_err_id,TAG, uMengValue);
				Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_swing_err_id,TAG, uMengValue);
				Tools.dataCount(MFNewSwipAndPIN.this,Tools.getUmengAppVersion(MFNewSwipAndPIN.this) ,AppContext.event_get_pinblock_err_id, uMengValue);
				
				Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_step_3_id,AppContext.event_get_pinblock_error_id , AppContext.event_machines_m188_id);
				Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_type_id,AppContext.event_machines_m188_id , AppContext.event_get_pinblock_error_id);
				Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_version_id,Tools.getUmengAppCode(MFNewSwipAndPIN.this) , AppContext.event_get_pinblock_error_id);
				UIHelper.sendMsgToHandler(handler, PIN_FAILED);
			}

			@Override
			public void GetEncPinblockSucc(byte[] pinBlock) {
				AppContext.pinBlock = ISO8583Utile.bytesToHexString(pinBlock);
				UIHelper.sendMsgToHandler(handler, PIN_SUCCESS);
			}
		});
	
	}

	/**
	 * Shows the enter-on-reader hint first, then asks the reader on a worker thread to collect and
	 * encrypt the PIN for the current card number. An empty result is replaced by the all-F block,
	 * so PIN_SUCCESS always finds a non-empty pinBlock.
	 */
	private void getPinblock_input() {
		UIHelper.sendMsgToHandler(handler, SWIP_SUCCESS);
		new Thread(new Runnable() {
			public void run() {
				AppContext.mfapi.MfgetEncPinblock_Input(AppContext.debitCardNoField2, new GetEncPinblockListener() {
					@Override
					public void onError(int errCode, String errMsg) {
						uMengValue = prefix + "获得pinblock错误" + errCode + errMsg +" " +uMengValue;
						Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_get_pinblock_err_id,TAG, uMengValue);
						Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_swing_err_id,TAG, uMengValue);
						Tools.dataCount(MFNewSwipAndPIN.this,Tools.getUmengAppVersion(MFNewSwipAndPIN.this) ,AppContext.event_get_pinblock_err_id, uMengValue);
						
						Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_step_3_id,AppContext.event_get_pinblock_error_id , AppContext.event_machines_m188_id);
						Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_type_id,AppContext.event_machines_m188_id , AppContext.event_get_pinblock_error_id);
						Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_version_id,Tools.getUmengAppCode(MFNewSwipAndPIN.this) , AppContext.event_get_pinblock_error_id);
						UIHelper.sendMsgToHandler(handler, PIN_FAILED);
					}

					@Override
					public void GetEncPinblockSucc(byte[] pinBlock) {
						AppContext.pinBlock = ISO8583Utile.bytesToHexString(pinBlock);
						if (TextUtils.isEmpty(AppContext.pinBlock)) {
							AppContext.pinBlock = "FFFFFFFFFFFFFFFF";
						}
						UIHelper.sendMsgToHandler(handler, PIN_SUCCESS);
					}
				});
			}
		}).start();	
	}

	/**
	 * Normalises track 2 the same way as the chip path: the separator becomes "=", the text is
	 * uppercased and cut at F. The card number is everything before "=", stored plain and as a
	 * masked display copy. Read errors go through commonErrorProcess.
	 */
	private void getTrackData() {
		if ("MAGNETIC_CARD".equals(AppContext.cardType)) {
			AppContext.mfapi.MfgetTrackDataPlain(new GetTrackDataPlainListener() {
				
				@Override
				public void onGetTrackDataPlainSucc(String trackOne, String trackTwo, String trackThree) {
					totalTime = Tools.df.format((System.currentTimeMillis() - startTime) / 1000.0);
					Tools.dataCount(MFNewSwipAndPIN.this,"time_read_card_count1", "MF60_swing_card_magnetic_time", totalTime);
					String track2 = trackTwo.replace("d", "=");
					if(!track2.contains("=")){
						track2 = trackTwo.replace("D", "=");
					};
					track2=track2.toUpperCase();
					//去掉F之后的填充数据
					if(track2.indexOf("F")!=-1){
						track2 = track2.substring(0,track2.indexOf("F"));
					}
					AppContext.track2Data = track2 ;
					AppContext.debitCardNoField2 = track2.substring(0, track2.indexOf("="));
					AppContext.debitCardNoForShow = Tools.hideCardNo(track2.substring(0, track2.indexOf("=")));
				}
				
				@Override
				public void onError(int errCode, String errMsg) {
					uMengValue = prefix + "磁条卡获得二磁道错误" + errCode + errMsg +" " +uMengValue;
					Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_get_two_track_err_id,TAG, uMengValue);
					Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_swing_err_id,TAG, uMengValue);
					Tools.dataCount(MFNewSwipAndPIN.this,Tools.getUmengAppVersion(MFNewSwipAndPIN.this) ,AppContext.event_get_two_track_err_id, uMengValue);
					
					Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_step_3_id,AppContext.event_second_track_id , AppContext.event_machines_m188_id);
					Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_type_id,AppContext.event_machines_m188_id , AppContext.event_second_track_id);
					Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_version_id,Tools.getUmengAppCode(MFNewSwipAndPIN.this) , AppContext.event_second_track_id);
					commonErrorProcess(errCode, errMsg);
				}
			});
		}
		
	}


	/**
	 * The reader reset runs on the shared pool so the main thread is not blocked. The return
	 * screen depends on the business type unless the intent flags equal 12345. This screen
	 * finishes in every case.
	 */
	@SuppressLint("WrongConstant")
	private void cancelOperate() {
		AppContext.mPool.execute(new Runnable() {
			@Override
			public void run() {
				Tools.resetDevice(DevizeType.MF);
			}
		});
		
		if (12345 != getIntent().getFlags()) {
			if (currentBusinessType == 21){
				startActivity(new Intent(MFNewSwipAndPIN.this, ConsumeScreen.class));
			}else if (currentBusinessType == 92) {
				startActivity(new Intent(MFNewSwipAndPIN.this,UIRzSwipCardOne.class));
			}else if (currentBusinessType == 41) {
				AppContext.whichPage = NaviPage.MAIN;
				startActivity(new Intent(MFNewSwipAndPIN.this, UINavi.class));
			}
		}
		finish();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_header_left_btn:
			cancelOperate();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Volume keys are consumed so they cannot cancel. Back cancels through cancelOperate unless
	 * sending is set, and is consumed either way.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 禁用通过音量键取消
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			return true;
		}
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (sending) {
				return true;
			}
			cancelOperate();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		// Pending messages are dropped and the handler cleared so nothing posted by reader
		// callbacks runs against a destroyed screen.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		if (loadingDialog!=null) {
			loadingDialog.closeDialog();
		}
		if (mRemindDialog!=null) {
			mRemindDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Codes 12 and 18 are ignored. Codes 3 and 36368 raise the generic device-error dialog. Every
	 * other code becomes SWIP_FAILED with the code in arg1, where the handler may still treat it
	 * as a cancel.
	 */
	private void commonErrorProcess(int errCode,String errMsg) {
		if (errCode == 12 || errCode == 18) {//点击取消，不做处理
		}else if(errCode == 3 || errCode == 0x3 || errCode == 36368){//请重新插卡
			UIHelper.sendMsgToHandler(handler, DEV_INTERACT_ERR, 555);
		} else {
			UIHelper.sendMsgToHandler(handler, SWIP_FAILED, errCode, errMsg);
		}
	}
	
	/**
	 * Closes the reader connection on a worker thread; both outcomes are only logged.
	 */
	private void closeDevice() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				AppContext.mfapi.MfcloseDevice(new CloseDeviceListener() {
					
					
					@Override
					public void onError(int errCode, String errMsg) {
						A.i("+++++++++++++++++onError");
					}
					
					@Override
					public void closeSucc() {
						A.i("+++++++++++++++++closeSucc");
					}
				});
			}
		}).start();
	}
	
	/**
	 * Builds the on-screen PIN dialog. It cannot be dismissed by back or an outside touch. The
	 * close control posts DEV_INTERACT_CANCLE, which finishes the screen. Confirm shows the
	 * loading dialog and posts CREATE_PINBLOK with the typed text. The swipe animation stops once
	 * the dialog is shown.
	 */
	private void enterPIN() {
		
		View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_input_password, null);
		final Button mBtn = (Button) v.findViewById(R.id.btn_enter_complete);	
		LinearLayout mCloseLayout = (LinearLayout) v.findViewById(R.id.ll_dialog_close); 
		//输入密码布局
		mPasswordView = (GridPasswordView) v.findViewById(R.id.psw_input);
    	mPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onChanged(String psw) {
				MFNewSwipAndPIN.this.mPassWord = psw;
				// Confirm is enabled only for an empty entry or exactly six digits. With three
				// digits it stays disabled, and with none the empty value leads to the all-F block
				// path.
				if (mPassWord.length() == 0 || mPassWord.length() == 6) {
					mBtn.setEnabled(true);
				} else {
					mBtn.setEnabled(false);
				}
			}
			
			@Override
			public void onMaxLength(String psw) {
				
			}
		});
    	
    	//关闭支付密码框
		mCloseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.sendMsgToHandler(handler, DEV_INTERACT_CANCLE, 555);
				pwdEnterDialog.dismiss();
			}
		});
    	
		//设置确定按钮监听
    	mBtn.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			if (pwdEnterDialog.isShowing()) pwdEnterDialog.dismiss();
    			if (loadingDialog==null) {
    				loadingDialog = new DialogLoading(MFNewSwipAndPIN.this,"ONE");
				}
    			loadingDialog.showDialog();
    			UIHelper.sendMsgToHandler(handler, CREATE_PINBLOK, mPassWord);
    		}
    	});
	    		
		//生成支付密码框
		pwdEnterDialog = new Dialog(this, R.style.MyDialogs);
		pwdEnterDialog.setContentView(v);
		pwdEnterDialog.setCancelable(false);//点击返回键和其他区域不能取消
		pwdEnterDialog.setCanceledOnTouchOutside(false);
		pwdEnterDialog.show(); 
		if (background != null) {
			background.stop();
		}
		Tools.figureCount(MFNewSwipAndPIN.this, "load_trade_input_password");
    }
	
	
	
	/**
	 * When it runs out, the transaction is failed with the network-error message; ticks do
	 * nothing.
	 */
	class MyCountDown extends CountDownTimer{

		/**
		 * @param millisInFuture指定时间，毫秒
		 * @param countDownInterval间隔回调时间，毫秒
		 */
		public MyCountDown(long millisInFuture, long countDownInterval) {
			//millisInFuture总计时长  countDownInterval时间间隔(一般为1000ms)
			super(millisInFuture, countDownInterval);
		}

		//计时完毕时触发
		@Override
		public void onFinish() {
			tradeFailedStatus(MFNewSwipAndPIN.this.transErrCode,getString(R.string.error_net));
		}

		//计时过程中触发
		@Override
		public void onTick(long millisUntilFinished) {
			
		}
	}
	
	//信用卡校验开始
	private void checkCreditCard(final String cardNo){
		// Sends the card number stored in AppContext to the validation endpoint on a worker
		// thread. Only a response with code "00" posts CHECK_SUCCESS, and a parse or network
		// exception posts CHECK_FAILED.
		if (!isSending) {
			isSending = true;
			new Thread() {
				@Override
				public void run() {
					Map<String, String> reqMap = new HashMap<String, String>();
					reqMap.put("cardNo", AppContext.debitCardNoField2);//cardNo	卡号	Y
					A.i("cardNo------------------->[hidden]");
					String doPost;
					try {
						doPost = Caller.doPost1(reqMap, "", "Android", A.LEFU_CUSTOMERAPP+"/validCreditAndBank");
						JSONObject obj = new JSONObject(doPost);
						code = obj.optString("code");
						resultCode = obj.optString("resultCode");
						msg = obj.optString("msg");
						if ("00".equals(code)) {
							UIHelper.sendMsgToHandler(handler, CHECK_SUCCESS);
						} else {
							UIHelper.sendMsgToHandler(handler, CHECK_FAILED);
						}
						
					} catch (Exception e) {
						UIHelper.sendMsgToHandler(handler, CHECK_FAILED, e);
					}
					
				}
			}.start();
		}
		
	}

	/**
	 * Clears timing state so a later read-time metric does not reuse an old start time.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		startTime = 0;
		totalTime = "";
	}
	
	private void changeToPWDAnim() {
	}
	private void startINPUT(){
		
	}

	/**
	 * Called synchronously by the transaction layer off the main thread. Sixteen zero hex
	 * characters (eight zero bytes) are appended, and the reader computes the MAC asynchronously.
	 * This thread then sleeps in 200 ms steps for at most 101 counted steps, about 20 seconds. It
	 * returns null once the callback reports failure, or stores and returns a newly arrived value
	 * that differs from the last one.
	 */
	@Override
	public String generateMacWithPos(String paddedData) {
		macFailed = false;
		AppContext.mfapi.MfcalculateMac(Tools.hexString2ByteArray(paddedData+"0000000000000000"), new CalcMacListener() {
			
			@Override
			public void onError(int errCode, String errMsg) {
				macFailed = true;
				uMengValue = prefix + "计算mac失败" + errCode + errMsg + "  " + uMengValue;
				 
				Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_get_mac_err_id,TAG, uMengValue);
				Tools.dataCount(MFNewSwipAndPIN.this, AppContext.event_swing_err_id,TAG, uMengValue);
				Tools.dataCount(MFNewSwipAndPIN.this,Tools.getUmengAppVersion(MFNewSwipAndPIN.this) ,AppContext.event_get_mac_err_id, uMengValue);
				
				Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_step_4_id,AppContext.event_count_mac_error_id , AppContext.event_machines_mf60_id);
				Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_machines_type_id,AppContext.event_machines_mf60_id , AppContext.event_count_mac_error_id);
				Tools.figureCount(MFNewSwipAndPIN.this,  AppContext.event_version_id,Tools.getUmengAppCode(MFNewSwipAndPIN.this) , AppContext.event_count_mac_error_id);
			}
			
			@Override
			public void onCalcMacSucc(byte[] mac) {
				String tmpMac;
				try {
					// The reader's MAC bytes are read as ASCII text into oldMac, which the polling
					// loop below compares with the previous result.
					tmpMac = new String(mac,"US-ASCII");
					oldMac = tmpMac;
				} catch (UnsupportedEncodingException e) {
				}
			}
		});
		// 轮询等待设备返回新的MAC
		int waiting = 0;
		int time= 100;
		while(waiting<=time){
			try {
				Thread.sleep(200);
				if (macFailed) {
					return null;
				}
				if (oldMac!=null && !oldMac.equals(mac)) {
					mac = oldMac;
					break;
				}
			} catch (InterruptedException e) {
				// An interrupted sleep retries without counting the step, so interrupts extend the
				// wait.
				continue;
			}
			waiting++;
		}
		
		return mac;
	}

	@Override
	public void transSuccess(String code, String msg, String dateSettlement, String retrievalReferenceNumber) {
		responseCode = code;
		ICSystemRelated = msg;
		this.dateSettlement = dateSettlement;
		this.retrievalReferenceNumber = retrievalReferenceNumber;
		UIHelper.sendMsgToHandler(this.handler, TRADE_SUCCESS);
	}

	@Override
	public void transFail4NeedInit() {
		UIHelper.sendMsgToHandler(handler, NEED_INITIALIZE_MACHINE);
	}

	@Override
	public void transFail4Msg(String errMsg) {
		UIHelper.sendMsgToHandler(this.handler, TRADE_FAILED, errMsg);
	}

	@Override
	public void transFail96(Message msg) {
		handler.sendMessage(msg);
	}

	@Override
	public void transFail4TransErrCode(String code, String msg) {
		this.transErrCode = code;
		UIHelper.sendMsgToHandler(this.handler, TRADE_FAILED, msg);
	}
	
	/**
	 * Shows a non-cancelable failure dialog. Its cancel action leaves through cancelOperate, which
	 * resets the reader.
	 */
	private void showFailedDialog(String title,String reason){
		 RigntsHintDialog mRemindDialog=new RigntsHintDialog(this,"EIGHT",title,reason,  new RigntsHintDialog.CancelCallback() {
			@Override
			public void handleCancel() { 
				cancelOperate();
			}
		}); 
		mRemindDialog.setCancelable(false);//弹出框需要手动取消
		mRemindDialog.show();
	}
	
	/**
	 * Resets the reader on the shared pool thread without navigating or finishing, for paths that
	 * leave the screen on their own.
	 */
	private void canC() {
		AppContext.mPool.execute(new Runnable() {
			@Override
			public void run() {
				Tools.resetDevice(DevizeType.MF);
			}
		});
	}
}
