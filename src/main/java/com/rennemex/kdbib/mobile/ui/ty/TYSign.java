/*
 * Collects an on-screen signature for a card trade, turns it into a compressed monochrome image
 * and uploads it against the trade's reference number. setupViews reads the trade from the intent,
 * or from a serialized order when signFlag is 0 or 1, and derives the watermark that the canvas
 * must show. On confirm, btnClick runs two pool tasks: a progress animation driven by the shared
 * volatile counter current, and takeScreenShot, which encodes the image and calls uploadData. The
 * upload observer and the encoding failure path post messages to handler, which ends the animation
 * through current and picks the next screen.
 */
package com.rennemex.kdbib.mobile.ui.ty;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
public class TYSign extends BasicActivity implements View.OnClickListener {
    private static String TAG = "trading_err_mf";
    private RigntsHintDialog cancleDialog;
    private String retrievalReferenceNumber;
    private String     field55ForSign;
    private String     activityFlag;
    private RigntsHintDialog dialog;
    private DialogLoading    loadingDialog;
    private CircleProgressBar mCircleProgressBar;

    private String cardType;
    private ElecSignNew elecSign = null;
    /**
     * Default 2 when the intent has no value; 0 or 1 switches setupViews, the back key and the
     * header back button into the re-sign flow for an existing order.
     */
    private int signFlag = 2;
    private TradeItemBean toSignOrderInfo    = null;

    private final static int SIGN_SUCCESS = 1;    // 签名成功
    private final static int SIGN_FAILED  = -1;    // 签名失败
    private final static int COLSE_DIALOG = 2;

    private String           fileDir;

    private String           srcmapPath;
    private String           monochromeMapPath;
    private byte[]           signPic;
    private String           jbgPath;

    /**
     * Shared between the UI thread, which writes 0, 100 or 101, and the animation task on
     * AppContext.mPool; writes are done under the activity's monitor.
     */
    private volatile     int    current                = 0;
    private              String mac                    = null;
    private              String oldMac                 = null;
    /**
     * Prepended to uMengValue on each failure branch in takeScreenShot, so repeated failures stack
     * up prefixes in front of the device summary.
     */
    private              String prefix                 = "mf";
    private              String uMengValue             = "";
    private              int    currentBusinessType;
    CustomerAppModel     customerAppModel ;

    private PerfectBillBean mPerfectBillBean;

    /**
     * Result of the optional bill question started in onCreate; only a "0000" reply stores the
     * bean, and COLSE_DIALOG reads it to choose between the trading screen and UIPaySuccess.
     */
    private SimpleObserver<JSONEntity<PerfectBillBean>> mBillObserver = new SimpleObserver<JSONEntity<PerfectBillBean>>() {

        @Override
        public void onParse(JSONEntity<PerfectBillBean> t) {
            if ("0000".equals(t.getReturnCode())) {
                mPerfectBillBean = t.getObject();
            }
        }
    };

    /**
     * Posted when encoding in takeScreenShot throws; handler treats it exactly like SIGN_FAILED.
     */
    private static final int NO_SIGNAGUTER = -2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elec_sign_new);
        Tools.figureCount(this,"load_trade_sign");
        // Built once per activity as a device and account summary that is appended to every
        // analytics error report.
        uMengValue = AppContext.getCustomerNo() + ",SN:" + AppContext.getSn()
                     + "," + "版本: " + Tools.getUmengAppVersion(this) + "," + "手机型号: "
                     + Build.MODEL + ",SDK:" + Build.VERSION.SDK_INT + ","
                     + "版本号:" + Build.VERSION.RELEASE;
        setupViews();
        customerAppModel = CustomerAppModel.getInstance();
        // The bill question is asynchronous, so if the upload succeeds before it answers,
        // mPerfectBillBean is still null and the success path goes to UIPaySuccess.
        if (AppContext.isPerfectAuth) {
            MobileExtraserverModel.getInstance()
                    .perfectBillQuestion(mBillObserver);
        }
    }

    private void setupViews() {
        ((TextView) findViewById(R.id.amount)).setText(AppContext.amountForShow);
        ((TextView) findViewById(R.id.customer_name_090)).setText(AppContext.getCustomerName());

        findViewById(R.id.clear).setOnClickListener(this);
        findViewById(R.id.sign_sure).setOnClickListener(this);
        elecSign = (ElecSignNew) findViewById(R.id.es_canvas_02);
        // All three working files live in the app's private files directory: the raw BMP, the
        // converted monochrome BMP and the encoded output.
        fileDir = getApplicationContext().getFilesDir() + "/";
        srcmapPath = fileDir + "sign.bmp";
        monochromeMapPath = fileDir + "signature.bmp";
        TextView backButton = (TextView) findViewById(R.id.tv_header_left_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.tv_header_title);
        titleView.setText("电子签名");

        // Confirm stays disabled until MyOnTouchListener sees a finger move on the canvas.
        findViewById(R.id.sign_sure).setEnabled(false);
        elecSign.setOnTouchListener(new MyOnTouchListener());

        Intent get = getIntent();
        retrievalReferenceNumber = get.getStringExtra("retrievalReferenceNumber");
        activityFlag = get.getStringExtra("activity_flag");
        signFlag = get.getIntExtra("signFlag", 2);    // 0,1 when order not signed
        cardType = get.getStringExtra("ICFlag");
        // 获取当前业务类型
        currentBusinessType = getIntent().getIntExtra("currentBusinessType", 21);
        // when order not signed
        if ((signFlag == 0 || signFlag == 1)) {
            // In the re-sign flow the order object replaces the intent's reference number and
            // overwrites the shared AppContext trade fields, so later code reads this order's
            // card, amount, batch and trace numbers.
            toSignOrderInfo = (TradeItemBean) get.getSerializableExtra("toSignOrderInfo");
            ((TextView) findViewById(R.id.amount)).setText(toSignOrderInfo.getAmount());
            // order info
            AppContext.debitCardNoField2 = toSignOrderInfo.getRealCardNo();
            // amountForShow keeps the display text while amount holds the value passed through
            // Tools.formatAmount.
            AppContext.amountForShow = toSignOrderInfo.getAmount();
            AppContext.amount = Tools.formatAmount(toSignOrderInfo.getAmount());
            retrievalReferenceNumber = toSignOrderInfo.getExternalId();
            AppContext.batchNo = toSignOrderInfo.getBatchNo();
            AppContext.systemTrackingNumber = toSignOrderInfo.getTraceNo();
        }

        // Watermark source is the order's trade date without dashes followed by its external id,
        // or the caller's uniqueSrc in the normal flow.
        String uniqueSrc = "";
        if (signFlag == 0
            || signFlag == 1) {
            uniqueSrc = toSignOrderInfo.getTradeDate().replace(
                    "-", "") + toSignOrderInfo.getExternalId();
        }
        else {
            uniqueSrc = getIntent().getStringExtra("uniqueSrc");
        }
        // get water mark
        if (TextUtils.isEmpty(uniqueSrc) || uniqueSrc.contains("null")) {
            // 防止当前的externalId为空或者'null'导致无法生成水印信息，直接以当前的毫秒值
            //             做为水印源数据
            uniqueSrc = System.currentTimeMillis() + "" + System.currentTimeMillis();
        }
        // The arraycopy calls need at least 8 bytes from string2Bcd; the fallback of two
        // concatenated millisecond values, e.g. 13 digits twice giving 26 digits, gives far more
        // than that.
        byte[] uniqueByte = ISO8583Utile.string2Bcd(uniqueSrc);
        byte[] firstPart = new byte[4];
        byte[] secondPart = new byte[4];
        System.arraycopy(uniqueByte, 0, firstPart, 0, 4);
        System.arraycopy(uniqueByte, 4, secondPart, 0, 4);
        // Bytes 0-3 and 4-7 are combined by getXorbyte into a 4-byte result, which is shown as hex
        // text and later checked by isViaWaterMask before upload.
        byte[] waterMark = ISO8583Utile.getXorbyte(firstPart, secondPart, 4);
        String waterMarkStr = ISO8583Utile.bytesToHexString(waterMark);
        //设置水印
        this.elecSign.setWaterMarkText(waterMarkStr);

        // The encoded file is named after the reference number, so deleteTempFile and the upload
        // both address the file for this trade only.
        jbgPath = fileDir + retrievalReferenceNumber + ".jpg";
    }

    /**
     * Runs on the main thread and receives results from the pool tasks and the upload observer; it
     * is set to null in finish.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Set for every message, success or failure, so the order list knows to reload.
            AppContext.updateOrders = true;
            switch (msg.what) {
                case SIGN_FAILED:
                case NO_SIGNAGUTER:
                    // Lets the animation loop exit at once.
                    synchronized (TYSign.this) {
                        current = 101;
                    }
                    if (loadingDialog != null) {
                        loadingDialog.closeDialog();
                    }
                    // Business type 92 leaves for UIRzInfoActivity on both failure and success,
                    // skipping the failure dialog and the result screens.
                    if (currentBusinessType == 92) {
                        Intent intent = new Intent(TYSign.this, UIRzInfoActivity.class);
                        intent.putExtra("ICFlag", cardType);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        // On failure only the encoded file is removed; the cached sign_f55_ and
                        // sign_pic_ entries stay for a later retry.
                        deleteTempFile(false);
                        // The failure dialog is created once and reused on later failures; its
                        // cancel button only dismisses it, leaving the user on the canvas.
                        if (dialog == null) {
                            dialog = new RigntsHintDialog(TYSign.this,
                                                          "EIGHT",
                                                          getResources().getString(R.string.sign_failed_dia),
                                                          "",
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
                // Success does not close the dialog directly: it sets current to 100 so the
                // animation stops, then waits for the progress bar's hook drawing to finish, which
                // posts COLSE_DIALOG. If mCircleProgressBar is null nothing further happens.
                case SIGN_SUCCESS:
                    //处理签名结果
                    if (mCircleProgressBar != null) {
                        synchronized (TYSign.this) {
                            current = 100;
                        }
                        loadingDialog.mWaitcontent.setText("签名成功");
                        mCircleProgressBar.setDrawHookCallBack(new CircleProgressBar.DrawHookCallBack() {
                            @Override
                            public void drawHookComplete() {
                                UIHelper.sendMsgToHandler(handler, COLSE_DIALOG);
                            }
                        });
                    }
                    break;
                case COLSE_DIALOG:
                    // Closes the loading dialog and takes one off AppContext.undoCount, never
                    // going below zero.
                    if (loadingDialog != null) {
                        loadingDialog.closeDialog();
                    }
                    //显示签名结果
                    if (AppContext.undoCount > 0) {
                        AppContext.undoCount--;
                    }
                    if (currentBusinessType == 92) {
                        Intent intent = new Intent(TYSign.this, UIRzInfoActivity.class);
                        intent.putExtra("ICFlag", cardType);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        deleteTempFile(true);
                        // The trading screen is chosen only when the bill reply arrived with
                        // isShow equal to "Y"; otherwise the user goes to UIPaySuccess with
                        // fromSign set to "N".
                        if (mPerfectBillBean != null
                            && "Y".equals(mPerfectBillBean.getIsShow())) {
                            Tools.startTradingActivity(TYSign.this, mPerfectBillBean);
                        }
                        else {
                            Intent toSuccess = new Intent(TYSign.this,
                                                          UIPaySuccess.class);
                            toSuccess.putExtra("fromSign", "N");
                            startActivity(toSuccess);
                            finish();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 消费上送接口回调
     */
    private SimpleObserver<JSONEntity> simpleObserver = new SimpleObserver<JSONEntity>() {
        @Override
        public void onParse(JSONEntity ge) {
            // Only a non-null reply with return code "0000" counts as success; any other code is
            // reported as SIGN_FAILED.
            if (ge != null && "0000".equals(ge.returnCode)) {
                UIHelper.sendMsgToHandler(handler, SIGN_SUCCESS);
            }
            else {
                // The message text travels with the message, but the failure branch in handler
                // shows its fixed sign_failed_dia string rather than this text.
                UIHelper.sendMsgToHandler(handler, SIGN_FAILED, ge.returnMsg);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Network or parse errors take the same failure path as a rejected upload.
            UIHelper.sendMsgToHandler(handler, SIGN_FAILED, "请求异常");
        }
    };


    /**
     * Re-enables the canvas and shows a result dialog; the positive button reads consume_next on
     * success and consume_sign otherwise.
     */
    private void showResultDialog(String title, boolean isSuc) {
        elecSign.setEnabled(true);
        new SignDialog.Builder(this).setTitle(title).setSucc(isSuc)
                .setPositiveButton(isSuc ? R.string.consume_next
                                   : R.string.consume_sign,
                                   new android.content.DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog,
                                                           int which) {
                                           dialog.dismiss();

                                           // With no pending undo count the user starts a new
                                           // consumption; otherwise the canvas is cleared so the
                                           // next signature can be taken here.
                                           if (AppContext.undoCount <= 0) {
                                               startActivity(new Intent(TYSign.this,
                                                                        ConsumeScreen.class));
                                               finish();
                                           }
                                           else {
                                               elecSign.clearCanvas();
                                               Tools.showNotify(TYSign.this, getString(R.string.check_sign_tips));
                                           }
                                       }
                                   })
                .setNegativeButton(R.string.refresh_order_list,
                                   new android.content.DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog,
                                                           int which) {
                                           // The negative button always leaves for the trade
                                           // management screen, whatever the result.
                                           dialog.dismiss();
                                           startActivity(new Intent(TYSign.this,
                                                                    UITradeManageActivity.class));
                                           finish();
                                       }
                                   }).create().show();
    }


    /**
     * 根据标志位弹出取消签名或取消交易框
     */
    private void showCancelDialog() {
        // Created lazily and reused; for business type 92 cancelling starts UIRzInfoActivity
        // without finishing this activity, otherwise it only dismisses the dialog.
        if (cancleDialog == null) {
            cancleDialog = new RigntsHintDialog(this, "TEN", new RigntsHintDialog.CancelCallback() {
                @Override
                public void handleCancel() {
                	if (currentBusinessType == 92) {
                        Intent intent = new Intent(TYSign.this, UIRzInfoActivity.class);
                        intent.putExtra("ICFlag", cardType);
                        startActivity(intent);
                    }
                    else {
                        cancleDialog.dismiss();
                    }
                }
            });
        }
        cancleDialog.show();
    }

    private void btnClick() {
        // Three checks in order, each stopping with its own toast: something drawn, the watermark
        // check passes, and at least three strokes, so two strokes are rejected.
        if (!elecSign.isSigned()) {
            Tools.showToast(this, getString(R.string.sign_tips));
            return;
        }

        if (!elecSign.isViaWaterMask()) {
            Tools.showToast(this, getString(R.string.resign_tips));
            return;
        }

        if (elecSign.getStrokeCount() < 3) {
            Tools.showToast(this, getString(R.string.stroke_limit));
            return;
        }

        // Without a network nothing starts: no dialog, no encoding, no upload.
        if (Tools.isNetAvail(this)) {
            loadingDialog = new DialogLoading(this, "TWO");
            mCircleProgressBar = loadingDialog.mCircleProgressBar;
            // Reset before the loop starts so a 100 or 101 left by an earlier attempt does not
            // stop the new animation at once.
            current = 0;
            // 加载动画
            AppContext.mPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Counts 1..99 and wraps, because 99 is reset to 0 before the increment. An
                    // outside write of 100 on success ends the loop after one last
                    // setProgress(101); a write of 101 on failure ends it at once. With the 50 ms
                    // delay a full cycle takes about 4.95 s.
                    while (current <= 100) {
                        synchronized (TYSign.this) {
                            if (current == 99) {
                                current = 0;
                            }
                            current = (int) ++current;
                        }
                        mCircleProgressBar.setProgress(current);
                        delay();
                    }
                }
            });
            // Encoding and upload run on the pool, off the main thread; any exception from
            // takeScreenShot becomes NO_SIGNAGUTER with the code F6 formatted into the message.
            AppContext.mPool.execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        takeScreenShot();
                    } catch (Exception e) {
                        UIHelper.sendMsgToHandler(handler, NO_SIGNAGUTER, getString(
                                R.string.sign_failed, "F6"));
                        return;
                    }
                }
            });

        }
        else {
            Tools.toastNoNetWork(this);
        }
    }

    /**
     * 将签名转换为jbg图片并上传
     */
    public void takeScreenShot() throws Exception {
        Bitmap dstBitmap = null;
        // Pipeline: canvas bitmap, black and white, pixel array written as BMP to srcmapPath, read
        // back, converted to monochrome at monochromeMapPath, encoded to jbgPath, then uploaded.
        // The input bitmap is recycled as soon as its pixels are copied.
        Bitmap inputBitmap = elecSign.getViewBitmap(true);
        //转换为黑白图片
        inputBitmap = PicTools.convertToBlackWhite(inputBitmap);
        //编码输出文件
        byte[][] pixel = Compressor.img2Byte(inputBitmap); // 得到位图的数据
        inputBitmap.recycle();
        Compressor.writeBytesToBmp(pixel, srcmapPath);
        try {
            dstBitmap = BitmapFactory.decodeFile(srcmapPath);
            // openFileInput("sign.bmp") reads the same file as srcmapPath, since both resolve to
            // the app's files directory.
            if (dstBitmap == null) {
                // 如果以文件路径的方式获取结果失败，则尝试以文件流的方式获取
                dstBitmap = PicTools.getBitmap(openFileInput("sign.bmp"), TYSign.this);
            }
        } catch (Exception e) {
            // A decode exception is only reported here; dstBitmap stays null, so the method then
            // throws "inputBitmap is null" below.
            uMengValue = prefix + "decode file exception" + e + uMengValue;
            Tools.dataCount(TYSign.this,AppContext.event_sign_err_id,TAG,uMengValue);
            Tools.dataCount(this, AppContext.event_init_err_id, TAG, uMengValue);
            Tools.dataCount(this, Tools.getUmengAppVersion(this), AppContext.event_sign_err_id, uMengValue);

            Tools.figureCount(this,AppContext.event_machines_step_4_id,AppContext.event_get_pic_error_id,AppContext.event_machines_mf60_id);
            Tools.figureCount(this,AppContext.event_machines_type_id,AppContext.event_machines_mf60_id,AppContext.event_get_pic_error_id);
            Tools.figureCount(this,AppContext.event_version_id,Tools.getUmengAppCode(this),AppContext.event_get_pic_error_id);
        }
        // Each of the three failure branches sends the same set of analytics events and then
        // throws, so btnClick's task always turns a failure into one NO_SIGNAGUTER message.
        boolean flag = true;
        if (dstBitmap != null) {
            flag = new BitmapConvertor().convertBitmap(dstBitmap, monochromeMapPath);
            if (flag) {
                // 转成jbg
                int status = JbigTools.bmp2jbg(monochromeMapPath, jbgPath);
                // Only a status of 0 from bmp2jbg counts as success; any other value is reported
                // and thrown as an exception.
                if (status == 0) {
                    // Holds the encoded bytes read back from the file; the upload itself sends the
                    // file path, not this array.
                    this.signPic = Tools.readFileSdcard(jbgPath);
                    A.i("aa-----" + ISO8583Utile.bytesToHexString(signPic).length());
                    uploadData(retrievalReferenceNumber, field55ForSign, jbgPath);
                }
                else {
                    uMengValue = prefix + "status is not 0" + uMengValue;
                    Tools.dataCount(TYSign.this,AppContext.event_sign_err_id,TAG,uMengValue);
                    Tools.dataCount(this, AppContext.event_init_err_id, TAG, uMengValue);
                    Tools.dataCount(this, Tools.getUmengAppVersion(this), AppContext.event_sign_err_id, uMengValue);

                    Tools.figureCount(this,AppContext.event_machines_step_4_id,AppContext.event_get_pic_error_id,AppContext.event_machines_mf60_id);
                    Tools.figureCount(this,AppContext.event_machines_type_id,AppContext.event_machines_mf60_id,AppContext.event_get_pic_error_id);
                    Tools.figureCount(this,AppContext.event_version_id,Tools.getUmengAppCode(this),AppContext.event_get_pic_error_id);
                    throw new Exception("status is not 0");
                }
            }
            else {
                uMengValue = prefix + "flag is false" + uMengValue;
                Tools.dataCount(TYSign.this,AppContext.event_sign_err_id,TAG,uMengValue);
                Tools.dataCount(this, AppContext.event_init_err_id, TAG, uMengValue);
                Tools.dataCount(this, Tools.getUmengAppVersion(this), AppContext.event_sign_err_id, uMengValue);

                Tools.figureCount(this,AppContext.event_machines_step_4_id,AppContext.event_get_pic_error_id,AppContext.event_machines_mf60_id);
                Tools.figureCount(this,AppContext.event_machines_type_id,AppContext.event_machines_mf60_id,AppContext.event_get_pic_error_id);
                Tools.figureCount(this,AppContext.event_version_id,Tools.getUmengAppCode(this),AppContext.event_get_pic_error_id);
                throw new Exception("flag is false");
            }
        }
        else {
            uMengValue = prefix + "inputBitmap is null" + uMengValue;
            Tools.dataCount(TYSign.this,AppContext.event_sign_err_id,TAG,uMengValue);
            Tools.dataCount(this, AppContext.event_init_err_id, TAG, uMengValue);
            Tools.dataCount(this, Tools.getUmengAppVersion(this), AppContext.event_sign_err_id, uMengValue);

            Tools.figureCount(this,AppContext.event_machines_step_4_id,AppContext.event_get_pic_error_id,AppContext.event_machines_mf60_id);
            Tools.figureCount(this,AppContext.event_machines_type_id,AppContext.event_machines_mf60_id,AppContext.event_get_pic_error_id);
            Tools.figureCount(this,AppContext.event_version_id,Tools.getUmengAppCode(this),AppContext.event_get_pic_error_id);
            throw new Exception("inputBitmap is null");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are consumed so they have no effect on this screen.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        }
        // Back behaves like the header back button: the re-sign flow returns to trade management,
        // while a new trade asks for confirmation first.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (signFlag == 0
                || signFlag == 1) {
                Intent intent = new Intent(this, UITradeManageActivity.class);
                startActivity(intent);
                finish();
            }
            else {
                showCancelDialog();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear:
                Tools.dataCount(TYSign.this, AppContext.event_id, "sign_mf60", "重新签名");
                // Clearing disables confirm again until the next finger move.
                elecSign.clearCanvas();
                findViewById(R.id.sign_sure).setEnabled(false);
                break;
            case R.id.sign_sure:
                Tools.dataCount(TYSign.this, AppContext.event_id, "sign_mf60", "确认签名");
                btnClick();
                break;
            case R.id.tv_header_left_btn:
                Tools.dataCount(TYSign.this, AppContext.event_id, "sign_mf60", "返回");
                if (signFlag == 0
                    || signFlag == 1) {
                    Intent intent = new Intent(this, UITradeManageActivity.class);
                    startActivity(intent);
                    finish();
                }
                else {
                    showCancelDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getLocalClassName());
        MobclickAgent.onPause(TYSign.this);
    }

    @Override
    public void finish() {

        System.gc();
        // Dropping the handler here means messages posted after finish have no handler to reach.
        handler = null;
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getLocalClassName());
        MobclickAgent.onResume(TYSign.this);
    }

    /**
     * 签名时启用确认签名按钮
     */
    private class MyOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_MOVE enables confirm, so a single tap without movement leaves it
            // disabled.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                findViewById(R.id.sign_sure).setEnabled(true);
            }

            // Returning false leaves the event unconsumed, so the canvas view still receives it
            // and draws the stroke.
            return false;
        }
    }

    void delay() {
        try {
            // Sets the 50 ms step of the progress animation; an interrupt is printed and the loop
            // carries on.
            Thread.sleep(50);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除临时文件
     */
    private void deleteTempFile(boolean isSign) {
        // 删除图片
        File file = new File(jbgPath);
        // The encoded file is removed on both success and failure.
        if (file.exists()) {
            file.delete();
        }
        // 成功时才删除缓存的签名数据
        if (isSign) {
            // Cached signature data for this reference number is removed only after a successful
            // upload.
            AppContext.commonDelData(this, "sign_f55_" + retrievalReferenceNumber);
            AppContext.commonDelData(this, "sign_pic_" + retrievalReferenceNumber);
        }
    }

    /**
     * 上传签名图片
     * @param retrievalRef
     * @param urlData
     * @param signDataPath
     */
    private void uploadData(String retrievalRef, String urlData,
                           String signDataPath) {
        // The result comes back through simpleObserver, which posts SIGN_SUCCESS or SIGN_FAILED to
        // handler.
        customerAppModel.uploadTradSign(retrievalRef, signDataPath, simpleObserver);

    }
}
