/*
 * Collects a handwritten signature for a card transaction and uploads it as a compressed image
 * keyed by the transaction's retrieval reference number. Touching the canvas enables the confirm
 * button, and btnClick validates the strokes and starts two pool tasks: one spins the progress
 * ring, the other runs takeScreenShot. That task converts the canvas to a black-and-white BMP,
 * then a monochrome BMP, then a JBIG file through JbigTools, and uploads it. Upload and conversion
 * results come back as messages to the main-thread handler, which stops the spinner by writing the
 * shared field current and then chooses the next screen. signFlag picks between signing a past
 * order from the trade list (0 or 1) and a normal sale (2), which changes the watermark source and
 * back navigation.
 */
package com.rennemex.kdbib.mobile.ui.mf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rennemex.kdb.mobile.dialog.RigntsHintDialog;
import com.rennemex.kdb.mobile.dialog.SignDialog;
import com.rennemex.kdbib.A;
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

/**
 * 电子签名
 */
public class MFSign extends BasicActivity implements View.OnClickListener {

    /**
     * Handler message codes: SIGN_SUCCESS and SIGN_FAILED come from the upload observer,
     * NO_SIGNAGUTER from a failed image conversion, and COLSE_DIALOG is posted once the success
     * hook animation has finished.
     */
    private static final int SIGN_SUCCESS = 1;
    private static final int SIGN_FAILED = -1;
    private static final int COLSE_DIALOG = 2;
    private static final int NO_SIGNAGUTER = -2;

    /**
     * Bytes of the JBIG file, read back after conversion; only their hex length is logged.
     */
    private byte[] signPic;
    private CircleProgressBar mCircleProgressBar;
    private ElecSignNew elecSign = null;
    /**
     * Built at the end of setupViews as fileDir + rrn + ".jpg", written by bmp2jbg, uploaded, and
     * removed by deleteTempFile.
     */
    private String jbgPath;
    private DialogLoading loadingDialog;
    /**
     * Output of BitmapConvertor and input of bmp2jbg.
     */
    private String monochromeMapPath;
    private String fileDir;
    /**
     * Written by Compressor.writeBytesToBmp and decoded again in takeScreenShot; its file name
     * "sign.bmp" is also the name opened by openFileInput in the fallback.
     */
    private String srcmapPath;

    /**
     * Every check in this class treats 0 and 1 the same way.
     */
    private int signFlag = 2; //======1从交易查询过来 0从补签过来, 2 正常交易的电子签名

    private String retrievalReferenceNumber;
    private String field55ForSign;

    /**
     * Read from the intent only when signFlag is 0 or 1; it must be present then, since setupViews
     * dereferences it without a null check.
     */
    private TradeItemBean toSignOrderInfo = null; // 记录接收补签的信息
    private String activityFlag;

    private RigntsHintDialog cancleDialog;

    private String mac = null;
    private String oldMac = null;
    /**
     * Progress value shared by the spinner task and the handler; writes go through
     * synchronized(MFSign.this). The handler sets 100 for success and 101 for failure, and either
     * value ends the spinner loop.
     */
    private volatile int current;
    private String cardType;
    private RigntsHintDialog dialog;
    /**
     * Defaults to 21; the value 92 sends every outcome (success, failure, cancel) to
     * UIRzInfoActivity instead of the result screens.
     */
    private int currentBusinessType;
    private static String TAG = "trading_err_mf";
    CustomerAppModel customerAppModel;
    /**
     * Device and version description built in onCreate; each failure path prepends prefix and a
     * reason, so repeated failures accumulate text in front of it.
     */
    private String uMengValue = ""; // 友盟统计
    private String prefix = "mf";
    private PerfectBillBean mPerfectBillBean;

    /**
     * Keeps the bill bean only when the return code is "0000". Otherwise mPerfectBillBean stays
     * null, and COLSE_DIALOG falls back to UIPaySuccess. It is also null if the reply has not
     * arrived yet.
     */
    private SimpleObserver<JSONEntity<PerfectBillBean>> mBillObserver = new SimpleObserver<JSONEntity<PerfectBillBean>>() {

        @Override
        public void onParse(JSONEntity<PerfectBillBean> result) {
            if ("0000".equals(result.getReturnCode())) {
                mPerfectBillBean = result.getObject();
            }
        }
    };


    /**
     * Created on the main thread, so messages posted from the pool tasks and observers are handled
     * there. Every message first sets AppContext.updateOrders.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AppContext.updateOrders = true;
            switch (msg.what) {
                // Setting 100 lets the spinner loop stop. Navigation waits for the hook animation,
                // whose callback posts COLSE_DIALOG.
                case SIGN_SUCCESS: {
                    if (mCircleProgressBar != null) {
                        synchronized (MFSign.this) {
                            current = 100;
                        }
                        loadingDialog.mWaitcontent.setText("签名成功");// 更改进度条信息
                        mCircleProgressBar.setDrawHookCallBack(new CircleProgressBar.DrawHookCallBack() {

                            @Override
                            public void drawHookComplete() {
                                UIHelper.sendMsgToHandler(handler, COLSE_DIALOG);
                            }
                        });
                    }
                    break;
                }
                // Both failures set current to 101 so the spinner exits on its next check. Outside
                // business type 92, only the JBIG file is removed (isFormal false) and the stored
                // entries for this rrn are kept. The hint dialog is created once and reused, so
                // the user can sign again.
                case SIGN_FAILED:
                case NO_SIGNAGUTER: {
                    synchronized (MFSign.this) {
                        current = 101;
                    }
                    if (loadingDialog != null) {
                        loadingDialog.closeDialog();
                    }
                    if (currentBusinessType == 92) {
                        Intent intent = new Intent(MFSign.this, UIRzInfoActivity.class);
                        intent.putExtra("ICFlag", cardType);
                        startActivity(intent);
                        finish();
                    } else {

                        deleteTempFile(false);
                        if (dialog == null) {
                            dialog = new RigntsHintDialog(MFSign.this, "EIGHT",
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
                // undoCount is decremented only while positive, so it never goes below zero. On
                // the normal path, the stored entries are deleted too. A bill bean with isShow "Y"
                // opens the trading screen through Tools; otherwise UIPaySuccess opens with
                // fromSign "N".
                case COLSE_DIALOG: {
                    if (loadingDialog != null) {
                        loadingDialog.closeDialog();
                    }
                    if (AppContext.undoCount > 0) {
                        AppContext.undoCount--;
                    }
                    if (currentBusinessType == 92) {
                        Intent intent = new Intent(MFSign.this, UIRzInfoActivity.class);
                        intent.putExtra("ICFlag", cardType);
                        startActivity(intent);
                        finish();
                    } else {
                        deleteTempFile(true);
                        if (null != mPerfectBillBean && "Y".equals(mPerfectBillBean.getIsShow())) {
                            Tools.startTradingActivity(MFSign.this, mPerfectBillBean);
                        } else {
                            Intent intentTopay = new Intent(MFSign.this, UIPaySuccess.class);
                            intentTopay.putExtra("fromSign", "N");
                            startActivity(intentTopay);
                            finish();
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Always removes the JBIG file. When isFormal is true it also drops the two stored entries
     * keyed by the rrn; for rrn "000123" the keys are "sign_f55_000123" and "sign_pic_000123".
     */
    private void deleteTempFile(boolean isFormal) {
        File file = new File(jbgPath);
        if (file.exists()) {
            file.delete();
        }
        if (isFormal) {
            AppContext.commonDelData(MFSign.this, "sign_f55_" + retrievalReferenceNumber);
            AppContext.commonDelData(MFSign.this, "sign_pic_" + retrievalReferenceNumber);
        }
    }

    /**
     * Receives the upload reply: return code "0000" posts SIGN_SUCCESS, and any other code posts
     * SIGN_FAILED with the server message. A transport error posts SIGN_FAILED with a fixed text
     * after the base handling.
     */
    private SimpleObserver<JSONEntity> simpleObserver = new SimpleObserver<JSONEntity>() {

        @Override
        public void onParse(JSONEntity result) {
            if (result != null && "0000".equals(result.returnCode)) {
                UIHelper.sendMsgToHandler(handler, SIGN_SUCCESS);
            } else {
                UIHelper.sendMsgToHandler(handler, SIGN_FAILED, result.returnMsg);
            }
        }

        @Override
        public void onError(Throwable error) {
            super.onError(error);
            UIHelper.sendMsgToHandler(handler, SIGN_FAILED, "请求异常");

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elec_sign_new);

        // Counts each page load. uMengValue joins the customer number, SN, app version, model, SDK
        // level and release into one comma-separated string.
        Tools.figureCount(this, "load_trade_sign");

        uMengValue = AppContext.getCustomerNo() + "," + "SN:" + AppContext.getSn()
                + "," + "版本: " + Tools.getUmengAppVersion(this) + "," + "手机型号: "
                + Build.MODEL + "," + "SDK:" + Build.VERSION.SDK_INT + "," + "版本号:"
                + Build.VERSION.RELEASE;
        setupViews();
        customerAppModel = CustomerAppModel.getInstance();
        // The bill question is sent only for perfect-auth merchants; its reply fills
        // mPerfectBillBean asynchronously.
        if (AppContext.isPerfectAuth) {
            MobileExtraserverModel.getInstance().perfectBillQuestion(mBillObserver);
        }
    }

    private void setupViews() {
        ((TextView) findViewById(R.id.amount)).setText(AppContext.amountForShow);
        ((TextView) findViewById(R.id.customer_name_090)).setText(AppContext.getCustomerName());
        findViewById(R.id.clear).setOnClickListener(this);
        findViewById(R.id.sign_sure).setOnClickListener(this);
        elecSign = (ElecSignNew) findViewById(R.id.es_canvas_02);
        // App-private files directory with a trailing slash, so the file names below can be
        // appended directly.
        fileDir = getApplicationContext().getFilesDir() + "/";
        srcmapPath = fileDir + "sign.bmp";
        monochromeMapPath = fileDir + "signature.bmp";

        TextView leftBtn = (TextView) findViewById(R.id.tv_header_left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);
        TextView tvHeaderTitle = (TextView) findViewById(R.id.tv_header_title);
        tvHeaderTitle.setText("电子签名");
        // Stays disabled until MyOnTouchListener sees a move, and is disabled again by the clear
        // button.
        findViewById(R.id.sign_sure).setEnabled(false);
        elecSign.setOnTouchListener(new MyOnTouchListener());
        Intent intent = getIntent();
        retrievalReferenceNumber = intent.getStringExtra("retrievalReferenceNumber");
        activityFlag = intent.getStringExtra("activity_flag");
        // Extras read here decide the watermark, the output file name and the navigation; missing
        // extras fall back to signFlag 2 and business type 21.
        signFlag = intent.getIntExtra("signFlag", 2);
        cardType = intent.getStringExtra("ICFlag");
        currentBusinessType = getIntent().getIntExtra("currentBusinessType", 21);

        // For a re-sign, the original order overwrites the global amount, card number, batch and
        // trace fields and replaces the rrn with its external id. Later steps and other screens
        // therefore use the old trade's values.
        if ((signFlag == 0) || signFlag == 1) {
            toSignOrderInfo = (TradeItemBean) intent.getSerializableExtra("toSignOrderInfo");
            ((TextView) findViewById(R.id.amount)).setText(toSignOrderInfo.getAmount());
            AppContext.debitCardNoField2 = toSignOrderInfo.getRealCardNo();
            AppContext.amountForShow = toSignOrderInfo.getAmount();
            AppContext.amount = Tools.formatAmount(toSignOrderInfo.getAmount());
            retrievalReferenceNumber = toSignOrderInfo.getExternalId();
            AppContext.batchNo = toSignOrderInfo.getBatchNo();
            AppContext.systemTrackingNumber = toSignOrderInfo.getTraceNo();
        }
        // For a re-sign, the source is the trade date with dashes removed, followed by the
        // external id; otherwise the caller passes it as uniqueSrc.
        String uniqueSrc = null;
        if (signFlag == 0 || signFlag == 1) {// 补签
            uniqueSrc = toSignOrderInfo.getTradeDate().replace("-", "")
                    + toSignOrderInfo.getExternalId();
        } else {// 正常电子签名
            uniqueSrc = getIntent().getStringExtra("uniqueSrc");
        }
        // The first eight BCD bytes are split into two four-byte halves and passed to getXorbyte.
        // Its four-byte result becomes the hex watermark. bcd must hold at least eight bytes, or
        // the second arraycopy throws.
        byte[] bcd = ISO8583Utile.string2Bcd(uniqueSrc);
        byte[] array1 = new byte[4];
        byte[] array2 = new byte[4];
        System.arraycopy(bcd, 0, array1, 0, 4);
        System.arraycopy(bcd, 4, array2, 0, 4);
        byte[] xorbytes = ISO8583Utile.getXorbyte(array1, array2, 4);
        String waterMask = ISO8583Utile.bytesToHexString(xorbytes);
        elecSign.setWaterMarkText(waterMask);
        // Set last because the rrn may have been replaced above.
        jbgPath = fileDir + retrievalReferenceNumber + ".jpg";
    }

    /**
     * 签名失败或者签名成功之后的处理
     *
     * @param title
     * @param isSign true 签名成功 false签名失败
     */
    private void showResultDialog(String title, boolean isSign) {
        elecSign.setEnabled(true);
        new SignDialog.Builder(this)
                .setTitle(title)
                .setSucc(isSign)
                .setPositiveButton(isSign ? R.string.consume_next : R.string.consume_sign, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();

                        if (AppContext.undoCount <= 0) {
                            startActivity(new Intent(MFSign.this, ConsumeScreen.class));
                            finish();
                        } else {
                            elecSign.clearCanvas();
                            Tools.showNotify(MFSign.this, getString(R.string.check_sign_tips));
                        }
                    }
                }).setNegativeButton(R.string.refresh_order_list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(MFSign.this, UITradeManageActivity.class));
                finish();
            }
        }).create().show();
    }


    /**
     * Built once and reused. Cancelling under business type 92 opens UIRzInfoActivity; otherwise
     * it only dismisses the dialog and the user stays on this screen.
     */
    private void showCancelDialog() {
        if (cancleDialog == null) {
            cancleDialog = new RigntsHintDialog(this, "TEN", new RigntsHintDialog.CancelCallback() {
                @Override
                public void handleCancel() {
                    if (currentBusinessType == 92) {
                        Intent intent = new Intent(MFSign.this, UIRzInfoActivity.class);
                        intent.putExtra("ICFlag", cardType);
                        startActivity(intent);
                    } else {
                        cancleDialog.dismiss();
                    }
                }
            });
        }
        cancleDialog.show();
    }

    /**
     * Checks run in this order, and each stops with its own toast: something signed, watermark
     * check passed, at least three strokes (two strokes are rejected). No threads start without a
     * network.
     */
    private void btnClick() {
        if (!elecSign.isSigned()) {
            Tools.showToast(MFSign.this, getString(R.string.sign_tips));
            return;
        }

        if (!elecSign.isViaWaterMask()) {
            Tools.showToast(MFSign.this, getString(R.string.resign_tips));
            return;
        }

        if (elecSign.getStrokeCount() < 3) {
            Tools.showToast(MFSign.this, getString(R.string.stroke_limit));
            return;
        }

        if (Tools.isNetAvail(MFSign.this)) {
            // The dialog's progress bar is cached so the handler can set the hook callback on
            // success.
            loadingDialog = new DialogLoading(MFSign.this, "TWO");
            mCircleProgressBar = loadingDialog.mCircleProgressBar;
            // Reset before the spinner starts; a 100 or 101 left from an earlier attempt would
            // otherwise end the loop at once.
            current = 0;
            AppContext.mPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Progress cycles 1..99 every 50 ms, about 4.95 s per lap. It keeps going
                    // until the handler sets current to 100 on success, after which the loop makes
                    // one more step and exits, or past 100 on failure, when it exits at once.
                    while (current <= 100) {
                        synchronized (MFSign.this) {
                            if (current == 99) {
                                current = 0;
                            }
                            current++;
                        }
                        mCircleProgressBar.setProgress(current);
                        delay();
                    }
                }
            });
            // Any exception from the conversion pipeline becomes a NO_SIGNAGUTER message with code
            // "F6" formatted into the failure text.
            AppContext.mPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        takeScreenShot();
                    } catch (Exception e) {
                        UIHelper.sendMsgToHandler(handler, NO_SIGNAGUTER, getString(R.string.sign_failed, "F6"));
                    }
                }
            });
        } else {
            Tools.toastNoNetWork(MFSign.this);
        }
    }

    /**
     * 生成签名图片
     *
     * @throws Exception
     */
    public void takeScreenShot() throws Exception {
        Bitmap srcBitmap = elecSign.getViewBitmap(true);
        Bitmap mBitmap = PicTools.convertToBlackWhite(srcBitmap);
        // 将bitmap 转为bmp
        byte[][] sourceBytes = Compressor.img2Byte(mBitmap);
        // Recycled once its pixel rows are extracted; only the extracted bytes are used after
        // this.
        mBitmap.recycle();
        Compressor.writeBytesToBmp(sourceBytes, srcmapPath);
        Bitmap inputBitmap = null;
        try {
            inputBitmap = BitmapFactory.decodeFile(srcmapPath);
            // If decoding by path returns null, the same file is read again through openFileInput
            // and PicTools.
            if (inputBitmap == null) {
                inputBitmap = PicTools.getBitmap(MFSign.this.openFileInput("sign.bmp"), this);
            }

        } catch (Exception e) {
            uMengValue = prefix + "decode file exception" + e + uMengValue;
            Tools.dataCount(this, AppContext.event_sign_err_id, TAG, uMengValue);
            Tools.dataCount(this, AppContext.event_init_err_id, TAG, uMengValue);
            Tools.dataCount(this, Tools.getUmengAppVersion(this), AppContext.event_sign_err_id, uMengValue);
            Tools.figureCount(this, AppContext.event_machines_step_4_id, AppContext.event_get_pic_error_id, AppContext.event_machines_mf60_id);
            Tools.figureCount(this, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_get_pic_error_id);
            Tools.figureCount(this, AppContext.event_version_id, Tools.getUmengAppCode(this), AppContext.event_get_pic_error_id);
        }

        if (inputBitmap != null) {
            boolean flag = new BitmapConvertor().convertBitmap(inputBitmap, monochromeMapPath);

            if (flag) {
                // A status of 0 is treated as success; any other value is a conversion failure.
                int status = JbigTools.bmp2jbg(monochromeMapPath, jbgPath);
                if (status == 0) {
                    signPic = Tools.readFileSdcard(jbgPath);
                    // The hex string is two characters per byte, so the logged length is twice the
                    // file size.
                    A.i("aa-----" + ISO8583Utile.bytesToHexString(signPic).length());
                    // Returns immediately; the result arrives later through simpleObserver and the
                    // handler.
                    uploadData(retrievalReferenceNumber, field55ForSign, jbgPath);
                } else {
                    uMengValue = prefix + "status is not 0" + uMengValue;
                    UIHelper.sendMsgToHandler(handler, NO_SIGNAGUTER, getString(R.string.sign_failed, "F6"));
                    Tools.dataCount(this, AppContext.event_sign_err_id, TAG, uMengValue);
                    Tools.dataCount(this, AppContext.event_init_err_id, TAG, uMengValue);
                    Tools.dataCount(this, Tools.getUmengAppVersion(this), AppContext.event_sign_err_id, uMengValue);
                    Tools.figureCount(this, AppContext.event_machines_step_4_id, AppContext.event_get_pic_error_id, AppContext.event_machines_mf60_id);
                    Tools.figureCount(this, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_get_pic_error_id);
                    Tools.figureCount(this, AppContext.event_version_id, Tools.getUmengAppCode(this), AppContext.event_get_pic_error_id);
                }
            } else {
                uMengValue = prefix + "flag is false" + uMengValue;
                UIHelper.sendMsgToHandler(handler, NO_SIGNAGUTER, getString(R.string.sign_failed, "F6"));
                Tools.dataCount(this, AppContext.event_sign_err_id, TAG, uMengValue);
                Tools.dataCount(this, AppContext.event_init_err_id, TAG, uMengValue);
                Tools.dataCount(this, Tools.getUmengAppVersion(this), AppContext.event_sign_err_id, uMengValue);
                Tools.figureCount(this, AppContext.event_machines_step_4_id, AppContext.event_get_pic_error_id, AppContext.event_machines_mf60_id);
                Tools.figureCount(this, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_get_pic_error_id);
                Tools.figureCount(this, AppContext.event_version_id, Tools.getUmengAppCode(this), AppContext.event_get_pic_error_id);
            }
        } else {
            uMengValue = prefix + "inputBitmap is null" + uMengValue;
            UIHelper.sendMsgToHandler(handler, NO_SIGNAGUTER, getString(R.string.sign_failed, "F6"));
            Tools.dataCount(this, AppContext.event_sign_err_id, TAG, uMengValue);
            Tools.dataCount(this, AppContext.event_init_err_id, TAG, uMengValue);
            Tools.dataCount(this, Tools.getUmengAppVersion(this), AppContext.event_sign_err_id, uMengValue);
            Tools.figureCount(this, AppContext.event_machines_step_4_id, AppContext.event_get_pic_error_id, AppContext.event_machines_mf60_id);
            Tools.figureCount(this, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_get_pic_error_id);
            Tools.figureCount(this, AppContext.event_version_id, Tools.getUmengAppCode(this), AppContext.event_get_pic_error_id);
        }
    }

    /**
     * Volume keys are consumed. Back behaves like the header back button: a re-sign returns to the
     * trade list, and a normal sale asks for confirmation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (signFlag == 0 || signFlag == 1) {
                startActivity(new Intent(this, UITradeManageActivity.class));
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
            // Each button also logs an analytics event. Clearing disables confirm again until the
            // next move on the canvas.
            case R.id.clear: {
                Tools.dataCount(this, AppContext.event_id, "sign_mf60", "重新签名");
                elecSign.clearCanvas();
                findViewById(R.id.sign_sure).setEnabled(false);
                break;
            }
            case R.id.sign_sure: {
                Tools.dataCount(this, AppContext.event_id, "sign_mf60", "确认签名");
                btnClick();
                break;
            }
            case R.id.tv_header_left_btn: {
                Tools.dataCount(this, AppContext.event_id, "sign_mf60", "返回");
                if (signFlag == 0 || signFlag == 1) {
                    startActivity(new Intent(this, UITradeManageActivity.class));
                    finish();
                } else {
                    showCancelDialog();
                }
                break;
            }
        }
    }

    /**
     * Page tracking is keyed by the local class name, matching onPageStart in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getLocalClassName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        System.gc();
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
     * Paces the spinner at 50 ms per step. An interrupt is only printed, and the loop keeps
     * running.
     */
    void delay() { // 自定义一个延时50毫秒的方法
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false so the canvas still receives every event and draws. Only ACTION_MOVE enables
     * confirm, so a single tap does not.
     */
    private class MyOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    findViewById(R.id.sign_sure).setEnabled(true);
                    break;

                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Sends the rrn and the JBIG path; the reply goes to simpleObserver.
     */
    private void uploadData(final String rrn, final String field55, final String path) {
        customerAppModel.uploadTradSign(rrn, path, simpleObserver);
    }
}
