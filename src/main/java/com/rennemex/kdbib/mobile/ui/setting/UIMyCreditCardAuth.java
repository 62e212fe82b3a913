/*
 * Runs the credit-card verification screen: it loads the user's name, masked ID number and a bank
 * code from the server, checks a typed or camera-scanned card number, sends an SMS code to a
 * checked phone number and then submits everything for verification. Blocking HTTP calls run on
 * plain threads and post their parsed results to the handler, while the model's observer callbacks
 * update the views directly. The isSending flag is shared by the background lookups and the final
 * submit so that at most one runs at a time, and the handler clears it for every message except
 * the countdown tick. When the "isCanJump" extra is true, a skip button and a limit tip appear,
 * and success or skipping leads to the product-opening screen instead of the main navigation.
 */
package com.rennemex.kdbib.mobile.ui.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.idcard.TFieldID;
import com.idcard.TRECAPI;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.rennemex.kdb.mobile.dialog.RigntsHintDialog;
import com.rennemex.kdbib.A;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.ui.OpenProductActivity;
import com.rennemex.kdbib.mobile.ui.UINavi;
import com.rennemex.kdbib.mobile.utils.MPermissionUtils;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.widget.PromptDialog;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.responseBean.MainInfo;
import com.rennemex.kdbib.okhttp.responseBean.MyLimitNewBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;
import com.rennemex.kdbib.mobile.client.bean.ishua.MerchantInfoBean;
import com.rennemex.kdbib.mobile.client.bean.ishua.QueryIsSupportBean;
import com.rennemex.kdbib.mobile.client.message.LefuTMsgParser;
import com.rennemex.kdbib.mobile.http.facade.Caller;
import com.rennemex.kdbib.mobile.utils.UIHelper;
import com.turui.android.activity.WCameraActivity;
import com.turui.engine.EngineConfig;
import com.turui.engine.InfoCollection;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 信用卡认证
 */
public class UIMyCreditCardAuth extends BaseActivity {

    private static final int REQUEST_FAILED = 2;
    private static final int COUNT_DOWN = 1;
    private static final int GET_USER_INFO_SUCCESS = 4;
    private static final int GET_SUPPORT_BANK_INFO_SUCCESS = 5;
    private static final int GET_SUPPORT_PHONE_INFO_SUCCESS = 6;
    private static final int RZ_INFO_SUCCESS = 7;

    private TextView user_name;
    private TextView ident_num;
    private EditText bank_num;
    private TextView cardno;
    private EditText phone_num;
    private EditText yanzheng_num;
    /***
     * 信用卡跳转过来显示
     **/
    private TextView auth_tips;
    /**
     * The phone number captured when the SMS code was requested.
     */
    private String phoneno;
    /**
     * Bank code taken from the user-info reply, not from the typed card; confirmInfo submits it as
     * it stands, so it stays null until that reply succeeds.
     */
    private String bankCode;
    /**
     * Set as a side effect of checkInfo from the code field, untrimmed, and read by confirmInfo
     * right after.
     */
    private String validno;
    /**
     * True while a lookup or the submit is in flight; calls that find it true are dropped rather
     * than queued.
     */
    private boolean isSending = false;
    /**
     * Seconds left on the resend button; counted down from 60 and reset to 60 when it reaches
     * zero.
     */
    private int mCount = 60;
    /**
     * The full, unmasked ID number from the server, kept for submission because the view only
     * shows a masked copy.
     */
    private String identityCard;
    private CustomerAppModel customerAppModel;

    public TRECAPI engine;
    private boolean isCanJump;
    private String canUseAuthCardStatus;
    PromptDialog promptDialog;

    /**
     * Only subscribed when isCanJump is true; formats the current limit with grouping and two
     * decimals, e.g. a parsed value of 12345.6 becomes "12,345.60".
     */
    private SimpleObserver<JSONEntity<MyLimitNewBean>> mGetMyBaseInfo = new SimpleObserver<JSONEntity<MyLimitNewBean>>() {
        @Override
        public void onParse(JSONEntity<MyLimitNewBean> data) {
            Tools.closeDialog();
            A.i("---------" + data.getCode() + "----" + data.getMsg());
            if ("0000".equals(data.getCode())) {
                DecimalFormat myformat = new DecimalFormat();
                myformat.applyPattern("##,##0.00");
                auth_tips.setText("选择“跳过”后，总交易额度为" + myformat.format(Tools.parse(data.getObject().getCurrentLimit())) + "元");
            }
        }
        @Override
        public void onError(Throwable e) {
              super.onError(e);
            Tools.closeDialog();
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != COUNT_DOWN) {
                Tools.closeDialog();
                isSending = false;
            }
            switch (msg.what) {
                case RZ_INFO_SUCCESS:
                    QueryIsSupportBean rzInfo = (QueryIsSupportBean) msg.obj;
                    A.e("=====rzInfo======" + rzInfo.toString());
                    A.e("=====rzInfo===msg===" + rzInfo.msg);
                    A.e("=====rzInfo==code====" + rzInfo.code);
                    if("00".equals(rzInfo.code )){
                        Intent  intent =  new Intent();
                        intent.setClass(UIMyCreditCardAuth.this,UIMyRightsNew.class);
                        intent.putExtra("rz_result",true);
                        startActivity(intent);
                        finish();
                    }else {
                        Tools.showNotify(UIMyCreditCardAuth.this, rzInfo.msg);
                    }
                    break;
                case COUNT_DOWN:
                    // Each tick lowers mCount and shows it, so the button reads 59S, 58S ... 0S;
                    // the tick after 0S restores the label and clickability, about 61 seconds
                    // after sendAuthCode started it.
                    if (mCount == 0) {
                        mCount = 60;
                        cardno.setClickable(true);
                        cardno.setText(getString(R.string.t0_int_qp_get));
                    } else {
                        mCount--;
                        cardno.setText(mCount + "S");
                        // onDestroy sets handler to null, so this check stops the tick from
                        // re-posting itself once the screen is gone.
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                    break;
                case REQUEST_FAILED:
                    Exception exception = (Exception) msg.obj;
                    A.e("exception" + exception.getMessage());
                    Tools.showToastLong(UIMyCreditCardAuth.this, "网络异常");
                    break;
                case GET_USER_INFO_SUCCESS:
                    MerchantInfoBean info1 = (MerchantInfoBean) msg.obj;

                    // A null bean returns before the switch ends, skipping any later work for this
                    // message; the dialog and isSending were already reset above.
                    if (info1 == null) {
                        Tools.showToastLong(UIMyCreditCardAuth.this, "获取用户信息失败");
                        return;
                    }
                    processMerchantData(info1);
                    break;
                case GET_SUPPORT_BANK_INFO_SUCCESS:

                    QueryIsSupportBean iinfo2 = (QueryIsSupportBean) msg.obj;
                    if (iinfo2 == null) {
                        return;
                    }
                    processIsSupportBank(iinfo2);
                    break;
                case GET_SUPPORT_PHONE_INFO_SUCCESS:
                    QueryIsSupportBean iinfo3 = (QueryIsSupportBean) msg.obj;
                    if (iinfo3 == null) {
                        return;
                    }
                    processPhoneSupport(iinfo3);
                    break;
                default:
                    break;
            }
        }

    };
    private SimpleObserver<JSONEntity<String>> phoneTipsob = new SimpleObserver<JSONEntity<String>>() {

        @Override
        public void onParse(JSONEntity<String> data) {
            if ("0000".equals(data.getReturnCode())) {
            } else {
            }
        }

        @Override
        public void onError(Throwable throwable) {
              super.onError(throwable);
        }

    };

    /**
     * Reply to the virtual-number check started by isVPhone; only a "0000" return code goes on to
     * sendAuthCode, any other clears the phone field so the user must type a new number.
     */
    private SimpleObserver<JSONEntity> isPhone = new SimpleObserver<JSONEntity>() {

        @Override
        public void onParse(JSONEntity t) {
            Tools.closeDialog();
            if ("0000".equals(t.getReturnCode())) {
                sendAuthCode();
            } else {
                Tools.showToastLong(UIMyCreditCardAuth.this, "此手机号是虚拟手机号，请更换手机号");
                phone_num.setText("");
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            A.e(e.getMessage());
            Tools.closeDialog();
            Tools.showToastLong(UIMyCreditCardAuth.this, "网络异常");
        }
    };
    /**
     * Writes the same tip as mGetMyBaseInfo but with the raw posTotalAmount; both are requested in
     * initData, so the tip shows whichever reply is handled last.
     */
    private SimpleObserver<JSONEntity<MainInfo>> mainInfoSimpleObserver = new SimpleObserver<JSONEntity<MainInfo>>() {

        @Override
        public void onParse(JSONEntity<MainInfo> t) {
            if(t.getObject()!=null){
                if(isCanJump){
                    auth_tips.setText("选择“跳过”后，总交易额度为"+t.getObject().posTotalAmount+"元");
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };
    @Override
    public void initViews() {
        // The engine must exist before initOCREngine starts it and before scan passes it to the
        // camera screen.
        engine = new TRECAPIImpl();
        auth_tips=(TextView) findViewById(R.id.credcard_auth_tips);
        // Read before initData, which uses it to decide whether to request the limit.
        isCanJump=  getIntent().getBooleanExtra("isCanJump",false);
        if (isCanJump){
            findViewById(R.id.tv_header_right_btn).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_header_right_btn)).setText("跳过");
            findViewById(R.id.tv_header_right_btn).setOnClickListener(this);
            auth_tips.setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.tv_header_right_btn).setVisibility(View.GONE);
            auth_tips.setVisibility(View.GONE);
        }
        bank_num = (EditText) findViewById(R.id.bank_num);
        // Typing a card number can trigger the user-info lookup with that number; leaving the
        // field triggers the support check.
        bank_num.addTextChangedListener(new BankTextWatcher());

        bank_num.setOnFocusChangeListener(new BankFocusChangeListener());
        user_name = (TextView) findViewById(R.id.user_name);
        ident_num = (TextView) findViewById(R.id.ident_num);
        cardno = (TextView) findViewById(R.id.re_veri_codeshow);
        cardno.setOnClickListener(this);
        findViewById(R.id.iv_header_right_btn).setOnClickListener(this);
        findViewById(R.id.iv_settlement_card_scan).setOnClickListener(this);
        findViewById(R.id.rl_rz_next).setOnClickListener(this);

        phone_num = (EditText) findViewById(R.id.phone_num);
        phone_num.setInputType(InputType.TYPE_CLASS_PHONE);
        phone_num.addTextChangedListener(new PhoneWatcherListener());

        yanzheng_num = (EditText) findViewById(R.id.yanzheng_num);
        yanzheng_num.setInputType(InputType.TYPE_CLASS_PHONE);
        mTvTitle.setText("信用卡认证");
        // Runs after every view is looked up because the observers it subscribes write to
        // auth_tips and the user-info reply fills user_name and ident_num.
        initData();
        //初始化识别引擎
        initOCREngine();
    }

    /**
     * 初始化识别引擎
     */
    private void initOCREngine() {
        // Starts the recognition engine with its own time key; a failed start is only logged, and
        // the scan button stays active.
        TStatus status = engine.TR_StartUP(this, engine.TR_GetEngineTimeKey());
        A.i("time--"+engine.TR_GetUseTimeString());
        if (TStatus.TR_OK == status) {
            A.i("初始化正常");
        } else {
            A.i("初始化失败--"+status);
        }
    }
    public void initData(){
        customerAppModel = CustomerAppModel.getInstance();
        // An empty card number leaves "cardNo" out of the request and no dialog is shown; this
        // call also sets isSending until the reply reaches the handler.
        getDataInfo("", false);
        customerAppModel.getPhonesTip(phoneTipsob);
        customerAppModel.geMainInfo(mainInfoSimpleObserver);
        if(isCanJump){
            customerAppModel.myLimit_new(AppContext.getUserName(), mGetMyBaseInfo);
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_header_right_btn:
                finish();
                break;
            case R.id.iv_settlement_card_scan:

                // On API 23 and above the camera, storage-read and phone-state permissions are
                // requested first with request code 1, and scanning only opens once they are
                // granted; older versions open it at once.
                if (Integer.valueOf(Build.VERSION.SDK_INT).intValue() >= 23) {
                    MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, new MPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            openDetecte();
                        }

                        @Override
                        public void onPermissionDenied() {
                            Tools.showNotify(UIMyCreditCardAuth.this, "未授权");
                        }
                    });
                } else {
                    openDetecte();
                }

                break;
            case R.id.re_veri_codeshow:
                A.e("calling send sms code !");
                // Empty and malformed numbers are rejected here; a valid one goes through the
                // virtual-number check, and only its "0000" reply sends the SMS code.
                if (TextUtils.isEmpty(phone_num.getText().toString().trim())) {
                    Tools.showToastLong(UIMyCreditCardAuth.this, "请输入手机号");
                    return;
                }
                if (!Tools.isMobileNo(phone_num.getText().toString().trim())) {
                    Tools.showToastLong(UIMyCreditCardAuth.this, getString(R.string.fu_new_phone_err_tips));
                    return;
                }
                isVPhone(phone_num.getText().toString().trim());
                break;
            case R.id.rl_rz_next://确认认证
                confirmInfo();
                break;
            case R.id.tv_header_right_btn://跳过
                Intent intent=new Intent();
                intent.setClass(this,OpenProductActivity.class);
                // Skipping clears the device-bound flag before opening the product screen with
                // isCanJump set.
                AppContext.setDeviceIsBind(this,false);
                intent.putExtra("isCanJump",true);
                startActivity(intent);
                 finish();
                break;
        }
    }

    /**
     * Checks run in screen order and stop at the first failure with a toast: card present, card
     * passes checkCreditCard, phone present, phone format, SMS code present.
     */
    private boolean checkInfo() {
        if (TextUtils.isEmpty(bank_num.getText().toString().trim())) {
            Tools.showToastLong(UIMyCreditCardAuth.this, "信用卡号不能为空");
            return false;
        }
        if (!Tools.checkCreditCard(bank_num.getText().toString().trim())) {
            Tools.showToastLong(UIMyCreditCardAuth.this, "信用卡号不正确");
            return false;

        }
        if (TextUtils.isEmpty(phone_num.getText().toString().trim())) {
            Tools.showToastLong(UIMyCreditCardAuth.this, "手机号不能为空");
            return false;

        }
        if (!Tools.isMobileNo(phone_num.getText().toString().trim())) {
            Tools.showToastLong(UIMyCreditCardAuth.this, getString(R.string.fu_new_phone_err_tips));
            return false;
        }

        // The code is stored without trimming, unlike the other fields, so surrounding spaces are
        // submitted as typed.
        validno = yanzheng_num.getText().toString();
        if (TextUtils.isEmpty(validno)) {
            Tools.showToastLong(UIMyCreditCardAuth.this, "验证码不能为空");
            return false;
        }
        return true;
    }

    /**
     * Blocking POST on a new thread; the parsed bean or the exception is posted to the handler,
     * which clears isSending, so a call made while one is pending does nothing.
     */
    private void getDataInfo(final String bankCode, boolean isDialogShow) {
        if (isDialogShow) {
            Tools.showDialog(UIMyCreditCardAuth.this);

        }
        if (!isSending) {
            isSending = true;

            new Thread() {
                @Override
                public void run() {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("customerNo", AppContext.getCustomerNo());
                    params.put("loginKey", AppContext.getLoginKey());
                    // An empty bankCode, as from initData, sends only the customer number and
                    // login key.
                    if (!TextUtils.isEmpty(bankCode)) {
                        params.put("cardNo", bankCode);
                    }
                    try {
                        String httpResult = Caller.doPost1(params, AppContext.getLoginKey(), "Android", A.LEFU_CUSTOMERAPP + "kaishuaAuthBankCard/getCustomerNameAndIDcardAndBankCode");
                        MerchantInfoBean merChantInfo = LefuTMsgParser.parseT0MerchantInfo(httpResult);
                        UIHelper.sendMsgToHandler(handler, GET_USER_INFO_SUCCESS, merChantInfo);
                    } catch (Exception e) {
                        UIHelper.sendMsgToHandler(handler, REQUEST_FAILED, e);
                    }

                }
            }.start();
        }

    }

    /**
     * Fills name and ID only when the reply code is "00" and each field is non-empty, so an empty
     * field keeps what the view already showed; bankCode is overwritten even when null.
     */
    protected void processMerchantData(MerchantInfoBean merChantInfo) {

        if (TextUtils.equals(merChantInfo.code, "00")) {
            if (user_name != null && !TextUtils.isEmpty(merChantInfo.customerName)) {
                user_name.setText(merChantInfo.customerName);
            }
            if (ident_num != null && !TextUtils.isEmpty(merChantInfo.identityCard)) {
                identityCard = merChantInfo.identityCard;
                // The full number is kept in identityCard for submission; only the masked form
                // reaches the screen.
                ident_num.setText(Tools.hideCardNo(merChantInfo.identityCard));

            }
            bankCode = merChantInfo.bankCode;
        } else {
            Tools.showToastLong(UIMyCreditCardAuth.this, merChantInfo.msg);
        }

    }

    /**
     * With code "00", result "01" means the bank is not supported and "02" means the card is not a
     * credit card; both clear the card field, and any other result is accepted silently.
     */
    protected void processIsSupportBank(QueryIsSupportBean iinfo) {

        if (TextUtils.equals(iinfo.code, "00")) {
            if (TextUtils.equals(iinfo.resultCode, "01")) {
                Tools.showToastLong(UIMyCreditCardAuth.this, getString(R.string.t0_credit_not_support));
                if (bank_num != null) {
                    bank_num.setText("");
                }

            } else if (TextUtils.equals(iinfo.resultCode, "02")) {
                Tools.showToastLong(UIMyCreditCardAuth.this, getString(R.string.t0_credit_not_credit));
                if (bank_num != null) {
                    bank_num.setText("");
                }
            }
        } else if (!TextUtils.equals(iinfo.code, "00")) {
            Tools.showToastLong(UIMyCreditCardAuth.this, iinfo.msg);
        }
    }

    /**
     * A result other than "00" marks a virtual number and clears the phone field.
     */
    protected void processPhoneSupport(QueryIsSupportBean iinfo) {

        if (TextUtils.equals(iinfo.code, "00")) {
            if (!TextUtils.equals(iinfo.resultCode, "00")) {
                Tools.showToastLong(UIMyCreditCardAuth.this, "此手机号是虚拟手机号，请更换手机号");
                phone_num.setText("");
            }
        } else if (!TextUtils.equals(iinfo.code, "00")) {
            Tools.showToastLong(UIMyCreditCardAuth.this, iinfo.msg);
        }

    }

    /**
     * Checks the card only when the field loses focus: an empty field is ignored, an invalid
     * number gets a toast, and a valid one is sent to the support check.
     */
    private class BankFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            //失去焦点
            if (!hasFocus) {
                if (bank_num != null && TextUtils.equals(bank_num.getText().toString().trim(), "")) {
                    return;
                }

                if (!Tools.checkCreditCard(bank_num.getText().toString().trim())) {
                    Tools.showToastLong(UIMyCreditCardAuth.this, "请输入有效卡号");
                    return;
                }
                // The dialog is shown before the isSending check, so if a lookup is already
                // running this dialog is closed by that lookup's reply.
                Tools.showDialog(UIMyCreditCardAuth.this);
                if (!isSending) {
                    isSending = true;
                    new Thread() {
                        @Override
                        public void run() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("customerNo", AppContext.getCustomerNo());
                            params.put("cardNo", bank_num.getText().toString().trim());
                            try {
                                // The support check posts with an empty login key, unlike the
                                // user-info lookup.
                                String httpResult = Caller.doPost1(params, "", "Android", A.LEFU_CUSTOMERAPP + "validCreditAndBank");
                                QueryIsSupportBean iinfo = LefuTMsgParser.parseT0IsSupport(httpResult);
                                UIHelper.sendMsgToHandler(handler, GET_SUPPORT_BANK_INFO_SUCCESS, iinfo);
                            } catch (Exception e) {
                                UIHelper.sendMsgToHandler(handler, REQUEST_FAILED, e);
                            }
                        }
                    }.start();
                }
            }
        }
    }

    private class BankTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Only lengths 14 through 20 that also pass checkCreditCard start a lookup, so typing
            // a 16-digit number can fire at 14, 15 and 16 digits; isSending drops any that overlap
            // a running one.
            if (TextUtils.isEmpty(s)) {
                return;
            } else if (s.length() >= 14) {
                if (s.length() <= 20) {
                    if (Tools.checkCreditCard(s.toString())) {
                        getDataInfo(s.toString(), false);
                    }
                }
            }
        }

    }

    private class PhoneWatcherListener implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only a complete 11-character entry is validated, so partial typing shows no warning.
            if (s.length() == 11) {
                if (TextUtils.isEmpty(s)) {
                    Tools.showToastLong(UIMyCreditCardAuth.this, "请输入手机号");
                    return;
                }
                if (!Tools.isMobileNo(s.toString())) {
                    Tools.showToastLong(UIMyCreditCardAuth.this, getString(R.string.fu_new_phone_err_tips));
                    return;
                }
            }
        }
    }

    /**
     * Called only after the virtual-number check passes; it needs at least four card characters
     * because only the last four are sent with the phone number.
     */
    private void sendAuthCode() {
        if (!TextUtils.isEmpty(bank_num.getText().toString()) && bank_num.getText().toString().length() >= 4) {
            phoneno = phone_num.getText().toString();
            if (TextUtils.isEmpty(phoneno)) {
                Tools.showToastLong(UIMyCreditCardAuth.this, "请输入手机号");
                return;
            }
            if (!Tools.isMobileNo(phoneno)) {
                Tools.showToastLong(UIMyCreditCardAuth.this, getString(R.string.fu_new_phone_err_tips));
                return;
            }
            // The button is disabled and the countdown started before the request is made, so the
            // wait applies even if sending fails.
            cardno.setClickable(false);
            handler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);

            String cardNo = bank_num.getText().toString();
            // Takes the last four characters, e.g. "6225881234567890" gives "7890".
            String num = cardNo.substring(cardNo.length() - 4, cardNo.length());
            customerAppModel.sendValidNum_new(AppContext.getCustomerNo(), num, phoneno,
                    new SimpleObserver<JSONEntity<Object>>() {
                        @Override
                        public void onParse(JSONEntity<Object> data) {
                            // Success is judged by the return key "TRUE", not by a return code as
                            // in the other replies.
                            if (TextUtils.equals(data.getReturnKey(), "TRUE")) {
                                Tools.showToastLong(UIMyCreditCardAuth.this,
                                        getString(R.string.fu_veri_code_succ_tip));
                            } else {
                                Tools.showToastLong(UIMyCreditCardAuth.this,
                                        "获取验证码失败");
                            }
                        }
                        @Override
                        public void onError(Throwable throwable) {
                              super.onError(throwable);
                            Tools.showToastLong(UIMyCreditCardAuth.this, "网络异常");
                        }
                    });
        } else {
            Tools.showToastLong(UIMyCreditCardAuth.this, "卡号长度不正确");
        }
    }

    /**
     * The dialog shown here is closed by the isPhone observer on both reply and error.
     */
    private void isVPhone(String phone) {
        Tools.showDialog(UIMyCreditCardAuth.this);
        customerAppModel.isNetPhone(phone, isPhone ,"creditCard");
    }

    /**
     * Submits only after checkInfo passes and no other request holds isSending; both callbacks
     * clear the flag and the dialog so a failed submit can be retried.
     */
    private void confirmInfo() {
        if (checkInfo()) {
            if (!isSending) {
                isSending = true;
                Tools.showDialog(UIMyCreditCardAuth.this);
                // Arguments are the server bank code, trimmed phone and card, the unmasked ID, the
                // displayed name, a fixed "1", the SMS code and the customer number.
                customerAppModel.posCustvalidCreditCard_new(bankCode, phone_num.getText().toString().trim(), bank_num.getText().toString().trim(), identityCard, user_name.getText().toString().trim(), "1", validno, AppContext.getCustomerNo(), new SimpleObserver<JSONEntity<Object>>() {
                    @Override
                    public void onError(Throwable e) {
                          super.onError(e);
                        isSending = false;
                        Tools.closeDialog();
                    }

                    @Override
                    public void onParse(JSONEntity<Object> t) {
                        isSending = false;
                        Tools.closeDialog();
                        // Success is "00": with isCanJump the user goes on to product opening;
                        // otherwise a prompt is shown and its confirm opens the main navigation
                        // with "rz_result" set.
                        if ("00".equals(t.getCode())) {
                            if(isCanJump){//信用卡认证成功
                                Tools.showNotify("信用卡认证成功");
                                Intent intent=new Intent(UIMyCreditCardAuth.this,OpenProductActivity.class);
                                intent.putExtra("isCanJump",true);
                                startActivity(intent);
                                finish();

                            }else {
                                promptDialog = new PromptDialog(UIMyCreditCardAuth.this, "恭喜您，认证成功！", "确认", new PromptDialog.PromptDialogInterface() {
                                    @Override
                                    public void completeClick() {
                                        Intent  intent =  new Intent();
                                        intent.setClass(UIMyCreditCardAuth.this,UINavi.class);
                                        intent.putExtra("rz_result",true);
                                        startActivity(intent) ;
                                        finish();
                                    }

                                    @Override
                                    public void btnOk() {

                                    }

                                    @Override
                                    public void btnCancle() {

                                    }
                                });
                                promptDialog.show();
                            }
                        } else {
                            // Any other code shows the server message in the hint dialog with type
                            // "17" and an empty close action.
                            new RigntsHintDialog(UIMyCreditCardAuth.this, "17", t.getMsg(), () -> {

                            }, t.getMsg()).show();
                        }
                    }
                });
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes the screen here and still passes the key to the superclass.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        Tools.closeDialog();
        // Removing pending messages stops the countdown tick and any queued replies from touching
        // views after destroy; nulling the handler also stops a running tick from re-posting.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        // Releases what TR_StartUP set up in initOCREngine.
        if (engine != null) {
            engine.TR_ClearUP();
        }
        super.onDestroy();
    }

    public void openDetecte() {
        scan();
    }

    /**
     * 相机参数设置
     */
    private void scan() {
        Intent intent = new Intent(UIMyCreditCardAuth.this,
                WCameraActivity.class);
        // Sets up the bank-card engine in scan mode; the result code 601 and request code 600 must
        // match the checks in onActivityResult.
        EngineConfig config = new EngineConfig(engine, TengineID.TIDBANK);
        config.setEngingModeType(EngineConfig.EngingModeType.SCAN);
        config.setShowModeChange(true);
        config.setbMattingOfIdcard(false);
        config.setCheckCopyOfIdcard(false);
        config.setOpenSmallPicture(true);
        config.setDecodeInRectOfTakeMode(true);
        config.setSaveToData(true);
        config.setResultCode(601);
        intent.putExtra(EngineConfig.class.getSimpleName(), config);
        startActivityForResult(intent, 600);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫描结果
        if (requestCode == 600 && resultCode == 601) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                InfoCollection info = (InfoCollection) bundle
                        .getSerializable("info");
                if (null != info) {
                    // Only code 200 fills the field; other recognition codes leave it unchanged.
                    switch (info.getCode()) {
                        case 200:
                            String strShowBitmap = null;
                            if (!TextUtils.isEmpty(info.getFieldString(TFieldID.TBANK_NUM))) {
                                strShowBitmap = info.getFieldString(TFieldID.TBANK_NUM);
                                // Spaces are removed, e.g. "6225 8812 3456 7890" becomes
                                // "6225881234567890", and setting the text fires BankTextWatcher,
                                // which may start the user-info lookup; the cursor is then put at
                                // the end.
                                strShowBitmap = strShowBitmap.replace(" ", "");
                                bank_num.setText(strShowBitmap);
                                bank_num.setSelection(strShowBitmap.length());
                            }
                            break;
                    }
                }
            }
        }
    }
    @Override
    public int layoutResId() {
        return R.layout.activity_my_creditcard_auth;
    }
}
