/*
 * Runs one card payment on an external card reader, from waiting for a card through PIN entry to
 * the signing or failure screen. onCreate starts a background wait for a card, and the reader
 * callbacks post codes to handler, whose cases call the next step. Magnetic cards read track data,
 * are checked against ConsumeScreen.magneticList and then ask the reader for a PIN. Chip and
 * contactless cards run the reader's PBOC flow, which returns field 55 data and the PIN block
 * together. After PIN_SUCCESS the batch and trace numbers are read from the reader, the trace
 * number is incremented and written back, and nextBusiness routes by currentBusinessType. The
 * InteractWithPos methods supply MACs and turn host results into handler messages, while card data
 * passes to later screens through AppContext static fields.
 */
package com.rennemex.kdbib.mobile.ui.hrz;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsanix.pos.bean.InputPinParameter;
import com.pelsanix.pos.bean.MPosEMVProcessResult;
import com.pelsanix.pos.bean.OnlineDataProcessResult;
import com.pelsanix.pos.bean.PBOCOnlineData;
import com.pelsanix.pos.bean.StartPBOCParam;
import com.pelsanix.pos.bean.StartPBOCResult;
import com.pelsanix.pos.enums.CardType;
import com.pelsanix.pos.listener.CalcMacListener;
import com.pelsanix.pos.listener.EMVProcessListener;
import com.pelsanix.pos.listener.GetTrackDataPlainListener;
import com.pelsanix.pos.listener.GetUserDataListener;
import com.pelsanix.pos.listener.InputPinListener;
import com.pelsanix.pos.listener.PBOCOnlineDataProcessListener;
import com.pelsanix.pos.listener.PBOCStartListener;
import com.pelsanix.pos.listener.PBOCStopListener;
import com.pelsanix.pos.listener.SetUserDataListener;
import com.pelsanix.pos.listener.WaitingCardListener;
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
import com.rennemex.kdbib.mobile.ui.MagneticAuth;
import com.rennemex.kdbib.mobile.ui.UIMoneyBean;
import com.rennemex.kdbib.mobile.ui.UINavi;
import com.rennemex.kdbib.mobile.ui.UIPayerActivity;
import com.rennemex.kdbib.mobile.ui.UIRzSwipCardOne;
import com.rennemex.kdbib.mobile.ui.UITradeFailed;
import com.rennemex.kdbib.mobile.ui.common.ConsumeScreen;
import com.rennemex.kdbib.mobile.ui.ty.TYBalanceQuery;
import com.rennemex.kdbib.mobile.ui.ty.TYCCPBTrading;
import com.rennemex.kdbib.mobile.ui.ty.TYKcTrading;
import com.rennemex.kdbib.mobile.utils.Dict;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.UIHelper;
import com.rennemex.kdbib.mobile.utils.vo.DevizeType;
import com.rennemex.kdbib.mobile.utils.vo.NaviPage;
import com.rennemex.kdbib.mobile.widget.DialogLoading;
import com.rennemex.kdbib.mobile.widget.GridPasswordView;
import com.rennemex.kdbib.mobile.widget.MainshowMagenticCardDialog;
import com.rennemex.kdbib.okhttp.responseBean.CreditInfoForUpLoad;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HzrNewSwipAndPIN extends BaseTrans implements View.OnClickListener,InteractWithPos {
	/**
	 * These int constants serve as Message.what codes; handler's switch maps each code it handles
	 * to the next step.
	 */
	private static final int PIN_SUCCESS =200;
	protected static final int INPUT_PIN = 156;

	private static final int MAGENTIC_CARD_RZ = 1100;
	private static final int STRAT_TRADE_BUSINESS = 1000;
	private static final int CHECK_SUCCESS =3 ;
	private static final int CHECK_FAILED = 2;
	private AnimationDrawable background;
	private static final int START_SIGN = 400;
	private static final int SWIP_SUCCESS =100 ;
	private TextView pageTitle;
	private TextView mAmount;
	private static final int SWIP_FAILED =-100 ;
	private static final int NEED_INITIALIZE_MACHINE =-800 ;
	private static final int TRADE_AFTER_FAILED =-301 ;
	private static final int MAC_ERROR_MSG8583 =-700 ;
	private static final int MAC_ERROR_PHONE =-600 ;
	private static final int TIME_OUT =-400 ;
	private static final int PIN_FAILED =-200 ;
	private static final int TRADE_SUCCESS =300 ;
	private static final int CREATE_PINBLOK =234 ;
	private static final int DEV_INTERACT_CANCLE =235 ;
	private static final int DEV_INTERACT_ERR =2312 ;// 与刷卡器交互异常
	private static final int SHOW_TIME_OUT_DIALOG =900 ;
	private static final int TRADE_FAILED = -300;
	/**
	 * Selects the routing in nextBusiness, cancelOperate and the PIN_SUCCESS case; setupView sets
	 * it to 21 when the intent carries no businessType.
	 */
	private int currentBusinessType;
	private String prefix="ty";
	/**
	 * Event payload text built in onCreate from customer number, reader serial, app version and
	 * device model; error paths prepend prefix and a message to it before reporting.
	 */
	private String uMengValue="";
	private Timer timer;
	private MainshowMagenticCardDialog mainshowMagenticCardDialog;
	private RigntsHintDialog mRemindDialog;
	private static String TAG="swing_err_ty";
	/**
	 * resultCode, code and msg are filled from the JSON reply in checkCreditCard and read by the
	 * CHECK_SUCCESS case.
	 */
	private String resultCode;
	private String code;
	private String msg;
	/**
	 * Set to true by the first checkCreditCard call, after which that method sends no further
	 * request.
	 */
	private boolean isSending=false;
	private CreditInfoForUpLoad infoForUpload;
	/**
	 * ICSystemRelated, dateSettlement and retrievalReferenceNumber are stored by transSuccess; the
	 * first is sent back to the chip card and the other two go to the signing screen.
	 */
	private String ICSystemRelated;
	private String dateSettlement;
	private String retrievalReferenceNumber;
	/**
	 * Host error code from transFail4TransErrCode, passed as code to the failure screen; when it
	 * and the reason are both empty, tradeFailedStatus substitutes a default reason.
	 */
	private String transErrCode;
	private DialogLoading loadingDialog;
	private UIMoneyBean extra;
	private String mPassWord;
	private GridPasswordView mPasswordView;
	private Dialog pwdEnterDialog;
	private String mCardType = "";// 卡类型
	/**
	 * Hex string of the chip data returned after the online-result step, parsed by makeSignIC55.
	 */
	private String TCvalue;
	private long startTime;
    private String totalTime;
	/**
	 * Countdown whose finish fails the trade as a network timeout; cancelled before leaving for
	 * the signing or failure screen.
	 */
	private MyCountDown mc;
	/**
	 * While true the back key is swallowed without cancelling; tradeFailedProcess sets it to
	 * false.
	 */
	private boolean sending; // 交易是否在发送状态中
	/**
	 * Field 55 rebuilt by makeSignIC55 from the chip's final data; when empty, beginSignProcess
	 * falls back to AppContext.field55 captured at PBOC start.
	 */
	private String field55ForSign;
	/**
	 * Authorisation response code sent to the chip card when a trade fails; it starts as "99" and
	 * is replaced by the value transSuccess receives.
	 */
	private String responseCode="99";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
		setContentView(R.layout.pos_swipcard_layout);
		// isYJ skips the magnetic-card registration check in getTrackData.
		isYJ=getIntent().getBooleanExtra("isYJ", false);
		setupView();
		Tools.figureCount(HzrNewSwipAndPIN.this,"load_trade_swip_card");
		uMengValue=""+AppContext.getCustomerNo()+",SN:"+AppContext.getSn()+",版本: "+Tools.getUmengAppVersion(this)+",手机型号: "+android.os.Build.MODEL+",SDK:"+android.os.Build.VERSION.SDK_INT+",版本号:"+android.os.Build.VERSION.RELEASE;
		// Cleared before reading so the expiry of an earlier card is not reused; only the chip
		// path in registCallback sets it again.
		AppContext.validity=null;
		startSwipAnmi();
		// setupView must run first, because the card flow later reads the currentBusinessType and
		// infoForUpload it loads.
		startBusiness();
	}

	@SuppressLint("NewApi") private void setupView()
	{
		A.e("current---"+AppContext.getCurrDevizeType());
		pageTitle = (TextView) findViewById(R.id.tv_header_title);
		pageTitle.setText("刷卡支付");
		mAmount=(TextView) findViewById(R.id.tv_trade_amount);
		mAmount.setText(AppContext.amountForShow);
		findViewById(R.id.tv_header_left_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_header_left_btn).setOnClickListener(this);
		Intent intent =getIntent();
		infoForUpload=(CreditInfoForUpLoad) intent.getSerializableExtra("infoForUpload");
		A.i("infoForUpload------"+infoForUpload);
		currentBusinessType=intent.getIntExtra("businessType", 21);

	}

	private void startSwipAnmi() {
		ImageView imageView = (ImageView) findViewById(R.id.iv_pos_swip_anim);

		// 设置背景对象

		imageView.setBackgroundResource(R.drawable.mp_animation_swipe);
		// The animation is kept in background so reader callbacks can stop it once a card is read
		// or fails.
		background = (AnimationDrawable) imageView.getBackground();
		background.start();
	}

	private void startBusiness() {
		// Waiting for a card starts on the shared thread pool; if starting it throws, several
		// analytics events are recorded and DEV_INTERACT_ERR with E38 shows the failure dialog.
		AppContext.mPool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						ldRequestCard();
					} catch (Exception e) {
						e.printStackTrace();
						uMengValue=prefix+"获得卡类型异常"+uMengValue;
						Tools.dataCount(HzrNewSwipAndPIN.this, AppContext.event_get_cart_type_exc_id, TAG, uMengValue);
						Tools.dataCount(HzrNewSwipAndPIN.this, AppContext.event_swing_err_id, TAG, uMengValue);
						Tools.dataCount(HzrNewSwipAndPIN.this, Tools.getUmengAppVersion(HzrNewSwipAndPIN.this), AppContext.event_get_cart_type_exc_id, uMengValue);

						Tools.figureCount(HzrNewSwipAndPIN.this, AppContext.event_machines_step_3_id,
								AppContext.event_get_card_type_exc_id, AppContext.event_machines_ty633_id);
						Tools.figureCount(HzrNewSwipAndPIN.this, AppContext.event_machines_type_id,
								AppContext.event_machines_ty633_id, AppContext.event_get_card_type_exc_id);
						Tools.figureCount(HzrNewSwipAndPIN.this, AppContext.event_version_id,
								Tools.getUmengAppCode(HzrNewSwipAndPIN.this), AppContext.event_get_card_type_exc_id);
						UIHelper.sendMsgToHandler(handler, DEV_INTERACT_ERR,getString(R.string.error_call_dev,":E38"));
					}
				}
			});
	}

	private void ldRequestCard() {

		// On success the card type name is stored in both AppContext.cardType and mCardType, and
		// getPanAndTrack2 picks the reading path by that name; a null type posts SWIP_FAILED with
		// E40.
		AppContext.posManager.waitingCard((byte) 0x07, AppContext.amount ,
				"请插卡或刷卡或挥卡", 60,
				new WaitingCardListener() {

					@Override
					public void onWaitingCardSucc(CardType type) {
						startTime = System.currentTimeMillis();
						if ((type != null) && (type.name() != null)) {		
								AppContext.cardType = type.name();		
							mCardType = type.name();

							A.i("onWaitingCardSucc,cardType:" + type.name());
							getPanAndTrack2();
											
						} else {
							UIHelper.sendMsgToHandler(handler, SWIP_FAILED,getString(R.string.error_call_dev,":E40"));
						}
					}

					@Override
					public void onError(int errCode, String errMsg) {
						// Error 34 shows the timeout dialog, 33 goes through commonErrorProcess as
						// a user cancel, and any other code goes there with the code and message
						// appended.
						if (34 == errCode) {
							UIHelper.sendMsgToHandler(handler, SHOW_TIME_OUT_DIALOG);
						} else if (33 == errCode) {
							commonErrorProcess(errCode, "取消刷卡");
						} else {
							commonErrorProcess(errCode, getString(R.string.error_call_dev,":E39#")+errCode+"#"+errMsg);
						}

					}

				});
	}

	private void readBatchNoSysNo() {
		AppContext.mPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// userData must hold at least 12 characters: the first 6 become the batch
					// number and the next 6 the trace number, e.g. "000001000123" gives batch
					// "000001" and trace "000123".
					AppContext.posManager.getUserData(0, new GetUserDataListener() {
						@Override
						public void onGetUserDataSucc(String userData) {
							AppContext.batchNo = userData.substring(0, 6);
							AppContext.systemTrackingNumber = userData.substring(6, 12);
							// Chains straight into writing the next trace number back, which in
							// turn triggers the trade.
							updateSysNoToPOS();
						}

						@Override
						public void onError(int errCode, String errMsg) {
							UIHelper.sendMsgToHandler(handler, DEV_INTERACT_ERR,getString(R.string.error_call_dev,":E46#")+errCode+"#"+errMsg);
						}
					}, 3);
				} catch (Exception e) {

					UIHelper.sendMsgToHandler(handler, DEV_INTERACT_ERR,getString(R.string.error_call_dev,"E47"));

				}
			}
		});
	}
	private void updateSysNoToPOS() {
		AppContext.mPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The stored trace number is parsed and incremented by one, e.g. "000123"
					// becomes 124 before formatting, then written with setUserData;
					// STRAT_TRADE_BUSINESS is posted only after that write succeeds. A non-numeric
					// value throws NumberFormatException, which the catch reports as E65.
					AppContext.systemTrackingNumber = Tools.formatSystemTrackingNo(Integer.
							parseInt(AppContext.systemTrackingNumber) +1);
					AppContext.posManager.setUserData(1, AppContext.systemTrackingNumber, new SetUserDataListener() {
						@Override
						public void onSetUserDataSucc() {
							UIHelper.sendMsgToHandler(handler, STRAT_TRADE_BUSINESS);
						}

						@Override
						public void onError(int errCode, String errMsg) {
							UIHelper.sendMsgToHandler(handler, DEV_INTERACT_ERR,getString(R.string.error_call_dev,":E49#")+errCode+"#"+errMsg);
						}
					}, 3);
				} catch (Exception e) {
					uMengValue=prefix+"注入批次流水异常"+uMengValue;
					Tools.dataCount(HzrNewSwipAndPIN.this, AppContext.event_inject_batch_serial_no_err_id, TAG, uMengValue);
					Tools.dataCount(HzrNewSwipAndPIN.this, AppContext.event_swing_err_id, TAG, uMengValue);
					Tools.dataCount(HzrNewSwipAndPIN.this, Tools.getUmengAppVersion(HzrNewSwipAndPIN.this), AppContext.event_inject_batch_serial_no_err_id, uMengValue);

					Tools.figureCount(HzrNewSwipAndPIN.this, AppContext.event_machines_step_3_id,
							AppContext.event_update_batch_number_error_id, AppContext.event_machines_ty633_id);
					Tools.figureCount(HzrNewSwipAndPIN.this, AppContext.event_machines_type_id,
							AppContext.event_machines_ty633_id, AppContext.event_update_batch_number_error_id);
					Tools.figureCount(HzrNewSwipAndPIN.this, AppContext.event_version_id,
							Tools.getUmengAppCode(HzrNewSwipAndPIN.this), AppContext.event_update_batch_number_error_id);

					UIHelper.sendMsgToHandler(handler, DEV_INTERACT_ERR,getString(R.string.error_call_dev,":E65"));
				}
			}
		});
	}
	private boolean isYJ;
	//进入交易
	private void nextBusiness(){
	if(	currentBusinessType == 21||currentBusinessType == 92)
	{
		startTradeBusiness();
	}else if(currentBusinessType == 41)
	{
		startActivity(new Intent(this,TYBalanceQuery.class));	
	}else if(currentBusinessType ==51 )
	{
			Intent intent =new Intent(this,TYCCPBTrading.class);
			if(infoForUpload!=null)
			intent.putExtra("infoForUpload",infoForUpload);
			startActivity(intent);
	}else if(currentBusinessType == 71)
	{
		startActivity(new Intent(this,TYKcTrading.class));
	}
	}
	//开始交易
private	void startTradeBusiness(){
		beginSignProcess(false);
	}
/**
 * Any card type other than IC_CARD or RF_CARD is treated as magnetic and goes directly to signing.
 * Chip and contactless cards first report approval "00" and the host's IC data back to the card on
 * a new thread, and onlineProcessSucc builds field 55 before signing. If that call throws, a
 * contactless card signs without field 55 and a chip card signs through START_SIGN with it.
 */
private void tradeSuccessProcess(){

	if(!"IC_CARD".equals(AppContext.cardType)  &&  !"RF_CARD".equals(AppContext.cardType)){//磁条卡
		   
		  Tools.dataCount(HzrNewSwipAndPIN.this, "success_rate", "trade_suc","磁条卡");
		  beginSignProcess(false);
	}else{
		  Tools.dataCount(HzrNewSwipAndPIN.this, "success_rate", "trade_suc","芯片卡");
		  new Thread(){
			  @Override
			  public void run(){
				  try{
					  PBOCOnlineData data = new PBOCOnlineData();
					  data.setAuthRespCode("00");
					  data.setOnlineData(ICSystemRelated);
					  onlineProcessSucc(data);
				  }catch(Exception e){
					  if("RF_CARD".equals(AppContext.cardType)){
						  beginSignProcess(true);
					  }else{
						  UIHelper.sendMsgToHandler(handler, START_SIGN);
					  }
				  }
			  }
		  }.start();
	}
}
/**
 * 开始签名
 */
private void beginSignProcess(boolean noRZ55){
	// Hands off to HzrSign and finishes. Field 55 is attached only for IC_CARD or RF_CARD when
	// noRZ55 is false, preferring field55ForSign and falling back to AppContext.field55 when it is
	// empty. uniqueSrc is the plain concatenation of settlement date and reference number. The
	// loading dialog and countdown are closed first so neither lingers or fires after this
	// activity finishes.
	A.i("BBPOS-TRANS_SUCC-------");
	AppContext.updateOrders = true;
	Intent intent = new Intent(HzrNewSwipAndPIN.this, HzrSign.class);
	if(("IC_CARD".equals(AppContext.cardType) || "RF_CARD".equals(AppContext.cardType)) && !noRZ55){//ic卡和非接
		if(TextUtils.isEmpty(field55ForSign))
			intent.putExtra("field55ForSign", AppContext.field55);
		else
			intent.putExtra("field55ForSign", field55ForSign);
	}
	intent.putExtra("uniqueSrc", dateSettlement + retrievalReferenceNumber);
	intent.putExtra("retrievalReferenceNumber", retrievalReferenceNumber);
	intent.putExtra("ICFlag", mCardType);
	intent.putExtra("currentBusinessType",currentBusinessType);
	if(loadingDialog!=null){
		loadingDialog.closeDialog();
	}
	if(mc!=null){
		mc.cancel();
	}
	startActivity(intent);
	finish();
}
private void onlineProcessSucc(PBOCOnlineData data)
{

	// Every outcome ends in START_SIGN. Only when the reader returns card data are TCvalue and
	// field55ForSign set, and then the PBOC session is stopped before signing, whichever result
	// the stop reports.
	AppContext.posManager.onlineDataProcess(data, new PBOCOnlineDataProcessListener() {

		@Override
		public void onPBOCOnlineDataProcess(
				OnlineDataProcessResult onlineDataProcessResult) {
			byte[] iCData = onlineDataProcessResult.getiCCardData();

			if (iCData == null) {// 返回为空，直接处理

				UIHelper.sendMsgToHandler(HzrNewSwipAndPIN.this.handler,
						START_SIGN);
			} else {
				TCvalue = ISO8583Utile.bytesToHexString(iCData);

				field55ForSign = makeSignIC55();
				AppContext.posManager.PBOCStop(new PBOCStopListener() {

					@Override
					public void onPBOCStopSuccess() {

					
						UIHelper.sendMsgToHandler(HzrNewSwipAndPIN.this.handler,
								START_SIGN);
					}

					@Override
					public void onError(int errCode, String errMsg) {
					
						UIHelper.sendMsgToHandler(HzrNewSwipAndPIN.this.handler,
								START_SIGN);
					}
				});
			}
		}

		@Override
		public void onError(int errCode, String errMsg) {
		
			UIHelper.sendMsgToHandler(HzrNewSwipAndPIN.this.handler,
					START_SIGN);

		}

	});
}
//拼接ic卡55域
private String makeSignIC55() {		

	// Builds a hex TLV string from TCvalue in a fixed tag order: 9F26, 95, 4F, 5F34, 9B, 9F36, 82,
	// 9F37, 50, most with a hard-coded length byte. Absent entries for the other tags are written
	// as the tag followed by 00; 5F34 and 9B get that form only when the entry exists with a null
	// value, since their entry is dereferenced directly. Any exception returns an empty string,
	// which makes beginSignProcess use AppContext.field55 instead.
	String field55 = "";

	try {
		StringBuilder temp = new StringBuilder();

		Map<String, TlvModel> tList = TlvTools.builderTlvMap(TCvalue);

		TlvModel model;
		// 9F26
		model = tList.get("9F26");

		if (model != null) {
			temp.append("9F2608" + model.getValue());
		} else {
			temp.append("9F2600");
		}

		// 95
		model = tList.get("95");

		if (model != null) {
			temp.append("9505" + model.getValue());
		} else {

			temp.append("9500");
		}

		// 4F
		model = tList.get("4F");

		if (model != null) {
			String value = model.getValue();
			// The length byte counts the bytes of the value string itself, and the value is
			// written as the hex of those characters, so a value "ABCD1234" gives length 08
			// followed by 16 hex digits.
			String bcdlen = ISO8583Utile.StringFillLeftZero(
					Integer.toHexString(
							ISO8583Utile.bytesToHexString(value.getBytes())
									.length() / 2).toUpperCase(), 2);
			String bcd = ISO8583Utile.bytesToHexString(value.getBytes());
			temp.append("4F" + bcdlen + bcd);
		} else {
			temp.append("4F00");
		}

		// 5F34
		String cSN = tList.get("5F34").getValue();
		if (!(cSN == null)) {
			temp.append("5F3402" + ISO8583Utile.StringFillLeftZero(cSN, 4));
		} else {
			temp.append("5F3400");
		}

		// 9B
		String stats = tList.get("9B").getValue();
		if (stats != null) {
			temp.append("9B02" + stats);
		} else {
			temp.append("9B00");
		}

		// 9F36
		model = tList.get("9F36");

		if (model != null) {
			temp.append("9F3602" + model.getValue());
		} else {
			temp.append("9F3600");
		}

		// 82
		model = tList.get("82");

		if (model != null) {
			temp.append("8202" + model.getValue());
		} else {

			temp.append("8200");

		}
		// 9f37

		if ((model = tList.get("9F37")) != null) {
			temp.append("9F3704" + model.getValue());
		} else {
			temp.append("9F3700");
		}
		// 50
		if ((model = tList.get("50")) != null) {
			String value = model.getValue();
			int len = value.length();
			// Here the value is appended as it stands and its length is half the character count
			// rounded up, e.g. 9 characters give 5, written in hex.
			len = len % 2 == 0 ? len / 2 : len / 2 + 1;
			String bcdlen = ISO8583Utile.StringFillLeftZero(Integer.toHexString(len)
					.toUpperCase(), 2);
			temp.append("50" + bcdlen + value);
		} else {

			temp.append("5000");
		}

		field55 = temp.toString();

	} catch (Exception e) {
		field55 = "";
		A.e("TC value error data:" + TCvalue);
	}
	A.i("field55 for sign:" + field55);
	return field55;
}

private void tradeFailedProcess(String error) {


	// For chip and contactless cards the stored responseCode is sent to the card on a separate
	// thread and the listener ignores the result; tradeFailedStatus below runs at once without
	// waiting. If sending throws, TRADE_AFTER_FAILED is posted.
	if ("IC_CARD".equals(AppContext.cardType)  ||  "RF_CARD".equals(AppContext.cardType)) {//ic卡交易还要有另外的动作
		new Thread() {
			@Override
			public void run() {
				try {
					PBOCOnlineData data = new PBOCOnlineData();
					A.e("-=-=-=-=-=-=error:"+responseCode);
					data.setAuthRespCode(responseCode);
					AppContext.posManager.onlineDataProcess(data, new PBOCOnlineDataProcessListener() {
						@Override
						public void onPBOCOnlineDataProcess(OnlineDataProcessResult onlineDataProcessResult) {
						}

						@Override
						public void onError(int errCode, String errMsg) {
						}
					});
				} catch (Exception e) {
					A.e("onlineDataProcess error:", e);
					UIHelper.sendMsgToHandler(HzrNewSwipAndPIN.this.handler,
							TRADE_AFTER_FAILED, getString(R.string.transaction_error));
				}
			}
		}.start();
	} 
	sending = false;
	tradeFailedStatus(transErrCode,error);
}
/**
 * Opens UITradeFailed with reason and code and finishes. The default reason applies only when both
 * reason and the transErrCode field are empty; a non-empty transErrCode leaves an empty reason as
 * it is.
 */
private void tradeFailedStatus(String code, String reason) {
	if ((TextUtils.isEmpty(reason)) && (TextUtils.isEmpty(transErrCode)))
	{
		reason = "交易失败 ：server err";
	}

	AppContext.updateOrders = true;
	Intent intent = new Intent(HzrNewSwipAndPIN.this, UITradeFailed.class);
	intent.putExtra("reason", reason);
	intent.putExtra("code", code);
	if(mc!=null){
		mc.cancel();
	}
	if(loadingDialog!=null){
		loadingDialog.closeDialog();
	}
	startActivity(intent);
	finish();
}
private void getPanAndTrack2(){

	// Magnetic cards are refused during quick pay with a notice and finish. registCallback is
	// reached in all other cases but acts only for IC_CARD and RF_CARD, so a magnetic card
	// continues only through getTrackData's listener.
	if ("MAGNETIC_CARD".equals(AppContext.cardType))//磁条卡主动去取卡号
	{
		if (AppContext.isQuickPay)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run() {
					Tools.showNotify(getBaseContext(), getString(R.string.cloud_error1));
					finish();
				}
			});
			return;
		}
		else
		{
			getTrackData();
			  Tools.dataCount(HzrNewSwipAndPIN.this, "success_rate", "read_suc","磁条卡");
	}
	}
	

	registCallback();
}
@SuppressLint("SimpleDateFormat") private void registCallback() {

	// ic卡和非接卡启动PBOC流程
	if (("IC_CARD".equals(AppContext.cardType)) || ("RF_CARD".equals(AppContext.cardType))) {
		StartPBOCParam startPBOCParam = new StartPBOCParam();
		startPBOCParam.setAuthorizedAmount(AppContext.amount);
		startPBOCParam.setOtherAmount("000000000000");
		startPBOCParam.setTransactionType((byte) 0x00);
		startPBOCParam.setShowPassword(true);
		AppContext.posManager.startPBOC(1, startPBOCParam, new EMVProcessListener() {

			@Override
			public void onError(int errorCode, String errorMessage) {

				commonErrorProcess(errorCode, getString(R.string.error_call_dev,":E42#")+errorCode+"#"+errorMessage);

			}

			@Override
			public void onEMVProcessSucc(MPosEMVProcessResult result) {
				Log.d("onEMVProcessSucc", "EMV process succeeded");
				A.i("----onEMVProcessSucc---");
				Tools.dataCount(HzrNewSwipAndPIN.this, "success_rate", "read_suc","芯片卡");
				if(background!=null){
					background.stop();
				}


				// Track 2 is normalised: D separators become '=', everything from the first F is
				// dropped, and a result longer than 37 characters is cut to 37 for
				// AppContext.track2Data. The expiry is the four characters after '=', read from
				// the uncut string.
				String track2 = result.getTrack2().toUpperCase();

				track2 = track2.replace("D", "=");

				if (track2.indexOf("F") != -1) {

					track2 = track2.substring(0, track2.indexOf("F"));

				}
				if(!TextUtils.isEmpty(track2)&&track2.length()>37){

					AppContext.track2Data =track2.substring(0, 37);

				}
				else
				{
					AppContext.track2Data = track2;
				}
				int keyIn = track2.indexOf("=");
				String date=track2.substring(keyIn + 1,keyIn + 5);
				AppContext.validity=date;
				AppContext.panSerial=result.getPanSerial();
				AppContext.debitCardNoField2 = result.getPan();
				// For business type 31 the card must match the one shown earlier: the last four
				// digits of the read PAN are compared with the last four of debitCardNoForShow,
				// and a mismatch notifies and cancels instead of continuing.
				if(currentBusinessType ==31){
				int panLen=AppContext.debitCardNoField2.length();
				String realLast4Pan=AppContext.debitCardNoField2.substring(panLen-4, panLen);
				int realLen=AppContext.debitCardNoForShow.length();
				String showLast4Pan=AppContext.debitCardNoForShow.substring(realLen-4, realLen);
				boolean same=realLast4Pan.equals(showLast4Pan);
				if(!same){
					Tools.showNotify(HzrNewSwipAndPIN.this, getString(R.string.plz_swipe_err));
					cancelOperate();

				}else{
					AppContext.debitCardNoForShow = Tools.hideCardNo(AppContext.debitCardNoField2);
					UIHelper.sendMsgToHandler(HzrNewSwipAndPIN.this.handler, SWIP_SUCCESS);
				}
				}else{
					AppContext.debitCardNoForShow = Tools.hideCardNo(AppContext.debitCardNoField2);
					UIHelper.sendMsgToHandler(HzrNewSwipAndPIN.this.handler, SWIP_SUCCESS);
				}
			}

		}, new PBOCStartListener()

		{

			@Override
			public void onError(int errorCode, String errorMessage) {

				// Error 32 cancels quietly; other codes go through commonErrorProcess with E44.
				if (errorCode == 32) {

					cancelOperate();
				} else {
					commonErrorProcess(errorCode,getString(R.string.error_call_dev,":E44#")+errorCode+"#"+errorMessage);
				}

			}

			@Override
			public void onPBOCStartSuccess(StartPBOCResult startPBOCResult) {
				A.i("PBOC-onPBOCSuccess");
				// Field 55 from the start result is kept as the signing screen's fallback. A PIN
				// block whose hex contains six F's in a row is replaced with sixteen F's, the same
				// form CREATE_PINBLOK uses for an empty PIN.
				AppContext.field55 = ISO8583Utile.bytesToHexString(startPBOCResult.getiCCardData());
				if(ISO8583Utile.bytesToHexString(startPBOCResult.getPwdData()).contains("FFFFFF")){
					AppContext.pinBlock="FFFFFFFFFFFFFFFF";
				}else{
					AppContext.pinBlock = ISO8583Utile.bytesToHexString(startPBOCResult.getPwdData());
				}
				UIHelper.sendMsgToHandler(HzrNewSwipAndPIN.this.handler, PIN_SUCCESS);
			}
		});
	}
}
  private void checkCreditCard(final String cardNo) {

	// Posts the read PAN as a cardNo header to validCreditAndBank on the pool. A reply code of
	// "00" posts CHECK_SUCCESS, where resultCode then decides the next step; any other code, or an
	// exception, posts CHECK_FAILED.
	if(!isSending){
		isSending = true;

		AppContext.mPool.execute(new Runnable() {
			@Override
			public void run() {
				Map headers = new HashMap<>();
				headers.put("cardNo", AppContext.debitCardNoField2);
				A.i("cardNo------------------->"+ Tools.hideCardNo(AppContext.debitCardNoField2));
				try {
					String res = Caller.doPost1(headers, "", "Android",
							A.LEFU_CUSTOMERAPP + "/validCreditAndBank");
					JSONObject obj = new JSONObject(res);
					code =obj.optString("code");
					resultCode =obj.optString("resultCode");
					msg =obj.optString("msg");
					if ("00".equals(code)) {
						UIHelper.sendMsgToHandler(handler, CHECK_SUCCESS);
					} else {
						UIHelper.sendMsgToHandler(handler, CHECK_FAILED);
					}
				} catch (Exception e) {
					UIHelper.sendMsgToHandler(handler, CHECK_FAILED,e);
				}

			}
		});
	}
}
@Override
protected void onPause() {
	super.onPause();
	startTime = 0;
    totalTime = "";

}
@Override public String generateMacWithPos(String data8583WithOutMac) {

	// Reset before each request so an error left by an earlier call does not end this one at once.
	macFailed = false;
	// Sixteen hex zeros, eight zero bytes after conversion, are appended to the message before the
	// reader computes the MAC over it. The listener only records the result in oldMac or sets
	// macFailed, and the loop below waits for either. That loop sleeps for up to about 20 seconds,
	// so calling this on the main thread would block the screen for that long.
	AppContext.posManager.calculateMac(0,
			Tools.hexStr2Bytes(data8583WithOutMac + "0000000000000000"),
			new CalcMacListener() {

				@Override
				public void onCalcMacSucc(byte[] calcMacData) {

					try {
						oldMac = new String(calcMacData, "US-ASCII");
					} catch (UnsupportedEncodingException e) {
						macFailed = true;
					}
				}

				@Override
				public void onError(int errorCode, String errorMessage) {
					macFailed = true;

				}
			});

		// 等待返回一个与上次不同的mac
		int i = 0;
		// Polls every 200 ms for at most 101 rounds, about 20.2 s. It stops as soon as the
		// listener has stored a MAC different from the one returned last time. If none arrives, or
		// the reader returns the same MAC again, the previous value of mac is returned, which is
		// null on the first call. If the reader reports an error, null is returned.
		while (i <= 100) {
			try {
				Thread.sleep(200);

				if (macFailed) {
					return null;
				}
				if ((oldMac != null) && (!oldMac.equals(mac))) {
					mac = oldMac;
					break;
				}
				i++;
			} catch (InterruptedException e) {

			}
		}

	return mac;

}

@Override public void transSuccess(String response96Field, String ICSystemRelated,
		String dateSettlement, String retrievalReferenceNumber) {
	// Stores the host's values for the success path; response96Field replaces responseCode, which
	// tradeFailedProcess would send to the card.
	this.responseCode=response96Field;
	this.ICSystemRelated=ICSystemRelated;
	this.dateSettlement=dateSettlement;
	this.retrievalReferenceNumber=retrievalReferenceNumber;
	UIHelper.sendMsgToHandler(handler, TRADE_SUCCESS);

}
@Override public void transFail4NeedInit() {
	UIHelper.sendMsgToHandler(handler, NEED_INITIALIZE_MACHINE);

}
@Override public void transFail4Msg(String msg) {
	UIHelper.sendMsgToHandler(handler, TRADE_FAILED,msg);


}
@Override public void transFail96(Message msg) {
	// The message is forwarded as the caller built it; a what of 96 reaches the case that maps
	// msg.obj through Dict.get96Error.
	handler.sendMessage(msg);

}

@Override public void transFail4TransErrCode(String transErrCode, String msg) {
	// Kept so tradeFailedStatus can pass it to the failure screen.
	this.transErrCode=transErrCode;
	UIHelper.sendMsgToHandler(handler, TRADE_FAILED,msg);
}
/**
 * mac holds the last MAC returned by generateMacWithPos and oldMac the latest one written by the
 * listener; both persist across calls, so an identical repeated MAC is not taken as new.
 */
private String mac=null;private String oldMac=null;
/**
 * Written by the MAC listener and read by the polling loop in generateMacWithPos; volatile makes
 * each write visible to that loop.
 */
private volatile boolean macFailed=false;
/**
 * Created with the no-argument constructor while the activity is built, so every message runs on
 * the main thread; background callbacks post here to change screens or dialogs.
 */
@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
	@Override public void handleMessage(Message msg) {
		switch (msg.what) {
		case NEED_INITIALIZE_MACHINE:
			tradeFailedStatus(transErrCode,getString(R.string.trans_error_tips));
			break;
		case MAC_ERROR_PHONE:
			tradeFailedStatus(transErrCode,getString(R.string.error_trade,getString(R.string.error_phone_mac)));
			break;
		case MAC_ERROR_MSG8583:
			tradeFailedStatus(transErrCode,getString(R.string.error_trade,getString(R.string.error_msg_8583_mac)));
			break;
		case TIME_OUT:
			tradeFailedStatus(transErrCode,getString(R.string.error_operator_timeout,getString(R.string.error_net)));
			break;
		case TRADE_AFTER_FAILED:
			String error= (msg.obj == null) ? "" :  (String)msg.obj;
			tradeFailedStatus(transErrCode,error);
			break;
		case TRADE_FAILED:
			Tools.figureCount(HzrNewSwipAndPIN.this,"load_trade_fail");

			String errorMsg= (msg.obj == null) ? "" : (String)msg.obj;
			tradeFailedStatus(transErrCode,errorMsg);
			break;
		// msg.obj, when present, is turned into text by Dict.get96Error before the failure path
		// that also reports to a chip card.
		case 96:
			if(msg != null && msg.obj != null){
				String error96 = msg.obj.toString();
				tradeFailedProcess(Dict.get96Error(error96));
			}else{
				tradeFailedProcess(getString(R.string.get_51_field_fail));
			}
			break;
		case TRADE_SUCCESS:
			// undoCount is incremented on every approved trade before the success path runs.
			AppContext.undoCount++;

			tradeSuccessProcess();
			Tools.figureCount(HzrNewSwipAndPIN.this,"load_trade_suc");
			break;
		case PIN_SUCCESS:
			if(mRemindDialog!=null){
				mRemindDialog.dismiss();
			}
			// Business type 81 stops here: it sets kkpinbloctype, opens UIPayerActivity with
			// extra, resets the reader and finishes without reading batch numbers. Every other
			// type continues to readBatchNoSysNo.
			if(currentBusinessType == 81)
			{
				AppContext.kkpinbloctype="1";
				Intent saomaIntent = new Intent(HzrNewSwipAndPIN.this,UIPayerActivity.class);
				saomaIntent.putExtra("bean", extra);
				startActivity(saomaIntent);
				Tools.resetDevice(DevizeType.HZR);
				finish();
				return;
			}
			readBatchNoSysNo();
			break;
		case START_SIGN:
		beginSignProcess(false);
			break;
		case MAGENTIC_CARD_RZ:
			// The dialog is built once and reused; ok opens MagneticAuth and cancel returns to
			// ConsumeScreen, each resetting the reader and finishing.
			if(mainshowMagenticCardDialog==null){
				mainshowMagenticCardDialog=new MainshowMagenticCardDialog(HzrNewSwipAndPIN.this,R.style.MyDialog,new MainshowMagenticCardDialog.CallBack(){
					@Override public void ok() {

						startActivity(new Intent(HzrNewSwipAndPIN.this,MagneticAuth.class));
						cancleTrad();
						finish();
					}
					@Override
					public void sigleOK() {

					}

					@Override public void cancel() {

						startActivity(new Intent(HzrNewSwipAndPIN.this, ConsumeScreen.class));
						cancleTrad();
						finish();
					}}, false);
			}
			if(!mainshowMagenticCardDialog.isShowing()){
				mainshowMagenticCardDialog.show();
			}
			break;
		case STRAT_TRADE_BUSINESS:
		nextBusiness();
			
			break;
		case CHECK_SUCCESS: 

			// resultCode is checked only after code was "00". With "00", a TY633 reader asks for
			// the PIN in the app's own dialog and focuses its input 200 ms later, while other
			// readers go straight to PIN_SUCCESS. "01" and "02" show their notice and finish; any
			// other value leaves the screen as it is.
			if("00".equals(resultCode)){

				if(TextUtils.equals("TY633", AppContext.getUserDevizeType())){

	    			enterPIN();
	    			if(timer==null){
						timer=new Timer();
					}
					timer.schedule(new TimerTask() {
						@Override
						public void run() {mPasswordView.forceInputViewGetFocus();
						}}, 200);

				}else{
					UIHelper.sendMsgToHandler(handler, PIN_SUCCESS);
				}

			}else if("01".equals(resultCode)){

				Tools.showNotify(HzrNewSwipAndPIN.this, getString(R.string.t0_credit_not_support));
				finish();
			}else if("02".equals(resultCode)){

				Tools.showNotify(HzrNewSwipAndPIN.this, getString(R.string.t0_credit_not_credit));
				finish();
			}
			break;
		case CHECK_FAILED:
			showFailedDialog(getResources().getString(R.string.swip_result_wrong), "校验信用卡失败");
			break;
		case CREATE_PINBLOK:
			// Only an empty PIN changes state here, setting the all-F block.
			if(TextUtils.isEmpty((String)msg.obj)){//未输入密码时置为全F
				AppContext.pinBlock="FFFFFFFFFFFFFFFF";
			}
			break;
		case DEV_INTERACT_ERR:
			// 555 marks the cancel-type errors from commonErrorProcess: the reader is reset and a
			// timeout notice shown. Otherwise the failure dialog shows msg.obj, or a fixed
			// reader-timeout text when it is null.
			if(msg.arg1==555){
				cancelOperate();
				Tools.showNotify(HzrNewSwipAndPIN.this, getString(R.string.error_operator_timeout,getString(R.string.error_cancel_trade_tips)));
			}else{
				showFailedDialog(getResources().getString(R.string.swip_result_wrong),
						(msg.obj == null) ? "刷卡器响应超时" : (String)msg.obj);
			}
		
			break;
		case SHOW_TIME_OUT_DIALOG:
			if(background!=null){
				background.stop();
			}
			showFailedDialog(getResources().getString(R.string.swip_time_out),"");
			break;
		case SWIP_FAILED:
			String failDialogContentText = msg.obj == null ? getResources().getString(R.string.swip_result_wrong) : (String)msg.obj;
			// These arg1 codes end the screen through cancelOperate without a dialog; others stop
			// the animation and show the failure dialog with msg.obj or the generic swipe error.
			if(msg.arg1 == 0x8e11 ||msg.arg1 == 0x8E12 || msg.arg1 ==21||msg.arg1 == 0x8e00){
				cancelOperate();
			} else {
				if (null!=background)
					background.stop();
				showFailedDialog(getResources().getString(R.string.swip_result_wrong),
						failDialogContentText);
			}	
			break;
		case SWIP_SUCCESS:
			// The reminder dialog cannot be dismissed with back; its cancel button calls
			// cancelOperate, and PIN_SUCCESS dismisses it once the PIN arrives.
			mRemindDialog = new RigntsHintDialog(HzrNewSwipAndPIN.this, "NINE",
					getResources().getString(R.string.enter_pin_tips),
					getResources().getString(R.string.remind_cancle), "N",
					new RigntsHintDialog.CancelCallback() {
				@Override public void handleCancel() {
					cancelOperate();
				}
			});
			mRemindDialog.setCancelable(false);
			mRemindDialog.show();
			break;
		case INPUT_PIN:
			getPinblock();
			break;
		case DEV_INTERACT_CANCLE:
			finish();
			break;

		default:
			break;
		}

			}
};

private void getPinblock() {

	// Asks the reader for a PIN over the amount and PAN with a timeout of 30. A null or empty
	// block, or empty hex, posts SWIP_FAILED; a block containing six F's in a row becomes sixteen
	// F's. Error 15 resets the reader and finishes, and other errors post SWIP_FAILED with the
	// code.
	InputPinParameter passwordParam = new InputPinParameter();
	passwordParam.setAmount(AppContext.amount);
	passwordParam.setTimeout(30);
	passwordParam.setCardNO(AppContext.debitCardNoField2);
	AppContext.posManager.inputPin(1, passwordParam,
			new InputPinListener() {
				@Override
				public void onInputPinSucc(byte[] pinBlockData) {


					if (pinBlockData == null || pinBlockData.length <= 0) {

						
						UIHelper.sendMsgToHandler(handler, SWIP_FAILED,"PIN Block is null#E971");
					} else {
						String pin = ISO8583Utile.bytesToHexString(pinBlockData);
						if(!TextUtils.isEmpty(pin)){
							if(pin.contains("FFFFFF")){
								AppContext.pinBlock="FFFFFFFFFFFFFFFF";
							}else{
								AppContext.pinBlock = ISO8583Utile.bytesToHexString(pinBlockData);
							}
							UIHelper.sendMsgToHandler(handler,PIN_SUCCESS);
						}else{

							UIHelper.sendMsgToHandler(handler, SWIP_FAILED,"PIN Block is null#E970");
						}
					}
				}

				@Override
				public void onError(int errCode, String errMsg)
				{
					if(errCode == 15){
						cancleTrad();
						finish();
					}else {
						UIHelper.sendMsgToHandler(handler,
								SWIP_FAILED,"get Block err#E9"+errCode+errMsg);
					}
				}
			});
}

private void getTrackData() {

	// Same track 2 normalisation as the chip path, without the 37-character cut or the expiry.
	// Unless isYJ is set, the PAN must appear in ConsumeScreen.magneticList; if the loop reaches
	// the end without a match, MAGENTIC_CARD_RZ is posted, the reader is reset and no PIN is
	// requested.
	if ("MAGNETIC_CARD".equals(AppContext.cardType))
	{

		AppContext.posManager.getTrackDataPlain(1, new GetTrackDataPlainListener() {
			@Override
			public void onGetTrackDataPlainSucc(MPosEMVProcessResult result) {
				String track2 = result.getTrack2().toUpperCase();

				track2 = track2.replace("D", "=");

				if (track2.indexOf("F") != -1) {

					track2 = track2.substring(0, track2.indexOf("F"));

				}
				AppContext.track2Data = track2;
				AppContext.debitCardNoField2 = result.getPan();
				AppContext.debitCardNoForShow = Tools.hideCardNo(AppContext.debitCardNoField2);
				if("MAGNETIC_CARD".equals(AppContext.cardType) && !isYJ){
					int i=0;
					for(;i<ConsumeScreen.magneticList.size();i++){
						if(AppContext.debitCardNoField2.equals(ConsumeScreen.magneticList.get(i).getCardNo())){
							break;
						}
					}
					if(i==ConsumeScreen.magneticList.size()){
						UIHelper.sendMsgToHandler(handler, MAGENTIC_CARD_RZ);
						cancleTrad();
						return;
					}
				}


				//刷卡成功后获取pin
				UIHelper.sendMsgToHandler(handler, INPUT_PIN);
				// SWIP_SUCCESS is posted after INPUT_PIN, so the reminder dialog follows the PIN
				// request in the handler's queue.
				UIHelper.sendMsgToHandler(handler, SWIP_SUCCESS);
				if(background!=null){
					background.stop();
				}
			}

			@Override
			public void onError(int errCode, String errMsg) {
				A.e("getTrackDataPlain---"+errCode+errMsg);
				UIHelper.sendMsgToHandler(handler, SWIP_FAILED,"getTrack2Data err:"+errCode);
			}
		});
	}
}



private void getPan() {

	// Reads only the PAN and its masked form from the reader; errors are only logged.
	AppContext.posManager.getTrackDataPlain(1, new GetTrackDataPlainListener() {
		@Override
		public void onGetTrackDataPlainSucc(MPosEMVProcessResult result) {
			if(background!=null){
				background.stop();
			}
			AppContext.debitCardNoField2 = result.getPan();
			AppContext.debitCardNoForShow = Tools.hideCardNo(AppContext.debitCardNoField2);

		}

		@Override
		public void onError(int errCode, String errMsg) {
			A.e("getTrackDataPlain-- err "+errCode+errMsg);
		}
	});
}

@SuppressLint("WrongConstant") private void cancelOperate(){
	// Resets the reader on the pool and leaves. An intent whose flags equal exactly 12345 only
	// finishes; otherwise type 21 returns to ConsumeScreen, 92 to UIRzSwipCardOne, 41 to the main
	// navigation page, and 51 or any other type only finishes.
	AppContext.mPool.execute(new Runnable() {
		@Override
		public void run() {
			Tools.resetDevice(DevizeType.HZR);
		}
	});
	if(12345==getIntent().getFlags()){
	finish();
	return;
	}
	if(currentBusinessType ==21){
	startActivity(new Intent(this,ConsumeScreen.class));
	}
	else if(currentBusinessType ==92){
		startActivity(new Intent(this,UIRzSwipCardOne.class));    	
	}
	else if(currentBusinessType ==41){
		AppContext.whichPage = NaviPage.MAIN;
		startActivity(new Intent(HzrNewSwipAndPIN.this,UINavi.class));
	}
	else if(currentBusinessType ==51){
	}
	finish();
}



@Override public void onClick(View view) {
	switch (view.getId()) {
	case R.id.tv_header_left_btn:
		cancelOperate();
		break;
	default:
		break;
	}

}
@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Volume keys are consumed and do nothing. Back is always consumed: while sending it is
	// ignored, otherwise it cancels like the header button.
	if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
		return true;
	}else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP){
		return true;
	}
	if(keyCode == KeyEvent.KEYCODE_BACK){
		if(sending){
			return true;
		}else{

			cancelOperate();
			return true;
		}

	}

	return super.onKeyDown(keyCode, event);
}
@Override protected void onDestroy() {
	// Pending handler messages are dropped before the handler is nulled, so nothing queued runs
	// after destruction; the reader's current transaction is then cancelled and the reminder
	// dialog closed.
	handler.removeCallbacksAndMessages(null);
	handler = null;
	pwdEnterDialog = null;
		AppContext.posManager.cancleTrade();
	if(mRemindDialog!=null && mRemindDialog.isShowing())
	{
		mRemindDialog.dismiss();
	}
	super.onDestroy();
}

 private void commonErrorProcess(int errCode, String errMsg){
	// Codes 12 and 18 are ignored, leaving the screen unchanged. Codes 3 and 0x8e10 post
	// DEV_INTERACT_ERR with 555, which cancels with a timeout notice. Anything else posts
	// SWIP_FAILED with the code and message.
	if (errCode == 12
			|| errCode == 18) {
	
	} else if (errCode ==3
			|| errCode == 3
			|| errCode == 0x8e10) {
		UIHelper.sendMsgToHandler(handler, DEV_INTERACT_ERR,555);
	}
	 else {
		UIHelper.sendMsgToHandler(handler, SWIP_FAILED,errCode,errMsg);
	}
}
 private void enterPIN(){
		// Builds the app's own PIN dialog, used for TY633 readers. Confirm is enabled only at 0 or
		// 6 digits; confirming posts CREATE_PINBLOK with the text and shows a loading dialog,
		// while close posts DEV_INTERACT_CANCLE, which finishes the activity. The dialog cannot be
		// cancelled with back or an outside touch.
		View view=((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_input_password, null);
		final Button mBtn = (Button)view.findViewById(R.id.btn_enter_complete);
		LinearLayout mClose = (LinearLayout)view.findViewById(R.id.ll_dialog_close);
		mPasswordView = (GridPasswordView) view.findViewById(R.id.psw_input);
		mPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener()
		{
			@Override
			public void onMaxLength(String psw)
			{
			}
			@Override
			public void onChanged(String psw)
			{
				mPassWord = psw;
				if (mPassWord.length() == 0 || mPassWord.length() == 6)
				{
					mBtn.setEnabled(true);			
				}
				else
				{
					mBtn.setEnabled(false);
				}
			}
		});

		mClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				UIHelper.sendMsgToHandler(handler, DEV_INTERACT_CANCLE,555);
				pwdEnterDialog.dismiss();
			}
		});
		mBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				UIHelper.sendMsgToHandler(handler, CREATE_PINBLOK,mPassWord);
				if (pwdEnterDialog.isShowing())
					pwdEnterDialog.dismiss();
				if(loadingDialog == null)
					loadingDialog = new DialogLoading(HzrNewSwipAndPIN.this, "ONE");
				loadingDialog.showDialog();
			}
		});

		pwdEnterDialog=new Dialog(this, R.style.MyDialogs);
		pwdEnterDialog.setContentView(view);
		pwdEnterDialog.setCancelable(false);
		pwdEnterDialog.setCanceledOnTouchOutside(false);

		pwdEnterDialog.show();
		if(background!=null){
			background.stop();
		}
		Tools.figureCount(HzrNewSwipAndPIN.this,"load_trade_input_password");
	}
 private void showFailedDialog(String title,String text) {
		// Non-cancellable error dialog whose button always runs cancelOperate, so every failure
		// shown this way leaves the screen.
		RigntsHintDialog dialog = new RigntsHintDialog(this,"EIGHT", title, text,
				new RigntsHintDialog.CancelCallback() {
			@Override public void handleCancel() {
				cancelOperate();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

private void cancleTrad() {
	// Resets the reader on the pool without leaving; each caller decides whether to finish or
	// navigate.
	AppContext.mPool.execute(new Runnable() {
		@Override
		public void run() {
			Tools.resetDevice(DevizeType.HZR);
		}
	});
}
/**
 * On finish fails the trade with the network-timeout text; ticks do nothing.
 */
class MyCountDown extends CountDownTimer{
	public MyCountDown(long millisInFuture, long countDownInterval) {

		super(millisInFuture, countDownInterval);
	}
	@Override
	public void onFinish() {
		tradeFailedStatus(transErrCode,getString(R.string.error_operator_timeout,getString(R.string.error_net)));
	}
	@Override
	public void onTick(long millisUntilFinished) {

	}
}
}
