/*
 * Drives one card payment screen: on creation it starts a swipe animation and, on a background
 * thread, asks the card reader held in AppContext to read a card and then take a PIN, storing the
 * card number, track, expiry, sequence number, field 55 and PIN block in AppContext's static
 * fields. The reader callbacks only post integer codes to the handler, and the handler does all
 * dialog and navigation work on the main thread. Once the PIN is in, the business type from the
 * intent picks the next screen. As the InteractWithPos implementation it also computes MACs on the
 * reader and receives trade results, which lead to the signature screen or the failure screen. A
 * magnetic card not in ConsumeScreen's list is first checked by a server call before any PIN is
 * asked.
 */
package com.rennemex.kdbib.mobile.ui.jhl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.topwise.kayoumposusdk.emv.OnlineDataProcessResult;
import com.android.topwise.kayoumposusdk.emv.PBOCOnlineData;
import com.android.topwise.kayoumposusdk.emv.PBOCOnlineDataProcessListener;
import com.rennemex.kdb.mobile.dialog.RigntsHintDialog;
import com.rennemex.kdbib.A;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseTrans;
import com.rennemex.kdbib.mobile.iso8583.InteractWithPos;
import com.rennemex.kdbib.mobile.iso8583.utils.ISO8583Utile;
import com.rennemex.kdbib.mobile.iso8583.utils.TlvModel;
import com.rennemex.kdbib.mobile.iso8583.utils.TlvTools;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.ui.MagneticAuth;
import com.rennemex.kdbib.mobile.ui.UIMoneyBean;
import com.rennemex.kdbib.mobile.ui.UINavi;
import com.rennemex.kdbib.mobile.ui.UIRzSwipCardOne;
import com.rennemex.kdbib.mobile.ui.UITradeFailed;
import com.rennemex.kdbib.mobile.ui.common.ConsumeScreen;
import com.rennemex.kdbib.mobile.ui.hrz.HzrSign;
import com.rennemex.kdbib.mobile.ui.mf.MFBalanceQuery;
import com.rennemex.kdbib.mobile.ui.mf.MFCCPBTrading;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.UIHelper;
import com.rennemex.kdbib.mobile.utils.vo.DevizeType;
import com.rennemex.kdbib.mobile.utils.vo.NaviPage;
import com.rennemex.kdbib.mobile.widget.DialogLoading;
import com.rennemex.kdbib.mobile.widget.MainshowMagenticCardDialog;
import com.rennemex.kdbib.okhttp.responseBean.CreditInfoForUpLoad;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.util.Map;
import java.util.Timer;

/**
 * 刷卡并输入密码
 */
public class JhlNewSwipAndPIN extends BaseTrans implements View.OnClickListener, InteractWithPos {


    // 设备交互取消
    private static final int DEV_INTERACT_CANCLE = 235;
    // 刷卡成功
    private static final int SWIP_SUCCESS = +100;
    //输入密码成功
    private static final int PIN_SUCCESS = +200;
    // 刷卡失败
    private static final int SWIP_FAILED = -100;
    //输入密码失败
    private static final int PIN_FAILED = -200;
    // 交易失败
    private static final int TRADE_FAILED = -300;
    // 交易失败之后处理逻辑完成
    private static final int TRADE_AFTER_FAILED = -301;
    // 校验卡片失败
    private static final int CHECK_FAILED = +2;
    // 交易成功
    private static final int TRADE_SUCCESS = +300;
    // 开始签名
    private static final int START_SIGN = +400;
    // 超时
    private static final int TIME_OUT = +500;
    // 手机篡改
    private static final int MAC_ERROR_PHONE = +600;
    // 8583包篡改
    private static final int MAC_ERROR_MSG8583 = +700;
    // 初始化
    private static final int NEED_INITIALIZE_MACHINE = 800;
    //弹出对话框并关闭该页
    private static final int SHOW_TIME_OUT_DIALOG = 900;
    //开始交易业务
    private static final int STRAT_TRADE_BUSINESS = 1000;
    //磁条卡认证
    private static final int MAGENTIC_CARD_RZ = 2100;
    // 首次刷磁条卡，提示是否去实名认证
    static final int MAGENTIC_CARD_RZ_FIST = 2200;
    //DEV_INtERACT_ERR 交互异常
    private static final int DEV_INTERACT_ERR = 2312;
    //设备不可用
    private static final int NO_DEVICE = 1100;
    
    /**
     * Tag passed along with uMengValue to Tools.dataCount when the card request throws.
     */
    private static String TAG = "swing_err_mf";
    // 是否正在发送请求
    private boolean isSending = false;
    /**
     * Read from the intent's "infoForUpload" extra in setupView and forwarded to MFCCPBTrading for
     * business type 51; may be null.
     */
    private CreditInfoForUpLoad infoForUpload;
    // 当前业务的类型
    private int currentBusinessType;
    // 计时
    private MyCountDown mc;
    private Timer timer;
    // 交易金额
    private String transAmount;
    private String mCardType = "";
    private DialogLoading loadingDialog;
    // 签购单用的55域
    private String field55ForSign;
    private long startTime;
    private String totalTime;
    /**
     * Singleton fetched in onCreate; its magneticAuth1 call checks an unlisted magnetic card
     * number and reports to magicCardsim.
     */
    CustomerAppModel customerAppModel;
    @SuppressWarnings({"deprecation", "unused"})
    private AnimationDrawable background;
    // 标题
    private TextView pageTitle;
    // 金额
    private TextView mAmount;
    /**
     * Set from transSuccess's dataExpiration argument and joined with retrievalReferenceNumber
     * into the signature screen's "uniqueSrc" extra.
     */
    private String dateSettlement;
    private String retrievalReferenceNumber;
    // 交易错误码
    private String transErrCode;
    private String code;
    private String msg;
    private String resultCode;
    /**
     * Hex form of the IC data returned by online processing, parsed as TLV by makeSignIC55.
     */
    private String TCvalue;
    // IC信息域
    private String ICSystemRelated;
    // 是否是一键交易
    private boolean isSmTrans;
    
    // 统计信息前缀
    private String prefix = "mf";
    /**
     * Holds the PIN prompt shown on SWIP_SUCCESS so that MAGENTIC_CARD_RZ and onDestroy can
     * dismiss it; showFailedDialog builds its own local dialog of the same name instead.
     */
    private com.rennemex.kdb.mobile.dialog.RigntsHintDialog mRemindDialog;
    // 用于保存MAC
    private String mac = null;
    /**
     * Written by the reader's MAC callback; generateMacWithPos compares it with mac to see whether
     * a new value has arrived.
     */
    private String oldMac = null;
    /**
     * Volatile because the reader's error callback sets it while generateMacWithPos polls it from
     * another thread.
     */
    private volatile boolean macError;
    /**
     * When true, the back key is swallowed without cancelling the trade.
     */
    private boolean sending;
    /**
     * Set true for IC and contactless cards, and for a magnetic card only when its number is found
     * in ConsumeScreen.magneticList.
     */
    private boolean isGO;
    /**
     * Customer and device summary built in onCreate, prefixed with an error text before it is sent
     * to Tools.dataCount.
     */
    private String uMengValue = "";
    /**
     * Default response code, replaced by transSuccess before tradeSuccessProcess hands it to the
     * card's online processing.
     */
    private String responseCode = "99";
    /**
     * From the "isYJ" intent extra; when true, a magnetic card skips the magneticList check and
     * goes straight to PIN entry, and one-key contactless trades still ask for a PIN.
     */
    private boolean isYJ;
    private UIMoneyBean extra;
    /**
     * Created on the first MAGENTIC_CARD_RZ message and reused afterwards, so later messages only
     * show it if it is hidden.
     */
    private MainshowMagenticCardDialog mainshowMagenticCardDialog;
    
    /**
     * Runs on the main thread and is the one place where reader and network callbacks become UI:
     * each background path posts one of the constants above, and each case shows a dialog, starts
     * a screen or finishes. onDestroy nulls it, and the InteractWithPos callbacks check for null,
     * so their results are dropped after that.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            //磁条卡刷卡
               case MAGENTIC_CARD_RZ_FIST:
            	   Tools.showDialog(JhlNewSwipAndPIN.this);
            	   customerAppModel.magneticAuth1(AppContext.debitCardNoField2, magicCardsim);
            	   break;
                case SWIP_FAILED:
                	// A null obj falls back to a fixed retry message.
                	String errMsg = msg.obj == null ? "刷卡失败，请重新交易！" : (String) msg.obj;
					// These four arg1 codes close the screen quietly through cancelOperate; any
					// other code, such as the 31 sent by the swipe error callback, shows the
					// failure dialog with the message.
					if (msg.arg1 == 36369 || msg.arg1 == 36370 || msg.arg1 == 21 || msg.arg1 == 36352) {
						cancelOperate();
					} else {
						showFailedDialog(getResources().getString(R.string.swip_result_wrong), errMsg);
					}
					break;
                case SWIP_SUCCESS:
                    // The PIN prompt can't be dismissed with the back key; its cancel button
                    // aborts through cancelOperate, which resets the reader and leaves the screen.
                    mRemindDialog = new RigntsHintDialog(JhlNewSwipAndPIN.this, "NINE", getResources().getString(R.string.enter_pin_tips), getResources().getString(R.string.remind_cancle), "N", new RigntsHintDialog.CancelCallback() {
                        @Override
                        public void handleCancel() {
                            cancelOperate();
                        }
                    });
                    mRemindDialog.setCancelable(false);
                    mRemindDialog.show();
                    break;
                case PIN_SUCCESS:
                    // Each place that posts PIN_SUCCESS also posts STRAT_TRADE_BUSINESS, and the
                    // next step happens in that case.
                    getPinSucc();
                    break;

                case PIN_FAILED:
                    // The swipe animation is stopped before the failure dialog covers it.
                    if (background != null) {
                        background.stop();
                    }
                    showFailedDialog(getResources().getString(R.string.swip_error_pinblock), "");
                    break;
                case CHECK_FAILED:
                    showFailedDialog(getResources().getString(R.string.swip_result_wrong), "校验信用卡失败");
                    break;
                case TRADE_SUCCESS:
                    // Increments the shared AppContext counter once per successful trade, before
                    // IC processing or signing starts.
                    AppContext.undoCount++;
                    tradeSuccessProcess();
                    Tools.figureCount(JhlNewSwipAndPIN.this, "load_trade_suc");
                    break;
                case TRADE_FAILED: {
                    Tools.figureCount(JhlNewSwipAndPIN.this, "load_trade_fail");
                    tradeFailedStatus(transErrCode, msg.obj == null ? "" : (String) msg.obj);
                    break;
                }
                // Same outcome as TRADE_FAILED, but without the failure statistics event.
                case TRADE_AFTER_FAILED:
                    tradeFailedStatus(transErrCode, msg.obj == null ? "" : (String) msg.obj);
                    break;
                case START_SIGN:
                    beginSignProcess();
                    break;
                // Both MAC cases keep transErrCode as the code and wrap a fixed reason in the
                // error_trade format string.
                case MAC_ERROR_PHONE:
                    tradeFailedStatus(transErrCode, getString(R.string.error_trade, getString(R.string.error_phone_mac)));
                    break;
                case MAC_ERROR_MSG8583:
                    tradeFailedStatus(transErrCode, getString(R.string.error_trade, getString(R.string.error_msg_8583_mac)));
                    break;
                case NEED_INITIALIZE_MACHINE:
                    tradeFailedStatus(transErrCode, getString(R.string.trans_error_tips));
                    break;
                case SHOW_TIME_OUT_DIALOG:
                    if (background != null) {
                        background.stop();
                    }
                    showFailedDialog(getResources().getString(R.string.swip_time_out), "");
                    break;
                case DEV_INTERACT_ERR: {
                    if (background != null) {
                        background.stop();
                    }
                    showFailedDialog(getResources().getString(R.string.swip_result_wrong), getResources().getString(R.string.swip_result_wrong));
                    break;
                }
                // Finishes without going to another screen and without resetting the reader.
                case DEV_INTERACT_CANCLE: {
                    finish();
                    break;
                }
                case STRAT_TRADE_BUSINESS:
                	nextBusiness();
                	break;
                // Code delivered by transFail96, which forwards the caller's Message unchanged; a
                // non-null obj is shown as the reason, otherwise the get_51_field_fail text is
                // shown.
                case 96:
                	if(msg != null && msg.obj != null) {
                		  String errorCode = msg.obj.toString();
                		  tradeFailedProcess(errorCode);
                    }else {
                    	  tradeFailedProcess(getString(R.string.get_51_field_fail));
                    }
                	break;
                case MAGENTIC_CARD_RZ:
                	// The PIN prompt from SWIP_SUCCESS may still be up, so it is dismissed before
                	// this dialog appears.
                	if(mRemindDialog != null && mRemindDialog.isShowing()){
                		mRemindDialog.dismiss();
                	}
                	if(null==mainshowMagenticCardDialog){
                		mainshowMagenticCardDialog=new MainshowMagenticCardDialog(JhlNewSwipAndPIN.this, R.style.MyDialog, new MainshowMagenticCardDialog.CallBack() {
							
							@Override
							public void sigleOK() {
								
								
							}
							
							// Going to MagneticAuth resets the reader in the background and closes
							// this screen.
							@Override
							public void ok() {
								Intent intent = new Intent(JhlNewSwipAndPIN.this, MagneticAuth.class);
	                            startActivity(intent);
								canC();
	                            finish();
							}
							
							@Override
							public void cancel() {
								// Returning to ConsumeScreen likewise resets the reader and
								// finishes.
								Intent intent = new Intent(JhlNewSwipAndPIN.this, ConsumeScreen.class);
	                            startActivity(intent);
								canC();
	                            finish();
							}
						}, false);
                	}
                	if(!mainshowMagenticCardDialog.isShowing()){
                		mainshowMagenticCardDialog.show();
                	} 
                    break;
                case NO_DEVICE:
                    break;
                default:
                    break;
            }
        }
    };

    
 /**
  * The order matters: setupView must read the intent extras before startBusiness begins the read.
  * Validity is cleared so that an expiry date from an earlier card can't reach this trade, because
  * only onReadCardData sets it again.
  */
 @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 防止屏幕锁定
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.pos_swipcard_layout);
        customerAppModel = CustomerAppModel.getInstance();
        isYJ = getIntent().getBooleanExtra("isYJ", false);
        isSmTrans = getIntent().getBooleanExtra("isSmTrans", false);
        setupView();
        Tools.figureCount(this, "load_trade_swip_card");
        // Joins the customer number, serial, app version, phone model, SDK level and OS release
        // behind fixed labels for the error statistics.
        uMengValue = AppContext.getCustomerNo() + ",SN:" + AppContext.getSn() + ",版本: " + Tools.getUmengAppVersion(this) + ",手机型号: " + Build.MODEL + ",SDK:" + Build.VERSION.SDK_INT + ",版本号:" + Build.VERSION.RELEASE;
        AppContext.validity = null;
        startSwipAnmi();
        startBusiness();
    }

    @SuppressLint("NewApi")
    private void setupView() {
        pageTitle = (TextView) findViewById(R.id.tv_header_title);
        pageTitle.setText("POS收款");
        mAmount = (TextView) findViewById(R.id.tv_trade_amount);
        // 显示相应的金额
        mAmount.setText(AppContext.amountForShow);
        // 显示标题左边的按钮
        findViewById(R.id.tv_header_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_header_left_btn).setOnClickListener(this);
        Intent i2 = getIntent();
        infoForUpload = (CreditInfoForUpLoad) i2.getSerializableExtra("infoForUpload");
        A.i("infoForUpload------" + infoForUpload);
        // Defaults to 21 when the caller gives no type; nextBusiness branches on 21, 92, 41, 51
        // and 71, and cancelOperate branches on 21, 92 and 41.
        currentBusinessType = i2.getIntExtra("businessType", 21);
    }


    /**
     * 开始刷卡动画
     */
    private void startSwipAnmi() {
        // The background must be set from the animation resource before it can be cast to
        // AnimationDrawable and started; the reference is kept so the failure cases can stop it.
        ImageView iv = (ImageView) findViewById(R.id.iv_pos_swip_anim);
        iv.setBackgroundResource(R.drawable.m60_animation_swipe);
        background = (AnimationDrawable) iv.getBackground();
        background.start();
    }


    /**
     * 在子线程中请求刷卡
     */
    private void startBusiness() {
        // The reader request runs on a new thread so the main thread isn't blocked; any exception
        // sends several statistics events and then becomes an E38 interaction error.
        new Thread() {
            @Override
            public void run() {
                try {
                    ldRequestCard();
                } catch (Exception e) {
                    e.printStackTrace();
                     uMengValue = prefix + "获得卡类型异常"+uMengValue;
                     Tools.dataCount(JhlNewSwipAndPIN.this, AppContext.event_get_cart_type_exc_id, TAG, uMengValue);
                     Tools.dataCount(JhlNewSwipAndPIN.this, AppContext.event_swing_err_id, TAG, uMengValue);
     				 Tools.dataCount(JhlNewSwipAndPIN.this, Tools.getUmengAppVersion(JhlNewSwipAndPIN.this), AppContext.event_get_cart_type_exc_id, uMengValue);
     				 //e38错误
     				 Tools.figureCount(JhlNewSwipAndPIN.this, AppContext.event_machines_step_3_id, AppContext.event_get_card_type_exc_id, AppContext.event_machines_m188_id);
     				 Tools.figureCount(JhlNewSwipAndPIN.this, AppContext.event_machines_type_id, AppContext.event_machines_m188_id, AppContext.event_get_card_type_exc_id);
    		         Tools.figureCount(JhlNewSwipAndPIN.this, AppContext.event_version_id, Tools.getUmengAppCode(JhlNewSwipAndPIN.this), AppContext.event_get_card_type_exc_id);
                     // The error goes to the main thread, which stops the animation and shows the
                     // swipe error dialog.
                     UIHelper.sendMsgToHandler(handler, DEV_INTERACT_ERR, getString(R.string.error_call_dev,":E38"));
                }
            }
        }.start();
    }
    
    /**
     * 请求刷卡
     */
    private void ldRequestCard() {
        // Passes the display amount to the reader; the callbacks only update AppContext fields and
        // post to the handler rather than touching views.
        AppContext.jhlPosController.swipCard(AppContext.amountForShow,new SwipeCardCallBack() {
			
			@Override
			public void swipCardSucess(String resultMap) {
				
			}
			
			@Override
			public void onWaitingForPassword(Map resultMap) {
				AppContext.debitCardNoField2 = (String) resultMap.get("cardNumber");
				AppContext.creditCardNoField48 = (String) resultMap.get("cardNumber");
				AppContext.creditCardNoForShow = Tools.hideCardNo(AppContext.creditCardNoField48);
				A.i("onWaitingForPassword---"+resultMap.keySet());
	            if ("01".equals(resultMap.get("cardType"))) {
	                AppContext.cardType = "IC_CARD";
	                isGO = true;
	            } else if ("02".equals(resultMap.get("cardType"))) {
	                AppContext.cardType = "RF_CARD";
	                isGO = true;
	            } else {
	                AppContext.cardType = "MAGNETIC_CARD";
	            }
				
			}
			
			@Override
			public void onReadCardData(Map resultMap) {
				A.i("---card data--"+resultMap.keySet());
				//降级交易
	            if ("1".equals(resultMap.get("Downgrad"))) {
	                UIHelper.sendMsgToHandler(handler, SWIP_FAILED, getString(R.string.error_no_swip));
	                return;
	            }

	            String encTrack2 = (String) resultMap.get("Encrytrack2");
	            if (!TextUtils.isEmpty(encTrack2)) {
	                // Both cases of the separator letter become "=", and the result is cut to 37
	                // characters, the most track 2 holds; for example, 40 characters keep the
	                // first 37.
	                encTrack2 = encTrack2.replace("d", "=").replace("D", "=");
	                if (encTrack2.length() > 37) {
	                    encTrack2 = encTrack2.substring(0, 37);
	                }
	            }

	            // Replaces the number from onWaitingForPassword with the PAN read from the card;
	            // the branch below still relies on AppContext.cardType set in that earlier
	            // callback.
	            AppContext.debitCardNoField2 = (String) resultMap.get("PAN");
	            AppContext.creditCardNoField48 = (String) resultMap.get("PAN");
	            AppContext.creditCardNoForShow = Tools.hideCardNo(AppContext.creditCardNoField48);
	            AppContext.track2Data = (String) encTrack2;
	            AppContext.validity = (String) resultMap.get("ExpireDate");
	            AppContext.panSerial = (String) resultMap.get("PanSeqNo");
	            AppContext.field55 = (String) resultMap.get("Track55");
	            if ("IC_CARD".equals(AppContext.cardType)) {
	                isGO = true;
	            } else if ("RF_CARD".equals(AppContext.cardType)) {
	                isGO = true;
	            } else if ("MAGNETIC_CARD".equals(AppContext.cardType) && (!isYJ)) {
	            	isGO = false;
	            	for (int i = 0; i < ConsumeScreen.magneticList.size(); i++) {
	                    String cardNo = ConsumeScreen.magneticList.get(i).getCardNo();
	                    if (AppContext.creditCardNoField48.equals(cardNo)) {
	                        isGO = true;
	                        break;
	                    }
	                }
	                if (!isGO) {
                    	UIHelper.sendMsgToHandler(handler, MAGENTIC_CARD_RZ_FIST);
                    	return;
                	}
	            	
	            	// The prompt is posted to the main thread while the PIN request is made from
	            	// this callback's thread.
	            	UIHelper.sendMsgToHandler(handler, SWIP_SUCCESS);
	            	getPinblock_input();
	            	return;
	            } else if("MAGNETIC_CARD".equals(AppContext.cardType) && isYJ){
	            	//3.录入密码
	            	UIHelper.sendMsgToHandler(handler, SWIP_SUCCESS);
	            	getPinblock_input();
	            	return;
	            } 
	            // One-key contactless without isYJ skips PIN entry: it stores the same all-F block
	            // that getPinSuccess uses for an empty PIN and starts trading at once.
	            if (isSmTrans && "RF_CARD".equals(AppContext.cardType) && !isYJ) {// 一键交易&&云闪付
	                AppContext.pinBlock = "FFFFFFFFFFFFFFFF";
	                UIHelper.sendMsgToHandler(handler, STRAT_TRADE_BUSINESS);
	                UIHelper.sendMsgToHandler(handler, PIN_SUCCESS);
	            } else {
	            	//2.录入密码
	            	UIHelper.sendMsgToHandler(handler, SWIP_SUCCESS);
	            	getPinblock_input();
	            }
			}
			
			@Override
			public void onError(String code, String msg) {
				A.i("errocode --"+code+"---msg--"+msg);
				// Reader errors reach SWIP_FAILED with code 31, which is not among the
				// quiet-cancel codes, so the failure dialog shows the reader's message.
				UIHelper.sendMsgToHandler(handler, SWIP_FAILED, 31, msg);
			}


			@Override
			public void onBluetoothDisconnected() {
				
			}
		});
    }
    
    private void getPinblock_input() {
    	
        // Asks the reader for the PIN. On success it stores the block in AppContext.pinBlock,
        // using sixteen F characters when the reader returns nothing, then posts PIN_SUCCESS
        // followed by STRAT_TRADE_BUSINESS; any error posts PIN_FAILED.
        AppContext.jhlPosController.getPin(new GetEntryPinCallBack() {
			
			@Override
			public void onError(String code, String msg) {
				UIHelper.sendMsgToHandler(handler, PIN_FAILED);
			}

			@Override
			public void getPinSuccess(String PinBlockValue) {
				if (TextUtils.isEmpty(PinBlockValue)) {
	                AppContext.pinBlock = "FFFFFFFFFFFFFFFF";
	            } else {
	                AppContext.pinBlock = PinBlockValue;
	            }
	            UIHelper.sendMsgToHandler(handler, PIN_SUCCESS);
	            UIHelper.sendMsgToHandler(handler, STRAT_TRADE_BUSINESS);
				
			}
			
			@Override
			public void onBluetoothDisconnected() {
				
			}
		});
    }

   

    /**
     * 按业务类型进入下一个交易业务
     */
    @SuppressLint("DefaultLocale")
    private void nextBusiness() {
        // Types 21 and 92 go straight to signing through startTradeBusiness, which finishes this
        // screen. Types 41, 51 and 71 start their own screens and leave this one open, and any
        // other type does nothing.
        if (currentBusinessType == 21 || currentBusinessType == 92) {
            startTradeBusiness();
        } else if (currentBusinessType == 41) {//余额查询
            startActivity(new Intent(JhlNewSwipAndPIN.this, MFBalanceQuery.class));
        } else if (currentBusinessType == 51) {//信用卡资料完善
            Intent intent = new Intent(JhlNewSwipAndPIN.this, MFCCPBTrading.class);
            // The upload info is forwarded only when the intent supplied it.
            if (infoForUpload != null) {
                intent.putExtra("infoForUpload", infoForUpload);
            }
            startActivity(intent);
        } else if (currentBusinessType == 71) {
        	startActivity(new Intent(JhlNewSwipAndPIN.this, JhlTrading.class));
        }
    }

    private void startTradeBusiness() {
        beginSignProcess();
    }

    private void getPinSucc() {

    }

    /**
     * 交易成功处理：IC卡走联机数据处理，其他卡直接进入签名
     */
    private void tradeSuccessProcess() {
        // IC cards send the host's response code and IC data back to the card on a worker thread
        // before signing, and any exception there still moves on to signing. Other cards sign at
        // once.
        if ("IC_CARD".equals(AppContext.cardType)) {
        	Tools.dataCount(this, "success_rate", "trade_suc","芯片卡");
            new Thread() {
                @Override
                public void run() {
                    try {
                        PBOCOnlineData pbocOnlineData = new PBOCOnlineData();
                        pbocOnlineData.setAuthRespCode(responseCode);
                        pbocOnlineData.setOnlineData(ICSystemRelated);
                        onlineProcessSucc(pbocOnlineData);
                    } catch (Exception e) {
                    	UIHelper.sendMsgToHandler(handler, START_SIGN);
                    }
                }
            }.start();
        } else {
        	Tools.dataCount(this, "success_rate", "trade_suc","磁条卡");
            beginSignProcess();
        }
    }

    /**
     * 开始签名
     */
    private void beginSignProcess() {
        A.i("BBPOS-TRANS_SUCC-------");
        AppContext.updateOrders = true;
        // For IC cards, the rebuilt field 55 from makeSignIC55 is preferred; when online
        // processing gave nothing or parsing failed, the raw field 55 read from the card is sent.
        Intent intent = new Intent(JhlNewSwipAndPIN.this, HzrSign.class);

        if ("IC_CARD".equals(AppContext.cardType)) {
            if (TextUtils.isEmpty(field55ForSign)) {
                intent.putExtra("field55ForSign", AppContext.field55);
            } else {
                intent.putExtra("field55ForSign", field55ForSign);
            }
        }
        // Settlement date followed directly by the reference number, with no separator; under Java
        // string concatenation a null part becomes the text "null".
        intent.putExtra("uniqueSrc", dateSettlement + retrievalReferenceNumber);

        intent.putExtra("retrievalReferenceNumber", retrievalReferenceNumber);
        intent.putExtra("ICFlag", mCardType);
        intent.putExtra("currentBusinessType", currentBusinessType);
        // The countdown and loading dialog are closed before leaving, so neither fires or stays
        // attached after finish.
        if (mc != null) {
            mc.cancel();
        }
        if (loadingDialog != null) {
            loadingDialog.closeDialog();
        }
        startActivity(intent);
        finish();
    }

    /**
     * When it expires, it sends the user to the failure screen with a network-timeout reason;
     * onTick does nothing.
     */
    class MyCountDown extends CountDownTimer {

        /**
         * @param millisInFuture    the number of milliseconds for which the timer
         *                          should be alive
         * @param countDownInterval the interval along the way to receive
         */
        public MyCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//操作超时
            tradeFailedStatus(transErrCode, getString(R.string.error_operator_timeout, getString(R.string.error_net)));
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * IC卡脚本数据上送，签名流程
     *
     * @param pbocOnlineData 服务器返回的数据
     */
    private void onlineProcessSucc(PBOCOnlineData pbocOnlineData) {
        // Every outcome posts START_SIGN. When the card returns IC data, that data is first
        // hex-encoded into TCvalue and rebuilt into field55ForSign; with no data or an error,
        // beginSignProcess falls back to the raw field 55.
        AppContext.topMposUsdk.onlineDataProcess(pbocOnlineData, new PBOCOnlineDataProcessListener() {
            @Override
            public void onPBOCOnlineDataProcess(OnlineDataProcessResult onlineDataProcessResult) {
                if (onlineDataProcessResult.getIcCardData() == null) {
                	 UIHelper.sendMsgToHandler(handler, START_SIGN);
                } else {
                    TCvalue = ISO8583Utile.bytesToHexString(onlineDataProcessResult.getIcCardData());
                    field55ForSign = makeSignIC55();
                    UIHelper.sendMsgToHandler(handler, START_SIGN);
                }
            }

            @Override
            public void onError(int i, String info) {
            	UIHelper.sendMsgToHandler(handler, START_SIGN);
            }
        });
    }

    /**
     * 处理后返回新的IC卡信息到签名信息
     *
     * @return 处理后的新的IC卡信息
     */
    private String makeSignIC55() {
        // Appends a fixed set of tags in a fixed order from the TLV map, mostly with literal
        // lengths. A missing tag throws NullPointerException, the catch turns that into an empty
        // result, and beginSignProcess then uses the raw field 55.
        String ICSign = "";
        Map<String, TlvModel> dataMap;
        try {
            StringBuilder builder = new StringBuilder();
            dataMap = TlvTools.builderTlvMap(TCvalue);
            TlvModel tlvModel = dataMap.get("9F26");
            builder.append("9F2608").append(tlvModel.getValue());//9F2608 卡应用密文
            tlvModel = dataMap.get("95");
            builder.append("9505").append(tlvModel.getValue());//9505终端验证结果
            String AID = dataMap.get("4F").getValue();
            // The AID value's characters are hex-encoded from their bytes, so each ASCII character
            // becomes two hex digits.
            String aidHex = ISO8583Utile.bytesToHexString(AID.getBytes());
            // The 4F length is the byte count (half the hex string's character count) written in
            // hex, padded to two digits. For example, a 16-character AID becomes 32 hex characters
            // and the length "10".
            builder.append("4F").append(ISO8583Utile.StringFillLeftZero(Integer.toHexString(aidHex.length() / 2).toUpperCase(), 2)).append(aidHex);//4F 应用标识(AID)
            String value = dataMap.get("5F34").getValue(); // PAN序列号
            // The sequence number is left-padded to four characters by StringFillLeftZero to fill
            // the declared two bytes, so "01" becomes "0001".
            builder.append("5F3402").append(ISO8583Utile.StringFillLeftZero(value, 4));
            value = dataMap.get("9B").getValue();//9B02 TSI
            builder.append("9B02").append(value);
            tlvModel = dataMap.get("9F36");
            builder.append("9F3602").append(tlvModel.getValue());//9F3602 应用交易计数器(ATC)
            tlvModel = dataMap.get("82");
            builder.append("8202").append(tlvModel.getValue());//8202 应用交互特征AIP
            tlvModel = dataMap.get("9F37");
            builder.append("9F3704").append(tlvModel.getValue());//9F3704   不可预知数
            value = dataMap.get("50").getValue();
            // Tag 50's length is the byte count of its hex value, rounding an odd digit count up;
            // for example, 11 digits give 6 bytes, written as "06".
            int length = value.length();
            if (length % 2 == 0) {
                length = length / 2;
            } else {
                length = length / 2 + 1;
            }
            builder.append("50").append(ISO8583Utile.StringFillLeftZero(Integer.toHexString(length).toUpperCase(), 2)).append(value);//应用标签
            ICSign = builder.toString();
        } catch (Exception e) {
            A.e("TC value error data:" + TCvalue);
        }
        return ICSign;
    }

    /**
     * 交易失败后的处理
     *
     * @param errCode1 交易失败 错误码
     * @param errCode2 交易失败 提示内容
     */
    private void tradeFailedStatus(String errCode1, String errCode2) {
        // Falls back to a generic server error only when both the reason and the stored
        // transErrCode are empty; every caller here passes transErrCode as errCode1, so the check
        // is on the same value.
        if (TextUtils.isEmpty(errCode2) && TextUtils.isEmpty(transErrCode)) {
            errCode2 = "交易失败 ：server err";
        }
        // Set on both the signing path and the failure path.
        AppContext.updateOrders = true;
        Intent data = new Intent(JhlNewSwipAndPIN.this, UITradeFailed.class);
        data.putExtra("reason", errCode2);
        data.putExtra("code", errCode1);
        // The countdown and loading dialog are cleared before the failure screen starts and this
        // one finishes.
        if (mc != null) {
            mc.cancel();
        }

        if (loadingDialog != null) {
            loadingDialog.closeDialog();
        }
        startActivity(data);
        finish();
    }

    /**
     * 交易错误处理
     *
     * @param errorReason
     */
    private void tradeFailedProcess(String errorReason) {
        tradeFailedStatus(transErrCode, errorReason);
    }

    /**
     * 取消操作
     */
    @SuppressLint("WrongConstant")
	private void cancelOperate() {
		// The reader reset runs on the shared pool, so navigation goes ahead without waiting for
		// it.
		AppContext.mPool.execute(new Runnable() {
			
			@Override
			public void run() {
				  Tools.resetDevice(DevizeType.JHL);
			}
		});
		
        // An intent whose flags equal exactly this value only finishes, going back to whatever
        // launched it.
        if (12345 == getIntent().getFlags()) {
            finish();
            return;
        }

        // Only types 21, 92 and 41 choose a destination; other types just finish.
        if (currentBusinessType == 21) {
            Intent intent = new Intent(JhlNewSwipAndPIN.this, ConsumeScreen.class);
            startActivity(intent);
        } else if (currentBusinessType == 92) {
            Intent intent = new Intent(JhlNewSwipAndPIN.this, UIRzSwipCardOne.class);
            startActivity(intent);
        } else if (currentBusinessType == 41) {
            AppContext.whichPage = NaviPage.MAIN;
            Intent intent = new Intent(JhlNewSwipAndPIN.this, UINavi.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_header_left_btn://取消操作
                cancelOperate();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed so they do nothing here. Back cancels the trade instead of only
        // closing the screen, unless sending is set, in which case it is ignored.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        } else if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (sending) {
                return true;
            } else {
                cancelOperate();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed and the handler is nulled, so late callbacks that check it
        // do nothing; the dialogs are closed so no window stays attached to the finished screen.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (loadingDialog != null) {
            loadingDialog.closeDialog();
        }
        if(mRemindDialog != null){
            mRemindDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Sorts reader error codes: 12 and 18 are ignored, 3 and 36368 become an interaction error,
     * and any other code becomes SWIP_FAILED carrying the code and message.
     */
    private void commonErrorProcess(int code, String msg) {
        switch (code) {
            case 12:
            case 18:
                break;
            case 3:
            case 36368:
                UIHelper.sendMsgToHandler(handler, DEV_INTERACT_ERR, 555);
                break;
            default:
                UIHelper.sendMsgToHandler(handler, SWIP_FAILED, code, msg);
                break;
        }
    }

    /**
     * 关闭设备
     */
    private void closeDevice() {
        // Closes the reader on its own thread so a slow close doesn't block the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppContext.jhlPosController.closeDevice();
            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        startTime = 0;
        totalTime = "";
    }

    /**
     * 获取MAC的方法
     */
    @Override
    public String generateMacWithPos(String macXORSource) {
        // Blocks the calling thread until the reader reports a MAC, so it belongs off the main
        // thread. It starts the calculation and then polls every 200 ms up to 101 times, about 20
        // seconds. A reader error returns null, and a new MAC is saved into mac and returned. On
        // timeout the previous mac is returned, and it may be null.
        A.i("---macXORSource----"+macXORSource);
        macError = false;
        // The hex source is converted into raw bytes before it goes to the reader.
        AppContext.jhlPosController.calculateMac(ISO8583Utile.hexStringToByte(macXORSource), new GetMacCallBack() {
			
			@Override
			public void onError(String code, String msg) {
				macError = true;
			}
			
			@Override
			public void onBluetoothDisconnected() {
				
			}

			@Override
			public void getMacSucess(String Macformat) {
				A.i("--mac-----"+Macformat);
				oldMac = Macformat;
				
			}
		});
        // 轮询等待设备回调新的MAC，被中断时不计次数
        int i = 0;
        while (i <= 100) {
            try {
                Thread.sleep(200);
                if (macError) {
                    return null;
                }
                // A value equal to the previously returned mac is treated as not yet updated.
                if (oldMac != null && !oldMac.equals(mac)) {
                    mac = oldMac;
                    break;
                }
                i++;
            } catch (InterruptedException e) {
            }
        }
        A.i("generate mac: " + mac);
        return mac;
    }

    @Override
    public void transSuccess(String responseCode, String ICSystemRelated, String dataExpiration, String retrievalReferenceNumber) {
        // Stores the response code, IC data, settlement date and reference number for
        // tradeSuccessProcess and beginSignProcess, then hands over to the main thread; after
        // onDestroy the result is dropped.
        if (handler == null) return;
        this.responseCode = responseCode;
        this.ICSystemRelated = ICSystemRelated;
        dateSettlement = dataExpiration;
        this.retrievalReferenceNumber = retrievalReferenceNumber;
        UIHelper.sendMsgToHandler(handler, TRADE_SUCCESS);
    }

    @Override
    public void transFail4NeedInit() {
        if (handler == null) return;
        UIHelper.sendMsgToHandler(handler, NEED_INITIALIZE_MACHINE);
    }

    @Override
    public void transFail4Msg(String errMsg) {
        if (handler == null) return;
        UIHelper.sendMsgToHandler(handler, TRADE_FAILED, errMsg);
    }

    @Override
    public void transFail96(Message msg) {
    	// Reads the field into a local once, so the null check and the send use the same handler
    	// even if onDestroy clears the field in between; the message keeps whatever what and obj
    	// the caller set.
    	Handler h = handler;
    	if (h != null) h.sendMessage(msg);
    }

    @Override
    public void transFail4TransErrCode(String code, String errMsg) {
        if (handler == null) return;
        // The host error code is saved first so that the failure screen receives it as the "code"
        // extra.
        this.transErrCode = code;
        UIHelper.sendMsgToHandler(handler, TRADE_FAILED, errMsg);
    }
    /**
     * 显示操作后失败的提示框
     *
     * @param title 标题
     * @param msg   内容
     */
    private void showFailedDialog(String title, String msg) {
        // Builds a new dialog on each call that can't be dismissed with the back key; its only
        // exit is the cancel callback, which resets the reader and navigates away through
        // cancelOperate.
        RigntsHintDialog mRemindDialog = new RigntsHintDialog(this, "EIGHT", title, msg, new RigntsHintDialog.CancelCallback() {

            @Override
            public void handleCancel() {
                cancelOperate();
            }
        });
        mRemindDialog.setCancelable(false);
        mRemindDialog.show();
    }
    /**
     * Receives the server check for an unlisted magnetic card. "0000" means the card is known:
     * trading starts at once if a PIN block already exists, otherwise the PIN prompt and entry
     * follow. Any other code resets the reader and offers the authentication dialog, and a network
     * error resets the reader and fails the trade.
     */
    private SimpleObserver<JSONEntity> magicCardsim = new SimpleObserver<JSONEntity>() {
        @Override
        public void onParse(JSONEntity json) {
            Tools.closeDialog();
            if ("0000".equals(json.returnCode)) {//识别磁条卡是否认证过
                if (!TextUtils.isEmpty(AppContext.pinBlock)) {
                	 UIHelper.sendMsgToHandler(handler, STRAT_TRADE_BUSINESS);
                     UIHelper.sendMsgToHandler(handler, PIN_SUCCESS);
                } else {
                    //1.刷卡成功
                	UIHelper.sendMsgToHandler(handler, SWIP_SUCCESS);
                    //2.录入密码
                    getPinblock_input();

                }
            } else {
            	canC();
                UIHelper.sendMsgToHandler(handler, MAGENTIC_CARD_RZ);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.closeDialog();
            canC();
            UIHelper.sendMsgToHandler(handler, TRADE_FAILED, "交易超时");
        }
    };
    /**
     * Runs the same background reader reset as cancelOperate but does no navigation; its callers
     * finish or start another screen themselves.
     */
    private void canC(){
    	AppContext.mPool.execute(new Runnable() {
			
			@Override
			public void run() {
				 Tools.resetDevice(DevizeType.JHL);
			}
		});
    }
}
