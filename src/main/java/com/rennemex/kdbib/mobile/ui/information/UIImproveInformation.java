/*
 * Collects a real name and an ID-card number, checks them and sends them to the server, then opens
 * a settlement-card screen. initViews fills the fields from intent extras or, when both extras are
 * empty, from a stored PerfectInfoBean. It also keeps three stored photo paths that are sent with
 * the request. A stored customer number selects modifyPersonInfo; without one, savePersonInfo is
 * used. Each request has its own observer. On code "0000" the observer stores the entered name and
 * ID, broadcasts "finish" and opens the next activity. A new-customer save also stores the
 * returned account values and starts a message registration, which on success triggers a send
 * call.
 */
package com.rennemex.kdbib.mobile.ui.information;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.idcard.TRECAPI;
import com.idcard.TRECAPIImpl;
import com.idcard.TengineID;
import com.jf.bankcard.camera.Devcode;
import com.jf.smartvision_in.ScanInfo;
import com.rennemex.kdbib.AppLog;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.model.MessageModel;
import com.rennemex.kdbib.mobile.utils.MPermissionUtils;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.responseBean.LoginBean;
import com.rennemex.kdbib.okhttp.responseBean.MinePageDataBean;
import com.rennemex.kdbib.okhttp.responseBean.MsgCenterRegisterJPushBean;
import com.rennemex.kdbib.okhttp.responseBean.PerfectInfoBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;
import com.turui.android.activity.WCameraActivity;
import com.turui.engine.EngineConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements TextWatcher so that edits in both EditTexts report here. Only afterTextChanged does
 * any work.
 */
public class UIImproveInformation extends BaseActivity implements TextWatcher{
    @BindView(R.id.et_improve_information_name)
    EditText mEtRealName;
    @BindView(R.id.et_improve_information_id_card)
    EditText mEtIDCard;
    @BindView(R.id.tv_improve_information_save)
    TextView mTvSave;
    @BindView(R.id.iv_improve_information_scan)
    ImageView mIvScan;

    @Override
    public int layoutResId() {
        return R.layout.activity_improve_information;
    }

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static UIImproveInformation INSTANCE;
    public static UIImproveInformation getInstance(){
        if(INSTANCE == null) {
            INSTANCE = new UIImproveInformation();
        }
        return INSTANCE;
    }

    private CustomerAppModel mCustomerAppModel;

    /**
     * Read from the stored bean in initViews and passed unchanged to both the save request and the
     * modify request.
     */
    private String compressPath1, compressPath2, compressPath3; // 三张图片的路径
    /**
     * Read from the "isChange" extra with a default of false. Only mModifyInfoCall reads it.
     */
    private boolean isChange; // false-UIAddSettlementCard(添加结算卡)， true-UIChangeSettlementCard(更换结算卡)
    /**
     * Passed on as the "infoBean" extra, but only when UIChangeSettlementCard is opened.
     */
    private MinePageDataBean mInfoBean;
    /**
     * Created in initViews and handed to EngineConfig in scan.
     */
    public TRECAPI engine;
    /**
     * Replaced in initViews and again on each save click by the stored copy, or by a new bean when
     * nothing is stored.
     */
    private PerfectInfoBean infoBean; // 保存完善信息页面的数据

    @Override
    public void initViews() {
        setTitle(R.string.improve_infomation_title);
        Tools.figureCount(this, "load_improve_info");

        mCustomerAppModel = CustomerAppModel.getInstance();
        engine = new TRECAPIImpl();
        //对象可以为空
        infoBean= AppContext.getPerfectInfo();
        AppLog.e("===infoBean====" + infoBean);

        // A new bean here means the getters below and the success callbacks always have an object
        // to work with.
        if (infoBean == null){
            infoBean = new PerfectInfoBean();
        }

        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String idCard = intent.getStringExtra("idCard");
        isChange = intent.getBooleanExtra("isChange", false);
        mInfoBean = (MinePageDataBean) getIntent().getSerializableExtra("infoBean");

        // The stored values are used only when both extras are empty or missing. If only one extra
        // is present, the else branch still runs and the missing value shows as empty text,
        // because setText(null) clears the field.
        if(TextUtils.isEmpty(name) && TextUtils.isEmpty(idCard)){
            mEtRealName.setText(infoBean.getSaveName());
            mEtIDCard.setText(infoBean.getSaveIdCard());
        }else{
            mEtRealName.setText(name);
            mEtIDCard.setText(idCard);
        }

        // The watchers are added after the initial setText calls, so filling the fields does not
        // trigger afterTextChanged.
        mEtRealName.addTextChangedListener(this);
        mEtIDCard.addTextChangedListener(this);

        Devcode.setDevCode("YOUR_DEV_CODE");

        checkButton();

        compressPath1 = infoBean.getSavePhotopath1();
        compressPath2 = infoBean.getSavePhotopath2();
        compressPath3 = infoBean.getSavePhotopath3();

        // The filter checks each inserted chunk as a whole. The chunk must be letters, CJK
        // ideographs in the range 4E00–9FA5, or dots; otherwise returning "" drops it, while
        // returning null keeps it. For example, typing "Li" passes, but pasting "Li 3" is rejected
        // entirely because of the space and the digit. A deletion passes an empty source that
        // fails the match, but returning "" then has the same effect as the deletion.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("[a-zA-Z\u4E00-\u9FA5.]+"); //只能输入汉字，字母，点
                Matcher matcher = pattern.matcher(source.toString()); //可以是中文或者字母
                if (!matcher.matches()) {
                    return "";
                }
                return null;
            }
        };
        // The filters run in order, so the 15-character total cap applies only to chunks the
        // pattern filter has already accepted.
        mEtRealName.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(15)});
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only receivers registered with LocalBroadcastManager for the "finish" action get this.
     */
    public void finishPhoto() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Observer for savePersonInfo, used when no customer number is stored. onCompleted closes the
     * dialog that onClick opened before the request.
     */
    private SimpleObserver<JSONEntity<LoginBean>> mImproveInfoCall = new SimpleObserver<JSONEntity<LoginBean>>() {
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
        public void onParse(JSONEntity<LoginBean> entity) {
            if (null != entity) {
                // Only code "0000" counts as success. Any other code shows a message and leaves
                // the screen open.
                if ("0000".equals(entity.getCode())) {
                    Tools.dataCount(UIImproveInformation.this, "event_settlement_card", "settlement_enter", "下一步入口");
                    finishPhoto();

                    // The returned cn, oc, ot, ct and ca values become the stored customer number,
                    // operator code, operator type, customer type and customer name.
                    LoginBean object = entity.getObject();
                    AppContext.setCustomerNo( UIImproveInformation.this,object.cn);
                    AppContext.setOperatorCode( UIImproveInformation.this,object.oc);
                    AppContext.setOperatorType( UIImproveInformation.this,object.ot);
                    AppContext.setCustomerType( UIImproveInformation.this,object.ct);
                    AppContext.setCustomerName(UIImproveInformation.this, object.ca);

                    AppLog.e("CustomerNo=======" + object.cn + "======OperatorCode=======" + object.oc + "=======peratorType=======" + object.ot + "=======CustomerType=======" + object.ct);
                    // Saves the field text as it is when the response arrives, which is not
                    // necessarily the exact text that was submitted.
                    infoBean.setSaveName(Tools.s(mEtRealName));
                    infoBean.setSaveIdCard(Tools.s(mEtIDCard));
                    AppContext.setPerfectInfo(UIImproveInformation.this, infoBean);
                    // Registers with the stored push id. mRegisterObserver handles the reply and
                    // starts sendmsg when it succeeds.
                    MessageModel.getInstance().register(AppContext.getJpushRegistionId(), mRegisterObserver);
                    Intent intent = new Intent(UIImproveInformation.this, UIAddSettlementCard.class);
                    // Only this path sets "jumpFlag" to true. The modify path opens
                    // UIAddSettlementCard without it.
                    intent.putExtra("jumpFlag",true);
                    startActivity(intent);
                    finish();
                } else {
                    // The error message is preferred, and the plain message is used when it is
                    // empty.
                    if (!TextUtils.isEmpty(entity.getErrMsg())) {

                        Tools.showNotify(getApplicationContext(), entity.getErrMsg());
                    } else {
                        Tools.showNotify(getApplicationContext(), entity.getMsg());
                    }
                }
            }
        }
    };

    /**
     * On code "0000" this stores "success" as the registration state and calls sendmsg. Any other
     * non-empty code stores "". A null bean or an empty code changes nothing.
     */
    private SimpleObserver<MsgCenterRegisterJPushBean> mRegisterObserver = new SimpleObserver<MsgCenterRegisterJPushBean>() {
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            AppLog.e("msg center register,1111111failed:", e);
            if (!TextUtils.isEmpty(e.toString())) {
                AppLog.e("msg center register,failed:", e);
            }

            Tools.showNotify(getApplicationContext(), e.getMessage());
        }

        @Override
        public void onParse(MsgCenterRegisterJPushBean bean) {
            if (bean != null && !TextUtils.isEmpty(bean.code)){
                if(TextUtils.equals(bean.code, "0000")) {
                        AppLog.e("msg_register_success");
                        AppContext.setMsgCenterRegisterJpushState( UIImproveInformation.this,"success");
                    mCustomerAppModel.sendmsg(msendmsgObserver);
                }else {
                    AppLog.e("msg_register_fail");
                    AppContext.setMsgCenterRegisterJpushState( UIImproveInformation.this,"");
                }
            }
        }
    };

    /**
     * Only logs the outcome. onCompleted also closes the progress dialog.
     */
    private SimpleObserver<MsgCenterRegisterJPushBean> msendmsgObserver = new SimpleObserver<MsgCenterRegisterJPushBean>() {
        @Override
        public void onCompleted() {
            Tools.closeDialog();
        }

        @Override
        public void onParse(MsgCenterRegisterJPushBean bean) {
            AppLog.e("send_msg_suc");
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            if (!TextUtils.isEmpty(e.toString())) {
                AppLog.e("send_msg_failed", e);
            }
        }
    };
    //修改信息
    private SimpleObserver<JSONEntity<LoginBean>> mModifyInfoCall = new SimpleObserver<JSONEntity<LoginBean>>() {
        @Override
        public void onCompleted() {
            Tools.closeDialog();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            AppLog.i("-----33333--"+e.getMessage());
            Tools.showNotify(getApplicationContext(), e.getMessage());
        }

        @Override
        public void onParse(JSONEntity<LoginBean> entity) {
            if (null != entity) {
                AppLog.i("-----4444----" + entity.returnCode + "-----" + entity.getCode());
                // On success the next screen depends on isChange: true opens
                // UIChangeSettlementCard with mInfoBean as the "infoBean" extra, and false opens
                // UIAddSettlementCard.
                if ("0000".equals(entity.getCode())) {
                    finishPhoto();
                    Tools.dataCount(UIImproveInformation.this, "event_settlement_card", "settlement_enter", "下一步入口");
                    infoBean.setSaveName(Tools.s(mEtRealName));
                    infoBean.setSaveIdCard(Tools.s(mEtIDCard));
                    AppContext.setPerfectInfo(UIImproveInformation.this, infoBean);
                    // Only the customer name is taken from the response here. The other account
                    // values stay as they were, unlike on the new-customer path.
                    AppContext.setCustomerName(UIImproveInformation.this, entity.getObject().ca);

                    infoBean.setSaveName(Tools.s(mEtRealName));
                    infoBean.setSaveIdCard(Tools.s(mEtIDCard));
                    AppContext.setPerfectInfo(UIImproveInformation.this, infoBean);

                    Intent intent = new Intent();
                    if (isChange) {
                        intent.setClass(UIImproveInformation.this, UIChangeSettlementCard.class);
                        intent.putExtra("infoBean", mInfoBean);
                    } else {
                        intent.setClass(UIImproveInformation.this, UIAddSettlementCard.class);
                    }
                    startActivity(intent);
                    finish();
                } else {
                    // Unlike the save observer, this shows only getMsg and never the error
                    // message.
                    Tools.showNotify(getApplicationContext(), entity.getMsg());
                }
            }
        }
    };

    /**
     * Four ids share this handler. super.onClick runs first so the base activity can handle its
     * own views.
     */
    @OnClick({R.id.tv_improve_information_save, R.id.et_improve_information_id_card, R.id.et_improve_information_scan, R.id.iv_improve_information_scan})
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_improve_information_save:

                // Reloaded from storage so the success callbacks write the name and ID into the
                // latest stored bean, which keeps its other fields, such as the photo paths.
                infoBean = AppContext.getPerfectInfo();//对象可以为空
                AppLog.e("===infoBean====" + infoBean);

                if (infoBean == null){
                    infoBean = new PerfectInfoBean();
                }

                AppLog.e("getCustomerNo" + AppContext.getCustomerNo());
                AppLog.e("getMAC" + AppContext.getDevUniqueID());
                AppLog.e("=======compressPath1=======" + compressPath1
                        + "=======compressPath2=======" + compressPath2 + "=======compressPath3=======" + compressPath3);

                // Name checks, each of which returns early: a leading dot, a trailing dot, an
                // empty name or a one-character name. For example, "Li." stops at the trailing-dot
                // check and "A" stops at the length check.
                if (!TextUtils.isEmpty(mEtRealName.getText())&&mEtRealName.getText().toString().startsWith(".")){
                    Tools.showNotify(this, "请输入合法的姓名");
                    return;
                }
                if (!TextUtils.isEmpty(mEtRealName.getText())&&mEtRealName.getText().toString().endsWith(".")){
                    Tools.showNotify(this, "请输入合法的姓名");
                    return;
                }

                if (TextUtils.isEmpty(mEtRealName.getText())||mEtRealName.getText().toString().length()==1){
                    Tools.showNotify(this, "请输入合法的姓名");
                    return;
                }
                if (mEtRealName.getText().length()>1) {
                    String s = mEtRealName.getText().toString().substring(mEtRealName.getText().toString().length() - 1,
                            mEtRealName.getText().toString().length());
                    if (".".equals(s)){
                        Tools.showNotify(this, "请输入合法的姓名");
                    }
                }
                // The request is sent, with the dialog shown first, only if Tools.isIDCard accepts
                // the number. Otherwise the ID error hint is shown.
                if (Tools.isIDCard(Tools.s(mEtIDCard))) {
                    Tools.showDialog(this);
                    // A non-empty stored customer number means the profile is modified, with "" as
                    // the sixth argument. Otherwise the profile is saved as new.
                    if (!TextUtils.isEmpty(AppContext.getCustomerNo())) {

                        mCustomerAppModel.modifyPersonInfo(
                                Tools.s(mEtRealName), Tools.s(mEtIDCard),
                                compressPath1, compressPath2, compressPath3, "",
                                mModifyInfoCall);
                    } else {
                        mCustomerAppModel.savePersonInfo(Tools.s(mEtRealName), Tools.s(mEtIDCard), compressPath1, compressPath2, compressPath3, mImproveInfoCall);
                    }
                } else {
                    Tools.showNotify(this, getString(R.string.improve_infomation_id_card_error_hint));
                }

                break;

            // This id goes to the camera-engine scan through openDetecte. The image button below
            // uses the permission helper and ScanInfo instead.
            case R.id.et_improve_information_scan:
                openDetecte(true);
                break;
            case R.id.iv_improve_information_scan:

                // From Android M on, camera, storage-read and phone-state permissions are
                // requested at runtime with request code 1. The answer comes back through
                // onRequestPermissionsResult. On older versions the scan starts at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE}
                            , new MPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            ScanInfo.scaningIdCard(UIImproveInformation.this, 0);
                        }

                        @Override
                        public void onPermissionDenied() {
                            Tools.showNotify(UIImproveInformation.this, "未授权");
                        }
                    });
                } else {
                    ScanInfo.scaningIdCard(this, 0);
                }

                // Recorded as soon as the click is handled, whether or not permission is granted
                // later.
                Tools.dataCount(this, "improve_main", "id_card_way", "扫描识别");
                break;
            case R.id.et_improve_information_id_card:
                Tools.dataCount(this, "improve_main", "id_card_way", "手动输入");
                break;
            default:
                break;
        }
    }

    public void openDetecte(boolean isCommon) {
        scan();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the result to MPermissionUtils is what lets the listener passed in onClick
        // fire.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * <br> Method describe: 调用相机扫描
     */
    private void scan() {

        // Starts WCameraActivity with a scan-mode config for the TIDBANK engine id. The config
        // shows the mode switch, turns off matting and copy checks, enables small pictures and
        // in-rect decoding, and saves images. The config carries 601 as its result code, and the
        // activity is started with request code 600.
        Intent intent = new Intent(this, WCameraActivity.class);// 摄像头拍摄界面
        EngineConfig config = new EngineConfig(engine, TengineID.TIDBANK);
        config.setEngingModeType(EngineConfig.EngingModeType.SCAN);
        config.setShowModeChange(true); // 是否显示扫描模式切换

        config.setbMattingOfIdcard(false);
        config.setCheckCopyOfIdcard(false);
        config.setOpenSmallPicture(true); // 打开小图
        // 设置为区域内解码
        config.setDecodeInRectOfTakeMode(true);

        config.setSaveToData(true); // 是否保存图片

        config.setResultCode(601);
        intent.putExtra(EngineConfig.class.getSimpleName(), config);
        startActivityForResult(intent, 600);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        checkButton();
    }

    private void checkButton() {
    }

    @Override
    public void destroy(){

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }
}
