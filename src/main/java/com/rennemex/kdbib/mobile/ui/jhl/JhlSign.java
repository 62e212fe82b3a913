/*
 * Collects a handwritten signature for a card payment, encodes it as a compressed image file,
 * uploads it and then moves the user to the next screen. setupViews reads the intent, or a re-sign
 * order, and stamps a watermark on the canvas. The confirm button runs btnClick, which checks the
 * strokes and then starts two pool tasks: one spins the progress ring and the other runs
 * takeScreenShot, which renders the canvas through two bitmap files into a JBIG file and calls
 * uploadData. The upload observer posts a result code to the handler. The handler stops the ring
 * through the shared field current and chooses the next screen.
 */
package com.rennemex.kdbib.mobile.ui.jhl;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rennemex.kdb.mobile.dialog.RigntsHintDialog;
import com.rennemex.kdb.mobile.dialog.SignDialog;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BasicActivity;
import com.rennemex.kdbib.mobile.iso8583.utils.ISO8583Utile;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.ui.UIPaySuccess;
import com.rennemex.kdbib.mobile.ui.UIRzInfoActivity;
import com.rennemex.kdbib.mobile.ui.common.ConsumeScreen;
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

public class JhlSign extends BasicActivity implements View.OnClickListener {

    /**
     * Comes from the intent or, when re-signing, from the order's external id; it names the
     * encoded file and the cache keys cleared after a successful upload.
     */
    private String retrievalReferenceNumber;
    private ElecSignNew elecSign = null;
    private CircleProgressBar mCircleProgressBar;
    /**
     * Progress value shared by the spinner thread and the main-thread handler; volatile makes
     * writes visible across threads, and changes are made under the activity's lock. The values
     * 100 and 101 act as stop signals for the spinner loop.
     */
    private volatile int current;
    private String activityFlag;
    private String field55ForSign;
    private String mac = null;
    /**
     * Holds the bytes of the encoded signature file, read right after JBIG encoding succeeds.
     */
    private byte[] signPic;
    private RigntsHintDialog dialog;
    private String fileDir;
    private String jbgPath;
    private String srcmapPath;
    private String monochromeMapPath;
    private String cardType;
    /**
     * Used as the label on every failure analytics event this screen sends.
     */
    private static String TAG = "trading_err_mf";
    private String prefix = "mf";
    private int currentBusinessType;
    /**
     * Customer and device summary built in onCreate; each failure branch prepends its own reason,
     * so the text grows if a user fails more than once.
     */
    private String uMengValue = "";

    private CustomerAppModel customerAppModel;

    /**
     * Defaults to 2; the values 0 and 1 switch both setup and back navigation into re-sign mode.
     */
    private int signFlag = 2;
    private TradeItemBean toSignOrderInfo = null;// 标识补签
    private String oldMac = null;

    private DialogLoading myDialog;
    private RigntsHintDialog cancleDialog;
    private PerfectBillBean mPerfectBillBean;
    /**
     * Message codes for the handler; SIGN_FAILED and NO_SIGNAGUTER share one branch, and
     * COLSE_DIALOG is posted once the success animation finishes.
     */
    private static final int SIGN_SUCCESS = 1;
    private static final int SIGN_FAILED = -1;
    private static final int COLSE_DIALOG = 2;
    private static final int NO_SIGNAGUTER = -2;

    /**
     * Stores the bill only when the return code is "0000"; COLSE_DIALOG later reads it, and a null
     * bean (no request made, failed, or not back yet) leads to the plain success screen.
     */
    private SimpleObserver<JSONEntity<PerfectBillBean>> mBillObserver = new SimpleObserver<JSONEntity<PerfectBillBean>>() {
        @Override
        public void onParse(JSONEntity<PerfectBillBean> jsonObj) {
            if ("0000".equals(jsonObj.getReturnCode()))
                mPerfectBillBean = jsonObj.getObject();
        }
    };

    /**
     * Runs on the main thread; every message first sets AppContext.updateOrders so order lists
     * reload.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AppContext.updateOrders = true;
            switch (msg.what) {
                case SIGN_SUCCESS:
                    if (mCircleProgressBar != null) {
                        synchronized (JhlSign.this) {
                            // Setting 100 lets the spinner loop take one last step and exit,
                            // leaving the ring full for the hook animation.
                            current = 100;
                        }
                        myDialog.mWaitcontent.setText("签名成功");
                        // Closing is deferred until the hook animation finishes, which then posts
                        // COLSE_DIALOG back to this handler.
                        mCircleProgressBar.setDrawHookCallBack(new CircleProgressBar.DrawHookCallBack() {
                            @Override
                            public void drawHookComplete() {
                                UIHelper.sendMsgToHandler(handler, COLSE_DIALOG);
                            }
                        });
                    }
                    break;
                case COLSE_DIALOG:
                    if (myDialog != null) {
                        myDialog.closeDialog();
                    }
                    // Counts down one pending signature on success and never drops below zero;
                    // showResultDialog reads the same counter.
                    if (AppContext.undoCount > 0) {
                        AppContext.undoCount -= 1;
                    }
                    // Business type 92 goes to UIRzInfoActivity with the card type and skips temp
                    // file cleanup.
                    if (currentBusinessType == 92) {
                        Intent activityIntent = new Intent(JhlSign.this,
                                UIRzInfoActivity.class);
                        activityIntent.putExtra("ICFlag", cardType);
                        startActivity(activityIntent);
                        finish();
                    } else {
                        // Passing true also clears the cached field 55 and picture entries keyed
                        // by this reference number.
                        deleteTempFile(true);
                        // A bill bean flagged "Y" routes into the trading flow; otherwise the user
                        // goes to the success screen.
                        if (mPerfectBillBean != null && "Y".equals(mPerfectBillBean.getIsShow())) {
                            Tools.startTradingActivity(JhlSign.this,
                                    mPerfectBillBean);
                        } else {
                            Intent intent = new Intent(JhlSign.this,
                                    UIPaySuccess.class);
                            intent.putExtra("fromSign", "N");
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
                case SIGN_FAILED:
                case NO_SIGNAGUTER:
                    synchronized (JhlSign.this) {
                        // 101 fails the loop condition at once, so the spinner stops without
                        // another step.
                        current = 101;
                    }
                    if (myDialog != null) {
                        myDialog.closeDialog();
                    }
                    if (currentBusinessType == 92) {
                        Intent activityIntent = new Intent(JhlSign.this,
                                UIRzInfoActivity.class);
                        activityIntent.putExtra("ICFlag", cardType);
                        startActivity(activityIntent);
                        finish();
                    } else {
                        // Only the encoded file is removed here; the cached entries for this
                        // reference number stay.
                        deleteTempFile(false);
                        // The failure dialog is built once and shown again on later failures.
                        if (dialog == null) {
                            dialog = new RigntsHintDialog(JhlSign.this, "EIGHT",
                                    getResources().getString(R.string.sign_failed_dia), "",
                                    new RigntsHintDialog.CancelCallback() {
                                        @Override
                                        public void handleCancel() {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                        dialog.show();
                    }
                    break;

            }
        }
    };

    /**
     * Deletes only the encoded file at jbgPath; sign.bmp and signature.bmp stay and are
     * overwritten on the next attempt.
     */
    private void deleteTempFile(boolean isDeleteCache) {
        File file = new File(jbgPath);
        if (file.exists()) {
            file.delete();
        }

        // 清除
        if (isDeleteCache) {
            AppContext.commonDelData(this, "sign_f55_" + retrievalReferenceNumber);
            AppContext.commonDelData(this, "sign_pic_" + retrievalReferenceNumber);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elec_sign_new);
        Tools.figureCount(this, "load_trade_sign");
        // Summary has the form customer number, SN, app version, phone model, SDK level and
        // release, separated by labelled commas.
        uMengValue = AppContext.getCustomerNo() + ",SN:" + AppContext.getSn()
                + ",版本: " + Tools.getUmengAppVersion(this) + ",手机型号: "
                + android.os.Build.MODEL + ",SDK:"
                + android.os.Build.VERSION.SDK_INT + ",版本号:"
                + android.os.Build.VERSION.RELEASE;
        this.setupViews();
        customerAppModel = CustomerAppModel.getInstance();

        // The bill question is requested only when AppContext.isPerfectAuth is set; its answer
        // lands in mBillObserver.
        if (AppContext.isPerfectAuth)
            MobileExtraserverModel.getInstance().perfectBillQuestion(
                    mBillObserver);
    }

    private void setupViews() {
        ((TextView) findViewById(R.id.amount)).setText(AppContext.amountForShow);
        ((TextView) findViewById(R.id.customer_name_090))
                .setText(AppContext.getCustomerName());
        findViewById(R.id.clear).setOnClickListener(this);
        findViewById(R.id.sign_sure).setOnClickListener(this);
        elecSign = (ElecSignNew) findViewById(R.id.es_canvas_02);
        // App-private files directory with a trailing slash, so the paths below can be plain
        // concatenations.
        fileDir = getApplicationContext().getFilesDir() + "/";
        srcmapPath = fileDir + "sign.bmp";
        monochromeMapPath = fileDir + "signature.bmp";

        TextView titleLeft = (TextView) findViewById(R.id.tv_header_left_btn);
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_header_title)).setText("电子签名");

        // Confirm starts disabled; MyOnTouchListener enables it on the first drag across the
        // canvas.
        findViewById(R.id.sign_sure).setEnabled(false);

        elecSign.setOnTouchListener(new MyOnTouchListener());

        Intent intent = getIntent();
        retrievalReferenceNumber = intent
                .getStringExtra("retrievalReferenceNumber");
        activityFlag = intent.getStringExtra("activity_flag");
        signFlag = intent.getIntExtra("signFlag", 2);
        cardType = intent.getStringExtra("ICFlag");
        // Business type defaults to 21 when the extra is missing.
        currentBusinessType = getIntent().getIntExtra("currentBusinessType",
                21);

        // 如果是重新补签，重新设置字段
        if (signFlag == 0 || signFlag == 1) {
            // Re-sign mode needs the toSignOrderInfo extra and overwrites the global AppContext
            // transaction fields, so later code sees the order's amount, card, batch and trace
            // numbers.
            toSignOrderInfo = (TradeItemBean) intent.getSerializableExtra("toSignOrderInfo");
            ((TextView) findViewById(R.id.amount)).setText(toSignOrderInfo.getAmount());// 显示订单中的金额
            AppContext.debitCardNoField2 = toSignOrderInfo.getRealCardNo();// 订单中的主账号
            AppContext.amountForShow = toSignOrderInfo.getAmount();
            AppContext.amount = Tools.formatAmount(toSignOrderInfo.getAmount());
            retrievalReferenceNumber = toSignOrderInfo.getExternalId();
            AppContext.batchNo = toSignOrderInfo.getBatchNo();
            AppContext.systemTrackingNumber = toSignOrderInfo.getTraceNo();// 更新交易流水号
        }

        // The watermark source is the trade date with dashes removed plus the external id in
        // re-sign mode, and otherwise the uniqueSrc extra. After BCD packing it must hold at least
        // 8 bytes, or the copies below throw.
        byte[] uniqueSrc = ISO8583Utile.string2Bcd(signFlag == 0 || signFlag == 1 ?
                toSignOrderInfo.getTradeDate().replace("-", "") + toSignOrderInfo.getExternalId()
                : getIntent().getStringExtra("uniqueSrc"));// 签名水印

        // Bytes 0-3 are XORed with bytes 4-7. For example, 12 34 56 78 and 00 00 FF FF give 12 34
        // A9 87, whose hex string is the watermark text.
        byte[] forXor1 = new byte[4];
        byte[] forXor2 = new byte[4];
        System.arraycopy(uniqueSrc, 0, forXor1, 0, 4);
        System.arraycopy(uniqueSrc, 4, forXor2, 0, 4);
        String waterMaskText = ISO8583Utile.bytesToHexString(ISO8583Utile.getXorbyte(forXor1,
                forXor2, 4));

        elecSign.setWaterMarkText(waterMaskText);

        // The encoded file is named after the reference number, so each transaction writes its own
        // file.
        jbgPath = fileDir + retrievalReferenceNumber + ".jpg";

    }

    /**
     * Shows a result dialog. Its positive button goes to ConsumeScreen when no signatures are
     * pending (undoCount at or below zero), and otherwise clears the canvas and asks for a new
     * signature. Its negative button opens the trade management list.
     */
    private void showResultDialog(String content, boolean succeed) {

        elecSign.setEnabled(true);

        new SignDialog.Builder(this).setTitle(content).setSucc(succeed)// 返回结果
                .setPositiveButton(succeed ? R.string.consume_next
                        : R.string.consume_sign, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (AppContext.undoCount <= 0) {
                    startActivity(new Intent(JhlSign.this, ConsumeScreen.class));
                    finish();
                } else {
                    // 清空签名板
                    elecSign.clearCanvas();
                    Tools.showNotify(JhlSign.this, getString(R.string.check_sign_tips));
                }
            }
        })
                .setNegativeButton(R.string.refresh_order_list, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent(JhlSign.this, UITradeManageActivity.class));
                        finish();
                    }
                }).create().show();
    }

    // 取消签名的对话框
    private void showCancelDialog() {
        // The cancel dialog is built lazily once and reused on every back press.
        if (cancleDialog == null)
            cancleDialog = new RigntsHintDialog(JhlSign.this, "TEN",
                    new RigntsHintDialog.CancelCallback() {

                        @Override
                        public void handleCancel() {
                            cancleDialog.dismiss();
                        }
                    });
        cancleDialog.show();
    }

    /**
     * Checks run in order: something drawn, the stroke crossed the watermark, at least 3 strokes,
     * network available. Any failing check only shows a message and starts no work.
     */
    private void btnClick() {

        if (!elecSign.isSigned()) {
            Tools.showToast(this, getString(R.string.sign_tips));
            return;
        }

        // 签名须经过水印区域
        if (!elecSign.isViaWaterMask()) {
            Tools.showToast(this, getString(R.string.resign_tips));
            return;
        }

        if (elecSign.getStrokeCount() < 3) {
            Tools.showToast(this, getString(R.string.stroke_limit));
        } else {

            if (!Tools.isNetAvail(this)) {
                Tools.toastNoNetWork(JhlSign.this);
                return;
            }

            myDialog = new DialogLoading(this, "TWO");
            mCircleProgressBar = myDialog.mCircleProgressBar;
            // Resetting to 0 is needed because an earlier attempt left 100 or 101, which would end
            // the new spinner loop at once.
            current = 0;

            // Both tasks run on the shared pool in parallel, so the ring keeps moving while
            // encoding and upload proceed.
            AppContext.mPool.execute(new Runnable() {

                @Override
                public void run() {
                    // The progress loop counts 1..99 and wraps back to 0, so it keeps cycling at
                    // 50 ms a step (about 5 s per cycle). It ends after SIGN_SUCCESS sets
                    // current to 100 or a failure sets it to 101, which ends the loop.
                    while (current <= 100) {
                        synchronized (JhlSign.this) {
                            if (current == 99) {
                                current = 0;
                            }
                            current = current + 1;
                        }
                        mCircleProgressBar.setProgress(current);
                        delay();
                    }
                }
            });

            AppContext.mPool.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        takeScreenShot();
                    } catch (Exception e) {
                        UIHelper.sendMsgToHandler(handler, NO_SIGNAGUTER, getString(
                                R.string.sign_failed, "F6"));
                    }
                }
            });
        }
    }

    /**
     * Renders the canvas, converts it to black and white, writes it as sign.bmp, decodes it back,
     * converts it to signature.bmp, and encodes that to a JBIG file at jbgPath. The file is
     * uploaded only if every step succeeds. Each failure branch posts NO_SIGNAGUTER and sends the
     * same analytics events.
     */
    public void takeScreenShot() throws Exception {

        byte[][] bitArray = null;
        // 二值化
        Bitmap src = elecSign.getViewBitmap(true);
        Bitmap monochrome = PicTools.convertToBlackWhite(src);

        bitArray = Compressor.img2Byte(monochrome);

        // The monochrome bitmap is no longer needed once its pixels are in bitArray, so it is
        // recycled before the file write.
        monochrome.recycle();
        Compressor.writeBytesToBmp(bitArray, srcmapPath);

        Bitmap inputBitmap = null;
        try {
            inputBitmap = BitmapFactory.decodeFile(srcmapPath);
            // Falls back to reading the same sign.bmp through openFileInput, because srcmapPath
            // points inside the app files directory.
            if (inputBitmap == null)
                inputBitmap = PicTools.getBitmap(openFileInput("sign.bmp"), this);
        } catch (Exception e) {
            // A decode exception is only logged; inputBitmap stays null, so the else branch below
            // reports the failure.
            uMengValue = prefix + "decode file exception" + e + uMengValue;// 友盟数据统计
            Tools.dataCount(this, AppContext.event_sign_err_id, TAG, uMengValue);
            Tools.dataCount(this, AppContext.event_init_err_id, TAG, uMengValue);
            Tools.dataCount(this, Tools.getUmengAppVersion(this), AppContext.event_sign_err_id, uMengValue);
            Tools.figureCount(this, AppContext.event_machines_step_4_id,
                    AppContext.event_get_pic_error_id, AppContext.event_machines_mf60_id);
            Tools.figureCount(this, AppContext.event_machines_type_id,
                    AppContext.event_machines_mf60_id, AppContext.event_get_pic_error_id);
            Tools.figureCount(this, AppContext.event_version_id, Tools.getUmengAppCode(this),
                    AppContext.event_get_pic_error_id);
        }

        if (inputBitmap != null) {
            Bitmap mm = inputBitmap;

            BitmapConvertor bitmapConvertor = new BitmapConvertor();
            boolean flag = bitmapConvertor.convertBitmap(mm, monochromeMapPath);
            if (flag) {
                // A status of 0 from bmp2jbg means encoding succeeded; any other value is treated
                // as failure.
                int status = JbigTools.bmp2jbg(monochromeMapPath, jbgPath);
                if (status == 0) {
                    signPic = Tools.readFileSdcard(jbgPath);
                    // The upload is asynchronous; its result arrives later in simpleObserver, not
                    // as a return value here.
                    uploadData(retrievalReferenceNumber, field55ForSign, jbgPath);

                } else {
                    uMengValue = prefix + "status is not 0" + uMengValue;
                    UIHelper.sendMsgToHandler(handler, NO_SIGNAGUTER, getString(
                            R.string.sign_failed, "F6"));
                    Tools.dataCount(this, AppContext.event_sign_err_id, TAG, uMengValue);// 友盟数据统计
                    Tools.dataCount(this, AppContext.event_init_err_id, TAG, uMengValue);
                    Tools.dataCount(this, Tools.getUmengAppVersion(this),
                            AppContext.event_sign_err_id, uMengValue);
                    Tools.figureCount(this, AppContext.event_machines_step_4_id,
                            AppContext.event_get_pic_error_id, AppContext.event_machines_mf60_id);
                    Tools.figureCount(this, AppContext.event_machines_type_id,
                            AppContext.event_machines_mf60_id, AppContext.event_get_pic_error_id);
                    Tools.figureCount(this, AppContext.event_version_id,
                            Tools.getUmengAppCode(this), AppContext.event_get_pic_error_id);
                }

            } else {
                uMengValue = prefix + "flag is false" + uMengValue;
                UIHelper.sendMsgToHandler(handler, NO_SIGNAGUTER, getString(
                        R.string.sign_failed, "F6"));
                Tools.dataCount(this, AppContext.event_sign_err_id, TAG, uMengValue);// 友盟数据统计
                Tools.dataCount(this, AppContext.event_init_err_id, TAG, uMengValue);
                Tools.dataCount(this, Tools.getUmengAppVersion(this), AppContext.event_sign_err_id, uMengValue);
                Tools.figureCount(this, AppContext.event_machines_step_4_id,
                        AppContext.event_get_pic_error_id, AppContext.event_machines_mf60_id);
                Tools.figureCount(this, AppContext.event_machines_type_id,
                        AppContext.event_machines_mf60_id, AppContext.event_get_pic_error_id);
                Tools.figureCount(this, AppContext.event_version_id, Tools.getUmengAppCode(this),
                        AppContext.event_get_pic_error_id);
            }
        } else {
            uMengValue = prefix + "inputBitmap is null" + uMengValue;
            UIHelper.sendMsgToHandler(handler, NO_SIGNAGUTER, getString(
                    R.string.sign_failed, "F6"));
            Tools.dataCount(this, AppContext.event_sign_err_id, TAG, uMengValue);// 友盟数据统计
            Tools.dataCount(this, AppContext.event_init_err_id, TAG, uMengValue);
            Tools.dataCount(this, Tools.getUmengAppVersion(this), AppContext.event_sign_err_id, uMengValue);
            Tools.figureCount(this, AppContext.event_machines_step_4_id,
                    AppContext.event_get_pic_error_id, AppContext.event_machines_mf60_id);
            Tools.figureCount(this, AppContext.event_machines_type_id,
                    AppContext.event_machines_mf60_id, AppContext.event_get_pic_error_id);
            Tools.figureCount(this, AppContext.event_version_id, Tools.getUmengAppCode(this),
                    AppContext.event_get_pic_error_id);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are consumed so they do nothing on this screen.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In re-sign mode, back goes straight to the trade list; otherwise it asks for
            // confirmation before leaving.
            if (signFlag == 0 || signFlag == 1) {
                Intent intent = new Intent(this, UITradeManageActivity.class);
                startActivity(intent);
                finish();
            } else {
                showCancelDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_header_left_btn:
                Tools.dataCount(this, AppContext.event_id, "sign_mf60", "返回");// 友盟数据统计
                if (signFlag == 0 || signFlag == 1) {
                    Intent intent = new Intent(this, UITradeManageActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    showCancelDialog();
                }
                break;
            case R.id.clear:
                Tools.dataCount(this, AppContext.event_id, "sign_mf60", "重新签名");// 友盟数据统计
                elecSign.clearCanvas();
                // Clearing the canvas also disables confirm again until the next drag.
                findViewById(R.id.sign_sure).setEnabled(false);
                break;
            case R.id.sign_sure:
                Tools.dataCount(this, AppContext.event_id, "sign_mf60", "确认签名");// 友盟数据统计
                btnClick();
                break;
        }
    }

    private class MyOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only a move event enables confirm, so a single tap does not count; returning false
            // still passes the event on to the canvas.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                findViewById(R.id.sign_sure).setEnabled(true);
            }
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName()); // 统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        System.gc();
        // The handler reference is dropped while the activity closes.
        handler = null;
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
    }

    void delay() {
        try {
            // Each spinner step waits 50 ms.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发起请求上传签名数据
     *
     * @param posInfo
     * @param signData
     */
    private void uploadData(String posInfo, String field55, String signData) {
        // Sends the reference number and the encoded file path; simpleObserver turns the response
        // into a handler message.
        customerAppModel.uploadTradSign(posInfo, signData, simpleObserver);
    }

    /**
     * 签名上传结果回调
     */
    private SimpleObserver<JSONEntity> simpleObserver = new SimpleObserver<JSONEntity>() {
        @Override
        public void onParse(JSONEntity jsonObj) {

            // Success requires a non-null response with return code "0000"; anything else posts
            // SIGN_FAILED carrying the server message, or null when the response itself is null.
            if (jsonObj != null && "0000".equals(jsonObj.returnCode)) {
                UIHelper.sendMsgToHandler(handler, SIGN_SUCCESS);
            } else {
                UIHelper.sendMsgToHandler(handler, SIGN_FAILED, jsonObj == null ? null : jsonObj.returnMsg);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Transport or parse errors post SIGN_FAILED with a fixed request-error message after
            // the base class handling.
            UIHelper.sendMsgToHandler(handler, SIGN_FAILED, "请求异常");
        }

    };
}
