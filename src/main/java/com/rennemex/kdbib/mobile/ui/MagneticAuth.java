/*
 * Bank-card verification screen: the user enters or scans a card number, fills in name, ID number
 * and phone, requests an SMS code and submits everything for verification. Requesting a code first
 * checks the phone through isNetPhone, and only a "0000" reply leads to sendAuthCode, which starts
 * a countdown on the handler and requests the code. Submitting runs checkParams, then
 * magneticAuth, whose reply chooses between a success dialog and the record dialog built by
 * showMsg. The recognition engine is started in initViews, used by scan and cleared in onDestroy;
 * isSending and the countdown keep repeated taps from sending duplicate requests.
 */
package com.rennemex.kdbib.mobile.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.idcard.TFieldID;
import com.idcard.TRECAPI;
import com.idcard.TRECAPIImpl;
import com.idcard.TengineID;
import com.rennemex.kdb.mobile.dialog.RigntsHintShowMsgDialog;
import com.rennemex.kdbib.A;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.ui.common.ConsumeScreen;
import com.rennemex.kdbib.mobile.utils.MPermissionUtils;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.widget.MainshowMagenticCardDialog;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;
import com.rennemex.kdbib.mobile.client.bean.ishua.QueryIsSupportBean;
import com.rennemex.kdbib.mobile.utils.UIHelper;
import com.turui.android.activity.WCameraActivity;
import com.turui.engine.EngineConfig;
import com.turui.engine.InfoCollection;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 磁卡认证
 */

public class MagneticAuth extends BaseActivity {
    @BindView(R.id.card_no)
    EditText cardno;
    @BindView(R.id.user_name)
    EditText name;
    @BindView(R.id.re_veri_codeshow)
    TextView getVcode;
    @BindView(R.id.id_card_nm)
    EditText id_card_nm;
    @BindView(R.id.phone_num)
    EditText phone_num;
    @BindView(R.id.yanzheng_num)
        EditText yanzheng_num;
    /**
     * Started in initViews and released and nulled in onDestroy, so scan works only between those
     * two points.
     */
    public TRECAPI engine;

    /**
     * True from the moment a phone check is sent until its reply or error arrives; it blocks a
     * second check from repeated taps.
     */
    private boolean isSending;
    /**
     * Seconds left on the resend countdown. 60 means idle, and setting it to 0 makes the next tick
     * reset the button.
     */
    private int mCount = 60;
    private CustomerAppModel customerAppModel;
    /**
     * Read from the intent with a default of true; after a successful verification it decides
     * whether the user goes to ConsumeScreen or to the record list.
     */
    private boolean isJumpConsum;
    /**
     * Source tag passed unchanged to magneticAuth.
     */
    private String entry;
    /**
     * Same object as customerAppModel, since both come from getInstance.
     */
    private CustomerAppModel mCaModel;
    @BindView(R.id.tv_header_title)
    TextView title;
    @BindView(R.id.tv_header_right_btn)
    TextView tv_header_right_btn;
    /**
     * Kept so onKeyDown can swallow Back while the dialog is showing; showMsg replaces it on every
     * call.
     */
    private MainshowMagenticCardDialog mainshowMagenticCardDialog;
    /**
     * The value "N" makes initViews open the record dialog as soon as the screen starts.
     */
    private String canUseAuthCardStatus;

    @Override
    public int layoutResId() {
        return R.layout.activity_my_magneticcard_auth;
    }

    @Override
    public void initViews() {
        engine = new TRECAPIImpl();
        // Defaults to true when the extra is missing.
        isJumpConsum = getIntent().getBooleanExtra("isJumpConsum", true);
        entry = getIntent().getStringExtra("entry");
        if(TextUtils.isEmpty(entry)){
            entry = "trans";// 未传entry时默认为trans
        }
        canUseAuthCardStatus = getIntent().getStringExtra("canUseAuthCardStatus");
        // The engine has to be started here, because scan passes it into EngineConfig.
        engine.TR_StartUP(this, engine.TR_GetEngineTimeKey());
        customerAppModel = CustomerAppModel.getInstance();
        mCaModel = CustomerAppModel.getInstance();
        title.setText("银行卡认证");
        tv_header_right_btn.setText("认证记录");
        tv_header_right_btn.setVisibility(View.VISIBLE);
        // Prefilled from a shared static field. When it is non-empty, the cursor goes to the end
        // and the field is locked against editing.
        cardno.setText(AppContext.debitCardNoField2);
        if (!TextUtils.isEmpty(AppContext.debitCardNoField2)){
            cardno.setSelection(AppContext.debitCardNoField2.length());
            cardno.setFocusable(false);
            cardno.setFocusableInTouchMode(false);
        }

        mCaModel.getPhonesTip(phoneTipsob);

        //用户名输入过滤
        InputFilter filter1 = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                A.i("-------" + source + "----" + start + "----" + end + "----" + dstart + "----" + dend);
                Pattern p1 = Pattern.compile("[\u4E00-\u9FA5.]+");
                //dstart为0时首字只允许中文，否则允许中文、点和间隔号
                Pattern p3 = dstart > 0 ? Pattern.compile("[\u4E00-\u9FA5.·]+") : Pattern.compile("^[\\u4e00-\\u9fa5]*$");
                Matcher m2 = p3.matcher(source.toString());
                if (!m2.matches()) return "";
                return null;

            }
        };
        // The character filter runs first, then the length filter caps the name at 15 characters.
        name.setFilters(new InputFilter[]{filter1, new InputFilter.LengthFilter(15)});

        // The dialog's ok callback opens the record list and closes this screen, and its cancel
        // callback only closes the screen.
        if ("N".equals(canUseAuthCardStatus)){
            showMsg("每个用户可以认证50次，您已达到认证次数，点击\"查看\"，查看认证记录",false);
        }
    }

    /**
     * 虚拟手机号校验结果，通过后发送验证码
     */
    private SimpleObserver<JSONEntity> isPhone = new SimpleObserver<JSONEntity>() {
        // Reply to the phone check started in onClick. It clears isSending so a new check can be
        // made. Any code other than "0000" clears the phone field; "0000" goes on to sendAuthCode.
        @Override
        public void onParse(JSONEntity entity) {
            Tools.closeDialog();
            isSending = false;

            if (!"0000".equals(entity.getReturnCode())) {
                Tools.showToastLong(MagneticAuth.this, "此手机号是虚拟手机号，请更换手机号");
                phone_num.setText("");
            } else {
                sendAuthCode();
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);

            A.e(e.getMessage());
            Tools.closeDialog();
            isSending = false;
            Tools.showToastLong(MagneticAuth.this, "网络异常");
        }
    };

    private SimpleObserver<JSONEntity<String>> phoneTipsob = new SimpleObserver<JSONEntity<String>>() {
        @Override
        public void onParse(JSONEntity<String> entity) {
            "0000".equals(entity.getReturnCode());
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the record dialog is showing, so the only way out is through the
        // dialog's own callbacks.
        if (keyCode == KeyEvent.KEYCODE_BACK&& mainshowMagenticCardDialog !=null) {
            if ( mainshowMagenticCardDialog.isShowing()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @OnClick({R.id.iv_magnetic_card_scan,R.id.rl_rz_next, R.id.re_veri_codeshow, R.id.tv_header_right_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_header_right_btn://认证记录跳转
                Intent intent = new Intent(this, MagneticRzCardRecordList.class);
                startActivity(intent);
                break;
            case R.id.tv_header_left_btn:
                finish();
                break;
            case R.id.re_veri_codeshow:
                // Checks run in this order: phone empty, phone format, card empty, card shorter
                // than 14 characters. For example, a 13-digit card number stops here. isSending is
                // tested only after validation, so an invalid tap never sets it.
                if (TextUtils.isEmpty(phone_num.getText().toString())) {
                    Tools.showToastLong(this, "请输入手机号");
                    return;
                }
                if (!Tools.isMobileNo(phone_num.getText().toString())) {
                    Tools.showToastLong(this, getString(R.string.fu_new_phone_err_tips));
                    return;
                }
                if (TextUtils.isEmpty(cardno.getText())) {
                    Tools.showToastLong(this, "卡号不能为空");
                    return;
                }
                if (cardno.getText().toString().length() < 14) {
                    Tools.showToastLong(this, "卡号长度不正确");
                    return;
                }
                if (isSending) {
                    return;
                }
                isSending = true;
                isVPhone(phone_num.getText().toString());
                break;
            case R.id.rl_rz_next:
                // checkParams shows its own toast for the first field that fails, so nothing more
                // is needed on false.
                if (checkParams()) {
                    Tools.showDialog(this);
                    // Every field is trimmed before sending. The progress dialog opened just above
                    // is closed in both onParse and onError.
                    mCaModel.magneticAuth(phone_num.getText().toString().trim(), cardno.getText().toString().trim(),
                            name.getText().toString().trim(), id_card_nm.getText().toString().trim(), yanzheng_num.getText().toString().trim(),
                            entry, new SimpleObserver<JSONEntity<Object>>() {
                                @Override
                                public void onParse(JSONEntity<Object> entity) {
                                    Tools.closeDialog();
                                    // On "0000", confirming the success dialog opens ConsumeScreen
                                    // or the record list depending on isJumpConsum, and either way
                                    // closes this screen. Cancel does nothing.
                                    if ("0000".equals(entity.getReturnCode())) {
                                        Tools.showMsgDialog(MagneticAuth.this, "认证成功", new RigntsHintShowMsgDialog.CommonCallback() {
                                            @Override
                                            public void handleConfirm() {
                                                if (isJumpConsum) {
                                                    startActivity(new Intent(MagneticAuth.this, ConsumeScreen.class));
                                                    finish();
                                                } else {
                                                    startActivity(new Intent(MagneticAuth.this, MagneticRzCardRecordList.class));
                                                    finish();
                                                }
                                            }

                                            @Override
                                            public void handleCancel() {

                                            }
                                        });
                                    } else if ("0002".equals(entity.getReturnCode())){
                                        // "0002" and all other failure codes both show the server
                                        // message through showMsg; they differ only in the
                                        // singleFlag passed.
                                        showMsg(entity.getReturnMsg(),false);
                                    }else {
                                        showMsg(entity.getReturnMsg(),true);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);

                                    Tools.closeDialog();
                                }
                            });
                }
                break;
                case R.id.iv_magnetic_card_scan:
                    // On API 23 and later, camera and storage access must be granted at runtime
                    // before scanning. Older versions grant them at install, so scan is called
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        MPermissionUtils.requestPermissionsResult(this, 1,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                                new MPermissionUtils.OnPermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        scan();
                                    }

                                    @Override
                                    public void onPermissionDenied() {
                                        Tools.showNotify(MagneticAuth.this,"未授权");
                                    }
                                });
                    }else {
                        scan();
                    }

                    break;
                default:
                    break;
        }
    }

    /**
     * 检查银行卡号、姓名、身份证号、手机号、验证码是否填写
     */
    private boolean checkParams() {

        // Checks fields in screen order and stops at the first failure with a toast. The card must
        // have at least 14 characters, the name must not end in "." (the input filter allows a
        // trailing dot), the ID number is only checked for being non-empty, and the phone must
        // pass isMobileNo.
        if (TextUtils.isEmpty(cardno.getText())) {
            Tools.showToast(this, "银行卡号不能为空");
            return false;
        }
        if (cardno.getText().toString().length() < 14) {
            Tools.showToastLong(this, "卡号长度不正确");
            return false;
        }

        if (TextUtils.isEmpty(name.getText())) {

            Tools.showToastLong(this, "开户名不能为空");
            return false;
        }
        if(name.getText().toString().endsWith(".")){
            Tools.showToastLong(this, "开户名不合法");
            return false;
        }

        if (TextUtils.isEmpty(id_card_nm.getText())) {
            Tools.showToast(this, "身份证号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(phone_num.getText())) {
            Tools.showToast(this, "手机号不能为空");
            return false;
        }
        if (!Tools.isMobileNo(phone_num.getText().toString())) {
            Tools.showToastLong(this, getString(R.string.fu_new_phone_err_tips));

            return false;
        }
        if (TextUtils.isEmpty(yanzheng_num.getText())) {
            Tools.showToast(this, "验证码不能为空");
            return false;
        }
        return true;
    }


    /**
     * 手机号验证
     */
    private void isVPhone(String phoneNum) {
        // The reply goes to the isPhone observer; the third argument is passed as it stands.
        customerAppModel.isNetPhone(phoneNum, isPhone, "CTCard");
    }


    /**
     * Runs on the UI thread because it touches views. Only code "00" with resultCode "00" sends
     * the SMS code. Another resultCode clears the phone and re-enables the code button, and a code
     * other than "00" shows the server's message. Handler message 11 calls it.
     */
    protected void processPhoneSupport(final QueryIsSupportBean queryIsSupportPhoneBean) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals(queryIsSupportPhoneBean.code, "00")) {
                    if (TextUtils.equals(queryIsSupportPhoneBean.resultCode, "00")) {
                        //可用手机号
                       sendAuthCode();
                    } else {
                        Tools.showToastLong(MagneticAuth.this, "此手机号是虚拟手机号，请更换手机号");
                        phone_num.setText("");
                        getVcode.setClickable(true);
                    }
                } else {
                    Tools.showToastLong(MagneticAuth.this, queryIsSupportPhoneBean.msg);
                }
            }
        });
    }

    /**
     * Repeats the phone and card checks because it is reached asynchronously after the phone
     * check, and the fields may have changed in the meantime.
     */
    private void sendAuthCode() {
        //判断手机号
        if (TextUtils.isEmpty(phone_num.getText().toString())) {
            Tools.showToastLong(this, "请输入手机号");
            return;
        }
        if (!Tools.isMobileNo(phone_num.getText().toString())) {
            Tools.showToastLong(this, getString(R.string.fu_new_phone_err_tips));
            return;
        }
        //判断卡号
        if (TextUtils.isEmpty(cardno.getText())) {
            Tools.showToastLong(this, "请输入银行卡号");
            return;
        }
        if (cardno.getText().toString().length() < 14) {
            Tools.showToastLong(this, "卡号长度不正确");
            return;
        }
        // The button is disabled before the countdown starts. It is enabled again when the
        // countdown reaches 0 or when the request fails.
        getVcode.setClickable(false);

        // Message 1 is the countdown tick handled in handler below.
        UIHelper.sendMsgToHandler(handler, 1);

        mCaModel.getManeticrzVcode(cardno.getText().toString().trim(), phone_num.getText().toString().trim(), new SimpleObserver<JSONEntity<Object>>() {
            @Override
            public void onParse(JSONEntity<Object> entity) {
                if ("0000".equals(entity.getReturnCode())) {
                    Tools.showToastLong(MagneticAuth.this, getString(R.string.fu_veri_code_succ_tip));

                } else {
                    getVcode.setClickable(true);
                    // Forcing mCount to 0 ends the countdown on its next tick. For example, at 57
                    // seconds left, the next tick shows the "get" label and stops, instead of
                    // showing 56.
                    mCount = 0;
                    Tools.showToastLong(MagneticAuth.this, "获取验证码失败");
                }
            }
        });

    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (mCount == 0) {
                        mCount = 60;
                        getVcode.setClickable(true);
                        getVcode.setText(getString(R.string.t0_int_qp_get));
                    } else {
                        --mCount;
                        getVcode.setText(mCount + getString(R.string.t0_int_qp_rsend));
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                    break;
                case 11 :
                    Tools.closeDialog();
                    QueryIsSupportBean queryIsSupportBean = (QueryIsSupportBean)msg.obj;

                    // A message 11 without a QueryIsSupportBean is ignored after the progress
                    // dialog has closed.
                    if ((queryIsSupportBean == null)) return;

                    processPhoneSupport(queryIsSupportBean);

                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending countdown ticks are removed so the handler never updates views after the
        // activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (engine != null) {
            // The engine is released and nulled here, so no scan can start after destroy.
            engine.TR_ClearUP();
            engine = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 600 is the request code used by scan, and 601 is the result code scan sets in
        // EngineConfig, so only a finished card scan gets through.
        if (requestCode == 600 && resultCode == 601) {// 扫描银行卡返回
            if (data == null) {
                return;
            }

            Bundle extras = data.getExtras();

            InfoCollection info = (InfoCollection) extras.getSerializable("info");
            // The card field is filled only when the result code is 200 and a bank number is
            // present. Spaces are stripped first, so "1234 5678" becomes "12345678". setText also
            // replaces a locked, prefilled number.
            if (info != null && info.getCode() == 200) {
                if (!TextUtils.isEmpty(info.getFieldString(TFieldID.TBANK_NUM))) {
                    String bank_num = info.getFieldString(TFieldID.TBANK_NUM).replace(" ", "");
                    A.i(bank_num + "----" +bank_num.replace(" ", ""));
                    cardno.setText(bank_num);
                    cardno.setSelection(bank_num.length());
                }
            }
        }
    }

    private void scan() {
        Intent intentScan = new Intent(this, WCameraActivity.class);
        // Ties the started engine to bank-card recognition in scan mode. setResultCode(601)
        // matches the check in onActivityResult.
        EngineConfig engineConfig = new EngineConfig(engine, TengineID.TIDBANK);
        engineConfig.setEngingModeType(EngineConfig.EngingModeType.SCAN);
        engineConfig.setShowModeChange(true);
        engineConfig.setbMattingOfIdcard(false);
        engineConfig.setCheckCopyOfIdcard(false);
        engineConfig.setOpenSmallPicture(true);
        engineConfig.setDecodeInRectOfTakeMode(true);
        engineConfig.setSaveToData(true);
        engineConfig.setResultCode(601);
        intentScan.putExtra(EngineConfig.class.getSimpleName(), engineConfig);
        startActivityForResult(intentScan, 600);
    }

    private void showMsg(String msg,boolean singleFlag) {
        // A new dialog is built on every call and stored in the field that onKeyDown checks. ok
        // opens the record list and closes the screen, sigleOK only dismisses, and cancel
        // dismisses and closes the screen.
        mainshowMagenticCardDialog = new MainshowMagenticCardDialog(this, R.style.MyDialog, "取消", "查看",msg, singleFlag,new MainshowMagenticCardDialog.CallBack() {

            @Override
            public void ok() {
                Intent intent = new Intent(MagneticAuth.this, MagneticRzCardRecordList.class);
                startActivity(intent);
                mainshowMagenticCardDialog.dismiss();
                finish();
            }

            @Override
            public void sigleOK() {
                mainshowMagenticCardDialog.dismiss();
            }

            @Override
            public void cancel() {
                mainshowMagenticCardDialog.dismiss();
                finish();
            }
        });

        mainshowMagenticCardDialog.show();
    }
}
