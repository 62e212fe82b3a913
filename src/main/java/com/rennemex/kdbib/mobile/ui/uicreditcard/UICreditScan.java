/*
 * Lets the user get a card number from the camera recognizer or type it in, validates it with
 * Tools.checkCreditCard, then asks the server about the card before moving on. initViews starts
 * the recognition engine, scan() hands it to the camera screen inside an EngineConfig, and
 * onDestroy clears it, so the engine is tied to this activity's lifetime. A recognized number
 * comes back through onActivityResult into the same EditText the user types into. Both paths then
 * meet at the next-button handler, which stores the cleaned number in mCardNo for mBankObserver to
 * forward.
 */
package com.rennemex.kdbib.mobile.ui.uicreditcard;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.idcard.TFieldID;
import com.idcard.TRECAPI;
import com.idcard.TRECAPIImpl;
import com.idcard.TengineID;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.utils.MPermissionUtils;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.CreditCardInfo;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;
import com.turui.android.activity.WCameraActivity;
import com.turui.engine.EngineConfig;
import com.turui.engine.InfoCollection;

/**
 * 添加信用卡第一步：扫描（银行卡识别，同 MagneticAuth）或手输信用卡号，卡号须通过 Tools.checkCreditCard；
 * 下一步先查卡所属银行（paybackBankInfo，code "0000"），再带 cardNo、cardInfo 进入 UIAdditionCreditCard。
 * extras from 标明入口（main 首页、repay 选卡页），只用于统计。
 */
public class UICreditScan extends BaseActivity {

    private EditText mEtCardNo;
    /**
     * Created and started in initViews, passed to the camera screen by scan(), and cleared and set
     * to null in onDestroy. scan() relies on it being non-null.
     */
    private TRECAPI engine;
    private String from;
    /**
     * Set just before the lookup request so mBankObserver can put the same space-free number into
     * the next screen's intent. A later tap of the next button overwrites it.
     */
    private String mCardNo;

    @Override
    public int layoutResId() {
        return R.layout.activity_credit_scan;
    }

    @Override
    public void initViews() {
        setTitle(R.string.credit_scan_title);
        // May be null when the caller sets no extra; the analytics call in onClick then falls back
        // to "main".
        from = getIntent().getStringExtra("from");
        mEtCardNo = (EditText) findViewById(R.id.et_credit_scan_card);
        findViewById(R.id.tv_credit_scan_camera).setOnClickListener(this);
        findViewById(R.id.tv_credit_scan_next).setOnClickListener(this);
        engine = new TRECAPIImpl();
        // The engine is started with the key it reports itself, before any scan can run.
        engine.TR_StartUP(this, engine.TR_GetEngineTimeKey());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_credit_scan_camera:
                // Below API 23, permissions are granted at install time, so the camera opens
                // directly. From API 23 on, the outcome arrives through
                // onRequestPermissionsResult, which forwards it to MPermissionUtils so the
                // listener below runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    MPermissionUtils.requestPermissionsResult(this, 1,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                            new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    scan();
                                }

                                @Override
                                public void onPermissionDenied() {
                                    Tools.showNotify(UICreditScan.this, "未授权");
                                }
                            });
                } else {
                    scan();
                }
                break;
            case R.id.tv_credit_scan_next:
                // Spaces are stripped, so a number entered in groups, e.g. "1234 5678 9012 3456",
                // is checked and sent as "1234567890123456".
                mCardNo = Tools.s(mEtCardNo).replace(" ", "");
                if (!Tools.checkCreditCard(mCardNo)) {
                    Tools.showNotify(this, getString(R.string.credit_scan_card_err));
                    return;
                }
                Tools.dataCount(this, "credit_scan", TextUtils.isEmpty(from) ? "main" : from, "下一步");
                // The progress dialog opened here is closed by mBankObserver.onParse.
                Tools.showDialog(this);
                MobileExtraserverModel.getInstance().checkCreditCardInfo(mCardNo, mBankObserver);
                break;
            default:
                break;
        }
    }

    /**
     * Only a code of "0000" with non-null data moves forward. The number and card data go to
     * UIAdditionCreditCard, and this screen finishes so Back does not return to it. Any other
     * reply shows the server's msg, or the generic card error when msg is null or empty.
     */
    private SimpleObserver<CreditCardInfo> mBankObserver = new SimpleObserver<CreditCardInfo>() {
        @Override
        public void onParse(CreditCardInfo info) {
            Tools.closeDialog();
            if (info != null && "0000".equals(info.code) && info.data != null) {
                Intent intent = new Intent(UICreditScan.this, UIAdditionCreditCard.class);
                intent.putExtra("cardNo", mCardNo);
                intent.putExtra("cardInfo", info.data);
                startActivity(intent);
                finish();
            } else {
                String msg = info == null ? null : info.msg;
                Tools.showNotify(UICreditScan.this, TextUtils.isEmpty(msg) ? getString(R.string.credit_scan_card_err) : msg);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.showNotify(UICreditScan.this, e.getMessage());
        }
    };

    /**
     * Sets up the camera screen for bank-card recognition in scan mode with the started engine.
     * Request code 600 and result code 601 must match the check in onActivityResult, or the result
     * is ignored.
     */
    private void scan() {
        Intent intentScan = new Intent(this, WCameraActivity.class);
        EngineConfig engineConfig = new EngineConfig(engine, TengineID.TIDBANK);
        engineConfig.setEngingModeType(EngineConfig.EngingModeType.SCAN);
        engineConfig.setShowModeChange(true);
        engineConfig.setbMattingOfIdcard(false);
        engineConfig.setCheckCopyOfIdcard(false);
        engineConfig.setOpenSmallPicture(true);
        engineConfig.setDecodeInRectOfTakeMode(true);
        engineConfig.setSaveToData(true);
        // 相机页以 601 返回识别结果
        engineConfig.setResultCode(601);
        intentScan.putExtra(EngineConfig.class.getSimpleName(), engineConfig);
        startActivityForResult(intentScan, 600);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera screen, another request code or a missing extras bundle leaves the
        // field untouched.
        if (requestCode == 600 && resultCode == 601 && data != null && data.getExtras() != null) {
            InfoCollection info = (InfoCollection) data.getExtras().getSerializable("info");
            // Code 200 with a non-empty bank-number field counts as a good read; anything else
            // keeps what the user typed.
            if (info != null && info.getCode() == 200 && !TextUtils.isEmpty(info.getFieldString(TFieldID.TBANK_NUM))) {
                String cardNo = info.getFieldString(TFieldID.TBANK_NUM).replace(" ", "");
                mEtCardNo.setText(cardNo);
                // Puts the cursor after the last digit so the user can keep editing from the end.
                mEtCardNo.setSelection(cardNo.length());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissionUtils needs the result to call the listener passed in onClick.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The null check and reset keep TR_ClearUP from running on an engine that has already been
        // cleared.
        if (engine != null) {
            engine.TR_ClearUP();
            engine = null;
        }
        super.onDestroy();
    }
}
