/*
 * Runs one card-present transaction against a card reader. It waits for a swipe, dip or tap, reads
 * the card and collects a PIN block. It then increments the trace number stored on the reader and
 * moves on to the screen for the business type. Reader SDK callbacks arrive off the main thread
 * and hand their outcome to the handler as message codes, and the handler's cases do every dialog
 * and screen change. Card data, amounts, the PIN block and the batch and trace numbers are shared
 * through static AppContext fields rather than passed between methods. As the InteractWithPos
 * side, the class computes MACs on the reader by polling for the callback and receives the host
 * result, which leads to the signature screen (for chip cards after handing the host response back
 * to the card and rebuilding field 55) or to the failure screen.
 */
package com.rennemex.kdbib.mobile.ui.dz;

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

import com.android.topwise.kayoumposusdk.bluetooth.CloseDeviceListener;
import com.android.topwise.kayoumposusdk.cardmag.GetTrackDataPlainListener;
import com.android.topwise.kayoumposusdk.device.GetUserDataListener;
import com.android.topwise.kayoumposusdk.device.SetUserDataListener;
import com.android.topwise.kayoumposusdk.emv.CardType;
import com.android.topwise.kayoumposusdk.emv.EMVProcessListener;
import com.android.topwise.kayoumposusdk.emv.GetPANListener;
import com.android.topwise.kayoumposusdk.emv.MPosEMVProcessResult;
import com.android.topwise.kayoumposusdk.emv.OnlineDataProcessResult;
import com.android.topwise.kayoumposusdk.emv.PBOCOnlineData;
import com.android.topwise.kayoumposusdk.emv.PBOCOnlineDataProcessListener;
import com.android.topwise.kayoumposusdk.emv.PBOCStartListener;
import com.android.topwise.kayoumposusdk.emv.StartPBOCParam;
import com.android.topwise.kayoumposusdk.emv.StartPBOCResult;
import com.android.topwise.kayoumposusdk.emv.WaitCardType;
import com.android.topwise.kayoumposusdk.emv.WaitingCardListener;
import com.android.topwise.kayoumposusdk.encrypt.CalcMacListener;
import com.android.topwise.kayoumposusdk.pinpad.InputPinListener;
import com.android.topwise.kayoumposusdk.pinpad.InputPinParameter;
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
import com.rennemex.kdbib.mobile.ui.UIPayerActivity;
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

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;

public class DZNewSwipAndPIN extends BaseTrans implements View.OnClickListener,
        InteractWithPos {
    /**
     * Each what value below selects one case in the handler's switch. Messages that transFail96
     * passes through unchanged are dispatched by their own what value, so one carrying 96 lands in
     * the MAC_ERROR_8583 case and its obj becomes the failure text.
     */
    private static final int DEV_INTERACT_CANCLE = 235;
    private static final int START_SIGN = 400;
    private static final int TRADE_SUCCESS = 300;               // 交易成功
    private static final int TRADE_FAILED = -300;               // 交易失败
    private static final int DEV_INTERACT_ERR = 2312;            // 调用设备失败
    private static final int TRADE_AFTER_FAILED = -301;
    private static final int STRAT_TRADE_BUSINESS = 1000;                // 开始交易
    private static final int MAC_ERROR_PHONE = 600;             // mac校验错误－手机
    private static final int MAC_ERROR_MSG8583 = 700;           // mac校验错误－报文
    private static final int NEED_INITIALIZE_MACHINE = 800;     // 商户终端未签到
    private static final int SHOW_TIME_OUT_DIALOG = 900;    //  交易超时
    private static final int SWIP_SUCCESS = 100;                // 刷卡成功
    private static final int SWIP_FAILED = -100;                // 刷卡失败
    private static final int PIN_SUCCESS = 200;                 // 获取pin成功
    private static final int PIN_FAILED = -200;                 // 获取pin失败
    private static final int CHECK_FAILED = 2;                 // 校验信用卡失败
    private static final int MAC_ERROR_8583 = 96;   // 错误信息返回错误
    private static final int TIME_OUT = 500;
    private static final int NO_DEVICE = 1100;

    private static final int MAGENTIC_CARD_RZ = 2100;            //  认证异常
    private static final int MAGENTIC_CARD_RZ_FIST = 2200;            //  认证 磁条卡合法


    /**
     * Swipe animation started in startSwipAnmi; it is stopped once a chip read completes, and
     * before the PIN-failure, timeout and device-error dialogs.
     */
    private AnimationDrawable background;

    private TextView pageTitle;
    private TextView mAmount;
    private Timer timer;

    /**
     * Read from the businessType extra, 21 when absent. It chooses the reader prompt title, the
     * PBOC transaction type, the screen reached in nextBusiness and the screen cancelOperate
     * returns to.
     */
    private int currentBusinessType;        // 当前是那笔业务
    /**
     * Set to 1 when the remote magnetic card check returns a parsed response, whatever its code,
     * and to 2 when that call fails.
     */
    private int magicCardRzResult;        // 磁条卡认证结果

    /**
     * Name of the CardType the reader reported, kept alongside AppContext.cardType and passed to
     * the signature screen as ICFlag.
     */
    private String mCardType = "";
    /**
     * Prepended to every statistics message built in the error paths.
     */
    private String prefix = "mf";
    /**
     * Device and app description built in onCreate; each reported error prepends its own text, so
     * after several errors the string holds all of them, newest first.
     */
    private String uMengValue = "";
    /**
     * Host response code handed to the chip card in the online-data step; it stays "99" until
     * transSuccess stores the host's code.
     */
    private String responseCode = "99";
    /**
     * mac holds the last result of generateMacWithPos and oldMac the latest value written by the
     * reader callback; the polling loop treats a value as fresh only when oldMac differs from mac.
     */
    private String mac = null;
    private String oldMac = null;
    /**
     * Written by the reader callback thread and read by the polling thread in generateMacWithPos;
     * volatile makes that write visible to the loop without locking.
     */
    private volatile boolean macFailed = false;
    private String totalTime;
    /**
     * Host error code stored by transFail4TransErrCode; tradeFailedStatus uses the generic server
     * error text only when this and the reason are both empty.
     */
    private String transErrCode;            // 返回的错误码

    /**
     * Optional serializable extra that nextBusiness forwards to the repayment screen for business
     * type 51.
     */
    private CreditInfoForUpLoad infoForUpload;
    private static String TAG = "swing_err_mf";

    private MainshowMagenticCardDialog mainshowMagenticCardDialog;
    private UIMoneyBean extra;

    private boolean isSending = false;
    private boolean isSmTrans;
    /**
     * Field 55 rebuilt from the chip's answer after host approval; when it is empty,
     * beginSignProcess sends AppContext.field55 instead.
     */
    private String field55ForSign;            // 传给签购界面使用
    /**
     * IC data returned by the host, handed back to the card in tradeSuccessProcess.
     */
    private String ICSystemRelated;         // ic卡 系统相关数据
    private String dateSettlement;
    /**
     * Joined after dateSettlement by plain string concatenation to form the uniqueSrc extra for
     * the signature screen.
     */
    private String retrievalReferenceNumber;        // 检索参考号，唯一标识



    CustomerAppModel customerAppModel;
    private String msg;
    private boolean sending;
    /**
     * True when the swiped magnetic card number was found in ConsumeScreen.magneticList; when
     * false the card first goes through the remote check.
     */
    private boolean isGO;// 卡列表中是否存在该磁条卡
    /**
     * From the isYJ extra; when set, magnetic cards skip the list lookup and remote check, and
     * contactless cards never take the no-PIN path.
     */
    private boolean isYJ;
    private RigntsHintDialog mRemindDialog;
    private DialogLoading loadingDialog;
    private MyCountDown countDown;
    /**
     * Hex text of the chip data returned by onlineDataProcess; makeSignIC55 parses it as TLV.
     */
    private String TCvalue;                 // 用于生成给签购界面的第55域
    private String transAmount;

    private String code;
    /**
     * Time the reader reported the card, in milliseconds. The read-time statistic is the
     * difference to the moment card data arrives, divided by 1000.0, so 2350 ms becomes 2.35
     * before Tools.df formats it.
     */
    private long startTime;
    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * uses the main looper; every reader callback reaches the UI through it. onDestroy clears its
     * queue and sets it to null.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Card read: shows the non-cancelable enter-PIN prompt while inputPin runs on the
                // reader; its cancel button resets the reader and leaves through cancelOperate.
                case SWIP_SUCCESS:
                    mRemindDialog = new RigntsHintDialog(
                            DZNewSwipAndPIN.this,
                            "NINE",
                            getResources().getString(R.string.enter_pin_tips),
                            getResources().getString(R.string.remind_cancle),
                            "N",
                            new RigntsHintDialog.CancelCallback() {

                                @Override
                                public void handleCancel() {
                                    cancelOperate();
                                }
                            });
                    mRemindDialog.setCancelable(false);
                    mRemindDialog.show();
                    break;
                case SWIP_FAILED:
                    // obj carries the text to show; when it is missing, a fixed message is used.
                    String deg = msg.obj == null ? "刷卡失败，请重新交易！" : (String) msg.obj;
                    // 这些错误码直接取消，不弹失败提示
                    if (msg.arg1 == 36369 || msg.arg1 == 36370 || msg.arg1 == 21 || msg.arg1 == 36352) {
                        cancelOperate();
                    } else {
                        showFailedDialog(getResources().getString(
                                R.string.swip_result_wrong), deg);
                    }
                    break;
                case CHECK_FAILED:
                    showFailedDialog(
                            getResources().getString(R.string.swip_result_wrong),
                            "校验信用卡失败");
                    break;
                // PIN captured, or not needed for a passwordless contactless card; continues with
                // getPinSucc.
                case PIN_SUCCESS:
                    getPinSucc();
                    break;
                case PIN_FAILED:
                    if (background != null)
                        background.stop();
                    showFailedDialog(
                            getResources().getString(R.string.swip_error_pinblock),
                            "");
                    break;
                // Host approved: AppContext.undoCount is increased before the success path, which
                // for chip cards first reports the result back to the card.
                case TRADE_SUCCESS:
                    AppContext.undoCount++;
                    tradeSuccessProcess();
                    Tools.figureCount(DZNewSwipAndPIN.this, "load_trade_suc");
                    break;
                case TRADE_FAILED:
                    Tools.figureCount(DZNewSwipAndPIN.this, "load_trade_fail");
                    tradeFailedStatus(transErrCode, (String) msg.obj == null ? "" : (String) msg.obj);
                    break;
                // Same failure screen as TRADE_FAILED but without the failure statistic.
                case TRADE_AFTER_FAILED:
                    tradeFailedStatus(transErrCode, (String) msg.obj == null ? "" : (String) msg.obj);
                    break;
                // Trace number stored on the reader; continues according to the business type.
                case STRAT_TRADE_BUSINESS:
                    nextBusiness();
                    break;
                case START_SIGN:
                    beginSignProcess();
                    break;
                case DEV_INTERACT_ERR:
                    if (background != null)
                        background.stop();
                    showFailedDialog(
                            getResources().getString(R.string.swip_result_wrong),
                            getResources().getString(R.string.swip_result_wrong));
                    break;
                case DEV_INTERACT_CANCLE:
                    finish();
                    break;
                // The MAC failure texts are built by inserting a second string resource into
                // error_trade.
                case MAC_ERROR_MSG8583:
                    tradeFailedStatus(
                            transErrCode,
                            getString(R.string.error_trade,
                                    getString(R.string.error_msg_8583_mac)));
                    break;
                case MAC_ERROR_PHONE:
                    tradeFailedStatus(transErrCode,
                            getString(R.string.error_trade, getString(R.string.error_phone_mac)));
                    break;
                case NEED_INITIALIZE_MACHINE:
                    tradeFailedStatus(transErrCode, getString(R.string.trans_error_tips));
                    break;
                case SHOW_TIME_OUT_DIALOG:
                    if (background != null)
                        background.stop();
                    showFailedDialog(
                            getResources().getString(R.string.swip_time_out),
                            "");
                    break;
                // Code 96 from transFail96: its obj, when present, is the failure text; chip cards
                // also get the response code back before the failure screen opens.
                case MAC_ERROR_8583:
                    if (msg != null && msg.obj != null) {
                        String errorMsg = msg.obj.toString();
                        tradeFailedProcess(errorMsg);
                    } else {
                        tradeFailedProcess(getString(R.string.get_51_field_fail));
                    }
                    break;
                // The remote magnetic card check rejected the card. The dialog is built once and
                // reused; ok opens MagneticAuth and cancel returns to ConsumeScreen, and both
                // reset the reader and close this screen.
                case MAGENTIC_CARD_RZ:
                    if (mainshowMagenticCardDialog == null) {
                        mainshowMagenticCardDialog = new MainshowMagenticCardDialog(DZNewSwipAndPIN.this, R.style.MyDialog, new MainshowMagenticCardDialog.CallBack() {
                            @Override
                            public void sigleOK() {
                            }

                            @Override
                            public void ok() {
                                DZNewSwipAndPIN.this.startActivity(new Intent(DZNewSwipAndPIN.this, MagneticAuth.class));
                                canC();
                                finish();
                            }

                            @Override
                            public void cancel() {
                                DZNewSwipAndPIN.this.startActivity(new Intent(DZNewSwipAndPIN.this, ConsumeScreen.class));
                                canC();
                                finish();
                            }
                        }, false);
                    }
                    if (!mainshowMagenticCardDialog.isShowing()) {
                        mainshowMagenticCardDialog.show();
                    }
                    break;
                // Card not in the local list: shows the progress dialog and asks the server to
                // check the track-2 card number; magicCardsim handles the reply.
                case MAGENTIC_CARD_RZ_FIST:
                    Tools.showDialog(DZNewSwipAndPIN.this);
                    customerAppModel.magneticAuth1(AppContext.debitCardNoField2, magicCardsim);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Receives the remote magnetic card check. A returnCode of "0000" accepts the card: if a PIN
     * block is already present it goes straight to PIN_SUCCESS, otherwise the PIN prompt is shown
     * and PIN entry starts. Any other code resets the reader and shows the authentication dialog.
     * A failed call resets the reader and opens the failure screen with a fixed timeout text.
     */
    private SimpleObserver<JSONEntity> magicCardsim = new SimpleObserver<JSONEntity>() {
        @Override
        public void onParse(JSONEntity t) {
            Tools.closeDialog();
            magicCardRzResult = 1;
            if ("0000".equals(t.returnCode)) {
                if (!TextUtils.isEmpty(AppContext.pinBlock)) {
                    UIHelper.sendMsgToHandler(handler, PIN_SUCCESS);
                } else {
                    UIHelper.sendMsgToHandler(handler, SWIP_SUCCESS);
                    getPinblock_input();
                }
            } else {
                canC();
                UIHelper.sendMsgToHandler(handler, MAGENTIC_CARD_RZ);
            }
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);
            Tools.closeDialog();
            magicCardRzResult = 2;
            canC();
            UIHelper.sendMsgToHandler(handler, TRADE_FAILED, "交易超时");
        }
    };

    /**
     * Business type 81 stops here: the PIN block stays in AppContext, kkpinbloctype is set to "1"
     * and the payer screen takes over. Every other type reads the batch and trace numbers next,
     * which leads to updateSysNoToPOS and then nextBusiness.
     */
    private void getPinSucc() {
        if (currentBusinessType == 81) {
            AppContext.kkpinbloctype = "1";
            Intent simulateIntent = new Intent(this, UIPayerActivity.class);
            simulateIntent.putExtra("bean", extra);
            startActivity(simulateIntent);
            Tools.resetDevice(DevizeType.DZ);
            finish();
        } else {
            // Only whether the PIN block is set is logged, never its value.
            A.i("AppContext.pinBlock 2=======================:" + (TextUtils.isEmpty(AppContext.pinBlock) ? "empty" : "set"));
            readBatchNoSysNo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the customer handles the card.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.pos_swipcard_layout);
        // isYJ and isSmTrans come from the launch intent and decide, in registCallback, the
        // magnetic list check and the contactless no-PIN path.
        isYJ =getIntent().getBooleanExtra("isYJ",false);
        isSmTrans =getIntent().getBooleanExtra("isSmTrans",false);
        setupView();
        customerAppModel = CustomerAppModel.getInstance();
        Tools.figureCount(DZNewSwipAndPIN.this, "load_trade_swip_card");
        uMengValue = AppContext.getCustomerNo() + ",SN:" + AppContext.getSn() + ",版本: " + Tools.getUmengAppVersion(this) + ",手机型号: " + Build.MODEL +
                ",SDK:" + Build.VERSION.SDK_INT + ",版本号:" + Build.VERSION.RELEASE;
        // Cleared because only the chip path sets it again in onEMVProcessSucc, so a magnetic read
        // never carries over an expiry from an earlier card.
        AppContext.validity = null;
        startSwipAnmi();
        // Runs after setupView because ldRequestCard reads currentBusinessType, which setupView
        // sets.
        startBusiness();
    }

    @SuppressLint("NewApi")
    private void setupView() {
        pageTitle = (TextView) findViewById(R.id.tv_header_title);
        pageTitle.setText("POS收款");
        mAmount = (TextView) findViewById(R.id.tv_trade_amount);
        mAmount.setText(AppContext.amountForShow);
        findViewById(R.id.tv_header_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_header_left_btn).setOnClickListener(this);
        Intent intent = getIntent();
        infoForUpload = (CreditInfoForUpLoad) intent.getSerializableExtra("infoForUpload");
        A.i("infoForUpload------" + infoForUpload);
        currentBusinessType = intent.getIntExtra("businessType", 21);

    }

    /**
     * Picks the MP63 animation or the default one by the current device type; the background must
     * be an AnimationDrawable for the cast to succeed.
     */
    private void startSwipAnmi() {
        ImageView imageView = (ImageView) this.findViewById(R.id.iv_pos_swip_anim);
        if (AppContext.getCurrDevizeType() == DevizeType.MP63) {
            imageView.setBackgroundResource(R.drawable.mp_animation_swipe);
        } else {
            imageView.setBackgroundResource(R.drawable.dz_animation_swipe);
        }
        background = (AnimationDrawable) imageView.getBackground();
        background.start();
    }

    /**
     * Starts card waiting off the main thread. Only an exception thrown while issuing the request
     * is caught here; it is reported to statistics and shown as device error E38. Errors the
     * reader reports later go through the listener's onError.
     */
    private void startBusiness() {
        new Thread() {
            @Override
            public void run() {
                try {
                    ldRequestCard();
                } catch (Exception e) {
                    e.printStackTrace();
                    uMengValue = prefix + "获得卡类型异常" + uMengValue;
                    Tools.dataCount(DZNewSwipAndPIN.this, AppContext.event_get_cart_type_exc_id, TAG, uMengValue);
                    Tools.dataCount(DZNewSwipAndPIN.this, AppContext.event_swing_err_id, TAG, uMengValue);
                    Tools.dataCount(DZNewSwipAndPIN.this, Tools.getUmengAppVersion(DZNewSwipAndPIN.this), AppContext.event_get_cart_type_exc_id, uMengValue);
                    Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_machines_step_3_id,
                            AppContext.event_get_card_type_exc_id,
                            AppContext.event_machines_m188_id);
                    Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_machines_type_id,
                            AppContext.event_machines_m188_id,
                            AppContext.event_get_card_type_exc_id);
                    Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_version_id,
                            Tools.getUmengAppCode(DZNewSwipAndPIN.this),
                            AppContext.event_get_card_type_exc_id);
                    UIHelper.sendMsgToHandler(handler, DEV_INTERACT_ERR,
                            getString(R.string.error_call_dev, ":E38"));
                }
            }
        }.start();
    }

    /**
     * The "12345" flag is tested first, so it wins over any business type; it and type 41 also
     * force AppContext.amount to twelve zeros. The prompt amount comes from the shown amount
     * through changerY2F, and 60 is passed as the wait limit.
     */
    private void ldRequestCard() {
        WaitCardType waitCardType = WaitCardType.MAGNETIC_IC_CARD;
        String title = getString(R.string.consume);
        if ("12345".equals(getIntent().getStringExtra("flag"))) {
            AppContext.amount = "000000000000";
            title = getString(R.string.swip_card_for_cardno);
        } else if (currentBusinessType == 51) {
            title = getString(R.string.tool_xykhk_title);
        } else if (currentBusinessType == 61) {
            title = getString(R.string.tool_sjcz_title);
        } else if (currentBusinessType == 31) {
            title = getString(R.string.repeal_check);
        } else if (currentBusinessType == 41) {
            AppContext.amount = "000000000000";
            title = getString(R.string.yecx_title);
        }
        A.i("----" + Tools.changerY2F(AppContext.amountForShow));
        AppContext.topMposUsdk.waitingCard(waitCardType, Tools.changerY2F(AppContext.amountForShow), title, 60,
                new WaitingCardListener() {

                    @Override
                    public void onWaitingCardSucc(CardType cardType_) {
                        // A null card type ends in SWIP_FAILED with E40; otherwise its name, later
                        // compared against MAGNETIC_CARD, IC_CARD and RF_CARD, drives every
                        // following branch.
                        startTime = System.currentTimeMillis();  // 开始时间

                        if (null != cardType_ && null != cardType_.name()) {
                            AppContext.cardType = cardType_.name();
                            mCardType = cardType_.name();// 记录当前刷卡类型 芯片或者磁条
                            A.i("onWaitingCardSucc,cardType:" + cardType_.name());

                            getPanAndTrack2();
                        } else {
                            UIHelper.sendMsgToHandler(handler, SWIP_FAILED,
                                    getString(R.string.error_call_dev, ":E40"));
                        }

                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        uMengValue = prefix + "获取卡类型失败" + errorCode + "原因:" + errorMsg + " " + uMengValue;
                        A.i(uMengValue);
                        Tools.dataCount(DZNewSwipAndPIN.this, AppContext.event_get_cart_type_err_id, TAG, uMengValue);
                        Tools.dataCount(DZNewSwipAndPIN.this, AppContext.event_swing_err_id, TAG, uMengValue);
                        Tools.dataCount(DZNewSwipAndPIN.this, Tools.getUmengAppVersion(DZNewSwipAndPIN.this), AppContext.event_get_cart_type_err_id, uMengValue);
                        Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_machines_step_3_id,
                                AppContext.event_get_card_type_error_id,
                                AppContext.event_machines_m188_id);
                        Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_machines_type_id,
                                AppContext.event_machines_m188_id,
                                AppContext.event_get_card_type_error_id);
                        Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_version_id,
                                Tools.getUmengAppCode(DZNewSwipAndPIN.this),
                                AppContext.event_get_card_type_error_id);
                        if (6 == errorCode) {// 等待刷卡超时
                            UIHelper.sendMsgToHandler(handler, SHOW_TIME_OUT_DIALOG);
                        } else {
                            // Every other code goes through commonErrorProcess, which drops some
                            // codes without any message.
                            commonErrorProcess(errorCode, getString(R.string.error_call_dev, ":E39#")
                                    + errorCode + "#" + errorMsg);
                        }
                    }
                });
    }

    // 读取批次流水
    private void readBatchNoSysNo() {
        // User data slot 0 must hold at least twelve characters: the first six are the batch and
        // the next six the trace number, so "000001000123" gives batch "000001" and trace
        // "000123". A shorter string makes substring throw. Reader errors show device error E46,
        // and an exception from the call itself shows E64.
        try {
            AppContext.topMposUsdk.getUserData(0, new GetUserDataListener() {
                @Override
                public void onGetUserDataSucc(String userdata) {
                    AppContext.batchNo = userdata.substring(0, 6);  // 批次
                    AppContext.systemTrackingNumber = userdata.substring(6, 12);  // 流水
                    updateSysNoToPOS();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    A.i("读取批次流水错误" + errorCode + "原因:" + errorMsg);
                    uMengValue = prefix + "读取批次流水错误" + errorCode + "原因:" + errorMsg + " " + uMengValue;
                    Tools.dataCount(DZNewSwipAndPIN.this, AppContext.event_get_batch_serial_no_err_id, TAG, uMengValue);
                    Tools.dataCount(DZNewSwipAndPIN.this, AppContext.event_swing_err_id, TAG, uMengValue);
                    Tools.dataCount(DZNewSwipAndPIN.this, Tools.getUmengAppVersion(DZNewSwipAndPIN.this), AppContext.event_get_batch_serial_no_err_id, uMengValue);
                    Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_machines_step_3_id,
                            AppContext.event_get_batch_number_error_id,
                            AppContext.event_machines_m188_id);
                    Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_machines_type_id,
                            AppContext.event_machines_m188_id,
                            AppContext.event_get_batch_number_error_id);
                    Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_version_id,
                            Tools.getUmengAppCode(DZNewSwipAndPIN.this),
                            AppContext.event_get_batch_number_error_id);
                    UIHelper.sendMsgToHandler(handler, DEV_INTERACT_ERR,
                            getString(R.string.error_call_dev, ":E46#") + errorCode + "#" + errorMsg);
                }
            }, 6000);
        } catch (Exception e) {
            e.printStackTrace();
            uMengValue = prefix + "读取批次流水异常" + " " + uMengValue;
            Tools.dataCount(DZNewSwipAndPIN.this, AppContext.event_get_batch_serial_no_err_id, TAG, uMengValue);
            Tools.dataCount(DZNewSwipAndPIN.this, AppContext.event_swing_err_id, TAG, uMengValue);
            Tools.dataCount(DZNewSwipAndPIN.this, Tools.getUmengAppVersion(DZNewSwipAndPIN.this), AppContext.event_get_batch_serial_no_err_id, uMengValue);
            Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_machines_step_3_id,
                    AppContext.event_get_batch_number_error_id,
                    AppContext.event_machines_m188_id);
            Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_machines_type_id,
                    AppContext.event_machines_m188_id,
                    AppContext.event_get_batch_number_error_id);
            Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_version_id,
                    Tools.getUmengAppCode(DZNewSwipAndPIN.this),
                    AppContext.event_get_batch_number_error_id);
            UIHelper.sendMsgToHandler(handler, DEV_INTERACT_ERR,
                    getString(R.string.error_call_dev, ":E64"));
        }
    }

    /**
     * Increments the trace number read by readBatchNoSysNo and writes it to slot 1 on the reader
     * before the trade continues: "000123" parses to 123, and 124 is formatted by
     * formatSystemTrackingNo. AppContext.systemTrackingNumber holds the new value even if the
     * write then fails with E49. A non-numeric trace makes parseInt throw, which is reported as
     * E65.
     */
    private void updateSysNoToPOS() {
        new Thread() {
            @Override
            public void run() {
                try {
                    int systemTrackingNo = Integer.parseInt(AppContext.systemTrackingNumber);
                    AppContext.systemTrackingNumber = Tools.formatSystemTrackingNo(systemTrackingNo + 1);
                    AppContext.topMposUsdk.setUserData(
                            1, AppContext.systemTrackingNumber,
                            new SetUserDataListener() {

                                @Override
                                public void onSetUserDataSucc() {
                                    UIHelper.sendMsgToHandler(handler, STRAT_TRADE_BUSINESS);
                                }

                                @Override
                                public void onError(int errorCode, String errorMsg) {
                                    uMengValue = prefix + "注入批次流水错误" + errorCode + "原因:" + errorMsg + " " + uMengValue;
                                    Tools.dataCount(DZNewSwipAndPIN.this, AppContext.event_inject_batch_serial_no_err_id, TAG, uMengValue);
                                    Tools.dataCount(DZNewSwipAndPIN.this, AppContext.event_swing_err_id, TAG, uMengValue);
                                    Tools.dataCount(DZNewSwipAndPIN.this, Tools.getUmengAppVersion(DZNewSwipAndPIN.this), AppContext.event_inject_batch_serial_no_err_id, uMengValue);
                                    Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_machines_step_3_id,
                                            AppContext.event_update_batch_number_error_id,
                                            AppContext.event_machines_m188_id);
                                    Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_machines_type_id,
                                            AppContext.event_machines_m188_id,
                                            AppContext.event_update_batch_number_error_id);
                                    Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_version_id,
                                            Tools.getUmengAppCode(DZNewSwipAndPIN.this),
                                            AppContext.event_update_batch_number_error_id);
                                    UIHelper.sendMsgToHandler(handler, DEV_INTERACT_ERR,
                                            getString(R.string.error_call_dev, ":E49#") + errorCode + "#" + errorMsg);
                                }
                            }, 6000);
                } catch (Exception e) {
                    uMengValue = prefix + "注入批次流水异常" + uMengValue;
                    Tools.dataCount(DZNewSwipAndPIN.this, AppContext.event_inject_batch_serial_no_err_id, TAG, uMengValue);
                    Tools.dataCount(DZNewSwipAndPIN.this, AppContext.event_swing_err_id, TAG, uMengValue);
                    Tools.dataCount(DZNewSwipAndPIN.this, Tools.getUmengAppVersion(DZNewSwipAndPIN.this), AppContext.event_inject_batch_serial_no_err_id, uMengValue);
                    Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_machines_step_3_id,
                            AppContext.event_update_batch_number_error_id,
                            AppContext.event_machines_m188_id);
                    Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_machines_type_id,
                            AppContext.event_machines_m188_id,
                            AppContext.event_update_batch_number_error_id);
                    Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_version_id,
                            Tools.getUmengAppCode(DZNewSwipAndPIN.this),
                            AppContext.event_update_batch_number_error_id);
                    UIHelper.sendMsgToHandler(handler, DEV_INTERACT_ERR,
                            getString(R.string.error_call_dev, ":E65"));
                }
            }
        }.start();
    }

    /**
     * Types 21 and 92 go straight to the signature screen; 41, 51 and 71 open their own screens
     * without finishing this one. Any other type does nothing here, and the screen stays open.
     */
    private void nextBusiness() {
        if ((currentBusinessType == 21
                || currentBusinessType == 92)) {
            startTradeBusiness();
        } else if (currentBusinessType == 41) {// 余额查询
            Intent intent = new Intent(this, MFBalanceQuery.class);
            startActivity(intent);
        } else if (currentBusinessType == 51) {// 信用卡还款
            Intent intent = new Intent(this, MFCCPBTrading.class);
            if (infoForUpload != null) {
                intent.putExtra("infoForUpload", infoForUpload);
            }
            startActivity(intent);
        } else if (currentBusinessType == 71) {
            Intent intent = new Intent(this, DZTrading.class);
            startActivity(intent);
        }
    }

    private void startTradeBusiness() {
        beginSignProcess();
    }

    /**
     * Chip cards have the host response code and IC data handed back to the card on a new thread
     * before signing, and an exception there still moves on to signing. Magnetic cards, and any
     * other card type, sign at once.
     */
    private void tradeSuccessProcess() {
        if ("IC_CARD".equals(AppContext.cardType)) {
            Tools.dataCount(DZNewSwipAndPIN.this, "success_rate", "trade_suc", "芯片卡");
            new Thread() {
                @Override
                public void run() {
                    try {
                        PBOCOnlineData data = new PBOCOnlineData();
                        data.setAuthRespCode(responseCode);// 应答码
                        data.setOnlineData(ICSystemRelated);// ic卡 系统相关数据
                        onlineProcessSucc(data);
                    } catch (Exception e) {
                        UIHelper.sendMsgToHandler(handler, START_SIGN);
                    }
                }
            }.start();
        } else {// 磁条卡
            Tools.dataCount(DZNewSwipAndPIN.this, "success_rate", "trade_suc", "磁条卡");
            beginSignProcess();
        }
    }

    /**
     * Last step of a successful trade: cancels the countdown and closes the loading dialog if they
     * exist, opens HzrSign with the card and reference data, then finishes this screen. Field 55
     * is sent only for chip cards.
     */
    private void beginSignProcess() {
        A.i("BBPOS-TRANS_SUCC-------");
        AppContext.updateOrders = true;

        Intent intent = new Intent(this, HzrSign.class);
        // 如果是ic卡 55域的内容，需要重新生成
        if ("IC_CARD".equals(AppContext.cardType)) {
            if (TextUtils.isEmpty(field55ForSign)) {
                intent.putExtra("field55ForSign", AppContext.field55);
            } else {
                intent.putExtra("field55ForSign", field55ForSign);
            }
        }
        intent.putExtra("uniqueSrc", dateSettlement + retrievalReferenceNumber);
        intent.putExtra("retrievalReferenceNumber", retrievalReferenceNumber);
        intent.putExtra("ICFlag", mCardType); // 卡类型
        intent.putExtra("currentBusinessType", currentBusinessType);// 用于判断业务类型
        if (countDown != null) {
            countDown.cancel();
        }
        if (loadingDialog != null) {
            loadingDialog.closeDialog();
        }
        startActivity(intent);
        finish();
    }

    // 处理完成状态 用于生成签购单的第55域
    private void onlineProcessSucc(PBOCOnlineData data) {
        // Every outcome ends in START_SIGN. A null chip response or an error signs with the
        // original field 55; when chip data is present it is first kept as TCvalue and turned into
        // field55ForSign.
        AppContext.topMposUsdk.onlineDataProcess(data, new PBOCOnlineDataProcessListener() {
            @Override
            public void onPBOCOnlineDataProcess(OnlineDataProcessResult result) {
                if (result.getIcCardData() == null) {
                    UIHelper.sendMsgToHandler(handler, START_SIGN);
                } else {
                    TCvalue = ISO8583Utile.bytesToHexString(result.getIcCardData());
                    field55ForSign = makeSignIC55();
                    UIHelper.sendMsgToHandler(handler, START_SIGN);
                }
            }

            @Override
            public void onError(int arg0, String arg1) {
                UIHelper.sendMsgToHandler(handler, START_SIGN);
            }
        });
    }

    // 生成ic卡对应的55域的内容
    private String makeSignIC55() {
        // Builds field 55 for the sales slip from the TLV values in TCvalue, writing each tag with
        // a fixed byte length in hex, such as 9F26 with 08 and 9F37 with 04, while 4F and 50 get
        // computed lengths. A tag missing from the map makes getValue throw on null, and the catch
        // turns that into an empty result so that beginSignProcess uses AppContext.field55.
        String retRespon_field55 = "";
        try {
            StringBuilder TCsb_field55 = new StringBuilder();
            Map<String, TlvModel> TCModelTlvmap = TlvTools.builderTlvMap(TCvalue);
            TlvModel model_9F26 = TCModelTlvmap.get("9F26");
            TCsb_field55.append("9F2608").append(model_9F26.getValue());
            TlvModel model_95 = TCModelTlvmap.get("95");
            TCsb_field55.append("9505").append(model_95.getValue());
            TlvModel model_4F = TCModelTlvmap.get("4F");
            String ApplicationIdentifierStr = ISO8583Utile.bytesToHexString(model_4F.getValue().getBytes());
            TCsb_field55.append("4F");
            // The 4F value is re-encoded as hex of its characters' bytes. The length written is
            // the byte count, half the length of that hex text, as two upper-case hex digits.
            // Example: a 7-character value gives 14 hex characters, written as "07".
            TCsb_field55.append(ISO8583Utile.StringFillLeftZero(Integer.toHexString(ApplicationIdentifierStr.length() / 2).toUpperCase(), 2)).append(ApplicationIdentifierStr);
            TlvModel model_5F34 = TCModelTlvmap.get("5F34");
            String cardSerialNo = model_5F34.getValue();
            // The card sequence number is given to StringFillLeftZero with width 4 to match the
            // two-byte length written before it.
            TCsb_field55.append("5F3402").append(ISO8583Utile.StringFillLeftZero(cardSerialNo, 4));
            TlvModel model_9B = TCModelTlvmap.get("9B");
            TCsb_field55.append("9B02").append(model_9B.getValue());
            TlvModel model_9F36 = TCModelTlvmap.get("9F36");
            TCsb_field55.append("9F3602").append(model_9F36.getValue());
            TlvModel model_82 = TCModelTlvmap.get("82");
            TCsb_field55.append("8202").append(model_82.getValue());
            TlvModel model_9F37 = TCModelTlvmap.get("9F37");
            TCsb_field55.append("9F3704").append(model_9F37.getValue());
            TlvModel model_50 = TCModelTlvmap.get("50");
            String cardHolderNoStr = model_50.getValue();
            int cardLen = cardHolderNoStr.length();
            // The tag 50 length is the byte count of the hex text, rounded up for an odd count: 15
            // characters give 8, written "08", and 16 characters also give 8.
            retRespon_field55 = TCsb_field55.append("50").append(ISO8583Utile.StringFillLeftZero(Integer.toHexString(cardLen % 2 == 0 ? cardLen / 2 : cardLen / 2 + 1).toUpperCase(), 2)).append(cardHolderNoStr).toString();
        } catch (Exception e) {
            retRespon_field55 = "";
            A.e("TC value error data:" + TCvalue);
        }
        return retRespon_field55;
    }

    /**
     * Ends the transaction on the failure screen. The generic server error text is used only when
     * reasonMsg and the transErrCode field are both empty; otherwise reasonMsg is shown as given,
     * even when it is empty.
     */
    private void tradeFailedStatus(String errCode, String reasonMsg) {
        String reason = TextUtils.isEmpty(reasonMsg) && TextUtils.isEmpty(transErrCode) ? "交易失败 ：server err" : reasonMsg;
        AppContext.updateOrders = true;
        Intent intent = new Intent(this, UITradeFailed.class);
        intent.putExtra("reason", reason);
        if (countDown != null) {
            countDown.cancel();
        }
        if (loadingDialog != null) {
            loadingDialog.closeDialog();
        }
        startActivity(intent);
        finish();
    }

    /**
     * For chip cards, the host's response code is reported to the card on a separate thread whose
     * result is not awaited; the failure screen opens at once through tradeFailedStatus.
     */
    private void tradeFailedProcess(String deg) {
        if ("IC_CARD".equals(AppContext.cardType)) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        PBOCOnlineData data = new PBOCOnlineData();
                        A.e("-=-=-=-=-=-=error:" + responseCode);
                        data.setAuthRespCode(responseCode);// 应答码
                        AppContext.topMposUsdk.onlineDataProcess(data, new PBOCOnlineDataProcessListener() {
                            @Override
                            public void onPBOCOnlineDataProcess(OnlineDataProcessResult result) {
                            }

                            @Override
                            public void onError(int arg0, String arg1) {
                                A.i("arg1++++++==" + arg1);
                            }
                        });
                    } catch (Exception e) {
                        A.e("onlineDataProcess error:", e);
                        UIHelper.sendMsgToHandler(handler, TRADE_AFTER_FAILED, getString(R.string.transaction_error));
                    }
                }
            }.start();
        }
        tradeFailedStatus(transErrCode, deg);
    }

    /**
     * 读取卡号及二磁道信息
     */
    private void getPanAndTrack2() {
        // With the "12345" flag only the card number is needed: it is stored in
        // AppContext.creditCardNoField48 with a masked copy for display, and the screen closes
        // without PIN entry or a trade.
        if ("12345".equals(getIntent().getStringExtra("flag"))) {
            AppContext.topMposUsdk.getPANPlain(new GetPANListener() {
                @Override
                public void onGetPANSucc(String field48) {
                    totalTime = Tools.df.format((System.currentTimeMillis() - startTime) / 1000.0);//计算读取卡时间
                    Tools.dataCount(DZNewSwipAndPIN.this, "time_read_card_count1", "MF60_swing_card_magnetic_time", totalTime);
                    AppContext.creditCardNoField48 = field48;
                    AppContext.creditCardNoForShow = Tools.hideCardNo(AppContext.creditCardNoField48);
                    A.i("卡号===========" + AppContext.creditCardNoForShow);
                    finish();
                }

                @Override
                public void onError(int errorCode, String errMsg) {
                    uMengValue = prefix + "获得磁条卡卡号错误" + errorCode + errMsg + " " + uMengValue;
                    Tools.dataCount(DZNewSwipAndPIN.this, AppContext.event_get_magnetic_card_no_err_id, TAG, uMengValue);
                    Tools.dataCount(DZNewSwipAndPIN.this, AppContext.event_swing_err_id, TAG, uMengValue);
                    Tools.dataCount(DZNewSwipAndPIN.this, Tools.getUmengAppVersion(DZNewSwipAndPIN.this), AppContext.event_get_magnetic_card_no_err_id, uMengValue);
                    A.e("getPANPlain:" + errorCode + ",errMsg:" + errMsg);
                    Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_machines_step_3_id,
                            AppContext.event_get_card_no_error_id,
                            AppContext.event_machines_m188_id);
                    Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_machines_type_id,
                            AppContext.event_machines_m188_id,
                            AppContext.event_get_card_no_error_id);
                    Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_version_id,
                            Tools.getUmengAppCode(DZNewSwipAndPIN.this),
                            AppContext.event_get_card_no_error_id);
                    commonErrorProcess(errorCode, getString(R.string.error_call_dev, ":E421#") + errorCode + "#" + errMsg);
                }
            });
        } else {
            // Magnetic cards read track 2 first; registCallback then reads
            // AppContext.debitCardNoField2, which the track callback writes, so it depends on that
            // callback having run before. Chip and contactless cards get their track 2 inside
            // registCallback.
            if ("MAGNETIC_CARD".equals(AppContext.cardType)) {// 磁条卡
                A.e("getPanAndTrack2=======");
                Tools.dataCount(DZNewSwipAndPIN.this, "success_rate", "read_suc", "磁条卡");
                getTrackData();
            }
            registCallback();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void registCallback() {
        // Magnetic cards outside the isYJ mode must appear in ConsumeScreen.magneticList or pass
        // the remote check before PIN entry. Chip and contactless cards run the PBOC flow, forced
        // online, with the contact interface forbidden for contactless cards.
        if ("MAGNETIC_CARD".equals(AppContext.cardType)) {// 磁条卡
            if ("MAGNETIC_CARD".equals(AppContext.cardType)&&!isYJ) {
                isGO = false;
                for (int t = 0; t < ConsumeScreen.magneticList.size(); t++) {
                    if (AppContext.debitCardNoField2.equals(ConsumeScreen.magneticList.get(t).getCardNo())) {
                        isGO = true;
                        break;
                    }
                }
                if (!isGO) {
                    UIHelper.sendMsgToHandler(handler, MAGENTIC_CARD_RZ_FIST);
                    return;
                } else {
                    UIHelper.sendMsgToHandler(handler, SWIP_SUCCESS);
                    getPinblock_input();
                }
            } else if (("MAGNETIC_CARD".equals(AppContext.cardType) && isYJ)){
                UIHelper.sendMsgToHandler(handler, SWIP_SUCCESS);
                getPinblock_input();
            }
        } else if ("IC_CARD".equals(AppContext.cardType)
                || "RF_CARD".equals(AppContext.cardType)) {// 芯片卡或射频卡
            StartPBOCParam.Builder builder = StartPBOCParam.builder();
            builder.setAuthorizedAmount(Tools.changerY2F(AppContext.amountForShow));// 交易金额
            if ("RF_CARD".equals(AppContext.cardType)) {
                // 禁止使用IC 接触式
                builder.setForbidContactCard(true);
            } else {
                builder.setForbidContactCard(false);
            }
            builder.setForceOnline(true);// 强制联机
            builder.setOtherAmount("000000000000");// 费用=0
            // The current time is formatted as yyMMddHHmmss; the first six characters become the
            // date and the remaining six the time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
            //直接格式化当前日期
            String time = sdf.format(new Date());
            builder.setDate(time.substring(0, 6));
            builder.setTime(time.substring(6));

            if (currentBusinessType == 41) {// 余额查询
                // 设置余额查询类型 消费／查询
                builder.setTransactionType((byte) 0x30);
            } else {
                builder.setTransactionType((byte) 0x00);
            }
            AppContext.topMposUsdk.startPBOC(builder.build(),
                    new EMVProcessListener() {

                        @Override
                        public void onEMVProcessSucc(MPosEMVProcessResult result) {
                            if (background != null)
                                background.stop();
                            // Track 2 from the chip uses D as its separator; after the swap the
                            // card number is everything before "=". A track without D makes
                            // indexOf return -1, so substring throws.
                            String track2 = (result.getTrack2()).replace("D", "=");
                            AppContext.track2Data = track2;
                            String validateTime = result.getExpireData();
                            // Only the first four characters of a longer expiry are kept, so a
                            // six-character value keeps its first four.
                            if (validateTime.length() > 4) {
                                AppContext.validity = validateTime.substring(0, 4);
                            } else {
                                AppContext.validity = validateTime;
                            }
                            AppContext.panSerial = result.getPanSerial();
                            A.i("panSerial:" + AppContext.panSerial);
                            AppContext.debitCardNoField2 = track2.substring(0, track2.indexOf("="));
                            AppContext.debitCardNoForShow = Tools.hideCardNo(AppContext.debitCardNoField2);
                        }

                        @Override
                        public void onError(int errorCode,
                                            String errMsg) {
                            A.e("registCallback" + " startPBOC :" + errorCode + ", " + errMsg);
                            commonErrorProcess(errorCode, getString(R.string.error_call_dev, ":E42#") + errorCode + "#" + errMsg);
                        }
                    }, new PBOCStartListener() {

                        @Override
                        public void onPBOCStartSuccess(StartPBOCResult result) {
                            totalTime = Tools.df.format((System.currentTimeMillis() - startTime) / 1000.0);//计算读取卡时间
                            Tools.dataCount(DZNewSwipAndPIN.this, "time_read_card_count1", "MF60_swing_card_ic_time", totalTime);
                            AppContext.field55 = ISO8583Utile.bytesToHexString(result.getICCardData());// 获得打印结果回填使用
                            if ("RF_CARD".equals(AppContext.cardType)&&isSmTrans &&!isYJ) {// 免密射频卡
                                // The fixed all-F PIN block is stored, the reader is reset, and
                                // PIN_SUCCESS follows without a prompt.
                                AppContext.pinBlock = "FFFFFFFFFFFFFFFF";
                                canC();
                                UIHelper.sendMsgToHandler(handler, PIN_SUCCESS);
                            } else {
                                UIHelper.sendMsgToHandler(handler, SWIP_SUCCESS);
                                getPinblock_input();
                            }

                        }

                        @Override
                        public void onError(int errorCode,
                                            String errMsg) {
                            A.e("PBOCStartListener: " + errorCode + ", " + errMsg);
                            // Code 15 closes the screen without a dialog; every other code shows
                            // device error E43 with the code.
                            if (errorCode == 15) {
                                finish();
                            } else
                                commonErrorProcess(errorCode, getString(R.string.error_call_dev, ":E43#") + errorCode);
                        }
                    });
        }
    }

    /**
     * Asks the reader for a PIN on the shared pool thread, with the card number from
     * debitCardNoField2 and the amount through changerY2F. A returned block whose hex is
     * "FFFFFFFF" is widened to sixteen F characters; any other block is stored as its hex. A null
     * block fails with E972, error -59 closes the screen silently, and other errors go through
     * commonErrorProcess.
     */
    private void getPinblock_input() {
        AppContext.mPool.execute(() -> {
            InputPinParameter.Builder builder = InputPinParameter.builder();
            builder.setCardNo(AppContext.debitCardNoField2);
            builder.setAmount(Tools.changerY2F(AppContext.amountForShow));
            AppContext.topMposUsdk.inputPin(builder.build(), new InputPinListener() {

                @Override
                public void onInputPinSucc(byte[] byte_) {
                    if (byte_ != null) {
                        if ("FFFFFFFF".equals(ISO8583Utile.bytesToHexString(byte_)))
                            AppContext.pinBlock = "FFFFFFFFFFFFFFFF";
                        else
                            AppContext.pinBlock = ISO8583Utile.bytesToHexString(byte_);
                        UIHelper.sendMsgToHandler(handler, PIN_SUCCESS);
                    } else {
                        A.e("PIN Block is null");
                        Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_statistic_other_id, AppContext.event_pinblock_null_id, "PIN Block is null#E972");
                        UIHelper.sendMsgToHandler(handler, SWIP_FAILED, "PIN Block is null#E972");
                    }
                }

                @Override
                public void onError(int errorCode, String errMsg) {
                    A.e("enter pin: " + errorCode + ", " + errMsg);
                    if (errorCode != -59) {
                        commonErrorProcess(errorCode, getString(R.string.error_call_dev, ":E423#") + "  错误码：" + errorCode + "  原因  :  " + errMsg);
                    } else {
                        finish();
                    }
                }
            });
        });
    }

    /**
     * Normalizes track 2 before taking the card number: a lower-case d becomes "=", an upper-case
     * D does too when no "=" exists yet, and the text is upper-cased and cut at the first F.
     * Example: "1234567890123456d2512F" becomes "1234567890123456=2512", giving card number
     * "1234567890123456". Errors only record statistics and show nothing.
     */
    private void getTrackData() {
        if ("MAGNETIC_CARD".equals(AppContext.cardType))
            AppContext.topMposUsdk.getTrackDataPlain(new GetTrackDataPlainListener() {

                @Override
                public void onGetTrackDataPlainSucc(String track1,
                                                    String track2, String track3) {
                    totalTime = Tools.df.format((System.currentTimeMillis() - startTime) / 1000.0);//计算读取卡时间
                    Tools.dataCount(DZNewSwipAndPIN.this, "time_read_card_count1", "DZ_swing_card_magnetic_time", totalTime);
                    track2 = track2.replace("d", "=");
                    if (!track2.contains("="))
                        track2 = track2.replace("D", "=");
                    track2 = track2.toUpperCase();
                    if (track2.indexOf("F") != -1)
                        track2 = track2.substring(0, track2.indexOf("F"));
                    AppContext.track2Data = track2;
                    AppContext.debitCardNoField2 = track2.substring(0,
                            track2.indexOf("="));
                    AppContext.debitCardNoForShow = Tools
                            .hideCardNo(track2.substring(0,
                                    track2.indexOf("=")));
                }

                @Override
                public void onError(int errorCode, String errMsg) {
                    uMengValue = prefix + "磁条卡获得二磁道错误" + errorCode + errMsg + " " + uMengValue;
                    Tools.dataCount(DZNewSwipAndPIN.this, AppContext.event_get_two_track_err_id, TAG, uMengValue);
                    Tools.dataCount(DZNewSwipAndPIN.this, AppContext.event_swing_err_id, TAG, uMengValue);
                    Tools.dataCount(DZNewSwipAndPIN.this, Tools.getUmengAppVersion(DZNewSwipAndPIN.this), AppContext.event_get_two_track_err_id, uMengValue);
                    Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_machines_step_3_id,
                            AppContext.event_second_track_id,
                            AppContext.event_machines_m188_id);
                    Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_machines_type_id,
                            AppContext.event_machines_m188_id,
                            AppContext.event_second_track_id);
                    Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_version_id,
                            Tools.getUmengAppCode(DZNewSwipAndPIN.this),
                            AppContext.event_second_track_id);
                }
            });
    }

    @SuppressLint("WrongConstant")
    private void cancelOperate() {
        // Resets the reader on the pool thread. Unless the launch intent's flags equal 12345, it
        // returns to the screen that started the business type: 21 to ConsumeScreen, 92 to
        // UIRzSwipCardOne, 41 to the main navigation page. Other types, and the flagged case, only
        // close this screen.
        AppContext.mPool.execute(new Runnable() {
            @Override
            public void run() {
                Tools.resetDevice(DevizeType.DZ);            // 取消之后重置资源
            }
        });
        if (12345 != getIntent().getFlags()) {
            if (currentBusinessType == 21) {// 消费
                startActivity(new Intent(this, ConsumeScreen.class));
            } else if (currentBusinessType == 92) {// 绑卡
                startActivity(new Intent(this, UIRzSwipCardOne.class));
            } else if (currentBusinessType == 41) {// 余额查询
                AppContext.whichPage = NaviPage.MAIN;
                startActivity(new Intent(this, UINavi.class));
            }
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_header_left_btn) {
            cancelOperate();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed so they do nothing on this screen.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        }
        if (KeyEvent.KEYCODE_BACK == keyCode) {// 返回按钮
            // While sending is true, the back key is swallowed without cancelling.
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
        // Pending messages are dropped first so no queued case runs against a destroyed activity;
        // the handler is then set to null.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (loadingDialog != null)
            loadingDialog.closeDialog();
        if (mRemindDialog != null)
            mRemindDialog.dismiss();
        super.onDestroy();

    }

    /*
     * code 错误码 msg 描述
     */
    private void commonErrorProcess(int code, String msg) {
        // Codes 12 and 18 raise no message at all. Codes 3 and 36368 show the generic device error
        // with 555 attached. Any other code becomes SWIP_FAILED with the code and text, where the
        // handler still cancels quietly for its listed codes.
        if (code != 12 && code != 18) {
            if (code == 3 || code == 3 || code == 36368) {
                UIHelper.sendMsgToHandler(handler, DEV_INTERACT_ERR, 555);
            } else {
                UIHelper.sendMsgToHandler(handler, SWIP_FAILED, code, msg);// 接口调用失败
            }
        }
    }

    // 关闭设备
    private void closeDevice() {
        // Closes the reader connection on a new thread; only success is logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppContext.topMposUsdk.closeDevice(new CloseDeviceListener() {
                    @Override
                    public void closeSucc() {
                        A.i("+++++++++++++++++closeSucc");
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        startTime = 0l;   // 开始时间
        totalTime = "";
    }

    @Override
    public String generateMacWithPos(String data) {
        // On device error statistics are recorded and null is returned, so the trade fails.
        macFailed = false;
        // Eight zero bytes, sixteen hex zeros, are appended to the data before it is converted to
        // bytes for the reader.
        AppContext.topMposUsdk.calculateMac(Tools.hexString2ByteArray(data + "0000000000000000"),
                new CalcMacListener() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        macFailed = true;
                        uMengValue = prefix + "计算mac失败" + errorCode + errorMsg + "  " + uMengValue;
                        Tools.dataCount(DZNewSwipAndPIN.this, AppContext.event_get_mac_err_id, TAG, uMengValue);
                        Tools.dataCount(DZNewSwipAndPIN.this, AppContext.event_swing_err_id, TAG, uMengValue);
                        Tools.dataCount(DZNewSwipAndPIN.this, Tools.getUmengAppVersion(DZNewSwipAndPIN.this), AppContext.event_get_mac_err_id, uMengValue);
                        Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_machines_step_4_id,
                                AppContext.event_count_mac_error_id,
                                AppContext.event_machines_mf60_id);
                        Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_machines_type_id,
                                AppContext.event_machines_mf60_id,
                                AppContext.event_count_mac_error_id);
                        Tools.figureCount(DZNewSwipAndPIN.this, AppContext.event_version_id,
                                Tools.getUmengAppCode(DZNewSwipAndPIN.this),
                                AppContext.event_count_mac_error_id);
                    }

                    @Override
                    public void onCalcMacSucc(byte[] mac) {
                        try {
                            // The MAC bytes are kept as US-ASCII text in oldMac, where the polling
                            // loop picks them up.
                            oldMac = new String(mac, "US-ASCII");
                        } catch (UnsupportedEncodingException e) {
                        }
                    }
                });
        // 轮询等待设备回调新的mac
        int counter = 0;
        // Polls every 200 ms while counter runs from 0 to 100, so at most 101 sleeps, about 20.2
        // seconds. A new oldMac that differs from the previous mac ends the wait and becomes the
        // result; if none arrives, mac is returned as it stood, null on the first call. An
        // interrupt skips the increment, so that round does not count.
        while (counter <= 100) {
            try {
                Thread.sleep(200);
                if (macFailed) {
                    return null;
                }
                if (oldMac != null && !oldMac.equals(mac)) {
                    mac = oldMac;
                    break;
                }
                counter++;
            } catch (InterruptedException e) {
            }
        }
        return mac;
    }

    @Override
    public void transSuccess(String responseCode, String ICSystemRelated, String dateSettlement,
                             String retrievalReferenceNumber) {
        // Stores the host reply for the success path: responseCode and ICSystemRelated go back to
        // the chip card, and the other two form the signature screen's reference extras.
        this.responseCode = responseCode;
        this.ICSystemRelated = ICSystemRelated;
        this.dateSettlement = dateSettlement;
        this.retrievalReferenceNumber = retrievalReferenceNumber;
        UIHelper.sendMsgToHandler(handler, TRADE_SUCCESS);
    }

    @Override
    public void transFail4NeedInit() {
        // The host asked for terminal sign-in; this ends on the failure screen with the
        // trans_error_tips text.
        UIHelper.sendMsgToHandler(handler, NEED_INITIALIZE_MACHINE);
    }

    @Override
    public void transFail4Msg(String errMsg) {
        UIHelper.sendMsgToHandler(handler, TRADE_FAILED, errMsg);
    }

    @Override
    public void transFail96(Message msg) {
        // The message is forwarded unchanged, so its what value selects the handler case.
        handler.sendMessage(msg);
    }

    @Override
    public void transFail4TransErrCode(String transErrCode, String msg) {
        // Stored before the message is posted so that the handler's tradeFailedStatus sees this
        // code.
        this.transErrCode = transErrCode;
        UIHelper.sendMsgToHandler(handler, TRADE_FAILED, msg);
    }

    private void showFailedDialog(String str1, String str2) {
        // Non-cancelable failure dialog; its only exit runs cancelOperate, which resets the reader
        // and returns to the starting screen.
        RigntsHintDialog dialog = new RigntsHintDialog(
                DZNewSwipAndPIN.this,
                "EIGHT",
                str1,
                str2,
                new RigntsHintDialog.CancelCallback() {

                    @Override
                    public void handleCancel() {
                        cancelOperate();
                    }
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    // 重置设备
    private void canC() {
        // Resets the reader on the shared pool thread so the calling thread does not wait for it.
        AppContext.mPool.execute(new Runnable() {
            @Override
            public void run() {
                Tools.resetDevice(DevizeType.DZ);
            }
        });
    }

    private void changeToPWDAnim() {

    }

    private void startINPUT() {

    }

    /**
     * Countdown whose finish ends the trade on the failure screen with the operator timeout text;
     * ticks do nothing. beginSignProcess and tradeFailedStatus cancel it when it exists.
     */
    class MyCountDown extends CountDownTimer {

        public MyCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tradeFailedStatus(transErrCode,
                    getString(R.string.error_operator_timeout, getString(R.string.error_net)));
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

}
