/*
 * Runs the card-payment amount screen: the user types an amount, picks a fee option and is sent to
 * the swipe-and-PIN screen for the bound card reader. onResume sends several independent requests
 * (bound devices, merchant-district info, a bank list, product type then fee data, insurance), and
 * each observer stores its result in fields and AppContext statics. The go buttons pass through
 * gotoFbSwip or gotoSwip, then startConsume, which checks every one of those results and
 * re-requests any that is missing, then startSwipe, which connects the reader or posts REQ_SUCCESS
 * so that processSucc opens the device-specific screen. Location runs alongside and stores a
 * coordinate string and city code in AppContext.
 */
package com.rennemex.kdbib.mobile.ui.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.rennemex.kdb.mobile.dialog.RigntsHintDialog;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.AppLog;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.activity.machines.UIDeviceList;
import com.rennemex.kdbib.mobile.base.BaseKeyboardActivity;
import com.rennemex.kdbib.mobile.bbpos.BBTools;
import com.rennemex.kdbib.mobile.bbpos.BTbbposNewSwipAndPIN;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.qpos.QPNewSwipAndPIN;
import com.rennemex.kdbib.mobile.qpos.QpsTools;
import com.rennemex.kdbib.mobile.ui.AccountExplaniActivity;
import com.rennemex.kdbib.mobile.ui.UIWeb;
import com.rennemex.kdbib.mobile.ui.UIWebShow;
import com.rennemex.kdbib.mobile.ui.centerm.CenterBtTools;
import com.rennemex.kdbib.mobile.ui.centerm.STNewSwipAndPIN;
import com.rennemex.kdbib.mobile.ui.dl.DLNewSwipAndPIN;
import com.rennemex.kdbib.mobile.ui.dl.DongLianTools;
import com.rennemex.kdbib.mobile.ui.dz.DZNewSwipAndPIN;
import com.rennemex.kdbib.mobile.ui.dz.DZTools;
import com.rennemex.kdbib.mobile.ui.hrz.HzrNewSwipAndPIN;
import com.rennemex.kdbib.mobile.ui.hrz.HzrTools;
import com.rennemex.kdbib.mobile.ui.ic.ICNewSwipAndPIN;
import com.rennemex.kdbib.mobile.ui.ic.ICSwipAndPIN;
import com.rennemex.kdbib.mobile.ui.ic.IcTools;
import com.rennemex.kdbib.mobile.ui.jhl.JhlNewSwipAndPIN;
import com.rennemex.kdbib.mobile.ui.jhl.JhlTools;
import com.rennemex.kdbib.mobile.ui.landi.LDNewSwipAndPIN;
import com.rennemex.kdbib.mobile.ui.landi.LandiTools;
import com.rennemex.kdbib.mobile.ui.mf.MFNewSwipAndPIN;
import com.rennemex.kdbib.mobile.ui.mf.MFTools;
import com.rennemex.kdbib.mobile.ui.newland.NLNewSwipAndPIN;
import com.rennemex.kdbib.mobile.ui.newland.NewLandTools;
import com.rennemex.kdbib.mobile.ui.setting.UIMyRightsNew;
import com.rennemex.kdbib.mobile.ui.ty.TYNewSwipAndPIN;
import com.rennemex.kdbib.mobile.ui.ty.TyTools;
import com.rennemex.kdbib.mobile.utils.ArithUtil;
import com.rennemex.kdbib.mobile.utils.MPermissionUtils;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.UIHelper;
import com.rennemex.kdbib.mobile.utils.permissionutil.PermissionListener;
import com.rennemex.kdbib.mobile.utils.permissionutil.PermissionUtil;
import com.rennemex.kdbib.mobile.utils.vo.DevizeInfo;
import com.rennemex.kdbib.mobile.utils.vo.DevizeMode;
import com.rennemex.kdbib.mobile.utils.vo.DevizeType;
import com.rennemex.kdbib.mobile.widget.ChoiceView;
import com.rennemex.kdbib.mobile.widget.MainshowSettleDialog;
import com.rennemex.kdbib.mobile.widget.TypeSpinner;
import com.rennemex.kdbib.okhttp.responseBean.ConsumeCategoryBean;
import com.rennemex.kdbib.okhttp.responseBean.DeviceInfoListBean;
import com.rennemex.kdbib.okhttp.responseBean.FindDeviceInfoBean;
import com.rennemex.kdbib.okhttp.responseBean.InsuranceResponse;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.responseBean.JumpInfoBean;
import com.rennemex.kdbib.okhttp.responseBean.MagneticRzResponse;
import com.rennemex.kdbib.okhttp.responseBean.ProductTypeBean;
import com.rennemex.kdbib.okhttp.responseBean.RzBankBean;
import com.rennemex.kdbib.okhttp.responseBean.ScrollerEntity;
import com.rennemex.kdbib.okhttp.responseBean.SwipInfoShowBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费/交易
 */
public class ConsumeScreen extends BaseKeyboardActivity implements View.OnClickListener, ChoiceView.OnSelectListener {

    /**
     * Handler message codes. REQ_SUCCESS makes the handler call processSucc, which opens the swipe
     * screen for the current device type. REQ_FIALED shows msg.obj as a notice. Both clear
     * sending.
     */
    private static final int REQ_FIALED = -100;
    private static final int REQ_SUCCESS = 100;
    /**
     * Tags that processFeeConfig puts on the two fee buttons. onClick compares a button's tag with
     * TH to choose the discounted path (DF26 "TH", then gotoFbSwip) over the preferred path (DF26
     * empty, then gotoSwip).
     */
    private static final int TH =  0x2002; // 特惠
    private static final int YS = 0x2001; // 优选
    /**
     * Static, so the list filled by the call observer is shared by every instance of this screen
     * and outlives it. magneticRequest records whether the last fetch into it succeeded.
     */
    public static List<RzBankBean> magneticList = new ArrayList<>();
    PermissionUtil permissionUtil;
    @BindView(R.id.consum_bx_amount)
    TextView consum_bx_amount;
    @BindView(R.id.consum_bx_lay)
    RelativeLayout consum_bx_lay;
    @BindView(R.id.consum_bx_s_radbtn)
    CheckBox consum_bx_s_radbtn;
    @BindView(R.id.consum_sf_lay)
    LinearLayout consum_sf_lay;
    @BindView(R.id.consum_ys_lay)
    LinearLayout consum_ys_lay;
    @BindView(R.id.consum_ys_tv1)
    TextView consum_ys_tv1;
    @BindView(R.id.consum_ys_tv2)
    TextView consum_ys_tv2;
    @BindView(R.id.zs_ink_lay)
    LinearLayout zs_ink_lay;
    @BindView(R.id.zs_sm)
    TextView zs_sm;
    @BindView(R.id.zs_yh_ima)
    ImageView zs_yh_ima;
    private View mVline;
    /**
     * 服务费率相关
     **/
    private double swipFee = 0d;
    private double settFee = 0d;
    private EditText mEtResult;
    private TextView mTvSettleRemainT0;
    private View mBtGoSwip;
    /**
     * Set just before a product-type or fee request and cleared by its observers.
     * getProductTypeData and getSwipCardData refuse to start a request while it is true, so
     * repeated onResume calls do not stack duplicate requests.
     */
    private boolean sending = false;
    private boolean isShowing = false;
    /**
     * Set by processSucc when a swipe screen is launched. The next onResume then empties the
     * amount field and hides the insurance row and the hint line.
     */
    private boolean resetAmount = false;
    private TextView mTvTypeName;
    /**
     * Amount typed so far, without the leading icon character. AmountTextWatcher keeps it and
     * compares it with the T0 and T1 limits.
     */
    private String acc;
    private SwipInfoShowBean.Obj swipData;
    /**
     * True once insertPhotoToEditText has put the icon character at index 0. From then on the
     * first character of the field is not part of the amount. It is reset when the field becomes
     * empty.
     */
    private boolean isAppandIma;
    private TextView zsName;
    private int amountLenth;
    /**
     * Shared singleton models. mCaModel carries the device, merchant-info, bank-list, insurance
     * and fee requests, and mMesModel carries the product-type request.
     */
    private CustomerAppModel mCaModel = CustomerAppModel.getInstance();
    private MobileExtraserverModel mMesModel = MobileExtraserverModel.getInstance();
    private View mIvHintClose;
    private View mVConsumeLine;
    private TextView mVFinish;
    private PopupWindow mSingleWindow;
    private TypeSpinner mSinglechooser;
    private ChoiceView mSinglePicker;
    private ArrayList<ScrollerEntity> mDataList;
    /**
     * Index last confirmed in the category popup. Cancel moves the picker back to it.
     */
    private int selected;
    private String event_id = "swipcard_pay_page";
    private RigntsHintDialog dialog;
    /**
     * Location type from the last Baidu result, saved even when the coordinates are rejected.
     * Until a result arrives, the initial value is what goes into locMsgErr.
     */
    private int locationCode = 1000000;
    /**
     * The AMap listener rebuilds this as locationCode + "-" + error code. For example, the initial
     * code and error 12 give "1000000-12". showLocErrDialog puts it into the dialog text.
     */
    private String locMsgErr = "999#";
    /**
     * Filled in initViews with the customer number, device SN, app version and phone details. It
     * is appended to the location analytics events.
     */
    private String uMengValue = "";
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Tools.closeDialog();
            switch (msg.what) {
                case REQ_SUCCESS:
                    sending = false;
                    processSucc();
                    break;
                case REQ_FIALED:
                    sending = false;
                    String errMsg = msg.obj == null ? "" : (String) msg.obj;
                    Tools.showNotify(ConsumeScreen.this, errMsg);
                    break;
            }
        }
    };
    /**
     * Single-transaction lower bound from the fee data. gotoSwip checks amounts against it
     * together with limitMax, and it appears in the minimum-amount notices.
     */
    private double limitMin;
    private String servRate;
    /**
     * T0 and T1 amount limits from the fee data. AmountTextWatcher compares every typed amount
     * with them to set isT0Product and the hasT0/hasT1 flags.
     */
    private double t0Limit;
    private double t1Limit;
    private String settleType;
    private String t0SettleDay;
    private String t1SettleDay;
    private String settleWeek;
    /**
     * Upper bound for isSmTrans. jumOb sets it from transLimit only when transFlg is "0", and to 0
     * otherwise. With 0, checkMoney never marks a positive amount as isSmTrans.
     */
    private double smLimitAmount;
    private boolean isSmTrans;
    /**
     * Kept by processFeeConfig. gotoFbSwip reads thMinAmount and isUseTh from it.
     */
    private SwipInfoShowBean.FeeConfig feeConfig;
    /**
     * Whether the typed amount fits t0Limit. gotoSwip requires it for MD products whose fee data
     * has enableT0BalanceCheck "true", and otherwise shows the remaining T0 amount.
     */
    private boolean hasT0LimitAmount;
    private boolean hasT1LimitAmount;
    /**
     * True after findDeviceInfo returned errCode "00". Only then does startConsume run the device
     * checks; otherwise it repeats the lookup instead of swiping.
     */
    private boolean isYjGo;
    /**
     * 1 when a bound device with a MAC is stored, -1 when devices are bound but none had a MAC, 0
     * when none are bound. initSuccess uses it to decide whether to open UIDeviceList and with
     * which isShow flag.
     */
    private int isHasDevice = 0;
    DevizeInfo devizeInfo;
    private RigntsHintDialog msgDialog;
    /**
     * Set by jumOb when a merchant-info reply is parsed and cleared on error. startConsume
     * refetches and stops while it is false.
     */
    private boolean zsisSuccess;
    private boolean zsContronl; // true=强制归属    false=非强制归属
    private RelativeLayout zsrzRal;
    /**
     * Last merchant-info reply. Tapping consum_sf_lay opens its quickInLink in UIWeb.
     */
    private JumpInfoBean jumpInfoBean;
    /**
     * Insurance config kept by piccObser only when its status is "Y". processPicc reads its limit,
     * time window and isOption, and the bx_ima click reads its info URL.
     */
    private InsuranceResponse insuranceResponse;
    private String depositAmt;
    /**
     * Deposit mode, taken from the first bound device. In this mode showYj puts depositAmt into
     * the field without the icon character, so every amount read uses the whole text instead of
     * substring(1). processPicc keeps the insurance row hidden, and keys are swallowed while
     * YjDialog shows.
     */
    private boolean isNeedYJ;
    private RigntsHintDialog YjDialog;
    /**
     * magneticRequest means the bank list loaded. magneticGO, set below it, means startConsume is
     * waiting for that load; the call observer clears it and calls startConsume again on success.
     */
    private boolean magneticRequest;
    private boolean magneticGO;
    private MainshowSettleDialog mainshowSettleDialog;
    @BindView(R.id.rl_settle_date_t0)
    RelativeLayout rl_settle_date_t0;
    /**
     * Handles the bound-device lookup. On errCode "00" with a non-empty list, the first device
     * decides deposit mode and the insurance query is sent. If any stored SN, MAC, name or type is
     * missing, the list is walked to restore them; otherwise the stored values are reused. An
     * empty list clears the bind, init and activity flags and sets the type to NULL. Any other
     * code shows errMsg.
     */
    private SimpleObserver<DeviceInfoListBean> mFindObserver = new SimpleObserver<DeviceInfoListBean>() {
        @Override
        public void onParse(DeviceInfoListBean bean) {
            AppLog.e("onResume-----closeDialog");
            Tools.closeDialog();
            if ("00".equals(bean.errCode)) {
                isYjGo = true;
                if (bean.getPosList() != null && !bean.getPosList().isEmpty()) {
                    AppContext.setDeviceIsBind(ConsumeScreen.this, true);
                    mDeviceList = bean.getPosList();
                    // Only the first device's isDeposit is read. showYj fills the amount field
                    // with depositAmt and covers the screen with the activation-fee dialog.
                    if ("Y".equals(mDeviceList.get(0).getIsDeposit())){
                        isNeedYJ = true;
                        depositAmt = mDeviceList.get(0).getDepositAmt();
                        showYj();
                    } else isNeedYJ = false;

                    mCaModel.getPicc(AppContext.getCustomerNo(),piccObser);
                    AppLog.e("mDevicelist========" + mDeviceList.size());
                    AppLog.i("sn==" + AppContext.getSn()
                            + "-----getMachineUniqueID---="
                            + AppContext.getMachineUniqueID()
                            + "----getDevName--" + AppContext.getDevName()
                            + "----getCurrDevizeType---"
                            + AppContext.getCurrDevizeType());
                    // The loop runs only when one of the four stored values is missing. When all
                    // are present, the else branch rebuilds devizeInfo from them unchanged.
                    if (TextUtils.isEmpty(AppContext.getSn()) || TextUtils.isEmpty(AppContext.getMachineUniqueID()) || TextUtils
                            .isEmpty(AppContext.getDevName()) || AppContext.getCurrDevizeType() == DevizeType.NULL) {
                        // Each entry overwrites the user device type, activity flags, tags, SN and
                        // current type until an entry with a MAC stops the loop. For entries A (no
                        // MAC) then B (MAC), B's SN, type and MAC end up stored with isHasDevice
                        // 1. If neither had a MAC, the last entry's SN and type remain with
                        // isHasDevice -1.
                        for (FindDeviceInfoBean bean2 : mDeviceList) {
                            AppContext.setUserDevizeType(ConsumeScreen.this, bean2.getType());
                            if ("Y".equals(bean2.getIsActivitySn())) {
                                AppContext.setActivityDevice(ConsumeScreen.this, true);

                                if (!TextUtils.isEmpty(bean2.effectTime) && !TextUtils.isEmpty(bean2.expireTime)) {
                                    String activityTime = bean2.effectTime + "," + bean2.expireTime;
                                    AppContext.setActivityTime(ConsumeScreen.this, activityTime);
                                }
                            }
                            // Both 711 type names collapse into the single TY tag "TY711" and
                            // leave the IC tag untouched. Any other type is written to both tags
                            // as is.
                            if (!"TYhestia711".equals(bean2.getType()) && !"TY711".equals(bean2.getType())) {
                                AppContext.setTyTag(getApplicationContext(),bean2.getType());
                                AppContext.setIcTag(getApplicationContext(),bean2.getType());
                            } else {
                                AppContext.setTyTag(getApplicationContext(),"TY711");
                            }
                            AppContext.setSn(ConsumeScreen.this, bean2.getPosSn());
                            AppContext.setCurrDevizeType(ConsumeScreen.this, DevizeType.getDevizeTypeFromName(bean2.getType()));
                            AppLog.e("bean.getUuid()======" + bean2.getPosMac());
                            AppLog.e("bean.getPosName()=======" + bean2.getPosName());
                            if (TextUtils.isEmpty(bean2.getPosMac())) {
                                isHasDevice = -1;
                                AppContext.setDeviceAmount(ConsumeScreen.this, -1);
                            } else {
                                AppContext.setMachineUniqueID(ConsumeScreen.this, bean2.getPosMac());
                                AppContext.setDevName(ConsumeScreen.this, bean2.getPosName());
                                // Devices found here are always recorded as Bluetooth. This
                                // DevizeInfo, built from the just-stored type, name and MAC, is
                                // what startConsume and showYj pass to the init and check helpers.
                                devizeInfo = new DevizeInfo(AppContext.getCurrDevizeType(), DevizeMode.BLUETOOTH);
                                devizeInfo.setName(AppContext.getDevName());
                                devizeInfo.setId(AppContext.getMachineUniqueID());
                                AppContext.setDeviceInfo(false, devizeInfo, ConsumeScreen.this);
                                isHasDevice = 1;
                                AppContext.setDeviceAmount(ConsumeScreen.this, 1);
                                break;
                            }
                        }
                        AppLog.e(
                                "getSn()＝＝＝＝＝＝＝" + AppContext.getSn() + " MachineUniqueID: " + AppContext.getMachineUniqueID() + " DevName:"
                                        + AppContext
                                        .getDevName() + " CurrDevizeType: " + AppContext.getCurrDevizeType());
                    } else {
                        AppLog.e("使用本地存储的设备信息");
                        AppLog.e("AppContext.getSn()＝＝＝＝＝＝＝" + AppContext.getSn());
                        AppLog.e("AppContext.getMachineUniqueID()＝＝＝＝＝＝＝" + AppContext.getMachineUniqueID());
                        AppLog.e("AppContext.getDevName()＝＝＝＝＝＝＝" + AppContext.getDevName());
                        AppLog.e("AppContext.getCurrDevizeType()＝＝＝＝＝＝＝" + AppContext.getCurrDevizeType());
                        isHasDevice = 1;
                        AppContext.setDeviceAmount(ConsumeScreen.this, 1);
                        devizeInfo = new DevizeInfo(AppContext.getCurrDevizeType(), DevizeMode.BLUETOOTH);
                        devizeInfo.setName(AppContext.getDevName());
                        devizeInfo.setId(AppContext.getMachineUniqueID());
                        AppContext.setDeviceInfo(false, devizeInfo, ConsumeScreen.this);
                    }

                } else {
                    // With no bound devices isHasDevice becomes 0, so initSuccess later opens
                    // UIDeviceList with isShow false.
                    AppLog.e("设置成未绑定机具");
                    AppContext.setDeviceIsBind(ConsumeScreen.this, false);
                    isHasDevice = 0;
                    AppContext.setDeviceAmount(ConsumeScreen.this, 0);
                    AppContext.setInitSuccess(ConsumeScreen.this, false);
                    AppContext.setActivityDevice(ConsumeScreen.this, false);
                    AppContext.setCurrDevizeType(ConsumeScreen.this, DevizeType.NULL);
                }
            } else{
                // Leaving isYjGo false makes the next startConsume repeat this lookup instead of
                // swiping.
                isYjGo = false;
                Tools.showToast(ConsumeScreen.this, bean.errMsg);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.closeDialog();
            isYjGo = false;
        }
    };
    private ArrayList<FindDeviceInfoBean> mDeviceList;
    /**
     * Receives fee data from either fee request in getSwipCardData. On returnCode "0000" it
     * applies the fee buttons, the upper and lower limits, the service rate, the T0/T1 limits and
     * settleType. Any other code shows returnMsg, or a default text when returnMsg is empty.
     */
    private SimpleObserver<SwipInfoShowBean> mGetFeeDataObserver = new SimpleObserver<SwipInfoShowBean>() {
        @Override
        public void onCompleted() {
            Tools.closeDialog();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            sending = false;
            Tools.showNotify("获取数据失败，请重试");
        }

        @Override
        public void onParse(SwipInfoShowBean bean) {
            sending = false;
            if (TextUtils.equals(bean.returnCode, "0000")) {
                swipData = bean.object;
                AppContext.setFeeFlag(ConsumeScreen.this, bean.object.isShowFee);
                if (swipData.settleDate != null && (!TextUtils.isEmpty(swipData.settleDate))) {
                    String[] dateStr = swipData.settleDate.split("\\.");
                    String date = dateStr[0] + "月" + dateStr[1] + "日";
                }

                if (swipData != null) {
                    processFeeConfig(swipData.sFeeConfig);
                    settleWeek = swipData.settleWeek;
                    // Limits arrive as strings and are parsed with Tools.parse. In quick pay with
                    // a settle date, the branch below replaces limitMax.
                    limitMax = Tools.parse(swipData.singleUpperLimit);
                    limitMin = Tools.parse(swipData.singleLowerLimit);
                    servRate = swipData.servRate;
                    t0Limit = Tools.parse(bean.object.limitAmount);
                    t1Limit = Tools.parse(bean.object.t1LimitAmount);
                    settleType = bean.object.settleType;
                    showSettleDate();
                    getString(R.string.select_limit1, Tools.amountFormat(bean.object.singleLowerLimit),
                            Tools.amountFormat(bean.object.singleUpperLimit));
                    // For MD products with enableT0BalanceCheck "true", the settle days are also
                    // copied into fields and DF42 into AppContext.
                    if (("true".equals(bean.object.enableT0BalanceCheck)) && "MD".equalsIgnoreCase(
                            AppContext.getProductType())) {
                        t0Limit = Tools.parse(bean.object.limitAmount);
                        t1Limit = Tools.parse(bean.object.t1LimitAmount);
                        t0SettleDay = swipData.settleDayMD;
                        t1SettleDay = swipData.settleDayT1;
                        settleType = bean.object.settleType;
                        AppContext.df42 = swipData.DF42;
                        if ("T0".equals(settleType)) {
                        } else if ("T1".equals(settleType)) {
                        } else if ("ALL".equals(settleType)) {
                        }
                    }
                    // Final limitMax in quick pay with a settle date. For MD with the balance
                    // check, limitAmount above 1000 gives 1000, exactly 15 gives 15, below 15
                    // gives 0, and anything else is used as is (480 gives 480). All other products
                    // get 1000.
                    if (!TextUtils.isEmpty(swipData.settleDate) && AppContext.isQuickPay) {
                        limitMax = Tools.parse(swipData.singleLimit);
                        getString(R.string.select_limit, Tools.amountFormat(swipData.singleLimit));
                        if (("true".equals(bean.object.enableT0BalanceCheck)) && "MD".equalsIgnoreCase(
                                AppContext.getProductType())) {
                            double limitAmount = Tools.parse(bean.object.limitAmount);
                            if (limitAmount > 1000) {
                                limitMax = 1000;
                            } else {
                                if (limitAmount == 15.00) {
                                    limitMax = 15.00;
                                    getString(R.string.select_limit2, "15.00");
                                } else if (limitAmount < 15.00) {
                                    // With limitMax 0, any amount at or above limitMin fails
                                    // gotoSwip's range check and gets the maximum-amount notice
                                    // showing 0.00.
                                    limitMax = 0;
                                    getString(R.string.select_limit2, "0.00");
                                } else {
                                    limitMax = limitAmount;
                                    getString(
                                            R.string.select_limit1,
                                            Tools.amountFormat(String.valueOf(limitMin)),
                                            Tools.amountFormat(String.valueOf(limitMax)));
                                }
                            }
                        } else {
                            limitMax = 1000;
                            getString(R.string.select_limit, Tools.amountFormat(String.valueOf(limitMax)));
                        }
                    }
                }
            } else {

                String errText = "".equals(bean.returnMsg) ? "获取数据失败" : bean.returnMsg;
                Tools.showNotify(ConsumeScreen.this, errText);
            }
        }
    };
    /**
     * On returnCode "0000" with a non-empty productType, stores the type and chains
     * getSwipCardData, which needs it. sending is cleared first; otherwise the chained call would
     * refuse with the busy notice. An empty type ends the chain without fee data, so the go paths
     * keep showing the network notice.
     */
    private SimpleObserver<ProductTypeBean> mProductObserver = new SimpleObserver<ProductTypeBean>() {
        @Override
        public void onCompleted() {
            Tools.closeDialog();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            sending = false;
            Tools.showNotify(
                    getApplicationContext(), getString(R.string.request_prodct_type_fail));
        }

        @Override
        public void onParse(ProductTypeBean bean) {
            sending = false;
            if (TextUtils.equals(bean.returnCode, "0000")) {
                ProductTypeBean.Obj object = bean.object;
                if (object != null) {
                    String productType = object.productType;
                    if (TextUtils.isEmpty(productType)) {
                        return;
                    }
                    AppLog.i("product type" + productType);
                    AppContext.setProductType(ConsumeScreen.this, productType);
                    getSwipCardData();
                }
            }
        }
    };
    /**
     * When isShow is "Y", shows the category row and loads the picker with the returned list,
     * selecting the first entry. Otherwise consumeType is set to "0000".
     */
    private SimpleObserver<JSONEntity<ConsumeCategoryBean>> mConsumeObserver = new SimpleObserver<JSONEntity<ConsumeCategoryBean>>() {
        @Override
        public void onCompleted() {
            sending = false;
            Tools.closeDialog();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.showNotify(
                    getApplicationContext(), getString(R.string.request_consume_observer_fail));
        }

        @Override
        public void onParse(JSONEntity<ConsumeCategoryBean> json) {
            if (TextUtils.equals(json.getReturnCode(), "0000")) {
                ConsumeCategoryBean object = json.getObject();
                String isShow = object.getIsShow();
                if ("Y".equals(isShow)) {
                    findViewById(R.id.ll_consume_category).setVisibility(View.VISIBLE);
                    findViewById(R.id.v_line).setVisibility(View.VISIBLE);
                    mDataList = object.getList();
                    mDataList.trimToSize();
                    mSinglePicker.setData(mDataList);
                    mSinglePicker.setDefault(0);
                } else {
                    AppContext.consumeType = "0000";
                }
            } else {
                Tools.showNotify(getApplicationContext(), json.getReturnMsg());
            }
        }
    };
    private double limitMax = 0;
    /**
     * Handles getoptionalInfo. A parsed reply sets zsisSuccess. An error clears it along with
     * isSmTrans and smLimitAmount, so startConsume requests again on the next tap.
     */
    private SimpleObserver<JumpInfoBean> jumOb = new SimpleObserver<JumpInfoBean>() {
        @Override
        public void onCompleted() {
            super.onCompleted();
            sending = false;
            Tools.closeDialog();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            zsisSuccess = false;
            sending = false;
            isSmTrans = false;
            smLimitAmount = 0;
            Tools.closeDialog();
        }

        @Override
        public void onParse(JumpInfoBean bean) {
            zsisSuccess = true;
            jumpInfoBean = bean;
            zs_yh_ima.setVisibility(View.GONE);
            // isAllow "Y" shows the district row and the offer text, with smysRate converted by
            // Tools.multiply. Otherwise the offer limit is cleared and both rows are hidden.
            if ("Y".equals(bean.object.isAllow)) {
                String ratio = "";
                if (!TextUtils.isEmpty(bean.object.smysRate)) {
                    ratio = Tools.multiply(bean.object.smysRate);
                }
                zs_sm.setText("                 标识商户，" + bean.object.transLimit + "元  (含)  以内，挥卡免密交易可享受"
                        + ratio + "%优惠费率。");
                zsrzRal.setVisibility(View.VISIBLE);
                zs_ink_lay.setVisibility(View.VISIBLE);
                // An empty sfCustomerName shows the placeholder text in grey. When zsContronl is
                // on, startConsume treats that placeholder like an empty name and stops with the
                // choose-district toast.
                if (TextUtils.isEmpty(bean.object.swipeCardPlan.sfCustomerName)) {
                    zsName.setText("暂未设置商户");
                    zsName.setTextColor(getResources().getColor(R.color.gray_7));
                } else {
                    zsName.setText(bean.object.swipeCardPlan.sfCustomerName);
                    zsName.setTextColor(getResources().getColor(R.color.msg_center_text_black));
                }
                if ("Y".equals(bean.object.isForceSf)) { //是否强制周边归属（Y-是 N-否）
                    zsContronl = true;
                } else {
                    zsContronl = false;
                }
                // transFlg "0" turns on the small-amount offer: smLimitAmount becomes transLimit
                // and the discount icon shows. checkMoney then marks amounts up to that value as
                // isSmTrans.
                if ("0".equals(bean.object.swipeCardPlan.transFlg)) {
                    smLimitAmount = Tools.parse(bean.object.transLimit);
                    zs_yh_ima.setVisibility(View.VISIBLE);
                } else {
                    smLimitAmount = 0;
                    zs_yh_ima.setVisibility(View.GONE);
                }


            } else {
                smLimitAmount = 0;
                isSmTrans = false;
                zsrzRal.setVisibility(View.GONE);
                zs_ink_lay.setVisibility(View.GONE);
            }
            if ("Y".equals(bean.object.isShowQuickIns)) {//是否展示商户进件入口 （Y-是  N-否）
                consum_sf_lay.setVisibility(View.VISIBLE);
            } else {
                consum_sf_lay.setVisibility(View.GONE);
            }
            // When isExistBankCustNo is not "Y", the blocking message dialog opens, and its button
            // finishes the activity.
            if (!"Y".equals(bean.object.isExistBankCustNo)) {
                //自动进件中 返回信息
                showMsg();
            }
        }
    };
    /**
     * Handles the bank list request. Success replaces magneticList. If startConsume was waiting
     * (magneticGO), it clears the wait and calls startConsume again. A non-"0000" code or an error
     * leaves magneticRequest false, so the next startConsume asks for the list again. A null
     * entity changes nothing but the dialog and sending.
     */
    private SimpleObserver<JSONEntity<MagneticRzResponse>> call = new SimpleObserver<JSONEntity<MagneticRzResponse>>() {
        @Override
        public void onParse(JSONEntity<MagneticRzResponse> entity) {
            Tools.closeDialog();
            sending = false;
            if (null != entity) {
                String code = entity.getReturnCode();
                if ("0000".equals(code)) {
                    magneticList.clear();
                    magneticList.addAll(entity.getObject().list);
                    magneticRequest = true;
                    if (magneticGO == true) {
                        magneticGO = false;
                        startConsume();
                    }
                } else {
                    magneticRequest = false;
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            e.printStackTrace();
            AppLog.i("--------------333333---");
            magneticRequest = false;
            sending = false;
            Tools.closeDialog();
        }
    };

    private AMapLocationClient locationClient = null;

    private AMapLocationClientOption locationOption = null;

    /**
     * Kept so that locate and onDestroy can unregister this screen's listener from the shared
     * Baidu client.
     */
    private BDLocationListener bdLocationListener;

    /**
     * AMap single-fix callback. A result with error code 0 is stored as "T" + lat + "|" + lon with
     * five decimals, so 31.2304 and 121.4737 become "T31.23040|121.47370". A coordinate that
     * formats as "0.00000" clears the stored location instead. Error and null results log
     * analytics and show the error dialog. Every callback ends by stopping and destroying the
     * client.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation location) {
            Tools.closeLocationDialog();
            if (null != location) {
                if (location.getErrorCode() == 0) {
                    String lat = String.format("%.5f", location.getLatitude());
                    String lon = String.format("%.5f", location.getLongitude());
                    String loc = "T" + lat + "|" + lon;

                    // The city code is cleared first, so the emptiness check after the first
                    // seekCityCode shows whether that lookup found a code. If it did not, a city
                    // name cut from the address is tried.
                    AppContext.setLocateCity(ConsumeScreen.this, "");
                    if (TextUtils.equals(lat, "0.00000") || TextUtils.equals(lon, "0.00000")) {
                        AppContext.setLocateData(ConsumeScreen.this, "");
                    } else {
                        AppContext.setLocateData(ConsumeScreen.this, loc);
                        Tools.figureCount(ConsumeScreen.this, AppContext.event_statistics_id, AppContext
                                        .event_statistics_city1_id,
                                TextUtils.isEmpty(location.getCity()) ? "城市为空" : location.getCity());
                        Tools.figureCount(ConsumeScreen.this, AppContext.event_statistics_id, AppContext
                                        .event_statistics_gd_location_succ_id,
                                "使用定位成功");
                        if (location != null && !TextUtils.isEmpty(location.getCity())) {
                            seekCityCode(location.getCity());
                            if (TextUtils.isEmpty(AppContext.getLocateCity())) {
                                String formattedCify = Tools.lefuGetCify(location.getAddress());
                                seekCityCode(formattedCify);
                            }
                        }
                    }
                    closeLocErrDialog(false);
                } else {
                    locMsgErr = locationCode + "-" + location.getErrorCode();
                    Tools.figureCount(ConsumeScreen.this, AppContext.event_statistics_id, AppContext
                            .event_gd_get_location_err_id, "locMsgErr: " + locMsgErr);
                    Tools.figureCount(ConsumeScreen.this, AppContext.event_statistics_id, AppContext
                                    .event_gd_get_location_err_msg_id,
                            uMengValue + " locMsgErr : " + locMsgErr);
                    showLocErrDialog();
                }
            } else {
                Tools.figureCount(ConsumeScreen.this, AppContext.event_statistics_id,
                        AppContext.event_gd_get_location_null_id, "locMsgErr: " + locMsgErr);
                Tools.figureCount(ConsumeScreen.this, AppContext.event_statistics_id, AppContext
                                .event_gd_get_location_null_msg_id,
                        uMengValue + " locMsgErr : " + locMsgErr);
                showLocErrDialog();
            }
            stopLocation();
            destroyLocation();
        }

    };

    // 绑定机具弹窗的取消/确认广播
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                switch (action) {
                    case "BindMachinesDialog_cancel":
                        if (isNeedYJ) {
                            showYj();
                        }
                        break;
                    case "BindMachinesDialog_ok":
                        if (isNeedYJ) {
                            startSwipe();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Insurance config for the customer. Status "Y" keeps the response for processPicc. Then
     * isOption "Y" checks the box only if the row is already visible; otherwise DF80 becomes "00".
     * A status other than "Y" hides the row. A non-"0000" code or a missing object shows a toast.
     */
    private SimpleObserver<JSONEntity<InsuranceResponse>> piccObser = new SimpleObserver<JSONEntity<InsuranceResponse>>() {
        @Override
        public void onParse(JSONEntity<InsuranceResponse> response) {
            if (response.getObject() != null) {
                if ("0000".equals(response.returnCode)) {
                    if ("Y".equals(response.getObject().getStatus())) {
                        insuranceResponse = response.getObject();
                        if ("Y".equals(response.getObject().getIsOption())) {
                            if (consum_bx_lay.getVisibility() == View.VISIBLE) {
                                // The box is checked so it matches the DF80 value set here.
                                consum_bx_s_radbtn.setChecked(true);
                                AppContext.DF80 = "01";
                            }
                        } else {
                            AppContext.DF80 = "00";
                        }
                    } else {
                        consum_bx_lay.setVisibility(View.GONE);
                    }
                } else {
                    Tools.showToast(ConsumeScreen.this, response.returnMsg);
                }

            } else {
                Tools.showToast(ConsumeScreen.this, "服务请求异常");
            }

        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    /**
     * Stores the config for gotoFbSwip and lays out the fee buttons. A null config, or empty tips,
     * hides the tips row. sfButtonShow "1" swaps the single go button for the two fee buttons.
     * buttonFloat "0" puts the left text with YS on the first button and the right text with TH on
     * the second; "1" swaps both text and tag.
     */
    private void processFeeConfig(SwipInfoShowBean.FeeConfig feeConfig) {
        this.feeConfig = feeConfig;
        if (feeConfig == null) {
            rl_settle_date_t0.setVisibility(View.GONE);
            return;
        }

        // 设置优选和特惠
        if (TextUtils.isEmpty(feeConfig.getSfTips())){
            rl_settle_date_t0.setVisibility(View.GONE);
        } else {
            rl_settle_date_t0.setVisibility(View.VISIBLE);
            mTvSettleRemainT0.setText("      "+feeConfig.getSfTips());
        }
        if ("1".equals(feeConfig.getSfButtonShow())){
            consum_ys_lay.setVisibility(View.VISIBLE);
            mBtGoSwip.setVisibility(View.GONE);
            if ("0".equals(feeConfig.getButtonFloat())){
                consum_ys_tv1.setText(feeConfig.getLeftButtonText());
                consum_ys_tv1.setTag(YS);
                consum_ys_tv2.setText(feeConfig.getRightButtonText());
                consum_ys_tv2.setTag(TH);
            }else if ("1".equals(feeConfig.getButtonFloat())){
                consum_ys_tv1.setText(feeConfig.getRightButtonText());
                consum_ys_tv1.setTag(TH);
                consum_ys_tv2.setText(feeConfig.getLeftButtonText());
                consum_ys_tv2.setTag(YS);

            }
        }else{
            consum_ys_lay.setVisibility(View.GONE);
            mBtGoSwip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The last assignment leaves AppContext.isT0Product false until AmountTextWatcher sets it from
     * the typed amount.
     */
    private void showSettleDate() {
        AppContext.isT0Product = true;
        AppContext.isT0Product = true;
        AppContext.isT0Product = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppContext.amountForShow = "";
        // 注册
        IntentFilter filter = new IntentFilter();
        filter.addAction("BindMachinesDialog_cancel");
        filter.addAction("BindMachinesDialog_ok");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);

        beginLoc();
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);//统计时长
        if (resetAmount) {
            resetAmount = false;
            mEtResult.setText("");
            consum_bx_lay.setVisibility(View.GONE);
            mVConsumeLine.setVisibility(View.GONE);
        }
        mCaModel.findDeviceInfo(AppContext.getCustomerNo(), mFindObserver);
        mCaModel.getoptionalInfo(AppContext.getCustomerNo(), jumOb);

        //周边
        mCaModel.getMagneticRzBankList("N", 0, call);
        // Without a product type that type is fetched first, and mProductObserver then fetches fee
        // data.
        if (TextUtils.isEmpty(AppContext.getProductType())) {
            getProductTypeData();
        } else {
            getSwipCardData();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
        if (AppContext.getCurrDevizeType() == DevizeType.N38) {
            AppContext.isEnableCheckDialog(false, this);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * On Android M and later, asks for fine location and phone-state permissions. Granting
     * dismisses the location error dialog and starts location again; denial only records an
     * analytics event. Before M, location starts directly. Any exception just closes the location
     * dialog.
     */
    private void requestPer() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission
                        .ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE}
                        , new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                closeLocErrDialog(true);
                                beginLoc();
                                AppLog.i("open permission and gps success");
                            }

                            @Override
                            public void onPermissionDenied() {
                                Tools.figureCount(ConsumeScreen.this, AppContext.event_statistics_id,
                                        AppContext.event_statistics_cancel_location_on_input_amount_id, uMengValue);
                            }

                        });
            } else {
                beginLoc();
            }
        } catch (Exception e) {
            Tools.closeLocationDialog();
        }
    }

    @Override
    @SuppressLint("WrongViewCast")
    public void initViews() {
        AppContext.DF80 = "";
        AppContext.DF26 = "";

        uMengValue = AppContext.getCustomerNo() + ",SN:" + AppContext.getSn() + ",版本: " + Tools.getUmengAppVersion(this) + ",手机型号: " + Build.MODEL + ",SDK:" + Build.VERSION.SDK_INT + ",版本号:" + Build.VERSION.RELEASE;
        mTvSettleRemainT0 = (TextView) findViewById(R.id.tv_settle_remain_t0);
        zsrzRal = (RelativeLayout) findViewById(R.id.consum_zs_lay);
        zsrzRal.setOnClickListener(this);
        zsName = (TextView) findViewById(R.id.consum_zs_name);
        consum_sf_lay.setOnClickListener(this);
        findViewById(R.id.iv_header_right_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_header_right_btn).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_header_right_btn)).setImageResource(R.drawable.icon_help2x);
        findViewById(R.id.bx_ima).setOnClickListener(this);
        requestPer();
        Tools.figureCount(ConsumeScreen.this, "load_trade_amount");
        Log.e("lefu", "产品类型＝＝＝＝＝＝" + AppContext.getProductType());
        findViewById(R.id.consum_dzsm).setOnClickListener(this);

        // for spinner
        findViewById(R.id.tv_type_name).setOnClickListener(this);

        mVline = findViewById(R.id.v_header_line);
        mVline.setVisibility(View.VISIBLE);
        mTvTypeName = (TextView) findViewById(R.id.tv_type_name);
        TextView tv = ((TextView) findViewById(R.id.tv_header_left_btn));
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(this);
        TextView tvTitle = ((TextView) findViewById(R.id.tv_header_title));
        if (AppContext.isQuickPay) {
            tvTitle.setText(R.string.home_cloud_payment);
        } else {
            tvTitle.setText("POS收款");
        }
        mBtGoSwip = findViewById(R.id.bt_go_swip);
        mBtGoSwip.setOnClickListener(this);
        mBtGoSwip.setEnabled(false);
        mEtResult = ((EditText) findViewById(R.id.et_input_swip_acc));
        mEtResult.requestFocus();
        mEtResult.setFocusable(true);
        mEtResult.setFocusableInTouchMode(true);
        mEtResult.addTextChangedListener(new AmountTextWatcher());
        SpannableString number = new SpannableString("单笔最低交易额度15.00元");
        // AbsoluteSizeSpan with dip true makes the whole hint 18 dp, independent of the field's
        // own text size.
        number.setSpan(new AbsoluteSizeSpan(18, true), 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEtResult.setHint(number);

        // The soft keyboard is requested 800 ms later from a Timer, after the field has taken
        // focus above.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEtResult, 0);
            }
        }, 800);
        findViewById(R.id.tv_yuan).setVisibility(View.GONE);
        findViewById(R.id.ll_net_error).setVisibility(View.GONE);
        mVConsumeLine = findViewById(R.id.v_line_consume);
        mIvHintClose = findViewById(R.id.iv_hint_close);
        mIvHintClose.setOnClickListener(this);

        findViewById(R.id.consum_ys_tv1).setOnClickListener(this);
        findViewById(R.id.consum_ys_tv2).setOnClickListener(this);

        // 初始化弹窗
        initPop();
        // Keeps DF80 in step with the insurance box: "01" when checked, "00" when unchecked.
        // processPicc's setChecked calls go through here too.
        consum_bx_s_radbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    AppContext.DF80 = "01";

                } else {
                    AppContext.DF80 = "00";
                }
            }
        });
    }

    /**
     * 初始化pop
     */
    private void initPop() {
        // Built only once per activity; later calls return at once. Width and height of -1 are
        // MATCH_PARENT, so the popup fills the screen below the anchor line.
        if (mSingleWindow != null) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_type_choose, null);
        mSingleWindow = new PopupWindow(view, -1, -1, false);
        mSingleWindow.setOutsideTouchable(true);

        mVFinish = (TextView) view.findViewById(R.id.tv_single_choose_finish);
        mVFinish.setOnClickListener(this);

        View mVcancel = view.findViewById(R.id.tv_single_choose_cancel);
        mVcancel.setOnClickListener(this);

        // 标题
        TextView tv = (TextView) view.findViewById(R.id.tv_single_choose_title);
        tv.setText(R.string.select_type);

        // 单个选择
        mSinglechooser = (TypeSpinner) view.findViewById(R.id.dp_date_picker);
        // The picker reports selections to endSelect, which decides whether the finish button may
        // be used.
        mSinglePicker = mSinglechooser.getChooser();
        mSinglePicker.setOnSelectListener(this);
    }

    @Override
    public void endSelect(int id, final ScrollerEntity text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!"N".equals(text.getIsGray())) {
                    mVFinish.setOnClickListener(null);
                    mVFinish.setTextColor(getResources().getColor(R.color._999999));
                } else {
                    mVFinish.setOnClickListener(ConsumeScreen.this);
                    mVFinish.setTextColor(getResources().getColor(R.color.main_red));
                }
            }
        });
    }

    @Override
    public void selecting(int id, String idKey, String idValue) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mSingleWindow != null && mSingleWindow.isShowing()) {
            mSingleWindow.dismiss();
            return true;
        }
        if (isNeedYJ && (YjDialog != null && YjDialog.isShowing())) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * First step of the fee chain when no product type is stored. It checks the network, the busy
     * flag, the customer number and the login key, then sends the request that mProductObserver
     * handles. If a credential is missing, it shows the check-failed notice and leaves sending
     * false.
     */
    private void getProductTypeData() {
        if (!Tools.isNetAvail(this)) {
            Tools.showNotify(this, "请检查网络");
        } else if (sending) {
            Tools.showNotify(this, "正在请求，请稍等");
        } else {
            String customerNo = AppContext.getCustomerNo();
            if (TextUtils.isEmpty(customerNo)) {
                Tools.showNotify(this, "刷卡数据校验失败");
                return;
            }

            String loginKey = AppContext.getLoginKey();
            if (TextUtils.isEmpty(loginKey)) {
                Tools.showNotify(this, "刷卡数据校验失败");
                return;
            }
            sending = true;
            mMesModel.getProductType(mProductObserver, customerNo);
        }
    }

    /**
     * Fee request. It needs the network, a clear sending flag, a customer number, a product type
     * and a login key. Without a network it shows the error row; otherwise it hides the row. Quick
     * pay requests quick-pay fees and other modes request POS fees, both answered by
     * mGetFeeDataObserver.
     */
    private void getSwipCardData() {
        if (!Tools.isNetAvail(this)) {
            Tools.showNotify(this, "请检查网络");
            findViewById(R.id.ll_net_error).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_net_error).setVisibility(View.GONE);
            if (sending) {
                Tools.showNotify(this, "正在请求，请稍等");
            } else {
                String customerNo = AppContext.getCustomerNo();
                if (TextUtils.isEmpty(customerNo)) {
                    Tools.showNotify(this, "刷卡数据校验失败");
                    return;
                }
                String productType = AppContext.getProductType();
                if (TextUtils.isEmpty(productType)) {
                    Tools.showNotify(this, "刷卡数据校验失败");
                    return;
                }
                String loginKey = AppContext.getLoginKey();
                if (TextUtils.isEmpty(loginKey)) {
                    Tools.showNotify(this, "刷卡数据校验失败");
                    return;
                }
                Tools.showDialog(this);
                sending = true;
                if (AppContext.isQuickPay) {
                    mCaModel.getFeeByQuickPay(productType, mGetFeeDataObserver);
                } else {
                    mCaModel.getCustomerFeeInfo_pos(productType, mGetFeeDataObserver);

                }
            }
        }
    }

    /**
     * Recomputes the insurance row from the field text after every edit. The icon character is
     * dropped unless in deposit mode. The row shows only for status "Y" and MD products, when the
     * amount reaches limitAmount, the time is inside the start/end window and deposit mode is off.
     * For example, limitAmount "1000" with 1500 typed shows the premium from Tools.calculatePicc.
     * Other cases hide the row and uncheck the box.
     */
    private void processPicc(String acc) {
        if (TextUtils.isEmpty(acc)) {
            return;
        }

        if (insuranceResponse != null && !TextUtils.isEmpty(acc)) {
            if ("Y".equals(insuranceResponse.getStatus())) {
                if (!isNeedYJ) acc = acc.substring(1, acc.length());
                if ("MD".equals(AppContext.getProductType())) {
                    if (Double.valueOf(acc) >= Double.valueOf(insuranceResponse.getLimitAmount()) && !isNeedYJ) {
                        if (Tools.timeSection(insuranceResponse.getStartTime(), insuranceResponse.getEndTime())) {
                            consum_bx_lay.setVisibility(View.VISIBLE);
                            if ("Y".equals(insuranceResponse.getIsOption())) {
                                consum_bx_s_radbtn.setChecked(true);
                            } else {
                                consum_bx_s_radbtn.setChecked(false);
                            }
                            String picc = Tools.calculatePicc(acc, insuranceResponse);
                            if (!TextUtils.isEmpty(picc)) {
                                consum_bx_amount.setText(picc + "元");
                            }

                        } else {
                            consum_bx_lay.setVisibility(View.GONE);
                            consum_bx_s_radbtn.setChecked(false);
                        }
                    } else {
                        consum_bx_amount.setText("0.00" + "元");
                        consum_bx_lay.setVisibility(View.GONE);
                        consum_bx_s_radbtn.setChecked(false);
                    }
                } else {
                    consum_bx_s_radbtn.setChecked(false);
                    consum_bx_lay.setVisibility(View.GONE);
                }
            } else {
                consum_bx_lay.setVisibility(View.GONE);
                consum_bx_s_radbtn.setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_header_right_btn:
                startActivity(new Intent(ConsumeScreen.this, AccountExplaniActivity.class));
                break;
            case R.id.bx_ima:
                if (insuranceResponse != null) {
                    if (!TextUtils.isEmpty(insuranceResponse.getPiccInfoUrl())) {
                        Intent intent = new Intent(ConsumeScreen.this, UIWebShow.class);
                        intent.putExtra("url", insuranceResponse.getPiccInfoUrl());
                        intent.putExtra("isSendCus", true);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.consum_sf_lay:
                // 进件
                if (jumpInfoBean != null) {
                    if (jumpInfoBean.object != null) {
                        Intent intent = new Intent(ConsumeScreen.this, UIWeb.class);
                        intent.putExtra("url", jumpInfoBean.object.quickInLink);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.consum_zs_lay:
                startActivity(new Intent(ConsumeScreen.this, UIWeb.class));
                break;
            case R.id.consum_ys_tv1:
                // 特惠
                if (TH ==((int)consum_ys_tv1.getTag())){
                    AppContext.DF26 = "TH";
                    new PermissionUtil(ConsumeScreen.this).requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_WIFI_STATE}, new PermissionListener() {
                                @Override
                                public void onGranted() {
                                    gotoFbSwip();
                                }

                                @Override
                                public void onDenied(List<String> deniedPermission) {
                                    Toast.makeText(ConsumeScreen.this, "拒绝了定位权限", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onShouldShowRationale(final List<String> deniedPermission) {
                                    MPermissionUtils.showTipsDialog(ConsumeScreen.this);
                                }
                            }
                    );
                    break;
                }
                // 优选
                AppContext.DF26 = "";
                new PermissionUtil(ConsumeScreen.this).requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_WIFI_STATE}, new PermissionListener() {
                            @Override
                            public void onGranted() {
                                gotoSwip();
                            }

                            @Override
                            public void onDenied(List<String> deniedPermission) {
                                Toast.makeText(ConsumeScreen.this, "拒绝了定位权限", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onShouldShowRationale(final List<String> deniedPermission) {
                                MPermissionUtils.showTipsDialog(ConsumeScreen.this);
                            }
                        }
                );
                break;
            case R.id.consum_ys_tv2:
                // 特惠
                if (TH == ((int)consum_ys_tv2.getTag())) {
                    AppContext.DF26 = "TH";
                    new PermissionUtil(ConsumeScreen.this).requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            new PermissionListener() {
                                @Override
                                public void onGranted() {
                                    gotoFbSwip();
                                }

                                @Override
                                public void onDenied(List<String> deniedPermission) {
                                    Toast.makeText(ConsumeScreen.this, "拒绝了定位权限", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onShouldShowRationale(final List<String> deniedPermission) {
                                    MPermissionUtils.showTipsDialog(ConsumeScreen.this);
                                }
                            }
                    );
                    break;
                }
                // 优选
                AppContext.DF26 = "";
                new PermissionUtil(ConsumeScreen.this).requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        new PermissionListener() {
                            @Override
                            public void onGranted() {
                                gotoSwip();
                            }

                            @Override
                            public void onDenied(List<String> deniedPermission) {
                                Toast.makeText(ConsumeScreen.this, "拒绝了定位权限", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onShouldShowRationale(final List<String> deniedPermission) {
                                MPermissionUtils.showTipsDialog(ConsumeScreen.this);
                            }
                        }
                );
                break;
            case R.id.iv_hint_close:
                Tools.dataCount(this, event_id, "swipcard_pay", "关闭提醒");
                mVConsumeLine.setVisibility(View.GONE);
                break;
            case R.id.tv_header_left_btn:
                Tools.dataCount(this, event_id, "swipcard_pay", "返回");
                finish();
                break;
            case R.id.tv_more_hint:
                Intent intent = new Intent(getBaseContext(), UIMyRightsNew.class);
                startActivity(intent);
                break;
            case R.id.tv_type_name:
                // Opens the category popup anchored under the header line.
                mSingleWindow.showAsDropDown(mVline);
                break;
            case R.id.tv_single_choose_finish:
                // Confirming a category stores its id as consumeType and replaces limitMax with
                // the number in the item's description. That limit holds until fee data arrives
                // again.
                selected = mSinglePicker.getSelected();
                ScrollerEntity itemText = mDataList.get(selected);
                AppContext.consumeType = itemText.getId();
                mTvTypeName.setText(itemText.getItemTitle());
                limitMax = Tools.parse(itemText.getItemDes());//单笔最高交易限额
                mSingleWindow.dismiss();
                break;
            case R.id.tv_single_choose_cancel:
                // Cancel moves the wheel back to the last confirmed index, so it matches selected
                // when reopened.
                mSinglePicker.setDefault(selected);
                mSingleWindow.dismiss();
                break;
            case R.id.bt_go_swip:
                // The single go button, shown when the fee buttons are hidden, takes the gotoSwip
                // path and leaves DF26 as it is.
                new PermissionUtil(ConsumeScreen.this).requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_WIFI_STATE}, new PermissionListener() {
                            @Override
                            public void onGranted() {
                                gotoSwip();
                            }

                            @Override
                            public void onDenied(List<String> deniedPermission) {
                                Toast.makeText(ConsumeScreen.this, "拒绝了定位权限", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onShouldShowRationale(final List<String> deniedPermission) {
                                MPermissionUtils.showTipsDialog(ConsumeScreen.this);
                            }
                        }
                );
                break;
            default:
                break;
        }

    }

    /**
     * Extra checks for the discounted path before gotoSwip. The amount must reach thMinAmount (500
     * typed against 1000 shows the minimum toast), and isUseTh must be "1". An empty field shows
     * the minimum-amount notice, and missing fee data shows the network notice.
     */
    private void gotoFbSwip() {
        if (swipData != null) {
            if (TextUtils.isEmpty(mEtResult.getText())) {
                Tools.showNotify(getBaseContext(),
                        "单笔最低交易金额" + Tools.amountFormat(String.valueOf(limitMin))+"元");

            } else {
                double acc = Tools.parse(isNeedYJ ? Tools.s(mEtResult) : Tools.s(mEtResult).substring(1, mEtResult.getText().toString().length()));
                double thMinAmount = Tools.parse(feeConfig.getThMinAmount());
                if (acc < thMinAmount){
                    Tools.showToast(this, "特惠最小交易金额"+Tools.amountFormat(thMinAmount)+"元");
                    return;
                }
                if (!"1".equals(feeConfig.getIsUseTh())){
                    Tools.showToast(this, "特惠交易总额度已用完，请使用优选交易");
                    return;
                }
                gotoSwip();
            }

        } else {
            Tools.showNotify(getBaseContext(), "网络异常，请退出重新进入本界面");
        }
    }

    /**
     * Checks the amount against limitMin and limitMax, both inclusive, then calls startConsume.
     * For MD products with enableT0BalanceCheck "true", a valid amount also needs
     * hasT0LimitAmount; otherwise the remaining T0 amount is shown. With limits 15 and 1000 in
     * quick pay, 10 gets the minimum notice, 1200 the fixed 1,000 notice, and 500 proceeds.
     */
    private void gotoSwip() {
        if (swipData != null) {
            if (!TextUtils.isEmpty(mEtResult.getText())) {
                double acc = Tools.parse(isNeedYJ ? Tools.s(mEtResult) : Tools.s(mEtResult).substring(1, mEtResult.getText().toString().length()));
                if (("true".equals(swipData.enableT0BalanceCheck)) && "MD".equalsIgnoreCase(AppContext.getProductType())) {
                    if (acc >= limitMin && acc <= limitMax) {
                        if (hasT0LimitAmount) {
                            Tools.dataCount(this, event_id, "swipcard_pay", "去刷卡");
                            startConsume();
                        } else {
                            Tools.showNotify("今日剩余额度" + Tools.amountFormat(t0Limit) + "元");
                        }
                    } else if (acc < limitMin) {
                        Tools.showNotify(
                                getBaseContext(), "单笔最低交易金额" + Tools.amountFormat(String.valueOf(limitMin)) + "元");
                    } else if (AppContext.isQuickPay && acc > 1000) {
                        Tools.showNotify(getBaseContext(), "单笔最高交易金额1,000元");
                    } else if (acc > limitMax) {
                        Tools.showNotify(getBaseContext(), "单笔最高交易金额" + Tools.amountFormat(String.valueOf(limitMax)) + "元");
                    }
                } else {
                    if (acc >= limitMin && acc <= limitMax) {
                        startConsume();
                    } else if (acc < limitMin) {
                        Tools.showNotify(
                                getBaseContext(), "单笔最低交易金额" + Tools.amountFormat(String.valueOf(limitMin)) + "元");
                    } else if (AppContext.isQuickPay && acc > 1000) {
                        Tools.showNotify(getBaseContext(), "单笔最高交易金额1,000元");
                    } else if (acc > limitMax) {
                        Tools.showNotify(getBaseContext(), "单笔最高交易金额" + Tools.amountFormat(String.valueOf(limitMax)) + "元");
                    }
                }
            } else {
                Tools.showNotify(getBaseContext(),
                        "单笔最低交易金额" + Tools.amountFormat(String.valueOf(limitMin)) + "元");
            }
        } else {
            Tools.showNotify(getBaseContext(), "网络异常，请退出重新进入本界面");
        }


    }

    /**
     * Gates the swipe; each step ends the call when it fails. The order is network, checkMoney,
     * the bank list, merchant info, the forced district merchant, then the device lookup. The bank
     * list is requested with magneticGO set, so the call observer comes back here. Merchant info
     * is refetched and the call stops, so the user must tap again. Only with isYjGo do the bind,
     * init and check helpers run before startSwipe.
     */
    private void startConsume() {
        // Cleared before every attempt, so no PIN block from an earlier attempt is carried into
        // this one.
        AppContext.pinBlock = "";
        if (!Tools.isNetAvail(this)) {
            sending = false;
            Tools.toastNoNetWork(this);
        } else if (!checkMoney()) {
            Tools.showNotify(this, "请输入正确的金额");
            sending = false;
        } else if (magneticRequest == false) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Tools.showDialog(ConsumeScreen.this);
                }
            });
            magneticGO = true;
            mCaModel.getMagneticRzBankList("N", 0, call);
            //如果列表加载失败，重新请求列表
        } else {
            if (zsisSuccess == false) {
                mCaModel.getoptionalInfo(AppContext.getCustomerNo(), jumOb);
                return;
            } else {
                if (zsContronl == true && (TextUtils.isEmpty(zsName.getText().toString())
                        || "暂未设置商户".equals(zsName.getText().toString()))) {
                    Tools.showToast(ConsumeScreen.this, "请选择周边商圈");
                    return;
                }
                if (isYjGo) {
                    if (initSuccess() && Tools.IsInitialize(ConsumeScreen.this, devizeInfo) && Tools
                            .IsCheck(ConsumeScreen.this, devizeInfo)) {
                        startSwipe();
                    } else sending = false;
                } else {
                    sending = false;
                    Tools.showDialog(ConsumeScreen.this);
                    mCaModel.findDeviceInfo(AppContext.getCustomerNo(), mFindObserver);
                }
            }
        }
    }

    /**
     * Copies the amount text into amountForShow and its formatted form into AppContext.amount,
     * then branches on the device type. If the Bluetooth link is down, the type's tools object
     * starts connecting and sending is cleared, leaving the user to tap again. If the link is up,
     * REQ_SUCCESS goes to the handler and processSucc opens the swipe screen. Types with no branch
     * here do nothing further.
     */
    private void startSwipe() {
        AppLog.e("getCurrDevizeType---" + AppContext.getUserDevizeType());
        if (AppContext.getCurrDevizeType() == DevizeType.N38) {
            // N38 needs posExist and goes through startReqSwipe instead of the handler.
            if (!AppContext.posExist) {
                Tools.showNotify(this, getString(R.string.connect_device_tips));
                sending = false;
            } else {
                Tools.showDialog(this);
                if (isNeedYJ){
                    AppContext.amountForShow = mEtResult.getText().toString();
                }else {
                    AppContext.amountForShow = mEtResult.getText().toString().substring(1, mEtResult.getText().toString().length());
                }
                AppContext.amount = Tools.formatAmount(AppContext.amountForShow);
                startReqSwipe();
            }
        } else {
            if (isNeedYJ){
                AppContext.amountForShow = mEtResult.getText().toString();
            }else {
                AppContext.amountForShow = mEtResult.getText().toString().substring(1, mEtResult.getText().toString().length());
            }
            AppContext.amount = Tools.formatAmount(AppContext.amountForShow);
            // M35 and LD18 share the Landi tools; the link check always uses M35.
            if (AppContext.getCurrDevizeType() == DevizeType.M35 || AppContext.getCurrDevizeType() == DevizeType.LD18) {
                if (!Tools.checkBtLink(DevizeType.M35)) {
                    new LandiTools(this,AppContext.getDevizeInfo(this, AppContext.getCurrDevizeType(), DevizeMode.BLUETOOTH)).connect(true,200);
                    sending = false;
                } else {
                    UIHelper.sendMsgToHandler(handler, REQ_SUCCESS);
                }
            } else if (AppContext.getCurrDevizeType() == DevizeType.C821) {
                if (!Tools.checkBtLink(DevizeType.C821)) {
                    new CenterBtTools(this,AppContext.getDevizeInfo(this, AppContext.getCurrDevizeType(), DevizeMode.BLUETOOTH)).connect(true,200);
                    sending = false;
                } else {
                    UIHelper.sendMsgToHandler(handler, REQ_SUCCESS);
                }
            } else if (AppContext.getCurrDevizeType() == DevizeType.ME30) {
                if (!Tools.checkBtLink(DevizeType.ME30)) {
                    new NewLandTools(this,AppContext.getDevizeInfo(this, AppContext.getCurrDevizeType(), DevizeMode.BLUETOOTH)).connect(true,200);
                    sending = false;
                } else {
                    UIHelper.sendMsgToHandler(handler, REQ_SUCCESS);
                }
            } else if (AppContext.getCurrDevizeType() == DevizeType.M188) {
                // M188 relies on the BBPOS connection flag instead of checkBtLink.
                if (!AppContext.btBbposConnectState) {
                    new BBTools(this,AppContext.getDevizeInfo(this, AppContext.getCurrDevizeType(), DevizeMode.BLUETOOTH)).connect(true,200);
                    sending = false;
                } else {
                    UIHelper.sendMsgToHandler(handler, REQ_SUCCESS);
                }
            } else if (AppContext.getCurrDevizeType() == DevizeType.TY) {
                if (!Tools.checkBtLink(DevizeType.TY)) {
                    new TyTools(this,AppContext.getDevizeInfo(this, AppContext.getCurrDevizeType(), DevizeMode.BLUETOOTH)).connect(true,200);
                    sending = false;
                } else {
                    UIHelper.sendMsgToHandler(handler, REQ_SUCCESS);
                }
            } else if (AppContext.getCurrDevizeType() == DevizeType.Qpos) {
                if (!Tools.checkBtLink(DevizeType.Qpos)) {
                    new QpsTools(this,AppContext.getDevizeInfo(this, AppContext.getCurrDevizeType(), DevizeMode.BLUETOOTH)).connect(true,200);
                    sending = false;
                } else {
                    UIHelper.sendMsgToHandler(handler, REQ_SUCCESS);
                }
            } else if (AppContext.getCurrDevizeType() == DevizeType.IC) {
                if (!Tools.checkBtLink(DevizeType.IC)) {
                    new IcTools(this,AppContext.getDevizeInfo(this, AppContext.getCurrDevizeType(), DevizeMode.BLUETOOTH)).connect(true,200);
                    sending = false;
                } else {
                    UIHelper.sendMsgToHandler(handler, REQ_SUCCESS);
                }
            } else if (AppContext.getCurrDevizeType() == DevizeType.DL) {
                if (!Tools.checkBtLink(DevizeType.DL)) {
                    new DongLianTools(this,AppContext.getDevizeInfo(this, AppContext.getCurrDevizeType(), DevizeMode.BLUETOOTH)).connect(true,200);
                    sending = false;
                } else {
                    UIHelper.sendMsgToHandler(handler, REQ_SUCCESS);
                }
            } else if (AppContext.getCurrDevizeType() == DevizeType.MF || AppContext.getCurrDevizeType() == DevizeType.MP63) {
                // MF and MP63 both check the MF link and use the MF tools.
                if (!Tools.checkBtLink(DevizeType.MF)) {
                    new MFTools(this,AppContext.getDevizeInfo(this, AppContext.getCurrDevizeType(), DevizeMode.BLUETOOTH)).connect(true,200);
                    sending = false;
                } else {
                    UIHelper.sendMsgToHandler(handler, REQ_SUCCESS);
                }
            }else if (AppContext.getCurrDevizeType() == DevizeType.DZ) {
                if (!Tools.checkBtLink(DevizeType.DZ)) {
                    new DZTools(this,AppContext.getDevizeInfo(this, AppContext.getCurrDevizeType(), DevizeMode.BLUETOOTH)).connect(true,200);
                    sending = false;
                } else {
                    UIHelper.sendMsgToHandler(handler, REQ_SUCCESS);
                }
            }else if (AppContext.getCurrDevizeType() == DevizeType.JHL) {
                if (!Tools.checkBtLink(DevizeType.JHL)) {
                    new JhlTools(this,AppContext.getDevizeInfo(this, AppContext.getCurrDevizeType(), DevizeMode.BLUETOOTH)).connect(true,200);
                    sending = false;
                } else {
                    UIHelper.sendMsgToHandler(handler, REQ_SUCCESS);
                }
            }else if (AppContext.getCurrDevizeType() == DevizeType.HZR) {
                if (!Tools.checkBtLink(DevizeType.HZR)) {
                    new HzrTools(this,AppContext.getDevizeInfo(this, AppContext.getCurrDevizeType(), DevizeMode.BLUETOOTH)).connect(true,200);
                    sending = false;
                } else {
                    UIHelper.sendMsgToHandler(handler, REQ_SUCCESS);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Validates the field and, as a side effect, sets amountForShow and isSmTrans. It fails with a
     * shake on empty text, a trailing ".", a value of 0, or text starting with "0" but not "0."
     * ("0.5" passes, "012" fails). Only a true result lets startConsume continue.
     */
    private boolean checkMoney() {

        if (isNeedYJ){
            AppContext.amountForShow = mEtResult.getText().toString();
        } else {
            AppContext.amountForShow = mEtResult.getText().toString().substring(1, mEtResult.getText().toString().length());
        }
        if (TextUtils.isEmpty(mEtResult.getText().toString())) {
            Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
            mEtResult.startAnimation(shakeAnim);
            return false;
        }

        if (mEtResult.getText().toString().endsWith(".")) {
            Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
            mEtResult.startAnimation(shakeAnim);
            return false;
        }
        double amt = Tools.parse(AppContext.amountForShow);
        // Inclusive: with smLimitAmount 1000, amounts of 999.99 and 1000 mark isSmTrans true and
        // 1000.01 marks it false.
        if (smLimitAmount >= amt) {
            isSmTrans = true;
        } else {
            isSmTrans = false;
        }
        if (0 == amt) {
            Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
            mEtResult.startAnimation(shakeAnim);
            return false;
        } else {
            if (mEtResult.getText().toString().startsWith("0") && !mEtResult.getText().toString().startsWith("0.")) {
                Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
                mEtResult.startAnimation(shakeAnim);
                return false;
            }
        }
        return true;
    }

    /**
     * Runs configDevice on AppContext.mPool, off the main thread. reqSwipCard is reached only when
     * AppContext reports the device as configured.
     */
    public void startReqSwipe() {
        AppContext.mPool.execute(new Runnable() {
            @Override
            public void run() {
                configDevice();
            }
        });
    }

    private void configDevice() {
        AppLog.i("isDeviceIsConfiged:" + AppContext.isDeviceIsConfiged());
        if (AppContext.isDeviceIsConfiged()) {
            reqSwipCard();
        }
    }

    private void posStandBy() {
        Tools.closeDialog();
        sending = false;
        Tools.showNotify(this, getString(R.string.pos_standby));
    }

    private void reqSwipCard() {
    }

    /**
     * Opens the swipe-and-PIN screen for the current device type, always with businessType 21.
     * MF/MP63, DZ, JHL and HZR also receive isYJ and isSmTrans. IC picks a different screen in
     * quick pay. resetAmount makes the next onResume clear the field. A type with no branch opens
     * nothing.
     */
    private void processSucc() {
        resetAmount = true;

        if (AppContext.getCurrDevizeType() == DevizeType.M35 || AppContext.getCurrDevizeType() == DevizeType.LD18) {
            Intent intent = new Intent(this, LDNewSwipAndPIN.class);
            intent.putExtra("businessType", 21);
            startActivity(intent);
        } else if (AppContext.getCurrDevizeType() == DevizeType.C821) {
            Intent intent = new Intent(this, STNewSwipAndPIN.class);
            intent.putExtra("businessType", 21);
            startActivity(intent);
        } else if (AppContext.getCurrDevizeType() == DevizeType.ME30) {

            Intent intent = new Intent(this, NLNewSwipAndPIN.class);
            intent.putExtra("businessType", 21);
            startActivity(intent);
        } else if (AppContext.getCurrDevizeType() == DevizeType.M188) {
            Intent intent = new Intent(this, BTbbposNewSwipAndPIN.class);
            intent.putExtra("businessType", 21);
            startActivity(intent);
        } else if (AppContext.getCurrDevizeType() == DevizeType.TY) {
            Intent intent = new Intent(this, TYNewSwipAndPIN.class);
            intent.putExtra("businessType", 21);
            startActivity(intent);
        } else if (AppContext.getCurrDevizeType() == DevizeType.MF || AppContext.getCurrDevizeType() == DevizeType.MP63) {
            Intent intent = new Intent(this, MFNewSwipAndPIN.class);
            intent.putExtra("businessType", 21);
            intent.putExtra("isYJ", isNeedYJ);
            intent.putExtra("isSmTrans", isSmTrans);
            startActivity(intent);
        } else if (AppContext.getCurrDevizeType() == DevizeType.Qpos) {
            Intent intent = new Intent(this, QPNewSwipAndPIN.class);
            intent.putExtra("businessType", 21);
            startActivity(intent);
        } else if (AppContext.getCurrDevizeType() == DevizeType.IC) {
            Intent intent;
            if (AppContext.isQuickPay) {
                intent = new Intent(this, ICSwipAndPIN.class);
            } else {
                intent = new Intent(this, ICNewSwipAndPIN.class);
            }
            intent.putExtra("businessType", 21);
            startActivity(intent);
        } else if (AppContext.getCurrDevizeType() == DevizeType.DL) {
            Intent intent = new Intent(this, DLNewSwipAndPIN.class);
            intent.putExtra("businessType", 21);
            startActivity(intent);
        }else if (AppContext.getCurrDevizeType() == DevizeType.DZ) {
            Intent intent = new Intent(this, DZNewSwipAndPIN.class);
            intent.putExtra("businessType", 21);
            intent.putExtra("isYJ", isNeedYJ);
            intent.putExtra("isSmTrans", isSmTrans);
            startActivity(intent);
        }else if (AppContext.getCurrDevizeType() == DevizeType.JHL) {
            Intent intent = new Intent(this, JhlNewSwipAndPIN.class);
            intent.putExtra("businessType", 21);
            intent.putExtra("isYJ", isNeedYJ);
            intent.putExtra("isSmTrans", isSmTrans);
            startActivity(intent);
        }else if (AppContext.getCurrDevizeType() == DevizeType.HZR) {
            Intent intent = new Intent(this, HzrNewSwipAndPIN.class);
            intent.putExtra("businessType", 21);
            intent.putExtra("isYJ", isNeedYJ);
            intent.putExtra("isSmTrans", isSmTrans);
            startActivity(intent);
        }
    }

    private void beginLoc() {
        locate();
    }

    private boolean needLocate() {
        if (TextUtils.isEmpty(AppContext.getLocateData())) {
            return true;
        }
        String time = AppContext.getLastLocateTime();
        AppLog.i("## loc lastTime:" + time);
        if ("".equals(time)) {
            AppLog.i("## no send time saved! locating..");
            return true;
        }
        try {
            Date lastTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
            long minutes = (new Date().getTime() - lastTime.getTime()) / (1000 * 60);
            if (minutes >= 10) {
                AppLog.i("## minutes >= 30! locating..");
                return true;
            }
            AppLog.i("## minutes < 30! ignore..");
            return false;
        } catch (ParseException e) {
            AppLog.e("calcute locate time err", e);
            return false;
        }
    }

    /**
     * Uses the Baidu client shared through AppContext and creates it, logging an event, when it is
     * missing. This screen's previous listener is removed first, so repeated calls from onResume
     * do not stack listeners. The options ask for high accuracy, gcj02 coordinates and address
     * data, and the client is started at the end.
     */
    private void locate() {
        try {
            if (AppContext.locClient == null) {
                AppContext.locClient = new LocationClient(AppContext.appContext);
                Tools.figureCount(this, AppContext.event_statistics_id, AppContext.event_statistics_get_baidu_code_er_id, "百度定位需重新初始化");
            }
            if (AppContext.locClient != null) {

                // 注册定位监听器
                if (bdLocationListener != null) {
                    AppContext.locClient.unRegisterLocationListener(bdLocationListener);
                }
                bdLocationListener = new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        String lat = String.format("%.5f", location.getLatitude());
                        String lon = String.format("%.5f", location.getLongitude());

                        String loc = "T" + lat + "|" + lon;
                        AppLog.i("## latitude,lontitude: " + loc);
                        AppContext.setLocateCity(ConsumeScreen.this, "");
                        // Saved before the coordinates are checked, so a later AMap error message
                        // carries this type even after a rejected fix.
                        locationCode = location.getLocType();
                        // Coordinates and the city code are handled as in the AMap listener:
                        // "0.00000" clears the stored location, and otherwise the "T" + lat + "|"
                        // + lon string is stored.
                        if (TextUtils.equals(lat, "0.00000") || TextUtils.equals(lon, "0.00000")) {
                            AppContext.setLocateData(ConsumeScreen.this, "");
                        } else {
                            Tools.closeLocationDialog();
                            AppContext.setLocateData(ConsumeScreen.this, loc);
                            Tools.figureCount(ConsumeScreen.this, AppContext.event_statistics_id, AppContext.event_statistics_city_id, TextUtils.isEmpty(location.getCity()) ? "城市为空" : location.getCity());
                            if (location != null && !TextUtils.isEmpty(location.getCity())) {
                                seekCityCode(location.getCity());
                                if (TextUtils.isEmpty(AppContext.getLocateCity())) {
                                    String formattedCify = Tools.lefuGetCify(location.getAddrStr());
                                    seekCityCode(formattedCify);
                                }
                            }
                        }

                        // The client is stopped after the first result, so each locate call yields
                        // one result.
                        if (AppContext.locClient != null && AppContext.locClient.isStarted()) {
                            AppLog.i("## locClient.stop..");
                            AppContext.locClient.stop();
                        }
                        closeLocErrDialog(false);
                    }
                };
                AppContext.locClient.registerLocationListener(bdLocationListener);

                LocationClientOption option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
                option.setCoorType("gcj02");// 坐标类型gcj02
                option.setScanSpan(1);
                option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
                option.setAddrType("all");// 返回的定位结果包含地址信息
                AppContext.locClient.setLocOption(option);
                AppContext.locClient.start();
            }
        } catch (Exception e) {
            AppLog.e("## locate SDK err", e);
        }
    }

    /**
     * Dismisses the location error dialog when location data has been stored, or when the caller
     * forces it after permission was granted.
     */
    private void closeLocErrDialog(boolean flag) {
        if (!TextUtils.isEmpty(AppContext.getLocateData()) || flag) {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK)
            UIHelper.sendMsgToHandler(handler, REQ_SUCCESS);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver and this screen's listener from the shared Baidu client, drops
        // pending handler messages and closes the bind-machines dialog.
        super.onDestroy();
        // 不需要的时候移除 receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        if (AppContext.locClient != null && bdLocationListener != null) {
            AppContext.locClient.unRegisterLocationListener(bdLocationListener);
        }
        handler.removeCallbacksAndMessages(null);
        handler = null;
        //删除时影藏对话框
        Tools.closeBindMachinesDialog();
    }

    /**
     * Passes when the device is bound and the user device type is not "N". A comma-separated type
     * list with a single entry sets isBindOneDevice, which makes onMessage show detailed failure
     * texts. Otherwise it opens UIDeviceList and returns false.
     */
    private boolean initDevice() {
        AppLog.e("AppContext.getUserDevizeType()======" + AppContext.getUserDevizeType());
        if (AppContext.isDeviceIsBind() && !"N".equals(AppContext.getUserDevizeType())) {
            String[] types = AppContext.getUserDevizeType().split(",");
            if (types.length == 1) {
                AppLog.i("only one device:" + types[0]);
                AppContext.isBindOneDevice = true;
            }
            return true;
        }
        AppLog.e("未绑定机具");
        startActivity(new Intent(this, UIDeviceList.class));
        return false;
    }

    /**
     * Combines the bind check with isHasDevice, and only 1 passes. A value of -1 opens
     * UIDeviceList with isShow true. A value of 0 clears the bind flag and opens it with isShow
     * false.
     */
    private boolean initSuccess() {
        AppLog.e("AppContext.isDeviceIsBind()=====" + AppContext.isDeviceIsBind());
        AppLog.e("isHasDevice=====" + isHasDevice);
        if (!initDevice()) {
            return false;
        }
        if (initDevice() && isHasDevice != 1) {
            Intent intent = new Intent();
            intent.setClass(this, UIDeviceList.class);
            if (isHasDevice == -1) {
                intent.putExtra("isShow", true);
            } else if (isHasDevice == 0) {
                AppContext.setDeviceIsBind(this, false);
                intent.putExtra("isShow", false);
            }
            startActivity(intent);
            return false;
        }
        return true;
    }


    /**
     * The four municipalities are matched by prefix and then split on whether the trimmed name is
     * exactly the city name. Other names are looked up as keys in an assets JSON file read as
     * GB2312. A missing key throws JSONException and an unreadable file throws IOException, each
     * logged as an analytics event. If no city code is stored afterwards, one more event is
     * logged.
     */
    private void seekCityCode(String mCity) {
        if (TextUtils.isEmpty(mCity)) return;
        System.out.println("==============++++++++++++++++++++++++===============" + mCity);
        if (mCity.startsWith("北京")) {
            if (mCity.trim().equals("北京市")) {
                AppContext.setLocateCity(this, "1101");
            } else {
                AppContext.setLocateCity(this, "1102");
            }
            return;
        }
        if (mCity.startsWith("天津")) {
            if (mCity.trim().equals("天津市")) {
                AppContext.setLocateCity(this, "1201");
            } else {
                AppContext.setLocateCity(this, "1202");
            }
            return;
        }
        if (mCity.startsWith("重庆")) {
            if (mCity.trim().equals("重庆市")) {
                AppContext.setLocateCity(this, "5001");
            } else {
                AppContext.setLocateCity(this, "5002");
            }
            return;
        }
        if (mCity.startsWith("上海")) {
            if (mCity.trim().equals("上海市")) {
                AppContext.setLocateCity(this, "3101");
            } else {
                AppContext.setLocateCity(this, "3102");
            }
            return;
        }
        try {
            InputStream is = getAssets().open("city_json3.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "GB2312");
            JSONObject jo = new JSONObject(json);
            String cityCode = jo.getString(mCity.trim());
            AppContext.setLocateCity(this, TextUtils.isEmpty(cityCode) ? "" : cityCode);
        } catch (IOException e) {
            Tools.figureCount(this, AppContext.event_statistics_id, AppContext.event_statistics_city_code_io_ex_id, TextUtils.isEmpty(mCity) ? "城市编码为空" : mCity);
        } catch (JSONException e) {
            Tools.figureCount(this, AppContext.event_statistics_id, AppContext.event_statistics_city_code_json_ex_id, TextUtils.isEmpty(mCity) ? "城市编码为空" : mCity);
        } catch (Exception e) {
            Tools.figureCount(this, AppContext.event_statistics_id, AppContext.event_statistics_city_code_json_ex_id, TextUtils.isEmpty(mCity) ? "城市编码为空" : mCity);
        }
        if (TextUtils.isEmpty(AppContext.getLocateCity())) {
            Tools.figureCount(this, AppContext.event_statistics_id, AppContext.event_statistics_city_code_id, TextUtils.isEmpty(mCity) ? "城市编码为空" : mCity);
        }
    }

    // EventBus监听内部消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Message msg) {
        String errMsg;
        switch (msg.what) {
            case -300:
                // 设备打开异常
                errMsg = (String) msg.obj;
                if (AppContext.isBindOneDevice) {
                    Tools.showFailed(this, "设备打开失败，原因：" + errMsg);
                } else {
                    Tools.showFailedMultiple(this);
                }
                break;

            case -100:
                // 设备初始化异常
                AppContext.setInitSuccess(this, false);
                errMsg = (String) msg.obj;
                if (AppContext.isBindOneDevice) {
                    Tools.showFailed(this, "设备初始化失败，原因：" + errMsg);
                } else {
                    Tools.showFailedMultiple(this);
                }
                break;

            case -2:
                // 签到异常
                AppContext.setInitSuccess(this, false);
                errMsg = (String) msg.obj;
                if (AppContext.isBindOneDevice) {
                    Tools.showFailed(this, "签到失败原因" + errMsg);
                } else {
                    Tools.showFailedMultiple(this);
                }
                break;
            case 100:
                Tools.showSuc(this);
                break;
            case 818:
                errMsg = (String) msg.obj;
                if (AppContext.isBindOneDevice) {
                    Tools.showFailed(this, "蓝牙连接失败，原因：" + errMsg);
                } else {
                    Tools.showFailedMultiple(this);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public int layoutResId() {
        return R.layout.swip_card_input_acc;
    }

    /**
     * Keeps the amount field in shape. On the first character it inserts an icon copy at index 0.
     * It then derives acc without that copy, enables the go button once fee data exists and sets
     * the T0/T1 flags. After each edit it trims input that breaks the pattern and refreshes the
     * insurance row.
     */
    private class AmountTextWatcher implements TextWatcher {
        // 小数最长两位
        private static final String regEx = "^[0-9]+([.]{0,1}|[.]{0,1}[0-9]{1,2})?$";
        /**
         * Digits with an optional point and at most two decimals: "12", "12." and "12.34" match,
         * while "12.345" and ".5" do not.
         */
        private Pattern pat = Pattern.compile(regEx);

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            // A first character other than "." gets the icon copy. A leading "." is skipped inside
            // insertPhotoToEditText, so isAppandIma stays false.
            if (!TextUtils.isEmpty(arg0) && arg0.toString().length() == 1 && !isAppandIma) {

                insertPhotoToEditText(arg0.toString());
            }

            // The editable is still one character long here only when no icon was added, or when
            // the icon is all that is left after deleting the last digit. In both cases it is
            // cleared, and the nested call resets isAppandIma.
            if (!TextUtils.isEmpty(arg0) && 1 == arg0.length() && !TextUtils.isEmpty(mEtResult.getText())) {
                mEtResult.getText().clear();
            }
            if (TextUtils.isEmpty(arg0.toString())) {
                isAppandIma = false;
            }
            if (!TextUtils.isEmpty(arg0)) {
                // With the icon present, acc drops index 0: typing "500" gives the text "5500" and
                // acc "500".
                if (isAppandIma) acc = arg0.toString().substring(1, arg0.length());
                else acc = arg0.toString();
                if (swipData != null) {
                    mBtGoSwip.setEnabled(true);
                    try {
                        if (swipData.settleDate != null && (!TextUtils.isEmpty(swipData.settleDate))) {
                            String[] dateStr = swipData.settleDate.split("\\.");
                            String date = dateStr[0] + "月" + dateStr[1] + "日";
                        }
                    }catch(Exception e){
                        AppLog.e("show settle date exception"+e);
                    }

                    // With t0Limit 500 and settleType "T0", acc 300 sets isT0Product and
                    // hasT0LimitAmount true, while 600 sets both false. With "ALL", 600 keeps
                    // hasT1LimitAmount true and clears the T0 flags.
                    if ("T0".equals(settleType)) {
                        if (Tools.parse(acc) <= t0Limit) {
                            AppContext.isT0Product = true;
                            hasT0LimitAmount = true;
                        } else {
                            AppContext.isT0Product = false;
                            hasT0LimitAmount = false;
                        }
                    } else if ("T1".equals(settleType)) {
                        if (Tools.parse(acc) <= t1Limit) {
                            AppContext.isT0Product = false;
                            hasT1LimitAmount = true;
                        } else {
                            AppContext.isT0Product = false;
                            hasT0LimitAmount = false;
                        }
                    } else if ("ALL".equals(settleType)) {
                        if (Tools.parse(acc) <= t0Limit) {
                            AppContext.isT0Product = true;
                            hasT0LimitAmount = true;
                            hasT1LimitAmount = true;
                        } else if (Tools.parse(acc) > t0Limit) {
                            AppContext.isT0Product = false;
                            hasT0LimitAmount = false;
                            hasT1LimitAmount = true;
                        } else if (Tools.parse(acc) > t0Limit) {
                            AppContext.isT0Product = false;
                            hasT0LimitAmount = false;
                            hasT1LimitAmount = false;
                        }
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // On a mismatch only the last character is removed, so "12.345" becomes "12.34". The
            // delete fires this watcher again, which checks once more. An emptied field disables
            // the go button.
            if (s != null) {
                String str = s.toString();
                int n = str.length();
                if (n > 0 && !pat.matcher(str).find()) {
                    s.delete(n - 1, n);
                }
                processPicc(s.toString());
                if ("".equals(str)) {
                    mBtGoSwip.setEnabled(false);
                }
            }

        }
    }

    @Override
    public View[] filterViewByIds() {
        return new View[]{mEtResult};
    }

    @Override
    public int[] hideSoftByEditViewIds() {
        return new int[]{mEtResult.getId()};
    }

    private void startLocation() {
        // Creates a new AMap client for a single fix. The listener stops and destroys it after its
        // callback, so each call needs a new client.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = getDefaultOption();
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /**
     * Asks for one high-accuracy fix with the latest result, address and Wi-Fi scan, a 30 s HTTP
     * timeout, cache enabled and sensors off. setLocationProtocol is a static setter, so it is not
     * tied to mOption.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        AMapLocationClientOption.AMapLocationMode aMapLocationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
        // 设置定位模式
        mOption.setLocationMode(aMapLocationMode);
        // 设置是否返回地址信息（默认返回地址信息）
        mOption.setNeedAddress(true);
        // 设置是否只定位一次,默认为false
        mOption.setOnceLocation(true);
        mOption.setOnceLocationLatest(true);
        // 设置是否强制刷新WIFI，默认为true，强制刷新
        mOption.setWifiScan(true);
        // 查询超时
        mOption.setHttpTimeOut(30000);
        // 设置是否优先使用GPS
        mOption.setGpsFirst(false);
        // 设置定位间隔,单位毫秒,默认为2000ms
        mOption.setInterval(2000);
        mOption.setLocationCacheEnable(true);
        // 定位请求协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        // 设置是否使用传感器
        mOption.setSensorEnable(false);
        return mOption;
    }

    /**
     * Created once and reused, so its text keeps the locMsgErr from the first failure. It is shown
     * only if it is not already showing.
     */
    private void showLocErrDialog() {
        if (dialog == null) {
            dialog = new RigntsHintDialog(this, "SIX", getString(R.string.permission_alert_hint) + "#" + locMsgErr);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    private void destroyLocation() {
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    private class MyClickableSpan extends ClickableSpan {

        @Override
        public void onClick(View arg0) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color(R.color._0DA1FF));// 设置文件颜色
            ds.setUnderlineText(true);// 显示下划线
        }
    }

    /**
     * Inserts a copy of the typed character at index 0, covered by the money icon image. The field
     * shows the icon and then the digits, but its text has one extra leading character, which
     * every amount read removes with substring(1).
     */
    private void insertPhotoToEditText(String str) {
        if (str.startsWith(".")) return;
        Editable et = mEtResult.getText();
        SpannableString name = new SpannableString(str);
        Drawable d = getResources().getDrawable(R.drawable.icon_money2x);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
        name.setSpan(span, 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        et.insert(0, name);
        isAppandIma = true;
    }

    private String intertSmTextView(String transLimit, String rate) {
        SpannableString name1 = new SpannableString("推荐");
        name1.setSpan(new ForegroundColorSpan(Color.parseColor("#EB464E")), 0, name1.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        Drawable img2 = getResources().getDrawable(R.drawable.icon_card_yunpay_tag2x);
        img2.setBounds(0, 0, img2.getIntrinsicWidth(), img2.getIntrinsicHeight());
        ImageSpan span2 = new ImageSpan(img2, ImageSpan.ALIGN_BASELINE);
        name1.setSpan(span2, 1, name1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableString name2 = new SpannableString(
                "标识商户," + transLimit + "元" + "(含)" + "以内," + "挥卡免密交易可享受" + rate + "%优惠费率");
        name2.setSpan(new ForegroundColorSpan(Color.parseColor("#EB464E")), 0, name2.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        String txt = name1.toString() + name2;
        return txt;
    }

    private double processServiceRate(double d, String sfRate) {
        return ArithUtil.round(ArithUtil.mul(d, Tools.parse(sfRate)), 2);
    }

    /**
     * Fills the field with depositAmt, puts the cursor at the end and shows the activation-fee
     * dialog. Cancel finishes the screen. Confirm runs the bind, init and check helpers and then
     * startSwipe. The key listener returns true while the dialog is showing in deposit mode, so
     * back does not dismiss it.
     */
    private void showYj() {
        mEtResult.setText(depositAmt);
        mEtResult.setSelection(depositAmt.length());
        String context = "首笔需交纳系统接入费" + depositAmt + "元进行机具激活";
        if (YjDialog == null) {
            YjDialog = new RigntsHintDialog(this, "20",
                    context,
                    "取消", "去激活", new RigntsHintDialog.CommonCallback() {
                @Override
                public void handleCancel() {
                    finish();
                }

                @Override
                public void handleConfirm() {
                    if (initSuccess() && Tools.IsInitialize(ConsumeScreen.this, devizeInfo) && Tools
                            .IsCheck(ConsumeScreen.this, devizeInfo)) {
                        startSwipe();
                    }

                }
            });
        }
        YjDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                return isNeedYJ && (YjDialog != null && YjDialog.isShowing()) ? true : false;

            }

        });

        YjDialog.show();
    }

    /**
     * Reused dialog whose only button finishes the activity, so the user leaves the screen.
     */
    private void showMsg() {
        if (msgDialog == null) {
            msgDialog = new RigntsHintDialog(this, "21",
                    "商户信息上送中，请2分钟后重试", "确认", "N", new RigntsHintDialog.CancelCallback() {
                @Override
                public void handleCancel() {
                    finish();
                }
            });
        }
        msgDialog.show();
    }
}
