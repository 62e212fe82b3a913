/*
 * Collects what is needed to register a settlement card (ID card photos, name, ID number, validity
 * dates, bank card, bank area, phone and SMS code) and submits it through savePersonInfo2. Each ID
 * photo is decoded locally by the OCR engine while a 3 second MyCountDown runs; on timeout or an
 * empty result the compressed photo goes to server recognition, answered in ocrSim. EnterFlag, set
 * by the tapped photo button, tells every later asynchronous callback which side (1 front, 2 back)
 * it handles. isUpLoadOne and isUpLoadTwo gate submission in checkIsEmpty. A successful save leads
 * to the liveness check or the card authorization screen.
 */
package com.rennemex.kdbib.mobile.ui.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.idcard.TFieldID;
import com.idcard.TRECAPI;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.rennemex.kdbib.A;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BasicActivity;
import com.rennemex.kdbib.mobile.client.bean.extra.AreaBean;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.ui.UICutPic;
import com.rennemex.kdbib.mobile.ui.UILisveTesting;
import com.rennemex.kdbib.mobile.ui.UIWebShow;
import com.rennemex.kdbib.mobile.ui.setting.UIMyCreditCardAuth;
import com.rennemex.kdbib.mobile.utils.BitmapConvertor;
import com.rennemex.kdbib.mobile.utils.CustomOcrDecode;
import com.rennemex.kdbib.mobile.utils.FileUtil;
import com.rennemex.kdbib.mobile.utils.IDCardUtil;
import com.rennemex.kdbib.mobile.utils.MPermissionUtils;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.UIHelper;
import com.rennemex.kdbib.mobile.widget.DoubleSpinner;
import com.rennemex.kdbib.mobile.widget.ScrollerObjectPicker;
import com.rennemex.kdbib.mobile.widget.mcamera.IDCardCamera;
import com.rennemex.kdbib.okhttp.responseBean.City;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.responseBean.LoginBean;
import com.rennemex.kdbib.okhttp.responseBean.OcrResponse;
import com.rennemex.kdbib.okhttp.responseBean.PerfectInfoBean;
import com.rennemex.kdbib.okhttp.responseBean.RegistBankInfo;
import com.rennemex.kdbib.okhttp.responseBean.UserInfoBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;
import com.rennemex.liveness.motion.MotionLivenessActivity;
import com.rennemex.liveness.motion.util.Settings;
import com.turui.android.activity.WCameraActivity;
import com.turui.engine.EngineConfig;
import com.turui.engine.InfoCollection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UItakePhotosNew extends BasicActivity implements TextWatcher, View.OnClickListener {

    /**
     * 处理图片
     */
    public static final int PROCESS_PIC            = 0X0005;

    /**
     * 处理图片完毕
     */
    public static final int PROCESS_PIC_FINISH     = 0X0006;

    /**
     * 网络连接失败
     */
    public static final int NET_CONN_FAILED        = 0x0009;

    /**
     * 目标图片宽度
     */
    public final static int DES_PIC_WIDTH          = 1024;

    /**
     * 目标图片高度
     */
    public final static int DES_PIC_HEIGHT         = 768;

    /**
     * 压缩图片最小值
     */
    public final static int DES_PIC_MIN_SIZE       = 50;

    /**
     * 压缩图片最大值
     */
    public final static int DES_PIC_MAX_SIZE       = 200;

    /**
     * 拍照返回
     */
    public final static int REQ_FLAG_FROM_CAMERA   = 0X000B;

    /**
     * 从相册返回
     */
    public final static int REQ_FLAG_FROM_PHOTO    = 0X000C;

    private static boolean   isTakePhotoing;

    /**
     * OCR识别引擎
     */
    public TRECAPI           engine;

    private Intent           rstIntent;

    /**
     * true:已上传第一张照片，反之亦然
     */
    private boolean          isUpLoadOne            = false;

    /**
     * true:已上传第二张照片，反之亦然
     */
    private boolean          isUpLoadTwo            = false;

    /**
     * true:已上传第三张照片，反之亦然
     */
    private boolean          isUpLoadThree          = false;

    private int              reqCode;

    /**
     * Phone number that receives the SMS code; sendAuthCode and checkIsEmpty both require it to
     * pass Tools.isMobileNo.
     */
    @BindView(R.id.real_name_phone_no)
    EditText                 phone_num;

    /**
     * Send-code button; the countdown handler rewrites its label each second and keeps it
     * unclickable until the count runs out.
     */
    @BindView(R.id.real_name_getvcode)
    TextView                 getVcode;

    /**
     * Bank card number; any edit clears the looked-up bank, so a new lookup through the open-bank
     * row is needed before submitting.
     */
    @BindView(R.id.et_real_name_card_no)
    EditText                 mEtCardNo;

    @BindView(R.id.et_settlement_card_vocode)
    EditText                 etVcode;

    @BindView(R.id.iv_real_name_scan)
    ImageView                mIvScan;

    @BindView(R.id.real_name_province)
    TextView                 mTvProvince;

    @BindView(R.id.tv_real_name_open_bank)
    TextView                 mTvOpenBank;

    /**
     * Start and end dates are shown here as yyyy-MM-dd; checkPassWord parses these texts, not
     * startTime and endTime.
     */
    @BindView(R.id.idcard_yxq_start)
    TextView                 opStartTime;

    @BindView(R.id.idcard_yxq_zhi)
    TextView                 idcard_yxq_zhi;

    @BindView(R.id.idcard_yxq_end)
    TextView                 opEndTime;
    /**
     * Rebuilt on every tap of a date row; the finish, cancel and long-term buttons in its custom
     * layout refer to this field, so they act on the picker currently shown.
     */
    private TimePickerView   pvCustomTime;

    /**
     * Created once in initPopWindow with focusable false and outside touches allowed; tapping the
     * province row while it is shown closes it.
     */
    private PopupWindow      mDoubleWindow;
    private ScrollerObjectPicker  mParentPicker;
    private ScrollerObjectPicker  mSubPicker;
    private DoubleSpinner    mDoubleChooser;
    private EditText         idNo;
    private boolean          flag;

    private Uri              imageUri;

    private CheckBox         mCbSee;
    private PerfectInfoBean  infoBean;

    /**
     * Starts true and mirrors the protocol checkbox through its change listener; checkIsEmpty
     * refuses to submit while it is false.
     */
    private boolean          isBoxChecked           = true;

    /**
     * Serves the photo downloads, the SMS code request and the server OCR uploads, while
     * mCustomerAppModel below serves the user info, bank lookup and save calls.
     */
    CustomerAppModel         mCaModel               = CustomerAppModel.getInstance();

    private CustomerAppModel mCustomerAppModel;
    private MobileExtraserverModel mMexModel;

    /**
     * Which date TextView the open picker writes to; initCustomTimePiker and its listener compare
     * it by reference with opStartTime and opEndTime.
     */
    private TextView         tempEdit;
    /**
     * Seconds left on the SMS countdown. The value 60 doubles as the idle state, which lets the
     * handler recognise the first tick, and sendAuthCode sets 0 on failure so the next tick
     * restores the button.
     */
    private int              mCount                 = 60;
    /**
     * 存储省的集合
     */
    private ArrayList<AreaBean> provinceList        = new ArrayList<>();
    /**
     * 存储市的集合
     */
    private List<City.DataBean>   cityByCode             = new ArrayList<>();
    /**
     * Bumped on each province selection; a city reply carrying an older number is dropped, so a
     * slow reply for an earlier province cannot fill the city list of the current one.
     */
    private int                   mCityRequestSeq;
    /**
     * Set together only by the picker's finish button; checkIsEmpty requires all three.
     */
    private String           mAreaCode, mCity, mProvince;
    private PerfectInfoBean  perfectInfo;
    /**
     * Raw paths returned by the ID card camera for front and back; they are what the timeout and
     * server OCR paths upload and what a failed compression falls back to.
     */
    private String           takePath1;
    private String           takePath2;

    private EditText         mEtRealName;
    /**
     * 身份证正面图片
     * */
    private ImageView        mIvPicOne;
    /**
     * 身份证反面图片
     * */
    private ImageView        mIvPicTwo;
    /**
     * Set from the PROCESS_PIC_FINISH message and copied into perfectInfo there.
     */
    private String           cropfilePath3_Full;
    /**
     * Paths submitted as the front and back photos; filled by the OCR camera result, by the photos
     * downloaded at start, or by the compressPicture callback.
     */
    private String           cropfilePath1, cropfilePath2;

    /**
     * 1正面，2反面
     */
    private int              EnterFlag;

    /**
     * Output file of the no-argument compressPicture, always pic3.jpg under the app's external
     * pictures directory, so each run overwrites the last.
     */
    private String           mPhotoPath;
    /**
     * Portrait crop sent with the save; an empty value makes onClick send the front photo path in
     * its place.
     */
    private String           cropheadPath3;

    /**
     * yyyyMMdd strings sent with the save; a long-term card gets Tools.getOneDayTime3(100) as
     * endTime instead of a date read from the card.
     */
    private String           startTime, endTime;
    private String           startValidity, endValidity;
    /**
     * 身份证正面识别失败次数
     */
    private int              ocrFrontTimes;
    /**
     * 身份证反面识别失败次数
     */
    private int              ocrBackTimes;

    private String           mBankName;
    private String           mBankCode;
    private String           currPicPath;
    /**
     * Becomes true once the local decode for the current photo has produced a result or an error;
     * MyCountDown.onFinish starts the server path only while it is still false. takeByCamer resets
     * it before each new photo.
     */
    private boolean          ocrResult;
    /**
     * Set by MyCountDown when it fires before the local decode finishes; the decode callbacks then
     * return without touching the form, because the server path already handles this photo.
     */
    private boolean          ocrTimedOut;
    private int              rstCode;
    /**
     * Replaced by a new timer in every decodePic call and cancelled in onDestroy.
     */
    private MyCountDown      myCountDown;

    private String           SDCARD_FOLDER          = Environment.getExternalStorageDirectory() + "/lefu_tong";
    private String           OPEN_USER_PIC_FOLDER   = SDCARD_FOLDER + "/open/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.real_name_authentication);
        // Binding must happen before initViews, which reads bound fields such as mEtCardNo and
        // mTvOpenBank.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        // The engine is created here but only started in initOCREngine below; scan and decodePic
        // pass this same instance on, and onDestroy releases it.
        engine = new TRECAPIImpl();
        A.i("time--" + engine.TR_GetUseTimeString());
        flag = getIntent().getBooleanExtra("flag", false);
        infoBean = new PerfectInfoBean();
        mCustomerAppModel = CustomerAppModel.getInstance();
        mMexModel = MobileExtraserverModel.getInstance();

        // Any local broadcast with action "finish" closes this screen; the receiver is
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("finish");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,filter);

        // Caps the draw size at the screen width, keeping it square: on a 320 pixel wide display
        // both values become 320, on wider displays they stay 350.
        int width = this.getWindowManager().getDefaultDisplay().getWidth();
        if (width < drawWidth) {
            drawWidth = width;
            drawHeight = width;
        }

        ((TextView) findViewById(R.id.main_head_title)).setText("添加结算卡");
        this.findViewById(R.id.main_head_back).setVisibility(View.VISIBLE);

        mIvPicOne = (ImageView) findViewById(R.id.sfz_zm);
        mIvPicTwo = (ImageView) findViewById(R.id.sfz_fm);
        mEtRealName = (EditText) findViewById(R.id.et_real_name_name);
        idNo = (EditText) findViewById(R.id.et_real_name_id_card);

        mEtRealName.setHint("请输入真实姓名");
        idNo.setHint("请输入真实身份证号");

        InputFilter filter1 = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend){
                // Inputs longer than one character (paste, multi-character IME commits) pass
                // unchecked. A single character must be a Latin letter, a CJK ideograph or '.'. An
                // empty source (a deletion) fails the pattern, and returning "" still lets the
                // deletion go through.
                if (!TextUtils.isEmpty(source) && source.toString().length()>1){
                    return null;
                }
                String speChat = "[a-zA-Z\u4e00-\u9fa5.]+";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                if (!matcher.matches()){
                    return "";
                }else {
                    return null;
                }
            }
        };
        // Filters run in array order, so a character must first pass the letter filter and the
        // name is then capped at 15 characters.
        mEtRealName.setFilters(new InputFilter[]{filter1, new InputFilter.LengthFilter(15)});

        // 从本地获取上次保存的照片路径及信息
        perfectInfo = AppContext.getPerfectInfo();
        A.e("perfectInfo=====" + perfectInfo);
        // Without saved data a new bean is used, so the setters called on perfectInfo later never
        // meet null.
        if (perfectInfo == null) {
            perfectInfo = new PerfectInfoBean();
        }

        A.i(getIntent().getStringExtra("name"));
        // Prefilled from the caller's extras; the findUserInfo reply requested at the end of this
        // method replaces both when it succeeds.
        mEtRealName.setText(getIntent().getStringExtra("name"));
        idNo.setText(getIntent().getStringExtra("idcard"));

        mCbSee = (CheckBox) findViewById(R.id.cb_take_protocol);
        mCbSee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isBoxChecked = isChecked;
            }
        });
        // The popup must exist before the province row is tapped, since onClick shows
        // mDoubleWindow directly.
        initPopWindow();
        initOCREngine();

        mEtCardNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing mBankCode here forces a fresh lookup for the new number; without it a
                // bank found for an earlier number could be submitted.
                mTvOpenBank.setText("");
                mBankName = "";
                mBankCode = "";
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Both photo downloads run alongside the user info request; when they return a picture,
        // the matching side counts as uploaded, so a returning user can submit without taking new
        // photos.
        mCustomerAppModel.findUserInfo(mFindInfoCall);
        getSaileSlip("1");
        getSaileSlip("2");
    }

    @OnClick({ R.id.main_head_back, R.id.tv_real_name_open_bank, R.id.real_name_province, R.id.real_name_next, R.id.tv_take_protocol, R.id.real_name_getvcode, R.id.idcard_yxq_start,
    R.id.idcard_yxq_end, R.id.sfz_zm_lin, R.id.sfz_fm_lin, R.id.iv_real_name_scan })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_head_back: {// 返回
                Tools.jumpMain(this);
                finish();
                break;
            }
            case R.id.iv_real_name_scan:
                // Android 6.0 and later need runtime grants; below that the scanner opens at once
                // because permissions are granted at install.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    MPermissionUtils.requestPermissionsResult(this, 1, new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE }, new MPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            openDetecte(TengineID.TIDBANK);
                        }

                        @Override
                        public void onPermissionDenied() {
                            Tools.showNotify(UItakePhotosNew.this, "未授权");
                        }
                    });
                } else {
                    openDetecte(TengineID.TIDBANK);
                }
                break;
            case R.id.real_name_next:// 保存基本信息
                // checkIsEmpty shows its own message for the first failed check, so nothing else
                // happens on failure.
                if (checkIsEmpty()) {
                    Tools.showDialog(this);

                    A.i("-------" + flag);
                    // Without a portrait crop, for example after a server recognition of the back
                    // cleared it, the front photo path is sent in its place.
                    if (TextUtils.isEmpty(cropheadPath3)) {
                        cropheadPath3 = cropfilePath1;
                    }
                    // The reply goes to mImproveInfoCall, which closes the dialog opened above on
                    // both success and error.
                    mCustomerAppModel.savePersonInfo2(mEtRealName.getText().toString(), idNo.getText().toString(), cropfilePath1, cropfilePath2, cropheadPath3,
                            Tools.s(mEtCardNo), mProvince, mCity, mAreaCode, mBankCode, etVcode.getText().toString(), phone_num.getText().toString(), startTime, endTime,
                            mImproveInfoCall);
                }
                break;
            case R.id.real_name_getvcode:
                sendAuthCode();
                break;
            case R.id.sfz_zm_lin:// 选择身份证正面照
                // EnterFlag is set before the permission request because the camera result, the
                // local decode and the server OCR all read it later to pick the side.
                EnterFlag = 1;
                requestPermission1(new Runnable() {
                    @Override
                    public void run() {
                        takeByCamer(true);
                    }
                });
                break;
            case R.id.sfz_fm_lin:// 选择身份证反面照
                EnterFlag = 2;
                requestPermission1(new Runnable() {
                    @Override
                    public void run() {
                        takeByCamer(true);
                    }
                });
                break;
            case R.id.tv_take_protocol:// 查看个人授权书
                // The protocol page receives the current name, ID number and customer number as
                // query parameters.
                Intent protocolIntent = new Intent(this, UIWebShow.class);
                protocolIntent.putExtra("type", "login_protocol");
                protocolIntent.putExtra("url", "https://v.app.example/customerAppService/agreement_ks/agreement.html" + "?userName=" + mEtRealName.getText()+ "&idCard=" + idNo.getText() + "&customerNo=" + AppContext.getCustomerNo());
                startActivity(protocolIntent);
                break;
            case R.id.real_name_province:// 选择开户省份
                // The province row acts as a toggle: a second tap closes the popup.
                if (mDoubleWindow != null && mDoubleWindow.isShowing()) {
                    mDoubleWindow.dismiss();
                    return;
                }
                // The popup is not shown until a city reply has filled cityByCode.
                if (cityByCode.size() == 0) {// 数据没有获取到
                    Tools.showToast(this, getString(R.string.request_city_code_err));
                    return;
                }
                mDoubleWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_double_choose_cancel:// 取消省市选择
                if (mDoubleWindow != null && mDoubleWindow.isShowing()) {
                    mDoubleWindow.dismiss();
                }
                break;
            case R.id.tv_double_choose_finish:// 完成省市选择
                if (mDoubleWindow != null && mDoubleWindow.isShowing()) {
                    mDoubleWindow.dismiss();
                    // Both pickers report indices into provinceList and cityByCode.
                    int currProvinceChild = mParentPicker.getSelected();
                    int currCity = mSubPicker.getSelected();
                    // Choosing a new province clears cityByCode until its reply arrives, so
                    // finishing in that window gives index 0 against an empty list and only shows
                    // the toast.
                    if (currCity >= cityByCode.size()) {
                        Tools.showToast(this, getString(R.string.request_city_code_err));
                        break;
                    }
                    // Province and city names are shown joined with no separator.
                    mTvProvince.setText(provinceList.get(currProvinceChild).getText() + cityByCode.get(currCity).getText());
                    mCity = cityByCode.get(currCity).getText();
                    mAreaCode = cityByCode.get(currCity).getId();
                    mProvince = provinceList.get(currProvinceChild).getText();
                }
                break;
            case R.id.tv_real_name_open_bank:// 获取开户行
                // The length thresholds differ by step: 15 characters here, 14 in sendAuthCode and
                // 11 in checkIsEmpty.
                if ("".equals(Tools.s(mEtCardNo))) {
                    Tools.showNotify(UItakePhotosNew.this, getString(R.string.add_settlement_card_null_hint));
                    return;
                }
                if (Tools.s(mEtCardNo).length() < 15) {
                    Tools.showNotify(UItakePhotosNew.this, getString(R.string.add_settlement_card_error_hint));
                    return;
                }
                // Cleared first so that an earlier bank name does not stay on screen when the new
                // lookup fails or is refused by checkBankCard.
                mTvOpenBank.setText("");
                mCustomerAppModel.getRegistBankCardInfo(Tools.s(mEtCardNo), getBankCardInfoCall);
                break;
            case R.id.idcard_yxq_start:
                // The keyboard is hidden so it does not cover the picker.
                Tools.hideInputMethod(this);
                tempEdit = opStartTime;
                // A new picker is built per tap because its date range and the visibility of its
                // long-term button depend on tempEdit.
                pvCustomTime = initCustomTimePiker();
                pvCustomTime.show();
                break;
            case R.id.idcard_yxq_end:
                Tools.hideInputMethod(this);
                tempEdit = opEndTime;
                pvCustomTime = initCustomTimePiker();
                pvCustomTime.show();
                break;

            default:
                break;
        }
    }

    /**
     * 初始化PopupWindow
     */
    public void initPopWindow() {
        // Builds the province and city popup once; its finish and cancel buttons report to this
        // activity's onClick.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_double_choose, null);
        mDoubleWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
        // 允许窗体外部触摸
        mDoubleWindow.setOutsideTouchable(true);
        // 完成和取消
        view.findViewById(R.id.tv_double_choose_finish).setOnClickListener(this);
        view.findViewById(R.id.tv_double_choose_cancel).setOnClickListener(this);
        // 标题
        TextView mTvTitle = (TextView) view.findViewById(R.id.tv_double_choose_title);
        mTvTitle.setText("请选择开户省市");
        // 选择器部分
        mDoubleChooser = (DoubleSpinner) view.findViewById(R.id.dp_date_picker);
        mParentPicker = mDoubleChooser.getParentPicker();
        mSubPicker = mDoubleChooser.getSubPicker();
        // The two arrays are paired by index, so the code array must have at least as many entries
        // as the name array.
        String[] provinces = getResources().getStringArray(R.array.province_array);
        String[] provinces_code = getResources().getStringArray(R.array.province_code);
        for (int i = 0; i < provinces.length; i++) {
            provinceList.add(new AreaBean(provinces[i], provinces_code[i]));
        }
        mParentPicker.setData(provinceList);
        mParentPicker.setOnSelectListener(new ScrollerObjectPicker.OnSelectListener() {
            @Override
            public void selecting(int id, String text1, String text2) {
            }

            @Override
            public void endSelect(int id, String text1, String text2) {
                // The old cities are dropped at once so that a finish before the reply arrives
                // cannot pair the new province with cities of the old one.
                cityByCode.clear();
                // seq captures this request's number; the check in onParse compares it with the
                // latest number when the reply arrives.
                final int seq = ++mCityRequestSeq;
                // The request is made with text1 from the selection callback.
                mMexModel.findCitysByCode(text1, new SimpleObserver<City>() {
                    @Override
                    public void onParse(City data) {
                        if (seq == mCityRequestSeq) {
                            mFindCityObserver.onParse(data);
                        }
                    }
                });
            }
        });
        mSubPicker.setOnSelectListener(new ScrollerObjectPicker.OnSelectListener() {
            @Override
            public void selecting(int id, String text1, String text2) {
            }

            @Override
            public void endSelect(int id, String text1, String text2) {
            }
        });
        mParentPicker.setDefault(0);
    }

    /**
     * 检查所选银行卡是否支持且为借记卡
     *
     * @param info 银行卡包含的信息
     * @return 是否可用
     */
    private boolean checkBankCard(RegistBankInfo info) {
        // 是否支持
        if (!"true".equals(info.getIsSupport())) {
            // Reached as well when getIsSupport() returns null, because equals on the constant
            // then yields false.
            Tools.showNotify(UItakePhotosNew.this, getString(R.string.add_settlement_error_hint1));
            return false;
        }
        // 判断银行卡类型
        if (!"DEBIT".equals(info.getCardType())) {
            // Only a card type of exactly DEBIT passes; every other value, including null, is
            // refused with a notice.
            Tools.showNotify(UItakePhotosNew.this, getString(R.string.add_settlement_error_hint2));
            return false;
        }

        return true;
    }


    /**
     * On Android 6.0 and later runs the given task once the camera and storage permissions are
     * granted; on older versions it ignores the task and opens the OCR scanner for ID cards
     * directly.
     */
    public void requestPermission(final Runnable runnable) {
        A.e("Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MPermissionUtils.requestPermissionsResult(this, 1, new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, new MPermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    runnable.run();
                }

                @Override
                public void onPermissionDenied() {
                    Tools.showNotify(UItakePhotosNew.this, "未授权");
                }
            });
        } else {
            // Both sides open the same TIDCARD2 scan; onActivityResult later tells them apart by
            // whether a name was recognised.
            if (1 == EnterFlag) {
                openDetecte(TengineID.TIDCARD2);
            } else if (2 == EnterFlag) {
                openDetecte(TengineID.TIDCARD2);
            }
        }
    }

    /**
     * Same permission request as requestPermission, but older Android versions go straight to
     * takeByCamer, which is what both callers pass as the task.
     */
    public void requestPermission1(final Runnable runnable) {
        A.e("Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    runnable.run();
                }

                @Override
                public void onPermissionDenied() {
                    Tools.showNotify(UItakePhotosNew.this, "未授权");
                }
            });
        } else {
            takeByCamer(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding lets MPermissionUtils call the granted or denied listener of the pending
        // request.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 600 is the OCR camera opened for ID cards; 601 is the result code set in scan's
        // EngineConfig.
        if (requestCode == 600 && resultCode == 601 && null != data) {
            InfoCollection collection = null;
            collection = (InfoCollection) data.getExtras().getSerializable("info");
            if (collection != null) {
                // Only a collection with code 200 is used; any other code leaves the form
                // unchanged.
                if (collection.getCode() == 200) {
                    Bitmap.Config config = Bitmap.Config.RGB_565;
                    // A recognised name marks the picture as the front; anything else is treated
                    // as the back.
                    if (!TextUtils.isEmpty(collection.getFieldString(TFieldID.NAME))) {
                        // takeBitmap is a static field of the camera activity, so it is checked
                        // for null and recycling before use and copied as RGB_565, two bytes per
                        // pixel, before being shown and saved.
                        if (WCameraActivity.takeBitmap != null && !WCameraActivity.takeBitmap.isRecycled()) {
                            Bitmap m = WCameraActivity.takeBitmap.copy(config, false);
                            mEtRealName.setText(collection.getFieldString(TFieldID.NAME));
                            idNo.setText(collection.getFieldString(TFieldID.NUM));
                            // 已上传图片
                            mEtRealName.setHint("请输入真实姓名");
                            idNo.setHint("请输入真实身份证号");
                            mIvPicOne.setImageBitmap(m);
                            isUpLoadOne = true;
                            // The copy is saved as JPEG at quality 95 and becomes both the
                            // submitted front path and the path kept in perfectInfo.
                            cropfilePath1 = FileUtil.saveJPGE_After(m, null, 95);
                            // The small picture from the camera activity is saved as the portrait
                            // crop.
                            cropheadPath3 = FileUtil.saveJPGE_After(WCameraActivity.smallBitmap, null, 95);
                            perfectInfo.setSavePhotopath1(cropfilePath1);
                        }
                    } else {
                        if (WCameraActivity.takeBitmap != null && !WCameraActivity.takeBitmap.isRecycled()) {
                            Bitmap m = WCameraActivity.takeBitmap.copy(config, false);
                            isUpLoadTwo = true;
                            mIvPicTwo.setImageBitmap(m);
                            cropfilePath2 = FileUtil.saveJPGE_After(m, null, 95);
                            perfectInfo.setSavePhotopath2(cropfilePath2);
                        }
                    }
                }
            }

        }
        else if (requestCode == 501 && resultCode == Activity.RESULT_OK) {// 活体可用
            // Request 501 is the liveness check started in startLivenessActivity; its branches are
            // ordered so RESULT_OK and code 2 are handled before the catch-all for other codes.
            A.i("------take--result-------" + resultCode);
            Intent intent = new Intent(UItakePhotosNew.this, UILisveTesting.class);
            intent.putExtra("path", MotionLivenessActivity.RESULT_PATH + "0.jpg");
            startActivity(intent);
            finish();
        } else if (requestCode == 501 && resultCode == 2) {// 活体自动退出
            Tools.jumpMain(this);
            finish();
        } else if (requestCode == 501 && resultCode != Activity.RESULT_OK) {// 异常错误处理
            A.i("------take--result-------" + resultCode);
            Intent intent = new Intent(UItakePhotosNew.this, UILisveTesting.class);
            intent.putExtra("resultCode", resultCode);
            startActivity(intent);
            finish();
        } else if (requestCode == 401 && resultCode == 601) {
            InfoCollection collection = null;
            collection = (InfoCollection) data.getExtras().getSerializable("info");
            if (collection != null) {
                if (collection.getCode() == 200) {
                    if (!TextUtils.isEmpty(collection.getFieldString(TFieldID.TBANK_NUM))) {
                        // Spaces are removed from the scanned number, so "1234 5678" becomes
                        // "12345678", and the cursor is moved to its end.
                        String bankNum = collection.getFieldString(TFieldID.TBANK_NUM).replace(" ", "");
                        mEtCardNo.setText(bankNum);
                        mEtCardNo.setSelection(bankNum.length());
                    }
                }
            }
        }
        else if ((requestCode == 1 || requestCode == 2) && resultCode == Activity.RESULT_OK) {// 身份证相机返回
            // Requests 1 and 2 come from IDCardCamera.openCamera; the raw path is kept for the
            // active side before local decoding starts.
            String picPath = data.getStringExtra("image_path");
            if (EnterFlag == 1) {
                takePath1 = picPath;
            } else {
                takePath2 = picPath;
            }
            decodePic(picPath);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs the checks in order and stops at the first failure with its message, so the user sees
     * one problem at a time.
     */
    private boolean checkIsEmpty() {
        if (!isUpLoadOne) {
            Tools.showNotify(UItakePhotosNew.this, getString(R.string.take_photos_one));
            return false;
        }
        if (!isUpLoadTwo) {
            Tools.showNotify(UItakePhotosNew.this, getString(R.string.take_photos_two));
            return false;
        }
        // Name rules: no leading or trailing dot and at least two characters, so "A.B" passes
        // while ".AB", "AB." and "A" are refused.
        if(!TextUtils.isEmpty(mEtRealName.getText()) && mEtRealName.getText().toString().startsWith(".")){
            Tools.showNotify(UItakePhotosNew.this,"请输入真实姓名");
            return false;
        }
        if(!TextUtils.isEmpty(mEtRealName.getText()) &&mEtRealName.getText().toString().endsWith(".")){
            Tools.showNotify(UItakePhotosNew.this,"请输入真实姓名");
            return false;
        }
        if(TextUtils.isEmpty(mEtRealName.getText())||mEtRealName.getText().toString().length()==1){
            Tools.showNotify(UItakePhotosNew.this, "请输入真实姓名");
            return false;
        }
        if (mEtRealName.getText().length() > 1&&".".equals(mEtRealName.getText().toString().substring(mEtRealName.getText().toString().length()-1,mEtRealName.getText().toString().length()))){
            Tools.showNotify(UItakePhotosNew.this,"请输入真实姓名");
            return false;
        }

        // The ID number must first pass the format check, then IDCardUtil's age check for holders
        // between 18 and 70.
        if (!Tools.isIDCard(idNo.getText().toString())) {
            Tools.showNotify(UItakePhotosNew.this,"请输入真实身份证号");
            return false;
        }
        if (!IDCardUtil.isIDCard(idNo.getText().toString(), 18, 70)) {
            Tools.showToast(this, "请输入18-70岁之间的真实身份证");
            return false;
        }

        if (TextUtils.isEmpty(startTime)) {
            Tools.showToast(this, "请选择身份证有效期");
            return false;
        }
        if (TextUtils.isEmpty(endTime)) {
            Tools.showToast(this, "请选择身份证有效期");
            return false;
        }
        // Identical start and end strings are refused before the date comparison in checkPassWord.
        if (startTime.equals(endTime)) {
            Tools.showToast(this, "身份证有效期有误");
            return false;
        }
        // checkPassWord shows its own toast when it returns false.
        if (!checkPassWord()) {// 身份证有效期不正确
            return false;
        }
        if (TextUtils.isEmpty(mEtCardNo.getText())) {
            Tools.showToast(this, "银行卡号不能为空");
            return false;
        }
        if (Tools.s(mEtCardNo).length() < 11) {
            Tools.showNotify(UItakePhotosNew.this, getString(R.string.add_settlement_card_error_hint));
            return false;
        }
        // mBankCode is set only by a lookup that passes checkBankCard and is cleared by any edit
        // of the card number.
        if (TextUtils.isEmpty(mBankCode)) {
            Tools.showToast(this, "请选择开户行");
            return false;
        }
        // Province, city and area code are set together by the picker's finish button, so they are
        // normally empty or filled as a group.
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
        if (TextUtils.isEmpty(phone_num.getText().toString())) {
            Tools.showToastLong(UItakePhotosNew.this, "请输入手机号");
            return false;
        }

        if (!Tools.isMobileNo(phone_num.getText().toString())) {
            Tools.showToastLong(UItakePhotosNew.this, getString(R.string.fu_new_phone_err_tips));
            return false;
        }

        if (TextUtils.isEmpty(etVcode.getText().toString())) {
            Tools.showToast(this, "请输入验证码");
            return false;
        }

        // Checked last, after every field check has passed.
        if (!isBoxChecked) {// 授权书没有勾选
            Tools.showNotify(UItakePhotosNew.this, "请同意个人授权书");
            return false;
        }
        return true;
    }

    // 验证码倒计时
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Drives the SMS countdown with message 1: each tick lowers mCount and reschedules itself
        // one second later. Starting from 60 the label shows 59, 58 and so on; the tick that finds
        // 0 resets the count to 60 and re-enables the button.
        @Override
        public void handleMessage(Message msg) {
            // Closes the dialog only on the first tick sent by sendAuthCode.
            if (msg.what == 1 && mCount == 60) {
                Tools.closeDialog();
            }
            if (msg.what == 1) {
                // mCount reaches 0 either after sixty ticks or at once when sendAuthCode sets it
                // on failure.
                if (mCount == 0) {
                    mCount = 60;
                    getVcode.setClickable(true);
                    getVcode.setText(getString(R.string.t0_int_qp_get));
                } else {
                    mCount--;
                    getVcode.setText(mCount + getString(R.string.t0_int_qp_rsend));
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1, 1000L);
                    }
                }
            }
        }
    };

    /**
     * 保存信息成功
     *
     * @param model 登录信息
     */
    private void processSaveSuccess(LoginBean model) {
        // A null model does nothing. isFace "Y" starts the liveness check, whose result is handled
        // under request 501; any other value opens the card authorization screen and closes this
        // one.
        if (null != model) {
            if ("Y".equals(model.isFace)) {
                startLivenessActivity();
            } else {
                Intent intent = new Intent(this, UIMyCreditCardAuth.class);
                intent.putExtra("isCanJump", true);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * 提交信息回调
     */
    private SimpleObserver<JSONEntity<LoginBean>> mImproveInfoCall = new SimpleObserver<JSONEntity<LoginBean>>() {

        // Success code "0000" stores the returned customer identifiers in AppContext, replaces the
        // saved perfect info with the name and ID number, and continues through
        // processSaveSuccess.
        @Override
        public void onParse(JSONEntity<LoginBean> data) {
            Tools.closeDialog();
            if(data!=null){
                if ("0000".equals(data.getCode())) {
                    // 提交信息成功
                    Tools.dataCount(UItakePhotosNew.this, "event_settlement_card", "settlement_enter", "下一步入口");
                    LoginBean mLoginBean = data.getObject();
                    A.e("CustomerNo=1111======"+mLoginBean.cn + "======OperatorCode=======" + mLoginBean.oc + "=======peratorType=======" + mLoginBean.ot + "=======CustomerType=======" + mLoginBean.ct);
                    AppContext.setCustomerType(UItakePhotosNew.this,data.getObject().ct);

                    // The saved info is cleared and then replaced by infoBean, which holds only
                    // the name and ID number; onPause writes perfectInfo again when this screen
                    // pauses.
                    AppContext.setPerfectInfo(UItakePhotosNew.this, null);
                    AppContext.setCustomerNo(UItakePhotosNew.this, mLoginBean.cn);
                    AppContext.setOperatorCode(UItakePhotosNew.this, mLoginBean.oc);
                    AppContext.setOperatorType(UItakePhotosNew.this, mLoginBean.ot);
                    AppContext.setCustomerType(UItakePhotosNew.this,mLoginBean.ct);
                    AppContext.setCustomerName(UItakePhotosNew.this, mLoginBean.ca);

                    A.e("CustomerNo=======" + mLoginBean.cn + "======OperatorCode=======" + mLoginBean.oc + "=======peratorType=======" + mLoginBean.ot + "=======CustomerType=======" + mLoginBean.ct);

                    infoBean.setSaveName(mEtRealName.getText().toString());
                    infoBean.setSaveIdCard(idNo.getText().toString());
                    AppContext.setPerfectInfo(UItakePhotosNew.this, infoBean);
                    processSaveSuccess(data.getObject());

                } else {
                    // The message falls back to returnMsg when getMsg() is empty.
                    if (!TextUtils.isEmpty(data.getMsg()))
                        Tools.showNotify(getApplicationContext(), data.getMsg());
                    else
                        Tools.showNotify(getApplicationContext(), data.returnMsg);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // Errors close the dialog too, so the screen is not left blocked.
            super.onError(e);
            Tools.closeDialog();
            Tools.showNotify(getApplicationContext(), e.getMessage());
        }
    };

    /**
     * Resizes currPicPath to fit 1024 by 768, compresses it within DES_PIC_MIN_SIZE and
     * DES_PIC_MAX_SIZE into pic3.jpg on a background thread, then posts PROCESS_PIC_FINISH with
     * that path to mHandler.
     */
    private void compressPicture() {
        new Thread() {
            @Override
            public void run() {
                Bitmap retMap = Tools.compressImgResize(currPicPath, DES_PIC_WIDTH, DES_PIC_HEIGHT);
                mPhotoPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() +
                        "/pic3.jpg";
                Tools.compressBmpToFile(retMap, DES_PIC_MIN_SIZE, DES_PIC_MAX_SIZE, mPhotoPath);
                // mHandler was created on the main thread, so the result is handled there and may
                // touch views.
                UIHelper.sendMsgToHandler(mHandler, PROCESS_PIC_FINISH, mPhotoPath);
            }
        }.start();

    }

    /**
     * Every message first closes the dialog; PROCESS_PIC starts compression when currPicPath is
     * set, and PROCESS_PIC_FINISH stores the compressed path and opens the crop screen with
     * request 1001.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Tools.closeDialog();
            switch (msg.what) {
                case NET_CONN_FAILED:
                    break;
                case PROCESS_PIC:// 开始压缩处理
                    if (TextUtils.isEmpty(currPicPath)) {
                    } else {
                        compressPicture();
                    }
                    break;
                case PROCESS_PIC_FINISH: // 压缩结束
                    // 压缩后的照片路径
                    cropfilePath3_Full = msg.obj.toString();
                    perfectInfo.setSavePhotopath3_Full(cropfilePath3_Full);
                    Intent editIntent = new Intent(UItakePhotosNew.this, UICutPic.class);
                    editIntent.putExtra("mPhotoPath", currPicPath);
                    editIntent.putExtra("EnterFlag", EnterFlag);
                    startActivityForResult(editIntent, 1001);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps the photo paths gathered so far; initViews reads them back
        // with AppContext.getPerfectInfo.
        AppContext.setPerfectInfo(this, perfectInfo);
    }


    public void openDetecte(TengineID tengineID) {
        scan(tengineID);
    }


    /**
     * 从相机中取图片
     */
    private void takeByCamer(boolean needEdit) {
        // Reset before the camera opens so the timer started for the next photo does not see the
        // previous photo's decode as done.
        ocrResult = false;
        // Side 1 opens the camera for the front, any other value for the back; onActivityResult
        // accepts request codes 1 and 2 for the result.
        if (EnterFlag == 1) {
            IDCardCamera.create(UItakePhotosNew.this).openCamera(1);
        } else {
            IDCardCamera.create(UItakePhotosNew.this).openCamera(2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending handler messages stops the countdown from touching views, and
        // cancelling the timer stops a late onFinish from uploading after the screen is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        handler.removeCallbacksAndMessages(null);
        if (myCountDown != null) {
            myCountDown.cancel();
        }
        if (engine != null) {
            // TR_ClearUP pairs with TR_StartUP in initOCREngine.
            engine.TR_ClearUP();
        }
    }

    /**
     * Bank lookup reply: on "0000" the card must also pass checkBankCard before the bank name and
     * code are taken; otherwise the server message is shown and the field stays empty.
     */
    private SimpleObserver<JSONEntity<RegistBankInfo>> getBankCardInfoCall = new SimpleObserver<JSONEntity<RegistBankInfo>>() {

        @Override
        public void onParse(JSONEntity<RegistBankInfo> data) {
            if (data != null) {
                if ("0000".equals(data.getCode())) {
                    RegistBankInfo regBanInfo = data.getObject();
                    if (checkBankCard(regBanInfo)) {
                        mTvOpenBank.setText(regBanInfo.getAgencyName());
                        mBankName = regBanInfo.getAgencyName();
                        mBankCode = regBanInfo.getBankNum();
                    }
                } else {
                    Tools.showNotify(UItakePhotosNew.this, data.getMsg());
                    mTvOpenBank.setText("");
                }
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
     * 查询城市信息
     */
    private SimpleObserver<City> mFindCityObserver = new SimpleObserver<City>() {

        @Override
        public void onParse(City data) {
            // A null or empty list is ignored, leaving cityByCode as cleared by the province
            // change, so the finish button refuses until a usable reply arrives.
            if (data.data != null && !data.data.isEmpty()) {
                cityByCode.clear();
                cityByCode.addAll(data.data);
                // The sub picker shows the same list that cityByCode holds, so index i in one
                // matches index i in the other.
                mSubPicker.setData(data.data);
                mSubPicker.setDefault(0);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }

    };
    /**
     * User info reply: on "0000" the server's name and ID number replace whatever the intent
     * extras put in the fields.
     */
    private SimpleObserver<JSONEntity<UserInfoBean>> mFindInfoCall = new SimpleObserver<JSONEntity<UserInfoBean>>() {

        @Override
        public void onCompleted() {
            Tools.closeDialog();
        }

        @Override
        public void onParse(JSONEntity<UserInfoBean> data) {
            if (data != null) {
                if ("0000".equals(data.getCode())) {
                    mEtRealName.setText(data.getObject().getAccountName());
                    idNo.setText(data.getObject().getIdNo());
                } else {
                    Tools.showNotify(getApplicationContext(), data.getMsg());
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.showNotify(getApplicationContext(), e.getMessage());
        }

    };
    /**
     * Closes this screen for the "finish" action registered in initViews; other actions are
     * ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                switch (action) {
                    case "finish":
                        finish();
                        break;
                }
            }
        }
    };

    /**
     * The picture stream is decoded on the IO thread. A null bitmap (undecodable body) is ignored
     * in onNext.
     */
    private void getSaileSlip(final String type) {
        // Type "1" is the front, "2" the back and "3" the portrait crop; initViews requests only
        // the first two.
        mCaModel.getRzPhoto(type)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, Bitmap>() {
                    @Override
                    public Bitmap call(ResponseBody picture) {
                        // Decoding and scaling by a factor of 1.0 run on the IO thread before the
                        // result moves to the main thread.
                        return BitmapConvertor.scaleBitmap(BitmapFactory.decodeStream(picture.byteStream()), 1.0f);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onError(Throwable e) {
                        A.e("----" + e.toString());
                    }

                    @Override
                    public void onNext(Bitmap bit) {
                        if (bit != null) {
                            A.i("------" + type);
                            if ("1".equals(type)) {
                                isUpLoadOne = true;
                                mIvPicOne.setImageBitmap(bit);

                                // The picture is saved locally because cropfilePath1, the value
                                // passed to savePersonInfo2, is a file path.
                                cropfilePath1 = FileUtil.saveJPGE_After(bit, null, 95);
                                A.i("cropfilePath1---" + cropfilePath1);
                                perfectInfo.setSavePhotopath1(cropfilePath1);
                            } else if ("2".equals(type)) {
                                A.i("--11----" + type);
                                isUpLoadTwo = true;
                                mIvPicTwo.setImageBitmap(bit);
                                cropfilePath2 = FileUtil.saveJPGE_After(bit, null, 95);
                                A.i("cropfilePath2---" + cropfilePath2);
                                perfectInfo.setSavePhotopath2(cropfilePath2);
                            } else if ("3".equals(type)) {
                                cropheadPath3 = FileUtil.saveJPGE_After(bit, null, 95);
                            }
                        }

                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Default square draw size, reduced to the screen width in initViews.
     */
    private int drawWidth  = 350;
    private int drawHeight = 350;

    private void initOCREngine() {
        // The engine is started with its own time key; neither outcome changes the flow, as scan
        // and decodePic use the engine either way.
        TStatus init = engine.TR_StartUP(this, engine.TR_GetEngineTimeKey());
        A.i("time--" + engine.TR_GetUseTimeString());
        if (init == TStatus.TR_OK) {// 初始化正常
            A.i("初始化正常");
        } else {
            A.i("初始化失败--" + init);
        }

    }

    /**
     * 打开相机
     *
     * @param tEngineID
     */
    private void scan(TengineID tEngineID) {
        // Opens the OCR camera in scan mode with the shared engine. The result code 601 set below
        // is what onActivityResult expects; ID cards (TIDCARD2) use request 600 and any other
        // engine, such as TIDBANK for bank cards, uses request 401.
        Intent intent = new Intent(this, WCameraActivity.class);
        EngineConfig config = new EngineConfig(engine, tEngineID);
        // 打开的模式
        config.setEngingModeType(EngineConfig.EngingModeType.SCAN);
        // 是否显示模式切换
        config.setShowModeChange(true);
        // 是否抠图
        config.setbMattingOfIdcard(false);
        // 是否检测屏幕翻拍
        config.setCheckCopyOfIdcard(false);

        config.setOpenSmallPicture(true);
        config.setDecodeInRectOfTakeMode(true);

        config.setSaveToData(true);
        config.setResultCode(601);
        intent.putExtra(EngineConfig.class.getSimpleName(), config);
        if(tEngineID== TengineID.TIDCARD2) {
            startActivityForResult(intent,600);
        }else{
            startActivityForResult(intent, 401);
        }
    }

    private void startLivenessActivity() {
        // Voice prompts follow the "notice" preference, defaulting to on; difficulty and action
        // sequence come from the liveness Settings, and the result arrives under request 501.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean isSound = preferences.getBoolean("notice", true);

        Intent intent = new Intent(this, MotionLivenessActivity.class);
        intent.putExtra("extra_difficulty", Settings.INSTANCE.getDifficulty(getApplicationContext()));
        intent.putExtra("extra_voice", isSound);
        intent.putExtra("extra_sequences", Settings.INSTANCE.getSequencesInt(getApplicationContext()));
        startActivityForResult(intent, 501);
    }

    /**
     * 发送验证码到手机
     */
    private void sendAuthCode() {
        // Validation mirrors part of checkIsEmpty: phone present and valid, card number present
        // and at least 14 characters.
        if (TextUtils.isEmpty(phone_num.getText().toString())) {
            Tools.showToastLong(UItakePhotosNew.this, "请输入手机号");
            return;
        }

        if (!Tools.isMobileNo(phone_num.getText().toString())) {
            Tools.showToastLong(UItakePhotosNew.this, getString(R.string.fu_new_phone_err_tips));
            return;
        }

        if (TextUtils.isEmpty(mEtCardNo.getText())) {
            Tools.showToastLong(UItakePhotosNew.this, "请输入银行卡号");
            return;
        }

        if (mEtCardNo.getText().toString().length() < 14) {
            Tools.showToastLong(UItakePhotosNew.this, "卡号长度不正确");
            return;
        }

        // The button is disabled and the countdown started before the request, so repeated taps
        // cannot send a second code during the wait.
        getVcode.setClickable(false);
        UIHelper.sendMsgToHandler(handler, 1);
        mCaModel.sendVcodeNoCustomerNo(mEtCardNo.getText().toString().trim(), phone_num.getText().toString().trim(), new SimpleObserver<JSONEntity<Object>>() {
            @Override
            public void onParse(JSONEntity<Object> data) {
                // On any other return code the button is re-enabled and mCount set to 0, so the
                // next countdown tick restores the original label.
                if ("0000".equals(data.getReturnCode())) {
                    Tools.showToastLong(UItakePhotosNew.this, getString(R.string.fu_veri_code_succ_tip));
                } else {
                    getVcode.setClickable(true);
                    mCount = 0;
                    Tools.showToastLong(UItakePhotosNew.this, "获取验证码失败");
                }
            }
        });

    }

    /**
     * Handles the local decode for the side in EnterFlag. A front counts as recognised when the
     * engine's ID number buffer is non-empty, a back when its validity buffer is; then the fields
     * are filled, the photo shown and marked uploaded, and compressPicture stores its path.
     * Otherwise, and for a null collection, a dialog is shown and compressPicture1 sends the photo
     * to server recognition.
     */
    private void processPic(InfoCollection collection, String data) {
        ocrResult = true;
        if (collection != null) {
            if (EnterFlag == 1) {
                // The test reads the engine's own field buffer, while the values written into the
                // form come from collection.
                if (!TextUtils.isEmpty(engine.TR_GetOCRFieldStringBuf(TFieldID.NUM))) {

                    mEtRealName.setText(collection.getFieldString(TFieldID.NAME));
                    idNo.setText(collection.getFieldString(TFieldID.NUM));
                    // 已上传图片
                    mEtRealName.setHint("请输入真实姓名");
                    idNo.setHint("请输入真实身份证号");
                    Bitmap bitmap = BitmapFactory.decodeFile(data);
                    mIvPicOne.setImageBitmap(bitmap);
                    isUpLoadOne = true;
                    compressPicture(data, getSavaPath());
                    // The portrait comes from the static small picture kept by CustomOcrDecode for
                    // this decode.
                    cropheadPath3 = FileUtil.saveJPGE_After(CustomOcrDecode.smallBitmap, null, 95, true);

                } else {
                    // Cleared so that a portrait from an earlier front photo is not submitted with
                    // this one; the server reply may set a new one.
                    cropheadPath3 = "";
                    A.i("图瑞识别失败-------正面---------------");
                    Tools.showDialog(this);
                    // The dialog stays up until ocrSim completes.
                    compressPicture1(data, getSavaPath());

                }
            } else {

                if (!TextUtils.isEmpty(engine.TR_GetOCRFieldStringBuf(TFieldID.PERIOD))) {
                    // The validity string goes through processVt's local branch, which expects two
                    // dates joined by a dash.
                    processVt(engine.TR_GetOCRFieldStringBuf(TFieldID.PERIOD), null);
                    ocrResult = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(data);
                    isUpLoadTwo = true;
                    mIvPicTwo.setImageBitmap(bitmap);
                    // 存储反面照片路径
                    compressPicture(data, getSavaPath());
                } else {
                    A.i("图瑞识别失败-------反面---------------");
                    ocrResult = true;
                    Tools.showDialog(this);
                    compressPicture1(data, getSavaPath());
                }
            }
            A.i("--alll    " + collection.getAllinfo());
        } else {
            A.i("图瑞识别失败----------------------");
            ocrResult = true;
            Tools.showDialog(this);
            compressPicture1(data, getSavaPath());
        }
    }

    /**
     * Compresses on an io thread and stores the result on the main thread. cropfilePath1 or
     * cropfilePath2, and the matching perfectInfo path, is chosen by EnterFlag when the callback
     * runs, not when this is called.
     * Callers that read those fields right after calling still see the old value.
     */
    private void compressPicture(final String data, final String mSavePath) {
        A.i("-----   " + mSavePath);
        final String savaPath = mSavePath;
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                Bitmap retMap = Tools.compressImgResize(data, DES_PIC_WIDTH, DES_PIC_HEIGHT);
                // The size cap here is 300 rather than DES_PIC_MAX_SIZE.
                Tools.compressBmpToFile(retMap, DES_PIC_MIN_SIZE, 300, savaPath);
                subscriber.onNext(savaPath);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // Runs on the main thread; the side is read now, so EnterFlag must still
                        // name the side this photo belongs to.
                        if (EnterFlag == 1) {
                            cropfilePath1 = s;
                            perfectInfo.setSavePhotopath1(s);
                        } else {
                            cropfilePath2 = s;
                            perfectInfo.setSavePhotopath2(s);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        A.i("----图瑞------图片压缩失败");
                        // If compression fails the uncompressed camera path is used instead, so
                        // the side still has a file to submit.
                        if (EnterFlag == 1) {
                            cropfilePath1 = takePath1;
                            perfectInfo.setSavePhotopath1(takePath1);
                        } else {
                            cropfilePath2 = takePath2;
                            perfectInfo.setSavePhotopath2(takePath2);
                        }
                    }
                });
    }

    /**
     * Compresses like compressPicture but sends the result to server recognition as "front" or
     * "back"; on a compression error it uploads the raw camera path instead. Replies go to ocrSim.
     */
    private String compressPicture1(final String data, final String mSavePath) {
        A.i("-----   " + mSavePath);
        final String savaPath = mSavePath;
        final String[] path = {""};
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                Bitmap retMap = Tools.compressImgResize(data, DES_PIC_WIDTH, DES_PIC_HEIGHT);
                Tools.compressBmpToFile(retMap, DES_PIC_MIN_SIZE, 300, savaPath);
                subscriber.onNext(savaPath);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (EnterFlag == 1) {
                            mCaModel.sendOcrPhoto("front", s, ocrSim);
                        } else {
                            mCaModel.sendOcrPhoto("back", s, ocrSim);

                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();


                        if (EnterFlag == 1) {
                            mCaModel.sendOcrPhoto("front", takePath1, ocrSim);
                        } else {
                            mCaModel.sendOcrPhoto("back", takePath2, ocrSim);
                        }
                    }
                });
        return path[0];
    }

    /**
     * Returns a new file name of the form <millis>.jpg in the dbq/_idcard folder under the app's
     * internal files directory, creating the folder first.
     */
    private String getSavaPath() {
        String file = getFilesDir().getAbsolutePath() + "/dbq/_idcard/";
        String path = file + System.currentTimeMillis() + ".jpg";
        FileUtil.mkDir(file);
        return path;
    }

    /**
     * 处理拍照返回的图片
     *
     * @param picPath 图片路径
     */
    private void decodePic(final String picPath) {

        // A 3 s timer races the local decode. The decode sets ocrResult and cancels the timer when
        // it finishes. If neither has happened when the timer ends, MyCountDown.onFinish sends the
        // photo for server recognition instead, and the later local result is then ignored.
        ocrTimedOut = false;
        // 3000 ms in total with 1000 ms ticks; the ticks do no work, only onFinish acts.
        myCountDown = new MyCountDown(3 * 1000, 1000);
        myCountDown.start();
        Observable.create(new Observable.OnSubscribe<InfoCollection>() {
            @Override
            public void call(Subscriber<? super InfoCollection> subscriber) {
                // An empty path skips decoding and goes straight to the error callback, which then
                // shows a notice.
                if (!TextUtils.isEmpty(picPath)) {
                    InfoCollection collection = CustomOcrDecode.decodeByPath(picPath, engine, TengineID.TIDCARD2);
                    A.i("图瑞开始识别----------------------" + collection);
                    // Setting the flag and cancelling from the IO thread narrows the window in
                    // which the timer can fire after the decode has already finished.
                    ocrResult = true;
                    myCountDown.cancel();
                    subscriber.onNext(collection);
                } else {
                    subscriber.onError(null);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<InfoCollection>() {
                    @Override
                    public void call(InfoCollection collection) {
                        // Set again on the main thread, where the timer's onFinish also runs.
                        ocrResult = true;
                        myCountDown.cancel();
                        // When the timer already fired, the server path handles this photo and the
                        // local result is dropped.
                        if (ocrTimedOut) {
                            return;
                        }
                        processPic(collection, picPath);


                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ocrResult = true;
                        myCountDown.cancel();
                        if (ocrTimedOut) {
                            return;
                        }
                        // A decode error with a path falls back to server recognition directly,
                        // without opening a dialog.
                        if (!TextUtils.isEmpty(picPath)) {
                            compressPicture1(picPath, getSavaPath());
                        } else {
                            Tools.showNotify("获取照片失败");
                        }

                    }
                });
    }

    // OCR回调
    private SimpleObserver<JSONEntity<OcrResponse>> ocrSim = new SimpleObserver<JSONEntity<OcrResponse>>() {
        // Shared reply handler for every server recognition upload; EnterFlag decides whether it
        // fills the front or the back.
        @Override
        public void onCompleted() {
            super.onCompleted();
            // Closes the dialog opened before the upload.
            Tools.closeDialog();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.showNotify("网络异常 " + e);
        }

        @Override
        public void onParse(JSONEntity<OcrResponse> entity) {
            // On "0000" a front fills name and ID number, shows and compresses the raw photo and
            // saves the portrait decoded from the base64 head image; a back shows and compresses
            // its photo and takes its validity dates from the reply.
            if ("0000".equals(entity.returnCode)) {
                if (EnterFlag == 1) {// 正面
                    mEtRealName.setText(entity.getObject().getName());
                    idNo.setText(entity.getObject().getIdcardNo());
                    // 已上传图片
                    mEtRealName.setHint("请输入真实姓名");
                    idNo.setHint("请输入真实身份证号");
                    Bitmap bitmap = BitmapFactory.decodeFile(takePath1);
                    mIvPicOne.setImageBitmap(bitmap);
                    isUpLoadOne = true;
                    compressPicture(takePath1, getSavaPath());
                    cropheadPath3 = FileUtil.saveJPGE_After(Tools.base64StringToBitmap(
                            entity.getObject().getHeadIma(), false), null, 95, true);
                } else {// 反面
                    // The back reply clears any portrait, so onClick later sends the front photo
                    // path as portrait.
                    cropheadPath3 = "";
                    Bitmap bitmap1 = BitmapFactory.decodeFile(takePath2);
                    isUpLoadTwo = true;
                    mIvPicTwo.setImageBitmap(bitmap1);
                    // 存储反面照片路径
                    compressPicture(takePath2, getSavaPath());
                    // An empty first argument makes processVt read the begin and end terms of the
                    // reply.
                    processVt("", entity.getObject());
                }
            } else {// 识别失败
                if (EnterFlag == 1) {
                    cropheadPath3 = "";
                    // The first failure for a side only warns and keeps the side unset; from the
                    // second failure on the photo is accepted without recognised data. The
                    // counters are never reset, so after two front failures every later front
                    // failure is accepted too.
                    ocrFrontTimes++;
                    if(ocrFrontTimes > 1) {// 多次识别失败后直接使用照片
                        mEtRealName.setHint("请输入真实姓名");
                        idNo.setHint("请输入真实身份证号");
                        Bitmap bitmap = BitmapFactory.decodeFile(takePath1);
                        mIvPicOne.setImageBitmap(bitmap);
                        isUpLoadOne = true;
                        compressPicture(takePath1, getSavaPath());
                    }
                } else {
                    ocrBackTimes++;
                    if(ocrBackTimes > 1) {
                        Bitmap bitmap1 = BitmapFactory.decodeFile(takePath2);
                        isUpLoadTwo = true;
                        mIvPicTwo.setImageBitmap(bitmap1);
                        // 存储反面照片路径
                        compressPicture(takePath2, getSavaPath());
                    }
                }

                // The warning is shown only while the photo was not accepted above.
                if (EnterFlag == 1) {
                    if(ocrFrontTimes <=1) {
                        Tools.showNotify("身份证照片有误，请重新上传");
                    }
                } else {
                    if(ocrBackTimes <= 1) {
                        Tools.showNotify("身份证照片有误，请重新上传");
                    }
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the main screen first; super then handles the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Tools.jumpMain(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    private TimePickerView initCustomTimePiker() {

        // The start picker allows dates from Tools.getOneDayTime2(-20, 2) up to today, the end
        // picker from today up to Tools.getOneDayTime2(20, 2); selectedDate opens both on today.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        if (tempEdit == opStartTime) {
            startDate.setTime(Tools.getOneDayTime2(-20, 2));
        } else {
            endDate.setTime(Tools.getOneDayTime2(20, 2));
        }

        //时间选择器 ，自定义布局
        return new TimePickerBuilder(UItakePhotosNew.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Start and end each store a yyyyMMdd string for the save and show yyyy-MM-dd; the
                // tag set here holds the full-day time bound.
                if(tempEdit == opStartTime) {
                    tempEdit.setTag(getStartFormatDate(date));
                    startTime = getSimpleDate3(date);
                    opStartTime.setText(getSimpleDate(date));
                }else {
                    endTime = getSimpleDate3(date);
                    tempEdit.setTag(getEndFormatDate(date));
                    opEndTime.setText(getSimpleDate(date));
                }
                opStartTime.setTextColor(getResources().getColor(R.color._333333));
                opEndTime.setTextColor(getResources().getColor(R.color._333333));
                idcard_yxq_zhi.setTextColor(getResources().getColor(R.color._333333));
                // The formatted date is never empty, so this replaces the tag set above with the
                // plain yyyy-MM-dd text.
                if (!TextUtils.isEmpty(getSimpleDate(date))) {
                    tempEdit.setTag(getSimpleDate(date));
                }

            }
        })
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time1, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView tv_cancle = (TextView) v.findViewById(R.id.tv_cancel);
                        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData delivers the wheels' date to onTimeSelect before the
                                // picker closes.
                                pvCustomTime.returnData();
                                pvCustomTime.dismiss();
                            }
                        });
                        tv_cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.dismiss();
                            }
                        });
                        // The long-term shortcut is offered only when choosing an end date.
                        if (tempEdit == opEndTime) {
                            tvTitle.setVisibility(View.VISIBLE);
                        } else {
                            tvTitle.setVisibility(View.INVISIBLE);
                        }
                        tvTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                opEndTime.setText("长期有效");
                                // A long-term card gets Tools.getOneDayTime3(100) as its end
                                // value, while the field shows the long-term label instead of a
                                // date.
                                endTime = Tools.getOneDayTime3(100);
                                opStartTime.setTextColor(getResources().getColor(R.color._333333));
                                opEndTime.setTextColor(getResources().getColor(R.color._333333));
                                idcard_yxq_zhi.setTextColor(getResources().getColor(R.color._333333));

                                pvCustomTime.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.app_gray_diver))
                .setOutSideCancelable(false)
                .setLabel("", "", "", "", "", "")
                .build();
    }

    /**
     * yyyy-MM-dd is used for display and for parsing back in getDate.
     */
    private String getSimpleDate(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return formatter.format(date);
    }

    /**
     * yyyyMMdd is used for the values sent to the server.
     */
    private String getSimpleDate3(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        return formatter.format(date);
    }

    /**
     * Shared formatter for the time bounds; SimpleDateFormat keeps state, and this instance is
     * used only from the main-thread picker callback.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * The start bound covers the whole day from midnight, the end bound the whole day up to
     * 23:59:59.
     */
    private String getStartFormatDate(Date date) {
        return String.format(Locale.US, "%s 00:00:00", dateFormat.format(date));
    }

    private String getEndFormatDate(Date date) {
        return String.format(Locale.US, "%s 23:59:59", dateFormat.format(date));
    }

    /**
     * Parses displayed yyyy-MM-dd text; text that does not parse, such as the long-term label,
     * yields the current time instead.
     */
    private Date getDate(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            return formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    /**
     * Turns eight yyyyMMdd digits into yyyy-MM-dd for display, or returns the empty string when
     * parsing fails.
     */
    private String getDate1(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        try {
            A.i("---" + formatter.parse(date));
            return getSimpleDate(formatter.parse(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    SimpleDateFormat formatter = new SimpleDateFormat("yyyy\uff0dMM\uff0ddd HH:mm:ss");
    /**
     * Fills the validity dates from one of two sources: a local OCR string when startTime1 is
     * non-empty, otherwise the begin and end terms of a server reply. Any exception stops the
     * parse where it happened and keeps whatever was already set.
     */
    @SuppressWarnings("deprecation")
    private void processVt(String startTime1, OcrResponse startTime2) {

        try {
            if (!TextUtils.isEmpty(startTime1)) {
                String start;
                String end;
                // The local format is two dotted dates joined by a dash, yyyy.MM.dd-yyyy.MM.dd;
                // without a dash, reading split[1] throws before anything is set.
                String[] split = startTime1.split("-");
                start = split[0];
                end = split[1];
                // A 10-character start is dotted and an 8-character one plain digits; dots become
                // dashes for display and are removed for startTime, so the dotted form yields
                // yyyy-MM-dd on screen and yyyyMMdd for the save.
                if (!TextUtils.isEmpty(start) && (start.length() == 10 || start.length() == 8)) {

                    String s = start.replace(".", "-");
                    opStartTime.setText(s);
                    startTime = start.replace(".", "");
                    opStartTime.setTextColor(getResources().getColor(R.color._333333));
                    opEndTime.setTextColor(getResources().getColor(R.color._333333));
                    idcard_yxq_zhi.setTextColor(getResources().getColor(R.color._333333));

                }
                // The end must be a 10-character dotted date or contain the long-term word; other
                // lengths leave the end as it was.
                if (!TextUtils.isEmpty(end) && (end.length() == 10 || end.contains("长期"))) {

                    if (end.contains("长期")) {
                        opEndTime.setText("长期有效");
                        endTime = Tools.getOneDayTime3(100);
                        opStartTime.setTextColor(getResources().getColor(R.color._333333));
                        opEndTime.setTextColor(getResources().getColor(R.color._333333));
                        idcard_yxq_zhi.setTextColor(getResources().getColor(R.color._333333));
                    } else {
                        String e = end.replace(".", "-");
                        opEndTime.setText(e);
                        endTime = end.replace(".", "");
                        opStartTime.setTextColor(getResources().getColor(R.color._333333));
                        opEndTime.setTextColor(getResources().getColor(R.color._333333));
                        idcard_yxq_zhi.setTextColor(getResources().getColor(R.color._333333));
                    }
                }
            } else {
                // Both server terms must be present; each date term is read as yyyyMMdd, the form
                // getDate1 parses.
                if (startTime2 != null && !TextUtils.isEmpty(startTime2.getBeginValidityTerm()) && !TextUtils.isEmpty(startTime2.getEndValidityTerm())) {
                    opStartTime.setText(getDate1(startTime2.getBeginValidityTerm()));
                    startTime = startTime2.getBeginValidityTerm();

                    // A long-term end in the reply gets the same substitute value as the picker's
                    // long-term button.
                    if (startTime2.getEndValidityTerm().contains("长期")) {

                        endTime = Tools.getOneDayTime3(100);
                        opEndTime.setText("长期有效");
                    } else {
                        endTime = startTime2.getEndValidityTerm();
                        opEndTime.setText(getDate1(startTime2.getEndValidityTerm()));
                    }
                    opStartTime.setTextColor(getResources().getColor(R.color._333333));
                    opEndTime.setTextColor(getResources().getColor(R.color._333333));
                    idcard_yxq_zhi.setTextColor(getResources().getColor(R.color._333333));
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Checks the displayed dates: start after end, start after the reference day from
     * Tools.getOneDayTime3(0, 2), or end before that day all fail with a toast. An end equal to
     * the reference day's yyyy-MM-dd text still passes. Any exception lets the check pass.
     */
    private boolean checkPassWord() {

        try {
            //判断开始时间大于结束时间，提示错误
            if (!TextUtils.isEmpty(opStartTime.getText().toString()))
                if (getDate(opStartTime.getText().toString()).after(getDate(opEndTime.getText().toString()))) {
                    Tools.showToast(this, "身份证有效期有误");
                    return false;
                }

            //判断开始时间如果晚于当前时间，提示错误
            if (getDate(opStartTime.getText().toString()).after(Tools.getOneDayTime3(0, 2))) {
                Tools.showToast(this, "身份证有效期有误");
                return false;
            }
            //结束时间早于当前时间，提示已过期
            if (Tools.getOneDayTime3(0, 2).after(getDate(opEndTime.getText().toString()))) {
                // When the parsed end lies before the reference time, only an end text matching
                // the reference day exactly is allowed through.
                if (getSimpleDate(Tools.getOneDayTime3(0, 2)).equals(opEndTime.getText().toString())) {

                } else {
                    Tools.showToast(this, "身份证已过期");
                    return false;
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Timer armed by decodePic for each photo; only its onFinish acts.
     */
    class MyCountDown extends CountDownTimer {


        public MyCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            long sec = millisUntilFinished / 1000;
            A.i("time111 -- " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            A.i("time111 -- finish");
            // Only when the local decode has not finished does the timer mark a timeout and send
            // the side's raw camera photo to server recognition behind a dialog.
            if (!ocrResult) {
                ocrTimedOut = true;
                Tools.showDialog(UItakePhotosNew.this);
                if (EnterFlag == 1) {
                    compressPicture1(takePath1, getSavaPath());
                } else {
                    compressPicture1(takePath2, getSavaPath());
                }
            }
            if (myCountDown != null)
                myCountDown.cancel();

        }
    }
}
