/*
 * Activity screen where the user adds a debit settlement card. It shows the account holder's name
 * and masked ID, takes a card number typed in or scanned by camera, looks up the issuing bank,
 * lets the user pick province and city from a two-level picker, and submits once a local image
 * verification code matches. Server calls go through the customer and extra-server models, and
 * their results arrive in SimpleObserver fields that write the shared fields mBankCode, mProvince,
 * mCity and mAreaCode. Each edit of the card number clears mBankCode, so a bank lookup must
 * succeed after the last edit before submit can pass. onDestroy releases the recognition engine
 * that initViews starts.
 */
package com.rennemex.kdbib.mobile.ui.information;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.idcard.TFieldID;
import com.idcard.TRECAPI;
import com.idcard.TRECAPIImpl;
import com.idcard.TengineID;
import com.jf.bankcard.camera.Devcode;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.client.bean.extra.AreaBean;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.ui.UINavi;
import com.rennemex.kdbib.mobile.ui.login.UItakePhotosNew;
import com.rennemex.kdbib.mobile.ui.setting.UIMyCreditCardAuth;
import com.rennemex.kdbib.mobile.utils.MPermissionUtils;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.widget.Code;
import com.rennemex.kdbib.mobile.widget.DoubleSpinner;
import com.rennemex.kdbib.mobile.widget.ScrollerObjectPicker;
import com.rennemex.kdbib.mobile.wxapi.WXPayEntryActivity;
import com.rennemex.kdbib.okhttp.responseBean.City;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.responseBean.LoginBean;
import com.rennemex.kdbib.okhttp.responseBean.RegistBankInfo;
import com.rennemex.kdbib.okhttp.responseBean.UserInfoBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;
import com.turui.android.activity.WCameraActivity;
import com.turui.engine.EngineConfig;
import com.turui.engine.InfoCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加结算卡
 */
public class UIAddSettlementCard extends BaseActivity implements TextWatcher {
    @BindView(R.id.tv_header_right_btn)
    TextView mTvRight;
    @BindView(R.id.tv_settlement_modify)
    TextView mTvModify;
    @BindView(R.id.tv_settlement_card_save)
    TextView mTvSave;
    @BindView(R.id.tv_settlement_card_name)
    TextView mTvName;
    @BindView(R.id.tv_settlement_card_id_card)
    TextView mTvIdCardNo;
    @BindView(R.id.tv_settlement_card_province)
    TextView mTvProvince;
    @BindView(R.id.tv_settlement_card_open_bank)
    TextView mTvOpenBank;
    @BindView(R.id.tv_settlement_card_hint)
    TextView mTvHint;

    @BindView(R.id.iv_settlement_card_scan)
    ImageView mIvScan;
    @BindView(R.id.et_settlement_card_card_no)
    EditText mEtCardNo;

    /**
     * Full-screen popup holding the province/city DoubleSpinner; built once in initPopWindow and
     * toggled by the province row.
     */
    private PopupWindow mDoubleWindow;
    private ScrollerObjectPicker mParentPicker;
    private ScrollerObjectPicker mSubPicker;
    private DoubleSpinner mDoubleChooser;
    private CustomerAppModel mCustomerAppModel;
    private CustomerAppModel customerAppModel;
    private MobileExtraserverModel mMexModel;

    /**
     * Province names paired with codes from two parallel string arrays; indices match the rows of
     * mParentPicker, so the finish handler reads the chosen province by picker index.
     */
    private ArrayList<AreaBean> provinceList = new ArrayList<AreaBean>();


    /**
     * Selection state sent on submit: mProvince, mCity and mAreaCode are set together only when
     * the picker finish button finds a valid city index, and mBankCode only by a lookup that
     * reports a supported debit card.
     */
    private String mProvince;
    private String mCity;
    private String mBankName;
    private String mAreaCode;
    private String mBankCode;


    /**
     * Cities for the province last chosen; cleared at once when the province changes and refilled
     * only by a non-empty response, so while a request is pending the province row refuses to
     * open.
     */
    private List<City.DataBean> cityByCode = new ArrayList<City.DataBean>();
    /**
     * Counter tagging each city request; a response is applied only if its tag still equals this
     * value, so a late answer for an earlier province is dropped. Example: choose province A (seq
     * 1), then B (seq 2); A's reply tagged 1 no longer matches 2 and is ignored.
     */
    private int mCityRequestSeq;


    @Override
    public void initViews() {
        // The recognition engine started here is passed to the camera screen through EngineConfig
        // in scan and is shut down in onDestroy.
        engine = new TRECAPIImpl();
        engine.TR_StartUP(this, engine.TR_GetEngineTimeKey());
        customerAppModel = CustomerAppModel.getInstance();

        setTitle(R.string.add_settlement_card_title);
        Tools.figureCount(this, "load_add_settlement_card");
        Devcode.setDevCode("YOUR_DEV_CODE");

        mCustomerAppModel = CustomerAppModel.getInstance();
        mMexModel = MobileExtraserverModel.getInstance();

        // Registering this activity as the watcher means every edit runs onTextChanged, which
        // resets the bank code and may start a lookup.
        mEtCardNo.addTextChangedListener(this);

        initPopWindow();

        //生成校验码图片
        getVcode.setImageBitmap(Code.createRandomBitmap());

        // Requests the allowed phone-number prefixes; phonetipsob writes them into the tip text.
        mCustomerAppModel.getPhonesTip(phonetipsob);

    }

    @Override
    @OnClick({R.id.iv_settlement_card_scan, R.id.tv_settlement_card_open_bank,//扫描 开户行
            R.id.tv_settlement_card_province, R.id.tv_settlement_card_save,//省份 提交
            R.id.tv_settlement_modify, R.id.tv_header_right_btn,//修改 首页
            R.id.et_settlement_card_card_no,//输入卡号
            R.id.settlement_card_getvcode})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.settlement_card_getvcode:
                //刷新校验码
                getVcode.setImageBitmap(Code.createRandomBitmap());
                break;
            case R.id.tv_settlement_card_save:
                //点击提交按钮
                if (isParamsEmpty()) {


                    // Card numbers shorter than 15 characters are refused before any request; the
                    // loading dialog shown here is closed in the submit observer's onCompleted.
                    if (Tools.s(mEtCardNo).length() >= 15) {
                        Tools.showDialog(this);
                        mCustomerAppModel.submitSetttlementCard(Tools.s(mEtCardNo), mProvince,
                                mCity, mAreaCode, mBankCode, submitSettlementCardInfoCall);
                    } else {
                        Tools.showNotify(this, getString(R.string.add_settlement_card_error_hint));
                    }
                }
                break;
            case R.id.et_settlement_card_card_no:
                //点击输入银行卡号
                Tools.dataCount(this, "improve_main", "bank_way", "手动输入");

                break;
            case R.id.iv_settlement_card_scan:
                //扫描
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On Android 6.0 and later, camera, storage and phone-state permissions are
                    // requested first, and scanning starts only if they are granted; older
                    // versions grant permissions at install, so the scan opens directly.
                    MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.CAMERA, Manifest
                            .permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, new MPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            openDetecte();
                        }

                        @Override
                        public void onPermissionDenied() {
                            Tools.showNotify(UIAddSettlementCard.this, "未授权");
                        }
                    });
                } else {
                    openDetecte();

                }
                // Logged for each tap on the scan icon, whether or not permission is granted
                // afterwards.
                Tools.dataCount(this, "improve_main", "bank_way", "扫描识别");

                break;
            case R.id.tv_settlement_card_open_bank:
                //点击开户行查询银行卡信息
                if (!"".equals(Tools.s(mEtCardNo))) {
                    if (Tools.s(mEtCardNo).length() >= 15) {
                        // Clearing the bank name first keeps a stale name from showing while the
                        // manual lookup runs.
                        mTvOpenBank.setText("");
                        mCustomerAppModel.getRegistBankCardInfo(Tools.s(mEtCardNo), getBankCardInfoCall);
                    } else {
                        Tools.showNotify(this, getString(R.string.add_settlement_card_error_hint));
                    }
                } else {
                    Tools.showNotify(this, getString(R.string.add_settlement_card_null_hint));
                }
                break;
            case R.id.tv_settlement_card_province:
                //点击省份弹起联动选择框
                if (mDoubleWindow != null && mDoubleWindow.isShowing()) {
                    mDoubleWindow.dismiss();
                } else {
                    // With no cities loaded, for example after a province change whose reply has
                    // not yet arrived, the popup stays closed and a toast is shown instead.
                    if (cityByCode.size() == 0) {
                        Tools.showToast(UIAddSettlementCard.this, UIAddSettlementCard.this.getString(R.string.request_city_code_err));
                        break;
                    }
                    mDoubleWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                }
                break;
            case R.id.tv_header_left_btn:
                //返回
                if ("YES".equals(AppContext.isFromBrowser) && !"YES".equals(AppContext.isFromInvite)) {
                    startActivity(new Intent(UIAddSettlementCard.this, UINavi.class));
                    UIAddSettlementCard.this.finish();
                } else {
                    AppContext.isNeedClear = "YES";
                    finish();
                }
                break;
            case R.id.tv_header_right_btn:
                startActivity(new Intent(UIAddSettlementCard.this, UINavi.class));
                UIAddSettlementCard.this.finish();
                break;
            case R.id.tv_settlement_modify:
                //修改
                Intent intent = new Intent(UIAddSettlementCard.this, UItakePhotosNew.class);
                intent.putExtra("flag", true);
                if (userInfoBean != null) {
                    intent.putExtra("name", userInfoBean.getAccountName());
                    intent.putExtra("idcard", userInfoBean.getIdNo());
                }
                startActivity(intent);
                break;
            case R.id.tv_double_choose_cancel:
                //点击取消
                if (mDoubleWindow != null && mDoubleWindow.isShowing()) {
                    mDoubleWindow.dismiss();
                }
                break;
            case R.id.tv_double_choose_finish:
                //点击完成
                if (mDoubleWindow != null && mDoubleWindow.isShowing()) {
                    mDoubleWindow.dismiss();
                    // Both pickers are read by index. The city index is checked against cityByCode
                    // because that list may have been cleared or replaced by a newer province
                    // since the popup opened; the province index is used without a check.
                    int provinceIndex = mParentPicker.getSelected();
                    int cityIndex = mSubPicker.getSelected();
                    if (cityIndex < cityByCode.size()) {
                        // Example: province P and city C show as "PC" in the province row, mCity
                        // becomes C and mAreaCode becomes C's id.
                        mTvProvince.setText(provinceList.get(provinceIndex).getText() + cityByCode.get(cityIndex).getText());
                        mCity = cityByCode.get(cityIndex).getText();
                        mAreaCode = cityByCode.get(cityIndex).getId();
                        mProvince = provinceList.get(provinceIndex).getText();
                    } else {
                        Tools.showToast(UIAddSettlementCard.this, UIAddSettlementCard.this.getString(R.string.request_city_code_err));
                    }

                }
                checkisEmpty();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // User info is fetched on every resume, so the name and ID refresh after returning from
        // the photo-modify screen.
        mCustomerAppModel.findUserInfo(mFindInfoCall);
    }

    //银行卡扫描结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 600 is the request code used by scan and 601 the result code set in its EngineConfig;
        // any other pair, including a cancelled scan, is ignored.
        if (requestCode == 600 && resultCode == 601 && data != null) {
            Bundle b = data.getExtras();
            InfoCollection resInfo = (InfoCollection) b.getSerializable("info");
            if (null != resInfo) {
                if (resInfo.getCode() == 200) {
                    if (!TextUtils.isEmpty(resInfo.getFieldString(TFieldID.TBANK_NUM))) {
                        // Spaces are stripped, so a scanned "6222 0000 1111" becomes
                        // "622200001111". Setting the text fires onTextChanged, which starts the
                        // bank lookup when the result has 19 characters.
                        String trim = resInfo.getFieldString(TFieldID.TBANK_NUM).replace(" ", "");
                        mEtCardNo.setText(trim);
                        mEtCardNo.setSelection(trim.length());
                    }
                    return;
                }

            }

        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit invalidates the previous bank lookup, so submit fails until a lookup for the
        // current number succeeds.
        mBankCode = null;
        if (!"".equals(Tools.s(mEtCardNo))) {
            // Only exactly 19 characters triggers an automatic lookup; other lengths clear the
            // bank name, which leaves 15 to 18 digit numbers to a manual tap on the bank row.
            // Emptying the field leaves the bank name text as it was.
            if (Tools.s(mEtCardNo).length() == 19) {
                mCustomerAppModel.getRegistBankCardInfo(Tools.s(mEtCardNo), getBankCardInfoCall);
            } else {
                mTvOpenBank.setText("");
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_add_settlement_card1;
    }

    public void initPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_double_choose, null);
        // Full-screen and not focusable, with outside touches enabled; its finish and cancel
        // buttons route to this activity's onClick.
        mDoubleWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        mDoubleWindow.setOutsideTouchable(true);
        view.findViewById(R.id.tv_double_choose_finish).setOnClickListener(this);
        view.findViewById(R.id.tv_double_choose_cancel).setOnClickListener(this);
        TextView title = (TextView) view.findViewById(R.id.tv_double_choose_title);
        title.setText("请选择开户省市");

        mDoubleChooser = (DoubleSpinner) view.findViewById(R.id.dp_date_picker);
        mParentPicker = mDoubleChooser.getParentPicker();
        mSubPicker = mDoubleChooser.getSubPicker();

        String[] provinces = getResources().getStringArray(R.array.province_array);
        String[] provinceCodes = getResources().getStringArray(R.array.province_code);
        // Relies on province_array and province_code having the same order; a code array shorter
        // than the name array would throw here.
        for (int i = 0; i < provinces.length; i++) {
            provinceList.add(new AreaBean(provinces[i], provinceCodes[i]));
        }

        mParentPicker.setData(provinceList);
        mParentPicker.setOnSelectListener(new ScrollerObjectPicker.OnSelectListener() {

            @Override
            public void endSelect(int id, String code, String text) {
                // Clearing before the request makes the finish handler and the province row see an
                // empty list until the new cities arrive.
                cityByCode.clear();
                final int seq = ++mCityRequestSeq;
                // The province code from the selected row is sent; the reply is forwarded to
                // mFindCityObserver only if no newer province was chosen meanwhile.
                mMexModel.findCitysByCode(code, new SimpleObserver<City>() {
                    @Override
                    public void onParse(City response) {
                        if (seq == mCityRequestSeq) {
                            mFindCityObserver.onParse(response);
                        }
                    }
                });

            }

            @Override
            public void selecting(int id, String code, String text) {

            }
        });
        mSubPicker.setOnSelectListener(new ScrollerObjectPicker.OnSelectListener() {

            @Override
            public void endSelect(int id, String text, String code) {

            }

            @Override
            public void selecting(int id, String text, String code) {

            }
        });
        // Selects the first province row as the starting choice.
        mParentPicker.setDefault(0);
    }

    private void checkisEmpty() {

        if (TextUtils.isEmpty(Tools.s(mTvName)) || TextUtils.isEmpty(Tools.s(mTvIdCardNo)) ||
                TextUtils.isEmpty(Tools.s(mEtCardNo)) ||
                TextUtils.isEmpty(Tools.s(mTvOpenBank)) || TextUtils.isEmpty(Tools.s(mTvProvince))) {

        } else {
            TextUtils.isEmpty(etVcode.getText().toString());
        }

    }

    /**
     * Accepts only cards the server marks as supported, with isSupport exactly "true", and of type
     * DEBIT. Each failure shows its own notice and returns false, so the caller leaves mBankCode
     * unset.
     */
    private boolean checkBankCard(RegistBankInfo bankCardInfo) {
        if (!"true".equals(bankCardInfo.getIsSupport())) {
            Tools.showNotify(this, getString(R.string.add_settlement_error_hint1));
            return false;
        }

        if (!"DEBIT".equals(bankCardInfo.getCardType())) {
            Tools.showNotify(this, getString(R.string.add_settlement_error_hint2));
            return false;
        }
        return true;
    }

    /**
     * The back key runs the same exit rule as the header back button, and the event is then still
     * passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监控到返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("YES".equals(AppContext.isFromBrowser) && !"YES".equals(AppContext.isFromInvite)) {
                startActivity(new Intent(UIAddSettlementCard.this, UINavi.class));
                UIAddSettlementCard.this.finish();
            } else {
                AppContext.isNeedClear = "YES";
                finish();

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (engine != null) {
            engine.TR_ClearUP();
        }
    }

    //提交前校验参数，全部有效时返回true
    private boolean isParamsEmpty() {
        // Checks run in order and stop at the first failure, so only one toast appears; the
        // minimum card length is checked by the caller, not here.
        if (TextUtils.isEmpty(mEtCardNo.getText())) {
            Tools.showToast(this, "银行卡号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(mBankCode)) {
            Tools.showToast(this, "请选择开户行");
            return false;
        }
        if (TextUtils.isEmpty(mProvince)) {
            Tools.showToast(this, "请选择开户行地区");
            return false;
        }
        if (TextUtils.isEmpty(mCity)) {
            Tools.showToast(this, "请选择开户行地区");
            return false;
        }
        if (TextUtils.isEmpty(mAreaCode)) {
            Tools.showToast(this, "请选择开户行地区");
            return false;
        }
        if (TextUtils.isEmpty(etVcode.getText().toString())) {
            Tools.showToast(this, "请输入校验码");
            return false;
        }
        // The typed code is trimmed and compared with Code.getCode() using exact, case-sensitive
        // equals.
        if (!etVcode.getText().toString().trim().equals(Code.getCode())) {
            Tools.showToast(this, "请输入正确的校验码");
            return false;
        }
        return true;
    }


    /**
     * Serves both the automatic 19-digit lookup and the manual bank-row tap. It resets mBankCode,
     * then sets it only when the code is "0000" and checkBankCard accepts the card; other codes
     * show the server message and clear the bank name.
     */
    private SimpleObserver<JSONEntity<RegistBankInfo>> getBankCardInfoCall = new SimpleObserver<JSONEntity<RegistBankInfo>>() {

        @Override
        public void onParse(JSONEntity<RegistBankInfo> responseBean) {
            if (responseBean == null) {
                return;
            }
            mBankCode = null;
            if ("0000".equals(responseBean.getCode())) {
                RegistBankInfo bankInfo = responseBean.getObject();
                if (checkBankCard(bankInfo)) {
                    mTvOpenBank.setText(bankInfo.getAgencyName());
                    mBankName = bankInfo.getAgencyName();
                    mBankCode = bankInfo.getBankNum();
                }
            } else {
                Tools.showNotify(UIAddSettlementCard.this, responseBean.getMsg());
                mTvOpenBank.setText("");
            }
            checkisEmpty();
        }

        @Override
        public void onCompleted() {
            Tools.closeDialog();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.showNotify(getApplicationContext(), e.getMessage());
        }
    };

    private SimpleObserver<JSONEntity<LoginBean>> submitSettlementCardInfoCall =
            new SimpleObserver<JSONEntity<LoginBean>>() {
                @Override
                public void onParse(JSONEntity<LoginBean> responseBean) {
                    if (responseBean == null) {
                        return;
                    }
                    // On success the customer type from the response is stored and the
                    // perfect-info value set to null. The user then goes to the payment entry
                    // screen if they came from an invite or the browser, or to credit card
                    // authentication otherwise.
                    if ("0000".equals(responseBean.returnCode)) {
                        AppContext.setCustomerType(UIAddSettlementCard.this, responseBean.getObject().ct);
                        AppContext.setPerfectInfo(UIAddSettlementCard.this, null);
                        Tools.showNotify(UIAddSettlementCard.this, getString(R.string.add_settlement_card_suc));

                        //是否来自邀请的还是来自自行去判断

                        if ("YES".equals(AppContext.isFromInvite) || "YES".equals(AppContext.isFromBrowser)) {
                            startActivity(new Intent(UIAddSettlementCard.this, WXPayEntryActivity.class));
                            UIAddSettlementCard.this.finish();
                        } else {
                            startActivity(new Intent(UIAddSettlementCard.this, UIMyCreditCardAuth.class));
                            UIAddSettlementCard.this.finish();
                        }

                    } else {
                        Tools.showNotify(UIAddSettlementCard.this, responseBean.returnMsg);
                    }
                }

                @Override
                public void onCompleted() {
                    Tools.closeDialog();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Tools.showNotify(getApplicationContext(), e.getMessage());
                }
            };

    private UserInfoBean userInfoBean;
    private SimpleObserver<JSONEntity<UserInfoBean>> mFindInfoCall = new SimpleObserver<JSONEntity<UserInfoBean>>() {
        @Override
        public void onParse(JSONEntity<UserInfoBean> responseBean) {

            if (responseBean == null) {
                return;
            }
            if ("0000".equals(responseBean.getCode())) {
                // The ID number is shown through Tools.encryptIdNo, while the raw number stays in
                // userInfoBean for the modify screen.
                userInfoBean = responseBean.getObject();
                mTvName.setText(userInfoBean.getAccountName());
                mTvIdCardNo.setText(Tools.encryptIdNo(userInfoBean.getIdNo()));
            } else {
                Tools.showNotify(getApplicationContext(), responseBean.getMsg());
            }
        }

        @Override
        public void onCompleted() {
            Tools.closeDialog();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.showNotify(getApplicationContext(), e.getMessage());

        }
    };

    /**
     * 获取城市列表
     */
    private SimpleObserver<City> mFindCityObserver = new SimpleObserver<City>() {

        @Override
        public void onParse(City response) {
            // A missing or empty city list leaves cityByCode as the province change cleared it.
            // The sub-picker keeps showing the old cities, but the finish handler's index check
            // rejects them and the province row stays closed.
            if (response.data == null || response.data.isEmpty()) {
                return;
            }
            cityByCode.clear();
            cityByCode.addAll(response.data);
            mSubPicker.setData(response.data);
            mSubPicker.setDefault(0);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    /**
     * 卡片识别引擎
     */
    public TRECAPI engine;

    //输入校验码
    @BindView(R.id.et_settlement_card_vocode)
    EditText etVcode;

    @BindView(R.id.settlement_card_getvcode)
    ImageView getVcode;
    @BindView(R.id.phone_tips)
    TextView phonetips;

    /**
     * Called once scanning is allowed, either after permission is granted or directly on older
     * Android versions; it hands off to scan.
     */
    public void openDetecte() {

        scan();

    }

    private void scan() {

        Intent i = new Intent(this, WCameraActivity.class);
        // Configures bank card recognition (TIDBANK) in scan mode. The result code 601 set below
        // and the request code 600 passed to startActivityForResult are the values
        // onActivityResult checks.
        EngineConfig mEngineConfig = new EngineConfig(engine,
                TengineID.TIDBANK);

        //设置模式类型-扫描
        mEngineConfig.setEngingModeType(EngineConfig.EngingModeType.SCAN);
        //显示模式切换按钮
        mEngineConfig.setShowModeChange(true);
        //关 - 身份证抠边
        mEngineConfig.setbMattingOfIdcard(false);
        //是否开启"人像复印件判断"-关
        mEngineConfig.setCheckCopyOfIdcard(false);
        //开启结果界面小图显示
        mEngineConfig.setOpenSmallPicture(true);
        //识别范围在取景框内/全屏识别
        mEngineConfig.setDecodeInRectOfTakeMode(true);
        //设置保存数据到引擎
        mEngineConfig.setSaveToData(true);

        //设置返回值统一编码
        mEngineConfig.setResultCode(601);
        i.putExtra(EngineConfig.class.getSimpleName(), mEngineConfig);
        startActivityForResult(i, 600);

    }

    //预留手机号段提示
    private SimpleObserver<JSONEntity<String>> phonetipsob = new SimpleObserver<JSONEntity<String>>() {

        @Override
        public void onParse(JSONEntity<String> responseBean) {
            // Only a "0000" return code fills the tip, prefixing the returned prefix list with a
            // fixed notice; any other code leaves the tip text unchanged.
            if ("0000".equals(responseBean.getReturnCode())) {


                phonetips.setText("认证卡预留手机号只能为以下手机号段: " + responseBean.getObject());

            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

}
