/*
 * Captures a handwritten signature for a card transaction, turns it into a compressed monochrome
 * image and uploads it keyed by the retrieval reference number. setupViews reads the trade
 * identity from the intent, or from a TradeItemBean when an earlier order is being signed. It
 * copies that identity into AppContext globals and draws a watermark derived from it on the
 * ElecSignNew canvas. Confirming starts two pool tasks: a spinner that cycles the shared current
 * value, and takeScreenShot, which writes sign.bmp, a monochrome bitmap and the JBIG output before
 * calling uploadData. The upload observer and the failure paths report back only through messages
 * to handler, which stops the spinner, deletes files and navigates on the UI thread.
 */
package com.rennemex.kdbib.mobile.ui.dz;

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
 * 新电子签名界面
 *
 */
public class DZSign extends BasicActivity implements View.OnClickListener {

    private ElecSignNew elecSign = null;

    private String fileDir;
    private String srcmapPath;// 原始bmp图片路径
    private String monochromeMapPath;// 单色位图图片路径
    private String jbgPath;// 压缩后的jbg图片路径

    private byte[] signPic;
    private String retrievalReferenceNumber;// 参考号
    private String field55ForSign;
    private String cardType;
    private int signFlag = 2; // 电子签名标志，0：待签名; 1.异常交易; 2.普通交易
    private TradeItemBean toSignOrderInfo = null;
    private DialogLoading loadingDialog;
    private CircleProgressBar mCircleProgressBar;
    private String activityFlag;// 调用签名界面的activity的标志
    private RigntsHintDialog dialog;
    private RigntsHintDialog cancleDialog;

    /**
     * Progress value shared by the spinner task and the handler: 0 restarts it, 1 to 99 is the
     * running range, 100 marks success and 101 marks failure. Writes happen under the activity
     * lock, and the field is volatile so the pool thread sees the handler's updates.
     */
    private volatile int current;
    private static final int NO_SIGNAGUTER = -2;
    private static final int SIGN_FAILED = -1;
    private static final int SIGN_SUCCESS = 1;
    private static final int COLSE_DIALOG = 2;
    private String mac = null;
    private String oldMac = null;
    private static String TAG = "trading_err_mf";
    private String prefix = "mf";
    private int currentBusinessType; // 当前交易类型
    private PerfectBillBean mPerfectBillBean;
    private String uMengValue = "";
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper;
     * results from the pool threads and the upload observer arrive here as what codes.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 交易会新增
            AppContext.updateOrders = true;
            // Every message, failures included, sets AppContext.updateOrders before the switch.
            switch (msg.what) {
                case SIGN_FAILED:
                case NO_SIGNAGUTER:
                    synchronized (DZSign.this) {
                        // 101 makes the spinner loop exit at its next condition check.
                        current = 101;
                    }
                    if (loadingDialog != null) {
                        loadingDialog.closeDialog();
                    }
                    // For business type 92 a failure goes straight to UIRzInfoActivity with the
                    // card type instead of showing the retry dialog.
                    if (currentBusinessType == 92) {
                        Intent intent = new Intent(DZSign.this, UIRzInfoActivity.class);
                        intent.putExtra("ICFlag", cardType);
                        startActivity(intent);
                        finish();
                    } else {
                        // Only the JBIG file is removed on failure; the stored sign_f55_ and
                        // sign_pic_ entries for this reference number are kept.
                        deleteTempFile(false);

                        // The failure dialog is built once and reused. Text that callers attach to
                        // the message is never read; the dialog always shows sign_failed_dia.
                        if (dialog == null) {
                            dialog = new RigntsHintDialog(DZSign.this, "EIGHT", getResources().getString(R.string.sign_failed_dia), "", new RigntsHintDialog.CancelCallback() {
                                @Override
                                public void handleCancel() {
                                    dialog.dismiss();
                                }
                            });
                        }
                        dialog.show();
                    }
                    break;

                case SIGN_SUCCESS:
                    // When no progress bar exists, nothing happens. Otherwise current becomes 100,
                    // so the spinner draws one more step (101) and exits. Navigation waits until
                    // the bar's hook animation finishes and posts COLSE_DIALOG.
                    if (mCircleProgressBar != null) {
                        synchronized (DZSign.this) {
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

                    if (loadingDialog != null) {
                        loadingDialog.closeDialog();
                    }

                    // undoCount drops by one per successful signature and never goes below zero.
                    if (AppContext.undoCount > 0) {
                        AppContext.undoCount--;
                    }

                    if (currentBusinessType == 92) {
                        Intent intent = new Intent(DZSign.this, UIRzInfoActivity.class);
                        intent.putExtra("ICFlag", cardType);
                        startActivity(intent);
                        finish();
                    } else {

                        // On success the stored data for this reference number is deleted along
                        // with the JBIG file.
                        deleteTempFile(true);

                        // mPerfectBillBean is set only if the perfectBillQuestion reply with code
                        // 0000 arrived before this point; otherwise the plain success screen is
                        // opened with fromSign set to N.
                        if (mPerfectBillBean != null && "Y".equals(mPerfectBillBean.getIsShow())) {
                            Tools.startTradingActivity(DZSign.this, mPerfectBillBean);
                        } else {
                            Intent intent = new Intent(DZSign.this, UIPaySuccess.class);
                            intent.putExtra("fromSign", "N");
                            startActivity(intent);
                            finish();
                        }
                    }

                    break;

                default:
                    break;
            }
        }
    };

    //完美账单是否引导提问
    private SimpleObserver<JSONEntity<PerfectBillBean>> mBillObserver = new SimpleObserver<JSONEntity<PerfectBillBean>>() {


        // Keeps the bill only on return code 0000; any other reply leaves it null, which later
        // selects UIPaySuccess.
        @Override
        public void onParse(JSONEntity<PerfectBillBean> jsonEntity) {

            if ("0000".equals(jsonEntity.getReturnCode())) {
                mPerfectBillBean = (PerfectBillBean) jsonEntity.getObject();
            }

        }


    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elec_sign_new);

        //记录一次进入电子签名次数
        Tools.figureCount(this, "load_trade_sign");
        // Context string (customer, device and version) that every error report from
        // takeScreenShot carries.
        uMengValue = AppContext.getCustomerNo() + ",SN:" + AppContext.getSn() + ",版本: " + Tools.getUmengAppVersion(this) + ",手机型号: " + Build.MODEL + ","
                + "SDK:" + Build.VERSION.SDK_INT + ",版本号:" + Build.VERSION.RELEASE;

        setupViews();

        // Assigned before any confirm click can happen, because uploadData calls it.
        customerAppModel = CustomerAppModel.getInstance();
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
        // All working files sit in the app's private files directory, so openFileInput("sign.bmp")
        // later reads the same file as srcmapPath.
        fileDir = getApplicationContext().getFilesDir() + "/";
        srcmapPath = fileDir + "sign.bmp";
        jbgPath = fileDir + "test.jbg";
        monochromeMapPath = fileDir + "signature.bmp";
        TextView txt_left = (TextView) findViewById(R.id.tv_header_left_btn);
        txt_left.setVisibility(View.VISIBLE);
        txt_left.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_header_title)).setText("电子签名");
        // Confirm stays disabled until the touch listener sees a move event.
        findViewById(R.id.sign_sure).setEnabled(false);
        elecSign.setOnTouchListener(new MyOnTouchListener());
        Intent intent = getIntent();
        retrievalReferenceNumber = intent.getStringExtra("retrievalReferenceNumber");
        activityFlag = intent.getStringExtra("activity_flag");
        // With the extras missing, signFlag defaults to 2 (normal trade) and the business type to
        // 21.
        signFlag = intent.getIntExtra("signFlag", 2);
        cardType = intent.getStringExtra("ICFlag");
        currentBusinessType = getIntent().getIntExtra("currentBusinessType", 21);
        // 交易查询界面过来
        if (signFlag == 0 || signFlag == 1) {
            // signFlag 0 or 1 means an existing order is being signed, so toSignOrderInfo must be
            // present. Its amount, card number, batch and trace numbers overwrite the AppContext
            // globals, and its external id replaces the reference number from the intent.
            toSignOrderInfo = (TradeItemBean) intent.getSerializableExtra("toSignOrderInfo");
            ((TextView) findViewById(R.id.amount)).setText(toSignOrderInfo.getAmount());
            AppContext.debitCardNoField2 = toSignOrderInfo.getRealCardNo();
            AppContext.amountForShow = toSignOrderInfo.getAmount();
            AppContext.amount = Tools.formatAmount(toSignOrderInfo.getAmount());
            retrievalReferenceNumber = toSignOrderInfo.getExternalId();
            AppContext.batchNo = toSignOrderInfo.getBatchNo();
            AppContext.systemTrackingNumber = toSignOrderInfo.getTraceNo();
        }

        // For existing orders the watermark source is the trade date without dashes followed by
        // the external id; for a new trade it is the uniqueSrc extra.
        String uniqueSrc = signFlag == 0 || signFlag == 1 ? toSignOrderInfo.getTradeDate().replace("-", "") + toSignOrderInfo.getExternalId() : getIntent().getStringExtra("uniqueSrc");
        byte[] uniqueSrcBytes = ISO8583Utile.string2Bcd(uniqueSrc);
        byte[] uniqueSrcByte1 = new byte[4];
        byte[] uniqueSrcByte2 = new byte[4];
        // string2Bcd must yield at least eight bytes, or arraycopy throws. Only the first eight
        // are used, as two 4-byte halves that getXorbyte combines with length 4.
        System.arraycopy(uniqueSrcBytes, 0, uniqueSrcByte1, 0, 4);
        System.arraycopy(uniqueSrcBytes, 4, uniqueSrcByte2, 0, 4);
        uniqueSrcBytes = ISO8583Utile.getXorbyte(uniqueSrcByte1, uniqueSrcByte2, 4);


        // The combined bytes become a hex string drawn on the canvas; btnClick later requires
        // isViaWaterMask before anything is uploaded.
        String waterMarkText = ISO8583Utile.bytesToHexString(uniqueSrcBytes);
        elecSign.setWaterMarkText(waterMarkText);
        // Replaces the test.jbg path set above, so the JBIG output, the upload and deleteTempFile
        // all use the reference number followed by .jpg.
        jbgPath = fileDir + retrievalReferenceNumber + ".jpg";
    }

    private void showResultDialog(String message, boolean pass) {
        elecSign.setEnabled(true);
        new SignDialog.Builder(this).setTitle(message).setSucc(pass).setPositiveButton(pass ? R.string.consume_next : R.string.consume_sign, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (AppContext.undoCount <= 0) { // 全部消费创建完毕
                    Intent intent = new Intent(DZSign.this, ConsumeScreen.class);
                    startActivity(intent);
                    finish();
                } else {
                    // 成功下一笔，失败重签
                    elecSign.clearCanvas();
                    Tools.showNotify(DZSign.this, getString(R.string.check_sign_tips));
                }
            }
        }).setNegativeButton(R.string.refresh_order_list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(DZSign.this, UITradeManageActivity.class);
                startActivity(intent);
                finish();
            }
        }).create().show();
    }

    /**
     * Built once. For business type 92 its callback leaves for UIRzInfoActivity; otherwise it only
     * dismisses, and the user stays on this screen.
     */
    private void showCancelDialog() {
        if (cancleDialog == null) {
            cancleDialog = new RigntsHintDialog(this, "TEN", new RigntsHintDialog.CancelCallback() {
                @Override
                public void handleCancel() {
                    if (currentBusinessType == 92) {
                        Intent intent = new Intent(DZSign.this, UIRzInfoActivity.class);
                        intent.putExtra("ICFlag", cardType);
                        startActivity(intent);
                        cancleDialog.dismiss();
                        finish();
                    } else {
                        cancleDialog.dismiss();
                    }
                }
            });
        }
        cancleDialog.show();
    }

    private void btnClick() {
        // Three checks run in order: something is drawn, the strokes pass isViaWaterMask, and
        // there are at least three strokes. The first check that fails shows its toast, and
        // nothing is uploaded.
        if (!elecSign.isSigned()) {
            Tools.showToast(this, getString(R.string.sign_tips));
            return;
        } else if (!elecSign.isViaWaterMask()) {
            Tools.showToast(this, getString(R.string.resign_tips));
            return;
        } else if (elecSign.getStrokeCount() < 3) {
            Tools.showToast(this, getString(R.string.stroke_limit));
            return;
        } else {
            // Without a network connection no task starts and only a toast is shown.
            if (Tools.isNetAvail(this)) {
                loadingDialog = new DialogLoading(this, "TWO");
                mCircleProgressBar = loadingDialog.mCircleProgressBar;
                // Reset so that a 100 or 101 left by an earlier attempt does not end the new
                // spinner at once.
                current = 0;

                // At 50 ms per step, one cycle of 99 steps takes about 4.95 seconds.
                AppContext.mPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Spinner loop: the progress cycles through 1 to 99 and wraps from 99 back
                        // to 1. It leaves the loop after SIGN_SUCCESS sets current to 100, which
                        // steps it past 100 on the next pass, or a failure sets it to 101.
                        while (current <= 100) {
                            synchronized (DZSign.this) {
                                if (current == 99) {
                                    current = 0;
                                }

                                current +=1;
                            }
                            mCircleProgressBar.setProgress(current);
                            delay();
                        }
                    }
                });

                // Image work and the upload call run off the UI thread; any exception from
                // takeScreenShot becomes NO_SIGNAGUTER, which stops the spinner.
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
                Tools.toastNoNetWork(this);
            }
        }
    }

    /**
     * 获取手写笔迹
     *
     * @throws Exception
     */
    public void takeScreenShot() throws Exception {
        boolean flag = false;
        // The canvas bitmap is turned black and white, then into a byte grid, then written as
        // sign.bmp. It is recycled right after img2Byte, so it must not be used after this point.
        Bitmap inputBitmap = PicTools.convertToBlackWhite(elecSign.getViewBitmap(true));
        byte[][] bufBmp = Compressor.img2Byte(inputBitmap);
        inputBitmap.recycle();
        flag = Compressor.writeBytesToBmp(bufBmp, srcmapPath);
        Bitmap bm = null;
        try {
            // Reads sign.bmp back, trying openFileInput when decodeFile returns null. A decode
            // exception is only sent to analytics; bm then stays null, and the last else branch
            // sends NO_SIGNAGUTER.
            bm = BitmapFactory.decodeFile(srcmapPath);
            if (bm == null) {
                bm = PicTools.getBitmap(openFileInput("sign.bmp"), this);
            }
        } catch (Exception e) {
            // Each report prepends prefix and a reason to uMengValue, so repeated failures on the
            // same screen pile up their reasons.
            uMengValue = prefix + "decode file exception" + e + uMengValue;
            Tools.dataCount(DZSign.this, AppContext.event_sign_err_id, TAG, uMengValue);
            Tools.dataCount(DZSign.this, AppContext.event_init_err_id, TAG, uMengValue);
            Tools.dataCount(DZSign.this, Tools.getUmengAppVersion(DZSign.this), AppContext.event_sign_err_id, uMengValue);
            Tools.figureCount(this, AppContext.event_machines_step_4_id, AppContext.event_get_pic_error_id, AppContext.event_machines_mf60_id);
            Tools.figureCount(this, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_get_pic_error_id);
            Tools.figureCount(this, AppContext.event_version_id, Tools.getUmengAppCode(this), AppContext.event_get_pic_error_id);
        }

        if (bm != null) {
            BitmapConvertor convertor = new BitmapConvertor();
            // The flag from writeBytesToBmp is overwritten here; only the result of the monochrome
            // conversion decides the next step.
            flag = convertor.convertBitmap(bm, monochromeMapPath);
            if (flag) {
                int jbgFlag;
                // A bmp2jbg result of 0 counts as success: the file is read into signPic, and the
                // path, not the bytes, goes to the upload.
                jbgFlag = JbigTools.bmp2jbg(monochromeMapPath, jbgPath);
                if (jbgFlag == 0) {
                    signPic = Tools.readFileSdcard(jbgPath);
                    uploadData(retrievalReferenceNumber, field55ForSign, jbgPath);
                } else {
                    uMengValue = prefix + "status is not 0" + uMengValue;
                    // Each failure branch notifies the handler first, then sends the same set of
                    // analytics events with its own reason text.
                    UIHelper.sendMsgToHandler(handler, NO_SIGNAGUTER);
                    Tools.dataCount(DZSign.this, AppContext.event_sign_err_id, TAG, uMengValue);
                    Tools.dataCount(DZSign.this, AppContext.event_init_err_id, TAG, uMengValue);
                    Tools.dataCount(DZSign.this, Tools.getUmengAppVersion(DZSign.this), AppContext.event_sign_err_id, uMengValue);
                    Tools.figureCount(this, AppContext.event_machines_step_4_id, AppContext.event_get_pic_error_id, AppContext.event_machines_mf60_id);
                    Tools.figureCount(this, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_get_pic_error_id);
                    Tools.figureCount(this, AppContext.event_version_id, Tools.getUmengAppCode(this), AppContext.event_get_pic_error_id);
                }

            } else {
                uMengValue = prefix + "flag is false" + uMengValue;
                UIHelper.sendMsgToHandler(handler, NO_SIGNAGUTER);
                Tools.dataCount(DZSign.this, AppContext.event_sign_err_id, TAG, uMengValue);
                Tools.dataCount(DZSign.this, AppContext.event_init_err_id, TAG, uMengValue);
                Tools.dataCount(DZSign.this, Tools.getUmengAppVersion(DZSign.this), AppContext.event_sign_err_id, uMengValue);
                Tools.figureCount(this, AppContext.event_machines_step_4_id, AppContext.event_get_pic_error_id, AppContext.event_machines_mf60_id);
                Tools.figureCount(this, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_get_pic_error_id);
                Tools.figureCount(this, AppContext.event_version_id, Tools.getUmengAppCode(this), AppContext.event_get_pic_error_id);
            }
        } else {
            uMengValue = prefix + "inputBitmap is null" + uMengValue;
            UIHelper.sendMsgToHandler(handler, NO_SIGNAGUTER);
            Tools.dataCount(DZSign.this, AppContext.event_sign_err_id, TAG, uMengValue);
            Tools.dataCount(DZSign.this, AppContext.event_init_err_id, TAG, uMengValue);
            Tools.dataCount(DZSign.this, Tools.getUmengAppVersion(DZSign.this), AppContext.event_sign_err_id, uMengValue);
            Tools.figureCount(this, AppContext.event_machines_step_4_id, AppContext.event_get_pic_error_id, AppContext.event_machines_mf60_id);
            Tools.figureCount(this, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_get_pic_error_id);
            Tools.figureCount(this, AppContext.event_version_id, Tools.getUmengAppCode(this), AppContext.event_get_pic_error_id);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are swallowed on this screen.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 屏蔽返回键
            // Back never just closes the screen: signing an existing order returns to the trade
            // list, and a new trade asks for confirmation. Returning true stops the default back
            // handling.
            if (signFlag == 0 || signFlag == 1) {
                Intent intent = new Intent(DZSign.this, UITradeManageActivity.class);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_sure:
                Tools.dataCount(this, AppContext.event_id, "sign_mf60", "确认签名");
                btnClick();
                break;
            case R.id.clear:
                Tools.dataCount(this, AppContext.event_id, "sign_mf60", "重新签名");
                // Clearing also disables confirm until the next move event.
                elecSign.clearCanvas();
                // 清除后取消掉按钮使能
                findViewById(R.id.sign_sure).setEnabled(false);
                break;
            case R.id.tv_header_left_btn:
                Tools.dataCount(this, AppContext.event_id, "sign_mf60", "返回");
                // The header back button follows the same rule as the hardware back key.
                if (signFlag == 0 || signFlag == 1) {
                    Intent intent = new Intent(DZSign.this, UITradeManageActivity.class);
                    startActivity(intent);
                    finish();
                } else {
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
        MobclickAgent.onPageEnd(getLocalClassName()); // 统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        // Clears handler before finishing, so any later send from a pool task or the upload
        // observer passes a null handler.
        System.gc();
        handler = null;
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getLocalClassName()); // 统计页面
        MobclickAgent.onResume(this);// 统计时长
    }

    void delay() {
        try {
            // Sets the spinner's pace; an interrupt is only printed, and the loop goes on.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * flag true also deletes the sign_f55_ and sign_pic_ entries stored under the reference
     * number; false removes only the JBIG file.
     */
    private void deleteTempFile(boolean flag) {
        File file = new File(jbgPath);
        if (file.exists()) {
            file.delete();
        }
        if (flag) {
            AppContext.commonDelData(DZSign.this, "sign_f55_" + retrievalReferenceNumber);
            AppContext.commonDelData(DZSign.this, "sign_pic_" + retrievalReferenceNumber);
        }
    }

    CustomerAppModel customerAppModel;

    private void uploadData(String retrievalReferenceNumber, String field_55, String paith) {
        // Uploads the file at paith for the reference number; the reply reaches simpleObserver.
        customerAppModel.uploadTradSign(retrievalReferenceNumber, paith, simpleObserver);
    }

    private SimpleObserver<JSONEntity> simpleObserver = new SimpleObserver<JSONEntity>() {

        @Override
        public void onParse(JSONEntity jsonEntity) {
            // Return code 0000 means the signature was accepted; anything else, a null entity
            // included, becomes SIGN_FAILED.
            if (jsonEntity != null && "0000".equals(jsonEntity.returnCode)) {
                UIHelper.sendMsgToHandler(handler, SIGN_SUCCESS);
            } else {
                UIHelper.sendMsgToHandler(handler, SIGN_FAILED, jsonEntity != null ? jsonEntity.returnMsg : null);
            }
        }

        @Override
        public void onError(Throwable e) {
            // A request error also ends as SIGN_FAILED, which stops the spinner and shows the
            // failure dialog.
            super.onError(e);
            UIHelper.sendMsgToHandler(handler, SIGN_FAILED, "请求异常");
        }
    };


    private class MyOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets ElecSignNew still handle every touch for drawing. Only move
            // events enable confirm, so a single tap does not.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                findViewById(R.id.sign_sure).setEnabled(true);
            }
            return false;
        }

    }

}
