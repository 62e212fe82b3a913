/*
 * Collects a handwritten signature on a card trade screen, optionally sends the trade first, then
 * turns the drawing into a compressed monochrome image and uploads it under the trade's reference
 * number. The intent's signFlag picks the path. Values 0 and 1 re-sign a stored order and go
 * straight to the image pipeline. Any other value sends the trade and waits for the
 * InteractWithPos callbacks, whose success starts the same pipeline. Upload results and pipeline
 * failures are posted as message codes to handler, which moves to the next screen. State is shared
 * across threads: mac, oldMac and macFailed between terminal callbacks and the polling loop, and
 * current between the progress thread and handler.
 */
package com.rennemex.kdbib.mobile.ui.hrz;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.topwise.kayoumposusdk.encrypt.CalcMacListener;
import com.rennemex.kdb.mobile.dialog.RigntsHintDialog;
import com.rennemex.kdb.mobile.dialog.SignDialog;
import com.rennemex.kdbib.AppLog;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseTrans;
import com.rennemex.kdbib.mobile.iso8583.InteractWithPos;
import com.rennemex.kdbib.mobile.iso8583.utils.ISO8583Utile;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.ui.UIPaySuccess;
import com.rennemex.kdbib.mobile.ui.UIRzInfoActivity;
import com.rennemex.kdbib.mobile.ui.UITradeFailed;
import com.rennemex.kdbib.mobile.ui.common.ConsumeScreen;
import com.rennemex.kdbib.mobile.ui.jhl.GetMacCallBack;
import com.rennemex.kdbib.mobile.ui.uimine.UITradeManageActivity;
import com.rennemex.kdbib.mobile.utils.BitmapConvertor;
import com.rennemex.kdbib.mobile.utils.Compressor;
import com.rennemex.kdbib.mobile.utils.PicTools;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.UIHelper;
import com.rennemex.kdbib.mobile.widget.CircleProgressBar;
import com.rennemex.kdbib.mobile.widget.DialogLoading;
import com.rennemex.kdbib.mobile.widget.ElecSignNew;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.responseBean.PerfectBillBean;
import com.rennemex.kdbib.okhttp.responseBean.TradeItemBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;
import com.lefu8.mobile.jni.JbigTools;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;

public class HzrSign extends BaseTrans implements View.OnClickListener, InteractWithPos {

    /**
     * Label passed to the analytics counters on every signature failure branch in takeScreenShot.
     */
    private static String TAG = "trading_err_mf";
    private ElecSignNew elecSign = null;
    /**
     * Values 0 and 1 load the order from toSignOrderInfo and upload the signature only. Any other
     * value, with 2 as the intent default, sends the trade before signing. SIGN_SUCCESS shows the
     * trade text only when the value is exactly 2.
     */
    private int signFlag = 2;
    private String field55ForSign;
    private String retrievalReferenceNumber;
    private TradeItemBean toSignOrderInfo = null;
    /**
     * mac is the last MAC accepted by the polling loop. oldMac is written by the terminal
     * callbacks, and the loop accepts it only when it differs from mac.
     */
    private String mac = null;
    private String oldMac = null;
    /**
     * Prepended to each failure note added to uMengValue, so the notes can be told apart in
     * analytics.
     */
    private String prefix = "mf";
    /**
     * Diagnostic text sent with the analytics events. onCreate fills it with device and customer
     * context, and each failure prepends a note to it.
     */
    private String uMengValue = "";
    private String activityFlag;
    /**
     * Set by transFail4TransErrCode. tradeFailedStatus uses it to build a reason when the message
     * is empty and passes it on as the "code" extra.
     */
    private String mtransErrCode;
    private PerfectBillBean mPerfectBillBean;
    CustomerAppModel customerAppModel;
    /**
     * Keeps the bill only for return code "0000". Otherwise mPerfectBillBean stays null and
     * COLSE_DIALOG takes the normal navigation path.
     */
    private SimpleObserver<JSONEntity<PerfectBillBean>> mBillObserver = new SimpleObserver<JSONEntity<PerfectBillBean>>() {
        @Override
        public void onParse(JSONEntity<PerfectBillBean> responseBean) {
            if ("0000".equals(responseBean.getReturnCode())) {
                mPerfectBillBean = responseBean.getObject();
            }
        }
    };
    /**
     * Receives the signature upload result. "0000" becomes SIGN_SUCCESS. Any other code, or a null
     * entity, becomes SIGN_FAILED carrying the server message or null, and a null message makes
     * handler show its default "签名失败" title.
     */
    private SimpleObserver<JSONEntity> simpleObserver = new SimpleObserver<JSONEntity>() {
        @Override
        public void onParse(JSONEntity entity) {
            if (entity != null && "0000".equals(entity.returnCode)) {
                UIHelper.sendMsgToHandler(handler, SIGN_SUCCESS);
            } else {
                UIHelper.sendMsgToHandler(handler, SIGN_FAILED, entity == null ? null : entity.returnMsg);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Network or parse errors carry a fixed message, so the failure dialog never falls
            // back to the default title here.
            UIHelper.sendMsgToHandler(handler, SIGN_FAILED, "请求异常");
        }
    };

    /**
     * Values for Message.what handled by handler. COLSE_DIALOG is posted only after the success
     * hook animation ends.
     */
    private static final int SIGN_SUCCESS = 1;
    private static final int SIGN_FAILED = -1;
    private static final int TRADE_FAILED = -300;
    private static final int COLSE_DIALOG = 2;
    private static final int NO_SIGNAGUTER = -2;

    private RigntsHintDialog dialog;
    private RigntsHintDialog cancleDialog;
    private CircleProgressBar mCircleProgressBar;
    /**
     * Progress value shared by the progress loop thread and handler. It is volatile so the loop
     * sees the 100 written by stopProgress.
     */
    private volatile int current;
    /**
     * Written on the terminal callback thread and read by the polling loop in generateMacWithPos,
     * hence volatile.
     */
    private volatile boolean macFailed;
    /**
     * Set in transSuccess. A later confirm tap then skips the trade and only re-runs the signature
     * upload.
     */
    private boolean tradeDone;
    //返回时 标志位
    private int currentBusinessType;

    /**
     * Set in setupViews. sign.bmp and signature.bmp have fixed names and are overwritten on each
     * attempt, while the JBIG file is named after the reference number.
     */
    private String fileDir;
    private String monochromeMapPath;
    private String srcmapPath;
    private String jbgPath;
    /**
     * JBIG bytes read back after compression. Here only their hex length is logged.
     */
    private byte[] signPic;
    private String cardType;
    /**
     * 60-second trade timeout started in btnClick. Every trade callback cancels it, and if it runs
     * out the trade is treated as failed.
     */
    private MyCountDown mc;
    private DialogLoading loadingDialog;

    /**
     * Removes the JBIG file. With true it also deletes the two stored entries whose keys end in
     * the current reference number. The COLSE_DIALOG path calls it with true once the upload has
     * succeeded.
     */
    private void deleteTempFile(boolean isDeleteSpData) {
        File file = new File(jbgPath);
        if (file.exists()) {
            file.delete();
        }
        if (isDeleteSpData) {
            AppContext.commonDelData(HzrSign.this, "sign_f55_" + retrievalReferenceNumber);
            AppContext.commonDelData(HzrSign.this, "sign_pic_" + retrievalReferenceNumber);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elec_sign_new);
        // Counts each load of this screen in analytics.
        Tools.figureCount(this, "load_trade_sign");
        // Builds the diagnostic context from customer number, SN, app version, phone model, SDK
        // level and OS release. Failure notes are later prepended to it.
        uMengValue = AppContext.getCustomerNo() + ",SN:" + AppContext.getSn() + ",版本: " + Tools.getUmengAppVersion(this) +
                ",手机型号: " + Build.MODEL + ",SDK:" + Build.VERSION.SDK_INT + ",版本号:" + Build.VERSION.RELEASE;
        setupViews();
        customerAppModel = CustomerAppModel.getInstance();
        // The bill question is asked only when this flag is set. The answer arrives
        // asynchronously, so if it has not come by the time COLSE_DIALOG runs, the normal screens
        // are used.
        if (AppContext.isPerfectAuth) {
            MobileExtraserverModel.getInstance().perfectBillQuestion(mBillObserver);
        }
    }

    /**
     * Reads the intent, fills the header, amount and customer views, and derives the watermark and
     * file paths. It must run before takeScreenShot because it sets the file paths.
     */
    private void setupViews() {
        ((TextView) findViewById(R.id.amount)).setText(AppContext.amountForShow);
        ((TextView) findViewById(R.id.customer_name_090)).setText(AppContext.getCustomerName());
        findViewById(R.id.clear).setOnClickListener(this);
        findViewById(R.id.sign_sure).setOnClickListener(this);
        elecSign = (ElecSignNew) findViewById(R.id.es_canvas_02);
        // getFilesDir has no trailing separator, so one is added before the file names are
        // appended.
        fileDir = getApplicationContext().getFilesDir() + "/";
        srcmapPath = fileDir + "sign.bmp";
        monochromeMapPath = fileDir + "signature.bmp";

        TextView tvLeft = (TextView) findViewById(R.id.tv_header_left_btn);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_header_title)).setText("电子签名");

        // Confirm stays disabled until MyOnTouchListener sees a move on the canvas.
        findViewById(R.id.sign_sure).setEnabled(false);
        elecSign.setOnTouchListener(new MyOnTouchListener());

        Intent intent = getIntent();
        retrievalReferenceNumber = intent.getStringExtra("retrievalReferenceNumber");
        activityFlag = intent.getStringExtra("activity_flag");
        signFlag = intent.getIntExtra("signFlag", 2);
        cardType = intent.getStringExtra("ICFlag");
        // Defaults to 21 when absent. Only 92 changes behaviour: it routes to UIRzInfoActivity
        // after the result and in the cancel dialog.
        currentBusinessType = getIntent().getIntExtra("currentBusinessType", 21);
        if (signFlag == 0 || signFlag == 1) {
            // For a re-sign the order object must be in the intent. Its amount, card number, batch
            // and trace numbers are copied into the AppContext globals, and its external id
            // replaces the reference number from the intent.
            toSignOrderInfo = (TradeItemBean) intent.getSerializableExtra("toSignOrderInfo");
            ((TextView) findViewById(R.id.amount)).setText(toSignOrderInfo.getAmount());
            AppContext.debitCardNoField2 = toSignOrderInfo.getRealCardNo();
            AppContext.amountForShow = toSignOrderInfo.getAmount();
            AppContext.amount = Tools.formatAmount(toSignOrderInfo.getAmount());
            retrievalReferenceNumber = toSignOrderInfo.getExternalId();
            AppContext.batchNo = toSignOrderInfo.getBatchNo();
            AppContext.systemTrackingNumber = toSignOrderInfo.getTraceNo();
        }
        // The watermark source is the order's trade date with dashes removed followed by its
        // external id, or the intent's "uniqueSrc" for a new trade.
        String waterUniqueSrc = "";
        if (signFlag == 0 || signFlag == 1) {
            waterUniqueSrc = toSignOrderInfo.getTradeDate().replace("-", "") + toSignOrderInfo.getExternalId();
        } else {
            waterUniqueSrc = getIntent().getStringExtra("uniqueSrc");
        }
        // Fallback when the source is empty or contains "null": the current millisecond count
        // twice. A 13-digit count becomes 26 digits, enough for the 8 bytes read below.
        if (TextUtils.isEmpty(waterUniqueSrc) || waterUniqueSrc.contains("null")) {
            waterUniqueSrc = "" + System.currentTimeMillis() + System.currentTimeMillis();
        }
        // BCD packs two digits per byte, so at least 16 digits are needed. src_byte must hold 8
        // bytes or the second arraycopy throws.
        byte[] src_byte = ISO8583Utile.string2Bcd(waterUniqueSrc);
        byte[] temp1 = new byte[4];
        byte[] temp2 = new byte[4];
        System.arraycopy(src_byte, 0, temp1, 0, 4);
        System.arraycopy(src_byte, 4, temp2, 0, 4);
        // Bytes 0 to 3 are XORed with bytes 4 to 7, giving 4 bytes shown as 8 hex characters. For
        // example, 0x12 XOR 0x34 gives 0x26, which appears as "26".
        byte[] temp = ISO8583Utile.getXorbyte(temp1, temp2, 4);
        String temp_str = ISO8583Utile.bytesToHexString(temp);
        elecSign.setWaterMarkText(temp_str);
        // The file name is fixed here. If transSuccess later replaces retrievalReferenceNumber,
        // the file keeps the earlier name while the upload and deleteTempFile use the new number.
        jbgPath = fileDir + retrievalReferenceNumber + ".jpg";
    }

    /**
     * Called with the reference number returned for the trade. That number replaces the stored one
     * before the signature is built and uploaded on the calling thread. Exceptions are printed
     * and reported to `handler`.
     */
    @Override
    public void transSuccess(String backCode, String backMsg, String field55, String retrievalReferenceNumber) {
        // Cancelled first so the 60-second timer cannot open the failure screen after the trade
        // has succeeded.
        if (mc != null) {
            mc.cancel();
        }
        this.retrievalReferenceNumber = retrievalReferenceNumber;
        // Marks the trade as done before the pipeline runs, so if the upload fails, the next
        // confirm only re-signs.
        tradeDone = true;
        try {
            this.takeScreenShot();
        } catch (Exception e) {
            e.printStackTrace();
            UIHelper.sendMsgToHandler(handler, NO_SIGNAGUTER, getString(R.string.sign_failed, "F6"));
        }

    }

    @Override
    public void transFail4NeedInit() {
        // Every trade failure callback cancels the timer and then leaves through
        // tradeFailedStatus, which also finishes this activity.
        if (mc != null) {
            mc.cancel();
        }
        tradeFailedStatus("请重新初始化机器");
    }

    @Override
    public void transFail4Msg(String failMsg) {
        if (mc != null) {
            mc.cancel();
        }
        tradeFailedStatus(failMsg);
    }

    @Override
    public void transFail96(Message msg) {
        if (mc != null) {
            mc.cancel();
        }
        tradeFailedStatus("96：交易失败");
    }

    @Override
    public void transFail4TransErrCode(String errCode, String errMsg) {
        // Stored before tradeFailedStatus so that an empty errMsg becomes "交易失败 ：" followed by
        // this code.
        mtransErrCode = errCode;
        if (mc != null) {
            mc.cancel();
        }
        tradeFailedStatus(errMsg);
    }

    /**
     * Chooses the terminal API by device type, feeding it the field plus 16 zero hex digits. M60-A
     * gets the field unpadded as bytes. Each callback either stores the MAC in oldMac or sets
     * macFailed, and the poll below turns that into the return value. A non-empty device type that
     * matches no branch starts no calculation, so the poll runs to its timeout.
     */
    @Override
    public String generateMacWithPos(String field55) {

        // Cleared so that a failure from an earlier call cannot end this poll at once.
        macFailed = false;
        if ("TY711".equals(AppContext.getUserDevizeType()) || "TYhestia711".equals(AppContext.getUserDevizeType())
                || "MP46".equals(AppContext.getUserDevizeType()) || ("TY633".equals(AppContext.getUserDevizeType()))) {
            // The padding adds 8 zero bytes. For example, field "AB" becomes "AB0000000000000000",
            // which is 9 bytes.
            AppContext.lfMposApi.TYMposCalculateMac(Tools.hexString2ByteArray((field55 + "0000000000000000")), new com.cylalix.lfmposlib.listener.CalcMacListener() {
                @Override
                public void onError(int version, String error) {
                    // A failure is appended to the diagnostics text and ends the poll below with null.
                    macFailed = true;
                    uMengValue = prefix + "计算mac失败" + version + error + "  " + uMengValue;
                }

                @Override
                public void onCalcMacSucc(byte[] bytes) {
                    try {
                        // The MAC bytes are taken as ASCII text, so oldMac holds characters, not a
                        // hex dump of the bytes.
                        oldMac = new String(bytes, "US-ASCII");
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            });
        } else if ("MF60".equals(AppContext.getUserDevizeType()) || "MP63".equals(AppContext.getUserDevizeType())) {
            AppContext.mfapi.MfcalculateMac(Tools.hexString2ByteArray((field55 + "0000000000000000")), new com.mf.mpos.lefu.CalcMacListener() {
                @Override
                public void onError(int version, String error) {
                    macFailed = true;
                    uMengValue = prefix + "计算mac失败" + version + error + "  " + uMengValue;
                }

                @Override
                public void onCalcMacSucc(byte[] bytes) {
                    try {
                        oldMac = new String(bytes, "US-ASCII");
                    } catch (UnsupportedEncodingException e) {
                    }
                    AppLog.i("get mac:" + oldMac);
                }
            });
        } else if ("M1".equals(AppContext.getUserDevizeType())) {
            AppContext.topMposUsdk.calculateMac(Tools.hexString2ByteArray((field55 + "0000000000000000")), new CalcMacListener() {
                //计算mac失败
                @Override
                public void onError(int state, String message) {
                    macFailed = true;
                    uMengValue = prefix + "计算mac失败" + state + message + "  " + uMengValue;
                }

                // 计算mac成功
                @Override
                public void onCalcMacSucc(byte[] arg0) {
                    try {
                        oldMac = new String(arg0, "US-ASCII");
                    } catch (UnsupportedEncodingException e) {
                    }
                    AppLog.i("get mac:" + oldMac);
                }
            });
        } else if ("M60-A".equals(AppContext.getUserDevizeType())) {
            // This terminal receives the field without zero padding and returns the MAC already as
            // a hex string.
            AppContext.jhlPosController.calculateMac(ISO8583Utile.hexStringToByte(field55), new GetMacCallBack() {
                @Override
                public void getMacSucess(String hexStr) {
                    AppLog.i("--mac-----" + hexStr);
                    oldMac = hexStr;
                }

                @Override
                public void onBluetoothDisconnected() {
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    // The disconnect callback does nothing, so a lost connection only ends the
                    // poll through its timeout.
                    macFailed = true;
                }
            });
        } else if (("N58").equals(AppContext.getUserDevizeType())) {
            AppContext.posManager.calculateMac(0, Tools.hexStr2Bytes(field55 + "0000000000000000"), new com.pelsanix.pos.listener.CalcMacListener() {
                @Override
                public void onError(int errorCode, String msg) {
                    macFailed = true;
                }

                @Override
                public void onCalcMacSucc(byte[] bytes) {
                    try {
                        oldMac = new String(bytes, "US-ASCII");
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            });
        } else if (TextUtils.isEmpty(AppContext.getUserDevizeType())) {
            // With no device type, only a notice is shown and no terminal is asked, so the poll
            // waits its full time.
            Tools.showNotify(getApplicationContext(), "不支持此机具");
        }
        // 轮询等待机具回调返回新的 mac
        int counter = 0;
        // Poll the terminal callback every 200 ms for at most 101 rounds, about 20 seconds.
        // Sleeping here blocks the calling thread, so this method must not run on the main thread.
        // On timeout the previous `mac` is returned unchanged, which is null if no MAC was ever
        // received. A terminal error returns null at once.
        while (counter <= 100) {
            // An interrupt skips counter++, so an interrupted round is repeated rather than
            // counted.
            try {
                Thread.sleep(200);
                if (macFailed) {
                    return null;
                }
                // A callback that yields the same MAC as the previous call is not accepted as new,
                // and the loop keeps waiting until timeout.
                if (oldMac != null && !oldMac.equals(mac)) {
                    mac = oldMac;
                    break;
                }
                counter++;
            } catch (InterruptedException ignored) {
            }
        }
        return mac;
    }

    /**
     * Shows the success or failure dialog. The positive button returns to ConsumeScreen when no
     * undo count is left, or else clears the canvas for another signature. The negative button
     * always opens the trade management list.
     */
    private void showResultDialog(String title, boolean isSucceed) {
        // The canvas is re-enabled before the dialog so a re-sign from the positive button can
        // draw at once.
        elecSign.setEnabled(true);
        new SignDialog.Builder(this)
                .setTitle(title).setSucc(isSucceed)
                .setPositiveButton(isSucceed ? R.string.consume_next : R.string.consume_sign, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // A positive undoCount means more signatures are pending. The activity
                        // then stays open with a cleared canvas instead of leaving.
                        if (AppContext.undoCount <= 0) {
                            startActivity(new Intent(HzrSign.this, ConsumeScreen.class));
                            finish();
                        } else {
                            elecSign.clearCanvas();
                            Tools.showNotify(HzrSign.this, getString(R.string.check_sign_tips));
                        }
                    }
                }).setNegativeButton(R.string.refresh_order_list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                startActivity(new Intent(HzrSign.this, UITradeManageActivity.class));
                finish();
            }
        }).create().show();
    }


    /**
     * The dialog is built once and reused. For business type 92, cancel opens UIRzInfoActivity
     * without dismissing or finishing. Any other type only dismisses the dialog.
     */
    private void showCancelDialog() {
        if (cancleDialog == null) {
            cancleDialog = new RigntsHintDialog(HzrSign.this, "TEN", new RigntsHintDialog.CancelCallback() {
                @Override
                public void handleCancel() {
                    if (currentBusinessType == 92) {
                        Intent ICintent = new Intent(HzrSign.this, UIRzInfoActivity.class);
                        ICintent.putExtra("ICFlag", cardType);
                        startActivity(ICintent);

                    } else {
                        cancleDialog.dismiss();
                    }
                }
            });
        }
        cancleDialog.show();
    }


    /**
     * The checks run in order: something drawn, the watermark check passed, and at least 3
     * strokes. Only the first check that fails shows its toast.
     */
    private void btnClick() {
        if (!elecSign.isSigned()) {
            Tools.showToast(HzrSign.this, getString(R.string.sign_tips));
        } else if (!elecSign.isViaWaterMask()) {
            Tools.showToast(HzrSign.this, getString(R.string.resign_tips));
        } else if (elecSign.getStrokeCount() < 3) {
            Tools.showToast(HzrSign.this, getString(R.string.stroke_limit));
        } else {
            // For any other `signFlag`, the trade is sent first. Its outcome returns through the
            // InteractWithPos callbacks, and success leads to the signature upload. Values 0 and 1,
            // and a re-sign after the trade succeeded, upload the signature only.
            if (signFlag != 0 && signFlag != 1 && !tradeDone) {
                if (Tools.isNetAvail(HzrSign.this)) {
                    loadingDialog = new DialogLoading(HzrSign.this, "TWO");

                    mCircleProgressBar = loadingDialog.mCircleProgressBar;
                    current = 0;
                    AppContext.mPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            // This loop never ends by itself, because nextProgress wraps before
                            // 100. It stops only after stopProgress, with one 50 ms step per tick,
                            // which is about 5 seconds per full cycle.
                            while (current <= 100) {
                                mCircleProgressBar.setProgress(nextProgress());
                                delay();
                            }
                        }
                    });
                    // 60-second timeout with 1-second ticks. onTick does nothing, so only onFinish
                    // matters.
                    mc = new MyCountDown(1000 * 60, 1000 * 1);
                    mc.start();

                    AppContext.mPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Runs on a pool thread. The result comes back through the
                                // InteractWithPos callbacks, and an exception thrown here becomes
                                // TRADE_FAILED with ":E45".
                                sendTradeData(HzrSign.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                UIHelper.sendMsgToHandler(handler, TRADE_FAILED, ":E45");
                            }
                        }
                    });
                } else {
                    // With no network before the trade, the failure screen opens. The re-sign
                    // branch below only shows a toast and stays on this screen.
                    tradeFailedStatus(getString(R.string.network_not_connected));
                }
            } else {
                if (Tools.isNetAvail(HzrSign.this)) {
                    loadingDialog = new DialogLoading(HzrSign.this, "TWO");
                    loadingDialog.setmWaitcontent("签名中");
                    mCircleProgressBar = loadingDialog.mCircleProgressBar;
                    current = 0;
                    AppContext.mPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            while (current <= 100) {
                                mCircleProgressBar.setProgress(nextProgress());
                                delay();
                            }
                        }
                    });
                    AppContext.mPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // In this branch the pipeline runs on a pool thread. After a trade
                                // it runs on whichever thread called transSuccess.
                                takeScreenShot();
                            } catch (Exception e) {
                                UIHelper.sendMsgToHandler(handler, NO_SIGNAGUTER, getString(R.string.sign_failed, "F6"));
                            }
                        }
                    });
                } else {
                    Tools.toastNoNetWork(HzrSign.this);
                }
            }
        }
    }

    /**
     * The signature pipeline runs in this order: view bitmap, black and white, byte matrix written
     * as sign.bmp, decode, monochrome signature.bmp, JBIG file at `jbgPath`, upload. Every failure
     * branch records analytics counters and posts NO_SIGNAGUTER to `handler`.
     */
    public void takeScreenShot() throws Exception {
        // Bitmap of the canvas, converted to black and white before its pixels are read.
        Bitmap ssb = elecSign.getViewBitmap(true);
        ssb = PicTools.convertToBlackWhite(ssb);

        //获取位图字节
        byte[][] disPlay = Compressor.img2Byte(ssb);
        // Recycled once its bytes are in disPlay, and not used after that.
        ssb.recycle();
        Compressor.writeBytesToBmp(disPlay, srcmapPath);
        Bitmap inputBitmap = null;
        BitmapConvertor bitmapConvertor = new BitmapConvertor();
        try {
            inputBitmap = BitmapFactory.decodeFile(srcmapPath);
            if (inputBitmap == null) {
                // Fallback read of the same sign.bmp, since srcmapPath lies in the directory used
                // by openFileInput.
                FileInputStream inputStream = HzrSign.this.openFileInput("sign.bmp");
                inputBitmap = PicTools.getBitmap(inputStream, HzrSign.this);
            }
        } catch (Exception e) {
            // A thrown exception leaves inputBitmap null, so the null branch below also posts
            // NO_SIGNAGUTER and counts the failure a second time.
            uMengValue = prefix + "decode file exception" + e + uMengValue;
            Tools.dataCount(HzrSign.this, AppContext.event_sign_err_id, TAG, uMengValue);
            Tools.dataCount(HzrSign.this, AppContext.event_init_err_id, TAG, uMengValue);
            Tools.dataCount(HzrSign.this, Tools.getUmengAppVersion(HzrSign.this), AppContext.event_sign_err_id, uMengValue);
            Tools.figureCount(HzrSign.this, AppContext.event_machines_step_4_id, AppContext.event_get_pic_error_id, AppContext.event_machines_mf60_id);
            Tools.figureCount(HzrSign.this, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_get_pic_error_id);
            Tools.figureCount(HzrSign.this, AppContext.event_version_id, Tools.getUmengAppCode(HzrSign.this), AppContext.event_get_pic_error_id);
        }
        if (inputBitmap != null) {
            // Writes the monochrome signature.bmp. A false result ends the pipeline with
            // NO_SIGNAGUTER.
            boolean flag = bitmapConvertor.convertBitmap(inputBitmap, monochromeMapPath);
            if (!flag) {
                uMengValue = prefix + "flag is false" + uMengValue;
                UIHelper.sendMsgToHandler(handler, NO_SIGNAGUTER, getString(R.string.sign_failed, "F6"));
                Tools.dataCount(HzrSign.this, AppContext.event_sign_err_id, TAG, uMengValue);
                Tools.dataCount(HzrSign.this, AppContext.event_init_err_id, TAG, uMengValue);
                Tools.dataCount(HzrSign.this, Tools.getUmengAppVersion(HzrSign.this), AppContext.event_sign_err_id, uMengValue);
                Tools.figureCount(HzrSign.this, AppContext.event_machines_step_4_id, AppContext.event_get_pic_error_id, AppContext.event_machines_mf60_id);
                Tools.figureCount(HzrSign.this, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_get_pic_error_id);
                Tools.figureCount(HzrSign.this, AppContext.event_version_id, Tools.getUmengAppCode(HzrSign.this), AppContext.event_get_pic_error_id);
            } else {
                // A status of 0 means the JBIG file was written to jbgPath. Any other status is
                // treated as a failure.
                int status = JbigTools.bmp2jbg(monochromeMapPath, jbgPath);//压缩图片
                if (status == 0) {
                    signPic = Tools.readFileSdcard(jbgPath);
                    AppLog.i("aa-----" + ISO8583Utile.bytesToHexString(signPic).length());
                    // The result of the upload arrives in simpleObserver, which posts SIGN_SUCCESS
                    // or SIGN_FAILED to handler.
                    uploadData(retrievalReferenceNumber, field55ForSign, jbgPath);
                } else {
                    uMengValue = prefix + "status is not 0" + uMengValue;
                    UIHelper.sendMsgToHandler(handler, NO_SIGNAGUTER, getString(R.string.sign_failed, "F6"));
                    Tools.dataCount(HzrSign.this, AppContext.event_sign_err_id, TAG, uMengValue);
                    Tools.dataCount(HzrSign.this, AppContext.event_init_err_id, TAG, uMengValue);
                    Tools.dataCount(HzrSign.this, Tools.getUmengAppVersion(HzrSign.this), AppContext.event_sign_err_id, uMengValue);
                    Tools.figureCount(HzrSign.this, AppContext.event_machines_step_4_id, AppContext.event_get_pic_error_id, AppContext.event_machines_mf60_id);
                    Tools.figureCount(HzrSign.this, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_get_pic_error_id);
                    Tools.figureCount(HzrSign.this, AppContext.event_version_id, Tools.getUmengAppCode(HzrSign.this), AppContext.event_get_pic_error_id);
                }
            }
        } else {
            uMengValue = prefix + "inputBitmap is null" + uMengValue;
            UIHelper.sendMsgToHandler(handler, NO_SIGNAGUTER, getString(R.string.sign_failed, "F6"));
            Tools.dataCount(HzrSign.this, AppContext.event_sign_err_id, TAG, uMengValue);
            Tools.dataCount(HzrSign.this, AppContext.event_init_err_id, TAG, uMengValue);
            Tools.dataCount(HzrSign.this, Tools.getUmengAppVersion(HzrSign.this), AppContext.event_sign_err_id, uMengValue);
            Tools.figureCount(HzrSign.this, AppContext.event_machines_step_4_id, AppContext.event_get_pic_error_id, AppContext.event_machines_mf60_id);
            Tools.figureCount(HzrSign.this, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_get_pic_error_id);
            Tools.figureCount(HzrSign.this, AppContext.event_version_id, Tools.getUmengAppCode(HzrSign.this), AppContext.event_get_pic_error_id);
        }


    }


    /**
     * Volume keys are consumed. Back leaves the same way as the header button: to trade management
     * for signFlag 0 or 1, and to ConsumeScreen otherwise.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (signFlag == 0 || signFlag == 1) {
                startActivity(new Intent(HzrSign.this, UITradeManageActivity.class));
                finish();
            } else {
                startActivity(new Intent(HzrSign.this, ConsumeScreen.class));
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Enables confirm on the first move event. It returns false so the canvas still receives every
     * touch for drawing.
     */
    private class MyOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) { // 检测是否已经在输入签名
                findViewById(R.id.sign_sure).setEnabled(true);
            }
            return false;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_sure:
                btnClick();
                break;
            case R.id.clear:
                Tools.dataCount(this, AppContext.event_id, "sign_mf60", "重新签名");
                // Clearing disables confirm again until a new stroke is drawn.
                elecSign.clearCanvas();
                findViewById(R.id.sign_sure).setEnabled(false);
                break;
            case R.id.tv_header_left_btn:
                Tools.dataCount(this, AppContext.event_id, "sign_mf60", "返回");
                if (signFlag == 0 || signFlag == 1) {
                    startActivity(new Intent(HzrSign.this, UITradeManageActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(HzrSign.this, ConsumeScreen.class));
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the page-start and resume calls in onResume for analytics page timing.
        MobclickAgent.onPageEnd(this.getLocalClassName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        System.gc();
        // The handler reference is dropped as the activity finishes.
        handler = null;
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getLocalClassName());
        MobclickAgent.onResume(this);
    }

    /**
     * The 50 ms step of the progress loops.
     */
    void delay() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized with stopProgress. The value wraps from 99 to 0 before incrementing, so normal
     * calls return 1 to 99: for example, 99 becomes 0 and then 1 is returned.
     */
    private synchronized int nextProgress() {
        if (current == 99) {
            current = 0;
        }
        return ++current;
    }

    /**
     * After this sets 100, the loop condition still holds once. nextProgress then returns 101, and
     * that ends the loop.
     */
    private synchronized void stopProgress() {
        current = 100;
    }

    /**
     * Sends the reference number and the JBIG file path. The field55 argument is not passed to
     * uploadTradSign.
     */
    private void uploadData(String retrievalReferenceNumber, String field55, String signPicByte) {
        customerAppModel.uploadTradSign(retrievalReferenceNumber, signPicByte, simpleObserver);
    }

    /**
     * Created when the activity is constructed, so it runs on the main thread. Worker threads and
     * callbacks post here to change the UI.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, success or failure, marks the order list for refresh.
            AppContext.updateOrders = true;
            switch (msg.what) {
                case COLSE_DIALOG:
                    if (loadingDialog != null) {
                        loadingDialog.closeDialog();
                    }
                    // undoCount is decremented only while positive, so it never goes below zero.
                    if (AppContext.undoCount > 0) {
                        AppContext.undoCount--;
                    }
                    if (currentBusinessType == 92) {
                        Intent ICintent = new Intent(HzrSign.this, UIRzInfoActivity.class);
                        ICintent.putExtra("ICFlag", cardType);
                        startActivity(ICintent);
                        finish();
                    } else {
                        deleteTempFile(true);
                        // A bill bean marked "Y" takes priority over the usual next screen for
                        // both signFlag paths.
                        if (mPerfectBillBean != null && "Y".equals(mPerfectBillBean.getIsShow())) {
                            Tools.startTradingActivity(HzrSign.this, mPerfectBillBean);
                        } else {
                            if (signFlag == 0 || signFlag == 1) {
                                // 交易管理 的 签名补签
                                Intent intent = new Intent(HzrSign.this, UITradeManageActivity.class);
                                intent.putExtra("fromSign", "N");
                                startActivity(intent);
                                finish();
                            } else {
                                // 交易完成 的签名
                                Intent intent = new Intent(HzrSign.this, UIPaySuccess.class);
                                intent.putExtra("fromSign", "N");
                                startActivity(intent);
                                finish();
                            }

                        }
                    }
                    break;
                // Stops the progress, closes the dialog and shows the failure, keeping local data.
                // Business type 92 still returns to UIRzInfoActivity.
                case SIGN_FAILED:
                case NO_SIGNAGUTER:
                    stopProgress();
                    if (loadingDialog != null) {
                        loadingDialog.closeDialog();
                    }
                    if (currentBusinessType == 92) {
                        Intent ICintent = new Intent(HzrSign.this, UIRzInfoActivity.class);
                        ICintent.putExtra("ICFlag", cardType);
                        startActivity(ICintent);
                        finish();
                    } else {
                        showResultDialog(msg.obj == null ? "签名失败" : (String) msg.obj, false);
                    }
                    break;
                case SIGN_SUCCESS:
                    if (mCircleProgressBar != null) {
                        stopProgress();
                        // Only signFlag 2 reports a completed trade. Re-sign paths report a
                        // completed signature.
                        if (signFlag == 2) {
                            loadingDialog.mWaitcontent.setText("交易成功");
                        } else {
                            loadingDialog.mWaitcontent.setText("签名成功");
                        }
                        // COLSE_DIALOG is posted only after the hook animation finishes. If no
                        // progress bar was created, success changes nothing on screen.
                        mCircleProgressBar.setDrawHookCallBack(new CircleProgressBar.DrawHookCallBack() {
                            @Override
                            public void drawHookComplete() {
                                UIHelper.sendMsgToHandler(handler, COLSE_DIALOG);
                            }
                        });
                    }
                    break;
                case TRADE_FAILED:
                    Tools.figureCount(HzrSign.this, "load_trade_fail");
                    // A null message becomes "", so tradeFailedStatus builds the reason from
                    // mtransErrCode.
                    if (msg.obj == null) {
                        msg.obj = "";
                    }
                    tradeFailedStatus((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the failure screen and finishes this activity. An empty reason becomes "交易失败 ：server
     * err" without a code, or "交易失败 ：05" when mtransErrCode is "05".
     */
    private void tradeFailedStatus(String reason) {
        if (TextUtils.isEmpty(reason)) {
            if (TextUtils.isEmpty(mtransErrCode)) {
                reason = "交易失败 ：server err";
            } else {
                reason = "交易失败 ：" + mtransErrCode;
            }
        }
        AppContext.updateOrders = true;
        Intent intent = new Intent(this, UITradeFailed.class);
        intent.putExtra("reason", reason);
        intent.putExtra("code", mtransErrCode);
        // The timer is cancelled here as well, since TRADE_FAILED and no-network failures reach
        // this method without any earlier cancel.
        if (mc != null) mc.cancel();

        if (loadingDialog != null) {
            loadingDialog.closeDialog();
        }
        startActivity(intent);
        finish();
    }

    /**
     * Trade timeout. When it runs out, the trade is failed with the operator timeout message that
     * embeds the network error text.
     */
    class MyCountDown extends CountDownTimer {
        public MyCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tradeFailedStatus(getString(R.string.error_operator_timeout, getString(R.string.error_net)));
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
