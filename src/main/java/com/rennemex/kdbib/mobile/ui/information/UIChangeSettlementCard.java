/*
 * Lets a signed-in user replace their settlement bank card. On every resume the screen reloads the
 * user's profile, then shows a masked name and ID number and decides whether the identity-edit
 * link appears. The card number can be typed or filled by a camera scan. Either way it is looked
 * up on the server to get the issuing bank, which must be a supported debit card. A popup with two
 * pickers supplies province, city and area code. Saving checks every field and the locally drawn
 * captcha, then submits the change and closes the screen on success.
 */
package com.rennemex.kdbib.mobile.ui.information;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.rennemex.kdbib.A;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.client.bean.extra.AreaBean;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.ui.UISubMain;
import com.rennemex.kdbib.mobile.utils.MPermissionUtils;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.widget.Code;
import com.rennemex.kdbib.mobile.widget.DoubleSpinner;
import com.rennemex.kdbib.mobile.widget.ScrollerObjectPicker;
import com.rennemex.kdbib.okhttp.responseBean.City;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.responseBean.MinePageDataBean;
import com.rennemex.kdbib.okhttp.responseBean.RegistBankInfo;
import com.rennemex.kdbib.okhttp.responseBean.UserInfoBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;
import com.turui.android.activity.WCameraActivity;
import com.turui.engine.EngineConfig;
import com.turui.engine.InfoCollection;

import java.util.ArrayList;
import java.util.List;

public class UIChangeSettlementCard extends BaseActivity implements TextWatcher {

    @BindView(R.id.settlement_card_getvcode)
    ImageView getVcode;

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

    @BindView(R.id.et_settlement_card_card_no)
    EditText mEtCardNo;

    @BindView(R.id.tv_settlement_card_open_bank)
    TextView mTvOpenBank;

    @BindView(R.id.tv_settlement_card_province)
    TextView mTvProvince;

    @BindView(R.id.iv_settlement_card_scan)
    ImageView mIvScan;

    @BindView(R.id.et_settlement_card_vocode)
    EditText etVcode;

    @BindView(R.id.tv_settlement_card_hint)
    TextView mTvHint;

    /**
     * Full ID number from the latest profile response; only a masked form is displayed, but this
     * raw value is what the save request sends.
     */
    private String mIdCard;

    private boolean init;
    /**
     * Set by the popup's finish button only, from the province and city the pickers show.
     */
    private String mOptWay;

    private PopupWindow mDoubleWindow;//省市地区弹出窗
    private DoubleSpinner mDoubleChooser;
    private ScrollerObjectPicker mParentPicker;
    private ScrollerObjectPicker mSubPicker;
    private MobileExtraserverModel mMexModel;
    private String mBankSimpleName;
    /**
     * Province list built once in initPopWindow; positions match the parent picker's rows, so a
     * picker index can be used directly here.
     */
    private ArrayList<AreaBean> provinceList = new ArrayList<>();
    private List<City.DataBean> cityByCode = new ArrayList<>();
    /**
     * Bumped on each province selection so that only the newest city reply is applied.
     */
    private int mCityRequestSeq;
    private String mAreaCode;
    private String mCity;
    private String mProvince;
    private String mBankCode;
    private CustomerAppModel mCustomerAppModel;
    private MinePageDataBean mInfoBean;

    /**
     * Handles the bank lookup for the typed or scanned card number; on success it fills the
     * open-bank label and the bank fields that saving depends on.
     */
    private SimpleObserver<JSONEntity<RegistBankInfo>> getBankCardInfoCall = new SimpleObserver<JSONEntity<RegistBankInfo>>() {

        @Override
        public void onCompleted() {
            Tools.closeDialog();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.showNotify(getApplicationContext(), e.getMessage());
        }

        @Override
        public void onParse(JSONEntity<RegistBankInfo> jsonEntity) {
            if (jsonEntity != null) {
                // Cleared before the result is checked, so a failed or rejected lookup leaves
                // mBankCode empty and isParamsEmpty then refuses to save.
                mBankCode = null;
                mBankSimpleName = null;
                if ("0000".equals(jsonEntity.getCode())) {
                    RegistBankInfo data = jsonEntity.getObject();
                    // The label and bank fields are filled only when the bank is supported and the
                    // card type is DEBIT; otherwise checkBankCard has already shown the reason.
                    boolean b = checkBankCard(data);
                    if (b) {
                        mTvOpenBank.setText(data.getAgencyName());
                        mBankCode = data.getBankNum();
                        // The provider code is what the save request sends as the bank short name.
                        mBankSimpleName = data.getProviderCode();
                    }

                } else {
                    Tools.showNotify(UIChangeSettlementCard.this, jsonEntity.getMsg());
                    mTvOpenBank.setText("");
                }

                checkisEmpty();
            }
        }
    };
    public TRECAPI engine;

    private SimpleObserver<JSONEntity<Object>> changeSettlementCardInfoCall = new SimpleObserver<JSONEntity<Object>>() {
        @Override
        public void onCompleted() {
            Tools.closeDialog();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.showNotify(getApplicationContext(), e.getMessage());
        }

        @Override
        public void onParse(JSONEntity<Object> jsonEntity) {
            if (jsonEntity != null) {
                // This response is judged by its return code, not by getCode as the other lookups
                // are; on success the message is shown and the screen closes.
                if ("0000".equals(jsonEntity.getReturnCode())) {
                    Tools.showNotify(UIChangeSettlementCard.this, jsonEntity.getReturnMsg());
                    finish();
                } else {
                    Tools.showNotify(UIChangeSettlementCard.this, jsonEntity.getReturnMsg());
                }
            }
        }
    };

    /**
     * Profile lookup started from onResume; it fills the masked identity labels and keeps the raw
     * ID number for saving.
     */
    private SimpleObserver<JSONEntity<UserInfoBean>> mFindInfoCall = new SimpleObserver<JSONEntity<UserInfoBean>>() {
        @Override
        public void onCompleted() {
            Tools.closeDialog();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.showNotify(getApplicationContext(), e.getMessage());
        }

        @Override
        public void onParse(JSONEntity<UserInfoBean> jsonEntity) {
            if (jsonEntity != null) {
                if ("0000".equals(jsonEntity.getCode())) {
                    UserInfoBean bean = jsonEntity.getObject();

                    if(!TextUtils.isEmpty(bean.getAccountName())) {
                        StringBuffer sb = new StringBuffer();
                        // Masks every character except the last: "Alice" (length 5) gives "****e";
                        // a one-character name runs the loop zero times and shows unchanged.
                        for (int i = 0; i < bean.getAccountName().length() - 1; i++) {
                            sb.append("*");
                        }
                        sb.append(bean.getAccountName().substring(bean.getAccountName().length() - 1, bean.getAccountName().length()));

                        mTvName.setText(sb.toString());
                    }

                    mTvIdCardNo.setText(Tools.encryptIdNo(bean.getIdNo()));

                    mIdCard = bean.getIdNo();

                    /* ====修改身份信息 */
                    if("true".equals(bean.getModifyIndentityFlag())) {
                        // The server flag decides whether the link to the identity-edit screen is
                        // offered; any value other than "true" hides it.
                        mTvModify.setVisibility(View.VISIBLE);
                    } else {
                        mTvModify.setVisibility(View.GONE);
                    }
                } else {
                    Tools.showNotify(getApplicationContext(), jsonEntity.getMsg());
                }
            }
        }
    };
    /**
     * Loads the cities of the chosen province into the sub picker and selects the first one. An
     * empty or missing list leaves cityByCode empty.
     */
    private SimpleObserver<City> mFindCityObserver = new SimpleObserver<City>() {
        @Override
        public void onParse(City result) {
            cityByCode.clear();
            // An empty reply leaves cityByCode empty while the sub picker keeps its previous rows,
            // so the finish button's range check then rejects the choice.
            if (result.data != null && !result.data.isEmpty()) {
                cityByCode.addAll(result.data);
                mSubPicker.setData(result.data);
                mSubPicker.setDefault(0);
            }
        }
    };

    @Override
    public int layoutResId() {
        return R.layout.activity_add_settlement_card1;
    }

    @Override
    public void initViews() {
        // Recognition engine kept for scan(), which passes it to the camera screen through
        // EngineConfig.
        engine = new TRECAPIImpl();

        setTitle(R.string.change_settlement_card_title);

        Tools.figureCount(this, "load_change_settlement_card");

        mTvModify.setVisibility(View.GONE);


        mCustomerAppModel = CustomerAppModel.getInstance();
        mMexModel = MobileExtraserverModel.getInstance();
        // The activity is its own watcher, so every edit of the card number runs onTextChanged.
        mEtCardNo.addTextChangedListener(this);

        // Profile bean passed in by the caller; save reads the card id and account name from it,
        // and the identity-edit link forwards it on.
        mInfoBean = (MinePageDataBean) getIntent().getSerializableExtra("infoBean");

        //设置识别引擎的开发码
        Devcode.setDevCode("YOUR_DEV_CODE");
        // Draws a fresh captcha image; isParamsEmpty later compares the typed code with
        // Code.getCode().
        getVcode.setImageBitmap(Code.createRandomBitmap());
        initPopWindow();
    }

    @Override
    @OnClick({R.id.tv_settlement_card_save, R.id.tv_settlement_card_open_bank, R.id.iv_settlement_card_scan, R.id.tv_header_right_btn, R.id.settlement_card_getvcode, R.id.et_settlement_card_card_no, R.id.tv_settlement_modify, R.id.tv_settlement_card_province})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Tapping the card field only records that the number was entered by hand; input
            // itself is handled by onTextChanged.
            case R.id.et_settlement_card_card_no:
                Tools.dataCount(this, "improve_main", "bank_way", "手动输入");
                break;

            case R.id.settlement_card_getvcode:
                getVcode.setImageBitmap(Code.createRandomBitmap());
                break;

            // The popup's buttons are not in @OnClick; they reach this method because
            // initPopWindow sets this activity as their listener.
            case R.id.tv_double_choose_finish:
                if (null != mDoubleWindow && mDoubleWindow.isShowing()) {
                    mDoubleWindow.dismiss();

                    int posA = mParentPicker.getSelected();
                    int posB = mSubPicker.getSelected();
                    // Guards against a city list that is still loading or came back empty, since
                    // endSelect clears cityByCode before the reply arrives.
                    if (posB < 0 || posB >= cityByCode.size()) {
                        break;
                    }

                    // Province and city names are joined with no separator for display, e.g. "A" +
                    // "B" shows "AB".
                    mTvProvince.setText(provinceList.get(posA).getText() + cityByCode.get(posB).getText());

                    mCity = cityByCode.get(posB).getText();
                    mAreaCode = cityByCode.get(posB).getId();
                    mProvince = provinceList.get(posA).getText();
                }
                break;

            case R.id.tv_double_choose_cancel:
                if (null != mDoubleWindow && mDoubleWindow.isShowing()) {
                    mDoubleWindow.dismiss();
                }
                break;
            case R.id.tv_settlement_card_province:
                if (null != mDoubleWindow && mDoubleWindow.isShowing()) {
                    mDoubleWindow.dismiss();
                } else {
                    // Tapping the province row toggles the popup: a second tap while it is showing
                    // closes it.
                    mDoubleWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                }
                break;

            /* ====修改身份信息 */
            case R.id.tv_settlement_modify:
                Intent intent = new Intent(this, UIImproveInformation.class);
                intent.putExtra("isChange", true);
                intent.putExtra("infoBean", mInfoBean);
                startActivity(intent);
                // Closes this screen so the identity-edit screen replaces it instead of stacking
                // over it.
                finish();
                break;

            case R.id.tv_header_right_btn:
                startActivity(new Intent(this, UISubMain.class));
                finish();
                break;

            case R.id.tv_settlement_card_open_bank:
                if (!"".equals(Tools.s(mEtCardNo))) {
                    // A manual lookup needs at least 15 characters; typing alone triggers a lookup
                    // only at exactly 19.
                    if (Tools.s(mEtCardNo).length() >= 15) {
                        mTvOpenBank.setText("");
                        mCustomerAppModel.getRegistBankCardInfo(Tools.s(mEtCardNo), getBankCardInfoCall);
                    } else {
                        Tools.showNotify(UIChangeSettlementCard.this, getString(R.string.add_settlement_card_error_hint));
                    }
                } else {
                    Tools.showNotify(UIChangeSettlementCard.this, getString(R.string.add_settlement_card_null_hint));
                }
                break;

            case R.id.iv_settlement_card_scan:
                // Runtime permission requests apply from API 23; below that the scan opens at
                // once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, new MPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            openDetecte();
                        }

                        @Override
                        public void onPermissionDenied() {
                            Tools.showNotify(UIChangeSettlementCard.this, "未授权");
                        }
                    });
                } else {
                    openDetecte();
                }
                // Recorded on every tap of the scan icon, whatever the permission outcome.
                Tools.dataCount(this, "improve_main", "bank_way", "扫描识别");
                break;
            case R.id.tv_settlement_card_save:
                A.e("====getCardId====" + mInfoBean.getCardId() +
                        "====getCardType====" + mInfoBean.getCardType() +
                        "====CardNo====" + Tools.s(mEtCardNo) +
                        "====mCity====" + mCity +
                        "====mCityCode====" + mAreaCode +
                        "====mProvince====" + mProvince);

                // Despite its name, isParamsEmpty returns true only when every field is filled and
                // the captcha matches.
                if (isParamsEmpty()) {
                    // Repeats the 15-character minimum here, because isParamsEmpty checks only
                    // that the number is non-empty.
                    if (Tools.s(mEtCardNo).length() >= 15) {
                        Tools.showDialog(this);
                        mCustomerAppModel.changeSetttlementCard(mIdCard,
                                mInfoBean.getBankAccountName(),
                                mInfoBean.getCardId(),
                                Tools.s(mEtCardNo),
                                mBankSimpleName,
                                mCity,
                                mAreaCode,
                                mProvince,
                                changeSettlementCardInfoCall);
                    } else {
                        Tools.showNotify(UIChangeSettlementCard.this, getString(R.string.add_settlement_card_error_hint));
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog shown here is closed by mFindInfoCall's onCompleted; the profile reloads on
        // each resume, including a return from the camera screen.
        Tools.showDialog(this);
        mCustomerAppModel.findUserInfo(mFindInfoCall);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 600 and 601 are the request and result codes that scan() sets, so other results are
        // ignored.
        if (requestCode == 600 && resultCode == 601) {
            if (null == data) return;
            InfoCollection infoCollection = (InfoCollection) data.getExtras().getSerializable("info");
            if (infoCollection != null && infoCollection.getCode() == 200) {
                if (!TextUtils.isEmpty(infoCollection.getFieldString(TFieldID.TBANK_NUM))) {
                    // Spaces in the recognised number are dropped, e.g. "1234 5678" becomes
                    // "12345678".
                    String bankCode = infoCollection.getFieldString(TFieldID.TBANK_NUM).replace(" ", "");
                    // Setting the text runs onTextChanged, so a 19-digit scanned number starts the
                    // bank lookup at once.
                    mEtCardNo.setText(bankCode);
                    // Puts the cursor after the last digit so further typing appends.
                    mEtCardNo.setSelection(bankCode.length());
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit discards the bank fields from the previous number, so saving is blocked until a
        // new lookup succeeds.
        mBankCode = null;
        mBankSimpleName = null;
        // Clearing the field leaves the open-bank label as it was; other lengths below or above 19
        // blank it.
        if (!"".equals(Tools.s(mEtCardNo))) {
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

    //初始化弹窗
    public void initPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_double_choose, null);
        // -1 is MATCH_PARENT for width and height; the popup is built without focus, and outside
        // touches are enabled on the next line.
        mDoubleWindow = new PopupWindow(view, -1, -1, false);
        mDoubleWindow.setOutsideTouchable(true);

        view.findViewById(R.id.tv_double_choose_finish).setOnClickListener(this);
        view.findViewById(R.id.tv_double_choose_cancel).setOnClickListener(this);

        ((TextView) view.findViewById(R.id.tv_double_choose_title)).setText("请选择开户省市");

        mDoubleChooser = (DoubleSpinner) view.findViewById(R.id.dp_date_picker);

        mParentPicker = mDoubleChooser.getParentPicker();
        mSubPicker = mDoubleChooser.getSubPicker();

        // The two arrays are paired by index, so province_code needs at least as many entries as
        // province_array.
        String[] province = getResources().getStringArray(R.array.province_array);
        String[] provinceCode = getResources().getStringArray(R.array.province_code);

        for (int i = 0; i < province.length; i++) {
            provinceList.add(new AreaBean(province[i], provinceCode[i]));
        }

        mParentPicker.setData(provinceList);

        mParentPicker.setOnSelectListener(new ScrollerObjectPicker.OnSelectListener() {
            @Override
            public void selecting(int id, String text, String code) {
            }

            @Override
            public void endSelect(int id, String text, String code) {
                // 查询所选省份下的城市
                cityByCode.clear();
                // Each selection takes a new sequence number: if province A (seq 1) and then B
                // (seq 2) are picked, a late reply for A sees 1 ≠ 2 and is dropped.
                final int seq = ++mCityRequestSeq;
                // The city lookup is keyed by the province name, not its code.
                mMexModel.findCitysByCode(text, new SimpleObserver<City>() {
                    @Override
                    public void onParse(City result) {
                        if (seq == mCityRequestSeq) {
                            // Delegates to the shared observer only for the newest request, so the
                            // sub picker always matches the province last chosen.
                            mFindCityObserver.onParse(result);
                        }
                    }
                });
            }
        });

        mSubPicker.setOnSelectListener(new ScrollerObjectPicker.OnSelectListener() {
            @Override
            public void selecting(int id, String text, String code) {
            }

            @Override
            public void endSelect(int id, String text, String code) {
            }
        });

        // Starts the parent picker on the first province in the list.
        mParentPicker.setDefault(0);
    }


    private void checkisEmpty() {
        if (!TextUtils.isEmpty(Tools.s(mTvName)) &&
                !TextUtils.isEmpty(Tools.s(mTvIdCardNo)) &&
                !TextUtils.isEmpty(Tools.s(mEtCardNo)) &&
                !TextUtils.isEmpty(Tools.s(mTvOpenBank)) &&
                !TextUtils.isEmpty(Tools.s(mTvProvince)) &&
                !TextUtils.isEmpty(etVcode.getText().toString())) {
        }
    }

    /**
     * Shows a specific hint and returns false when the bank is not supported or the card is not a
     * DEBIT card; support is tested first.
     */
    private boolean checkBankCard(RegistBankInfo data) {
        if (!"true".equals(data.getIsSupport())) {
            Tools.showNotify(UIChangeSettlementCard.this, getString(R.string.add_settlement_error_hint1));
            return false;
        }
        if (!"DEBIT".equals(data.getCardType())) {
            Tools.showNotify(UIChangeSettlementCard.this, getString(R.string.add_settlement_error_hint2));
            return false;
        }
        return true;
    }

    /**
     * 开始影像识别
     */
    public void openDetecte() {
        scan();
    }


    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast shows: card
     * number, bank, province, city, area code, then captcha.
     */
    private boolean isParamsEmpty() {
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
            Tools.showToast(UIChangeSettlementCard.this, "请输入校验码");
            return false;
        } else if (!etVcode.getText().toString().trim().equals(Code.getCode())) {
            Tools.showToast(UIChangeSettlementCard.this, "请输入正确的校验码");
            return false;
        }

        return true;
    }

    private void scan() {
        Intent intent = new Intent(UIChangeSettlementCard.this, WCameraActivity.class);
        //初始化采集信息
        EngineConfig config = new EngineConfig(engine, TengineID.TIDBANK);
        config.setEngingModeType(EngineConfig.EngingModeType.SCAN);
        /**
         * 界面上是否显示采集模式切换
         */
        config.setShowModeChange(true);
        /**
         * 身份证正面是否抠头像
         */
        config.setbMattingOfIdcard(false);

        //是否识别身份证复印件
        config.setCheckCopyOfIdcard(false);

        //是否输出小图
        config.setOpenSmallPicture(true);

        //是否界定紧识别

        config.setDecodeInRectOfTakeMode(true);

        //输出的InfoCollection是否需要保存在Data里
        config.setSaveToData(true);

        // 设置返回的code
        config.setResultCode(601);
        intent.putExtra(EngineConfig.class.getSimpleName(), config);
        // Must stay 600 to match the request code onActivityResult checks.
        startActivityForResult(intent, 600);
    }
}
