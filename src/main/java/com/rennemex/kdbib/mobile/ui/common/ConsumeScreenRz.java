/*
 * Collects the amount for a card payment, works out the fees and settlement options for it, and
 * hands off to a card-reader screen once the amount, the bound device and a location fix are all
 * in place. initViews fetches the product type when none is cached and then the fee and limit
 * data; after that the text watcher re-evaluates the T0/T1 settlement choice and calls processData
 * on every edit. Pressing the button runs onClick, then startConsume, then the handler, which
 * calls processRzSucc only when AppContext already holds location data and otherwise starts a
 * one-shot AMap fix. The sending flag keeps network requests and consume attempts from
 * overlapping, and many results go into static AppContext fields that other screens share.
 * Location is refreshed through a shared Baidu client on each resume, at most every 30 minutes
 * unless no location is stored.
 */
package com.rennemex.kdbib.mobile.ui.common;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.rennemex.kdbib.mobile.bbpos.BTbbposNewSwipAndPIN;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.qpos.QPNewSwipAndPIN;
import com.rennemex.kdbib.mobile.ui.centerm.STNewSwipAndPIN;
import com.rennemex.kdbib.mobile.ui.dl.DLNewSwipAndPIN;
import com.rennemex.kdbib.mobile.ui.ic.ICNewSwipAndPIN;
import com.rennemex.kdbib.mobile.ui.landi.LDNewSwipAndPIN;
import com.rennemex.kdbib.mobile.ui.mf.MFNewSwipAndPIN;
import com.rennemex.kdbib.mobile.ui.newland.NLNewSwipAndPIN;
import com.rennemex.kdbib.mobile.ui.ty.TYNewSwipAndPIN;
import com.rennemex.kdbib.mobile.utils.MPermissionUtils;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.UIHelper;
import com.rennemex.kdbib.mobile.utils.vo.DevizeMode;
import com.rennemex.kdbib.mobile.utils.vo.DevizeType;
import com.rennemex.kdbib.okhttp.responseBean.ProductTypeBean;
import com.rennemex.kdbib.okhttp.responseBean.SwipInfoShowBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The overrides layoutResId, initViews, filterViewByIds and hideSoftByEditViewIds are hooks of
 * BaseKeyboardActivity. onClick serves the header back button, the swipe button, and both
 * settlement rows and their checkboxes.
 */
public class ConsumeScreenRz extends BaseKeyboardActivity implements View.OnClickListener {
    /**
     * Message codes for the private handler. startConsume and onActivityResult post REQ_SUCCESS.
     * onMessage also switches on 100 and -100, but those arrive over EventBus and are handled
     * separately.
     */
    private static final int REQ_SUCCESS = 100;
    private static final int REQ_FIALED = -100;
    String amount = "";
    /**
     * True while a network request or a consume attempt is in flight. getProductTypeData and
     * getSwipCardData refuse to start while it is set, and startConsume then does nothing. Every
     * path that ends such an attempt must clear it. If one does not, later fetches only show a
     * busy notice and the swipe button stops responding.
     */
    private boolean sending = false;
    /**
     * Set by processRzSucc. onResume then empties the amount field, and through the text watcher
     * this disables the swipe button again while fee data is loaded.
     */
    private boolean resetAmount = false;
    private Button mBtGoSwip;
    private EditText result;
    /**
     * Fee, limit and settlement data from the last successful fee request. It is null until then,
     * and both the text watcher and the swipe button check for null before using it.
     */
    private SwipInfoShowBean.Obj swipData;
    /**
     * Outputs of processData. They keep their last value between calls. A branch that assigns
     * nothing, or a parse error caught inside processData, therefore leaves the fee of the
     * previous amount in place.
     */
    private double swipFee = 0.00d;
    private double settFee = 0.00d;
    private CheckBox mCbSettleDateT0;
    private CheckBox mCbSettleDateT1;
    private RelativeLayout mRlSettleDateT0;
    private RelativeLayout mRlSettleDateT1;
    private TextView mTvSettleDateT0;
    private TextView mTvSettleDateT1;
    private TextView mTvSettleRemainT0;
    private TextView mTvSettleRemainT1;
    /**
     * Event id passed to Tools.dataCount for the back and swipe taps.
     */
    private String event_id = "swipcard_pay_page";

    /**
     * Hands the result to MPermissionUtils, the helper through which requestPer asks for the
     * location and phone-state permissions, before the normal activity handling runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Remaining T0 and T1 settlement limits from the server; the watcher compares each typed
     * amount with them. Example: with t0Limit 1000, an amount of 1000 still counts as within the
     * limit and 1000.01 does not.
     */
    private double t0Limit;
    private double t1Limit;
    /**
     * Bounds for a single transaction. They are parsed in the fee observer and enforced when the
     * swipe button is pressed, inclusive at both ends.
     */
    private double limitMax;
    private double limitMin;
    private String t0SettleDay;
    private String t1SettleDay;
    /**
     * Server value "T0", "T1" or "ALL". It selects which settlement rows are visible and which
     * branch of the text watcher runs; any other value leaves the rows and flags as they are.
     */
    private String settleType;
    private String settleWeek;
    /**
     * Whether tapping the T0 or T1 row may select it. showSettleDate and the text watcher set
     * these, and onClick reads them.
     */
    private boolean t0DateClickable;
    private boolean t1DateClickable;
    /**
     * True when the T0 settlement fee applies. processData sets settFee to 0 when it is false and
     * computeMode is present.
     */
    private boolean isT0SettleStyle;
    /**
     * Whether the current amount fits the T0 or T1 remaining limit. Only the text watcher sets
     * them, and onClick requires one of them before an MD payment with balance check can proceed.
     */
    private boolean hasT0LimitAmount;
    private boolean hasT1LimitAmount;
    private double toAccOne = 0.00d;

    /**
     * Sets up the settlement rows from t0Limit and t1Limit right after the fee data arrives,
     * before any amount is typed. Both limits positive selects T0 and leaves T1 choosable. Only T1
     * positive selects T1 and locks the T0 checkbox. Neither positive locks both. With t0Limit
     * above zero and t1Limit at or below zero, no branch runs and the flags keep their earlier
     * values. Example: t0Limit 5000 and t1Limit 20000 give T0 checked, both rows clickable and
     * AppContext.isT0Product true.
     */
    private void showSettleDate() {
        // All row and checkbox clicks go to onClick; a click on the T0 checkbox is forwarded there
        // to the T0 row case.
        mRlSettleDateT0.setOnClickListener(this);
        mRlSettleDateT1.setOnClickListener(this);
        mCbSettleDateT0.setOnClickListener(this);
        mCbSettleDateT1.setOnClickListener(this);
        mTvSettleDateT0.setText(t0SettleDay);
        mTvSettleDateT1.setText(t1SettleDay);

        if (t0Limit > 0 && t1Limit > 0) {
            mTvSettleRemainT0.setText(getString(R.string.remain_limit, Tools.amountFormat(String.valueOf(t0Limit))));
            mTvSettleRemainT1.setText(getString(R.string.remain_limit, Tools.amountFormat(String.valueOf(t1Limit))));
            mRlSettleDateT0.setBackgroundResource(R.drawable.consume_settle_date_choose);
            mRlSettleDateT1.setBackgroundResource(R.drawable.consume_settle_date_can_choose);
            mCbSettleDateT0.setChecked(true);
            mCbSettleDateT1.setChecked(false);
            AppContext.isT0Product = true;
            t0DateClickable = true;
            t1DateClickable = true;
            isT0SettleStyle = true;
        } else if (t0Limit <= 0 && t1Limit > 0) {
            mTvSettleRemainT0.setText(getString(R.string.remain_limit, "0.00"));
            mTvSettleRemainT1.setText(getString(R.string.remain_limit, Tools.amountFormat(String.valueOf(t1Limit))));
            mRlSettleDateT0.setBackgroundResource(R.drawable.consume_settle_date_cannot_choose);
            mRlSettleDateT1.setBackgroundResource(R.drawable.consume_settle_date_choose);
            mCbSettleDateT0.setChecked(false);
            mCbSettleDateT1.setChecked(true);
            mCbSettleDateT0.setClickable(false);
            AppContext.isT0Product = false;
            t0DateClickable = false;
            t1DateClickable = true;
            isT0SettleStyle = false;
        } else if (t0Limit <= 0 && t1Limit <= 0) {
            mTvSettleRemainT0.setText(getString(R.string.remain_limit, "0.00"));
            mTvSettleRemainT1.setText(getString(R.string.remain_limit, "0.00"));
            mRlSettleDateT0.setBackgroundResource(R.drawable.consume_settle_date_cannot_choose);
            mRlSettleDateT1.setBackgroundResource(R.drawable.consume_settle_date_cannot_choose);
            mCbSettleDateT0.setChecked(false);
            mCbSettleDateT1.setChecked(false);
            mCbSettleDateT0.setClickable(false);
            mCbSettleDateT1.setClickable(false);
            AppContext.isT0Product = false;
            t0DateClickable = false;
            t1DateClickable = false;
            isT0SettleStyle = false;
        }
    }

    /**
     * Handles the outcome of startConsume. It is created during construction, so it runs on the
     * main thread. It first closes any progress dialog, and on REQ_SUCCESS it requires stored
     * location data before moving on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Tools.closeDialog();
            switch (msg.what) {
                case REQ_SUCCESS:
                    // Location data is the "T<lat>|<lng>" string stored by the Baidu or AMap
                    // listener; an empty value means there is no usable fix yet.
                    if (!TextUtils.isEmpty(AppContext.getLocateData())) {
                        AppLog.i("locate data" + AppContext.getLocateData());
                        sending = false;
                        mBtGoSwip.setClickable(true);
                        // sending is cleared and the button made clickable before processRzSucc,
                        // which starts the reader screen and finishes this one.
                        processRzSucc();
                    } else {
                        // Without a location the attempt ends here. The user is prompted,
                        // permission is requested again and the button is made usable, so the user
                        // must tap again once a fix has been stored.
                        Tools.showLocationDialog(ConsumeScreenRz.this);
                        requestPer();
                        mBtGoSwip.setClickable(true);
                        sending = false;
                        try {
                            // With GPS off, only the GPS dialog is shown. Otherwise the last Baidu
                            // location type is sent to analytics and a one-shot AMap fix is
                            // started as a second source.
                            if (!Tools.gpsIsOpen(ConsumeScreenRz.this) && !isFinishing()) {
                                Tools.showOpenGPSDialog(ConsumeScreenRz.this);
                            } else {
                                Tools.figureCount(ConsumeScreenRz.this, AppContext.event_statistics_id,
                                        AppContext.event_statistics_get_baidu_code_er_id, "locationCode: " + locationCode);
                                Tools.figureCount(ConsumeScreenRz.this, AppContext.event_statistics_id,
                                        AppContext.event_statistics_get_baidu_code_msg_er_id, uMengValue + " locationCode : " + locationCode);
                                startLocation();
                            }
                        } catch (Exception e) {
                            // Any exception in this block, including one from the GPS check, is
                            // logged with a fixed code and ends in a fixed GPS notice.
                            Tools.figureCount(ConsumeScreenRz.this, AppContext.event_statistics_id,
                                    AppContext.event_statistics_get_baidu_code_er_id, "locationCode: 10000001");
                            Tools.showNotify("\u8bf7\u6253\u5f00GPS");
                        }
                    }
                    break;
                case REQ_FIALED:
                    sending = false;
                    // msg.obj carries the reason text; a null obj produces an empty notice.
                    String reason = "";
                    if (msg.obj == null)
                        reason = "";
                    else
                        reason = (String) msg.obj;
                    Tools.showNotify(ConsumeScreenRz.this, reason);
                    break;
            }
        }
    };

    /**
     * Receives the fee and limit data requested by getSwipCardData. onCompleted closes the
     * progress dialog that getSwipCardData opened, and onError clears sending and shows a notice.
     */
    private SimpleObserver<SwipInfoShowBean> getCustomerFeeInfoNewObserver = new SimpleObserver<SwipInfoShowBean>() {
        @Override
        public void onCompleted() {
            Tools.closeDialog();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            sending = false;
            Tools.showNotify("\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
        }

        @Override
        public void onParse(SwipInfoShowBean bean) {
            try {
                sending = false;
                // "0000" is the success code. Any other code shows returnMsg, or a default notice
                // when returnMsg is empty.
                if (TextUtils.equals(bean.returnCode, "0000")) {
                    String singleUpperLimit;
                    if (bean.object != null) {
                        swipData = bean.object;
                        settleWeek = swipData.settleWeek;
                        // Tools.parse turns the server strings into doubles. limitMax and limitMin
                        // are set here for every product, and outside the MD case they are the
                        // only bounds the swipe button checks.
                        limitMax = Tools.parse(swipData.singleUpperLimit);
                        limitMin = Tools.parse(swipData.singleLowerLimit);
                        singleUpperLimit = getString(R.string.select_limit1, Tools.amountFormat(swipData.singleLowerLimit), Tools.amountFormat(swipData.singleUpperLimit));
                        // Must match the condition in onClick: only MD products with the T0
                        // balance check get the settlement rows and remaining-limit checks. The
                        // comparison ignores case, so a product type of "md" also matches.
                        if ("true".equals(swipData.enableT0BalanceCheck) && "MD".equalsIgnoreCase(AppContext.getProductType())) {
                            result.setHint(singleUpperLimit);
                            t0Limit = Tools.parse(swipData.limitAmount);
                            t1Limit = Tools.parse(swipData.t1LimitAmount);
                            t0SettleDay = swipData.settleDayMD;
                            t1SettleDay = swipData.settleDayT1;
                            settleType = swipData.settleType;
                            AppContext.df42 = swipData.DF42;
                            // settleType decides which rows are shown. showSettleDate runs after
                            // the limits and settle days above are set, because it reads them.
                            if ("T0".equals(settleType)) {
                                mRlSettleDateT0.setVisibility(View.VISIBLE);
                                mRlSettleDateT1.setVisibility(View.GONE);
                            } else if ("T1".equals(settleType)) {
                                mRlSettleDateT0.setVisibility(View.GONE);
                                mRlSettleDateT1.setVisibility(View.VISIBLE);
                            } else if ("ALL".equals(settleType)) {
                                mRlSettleDateT0.setVisibility(View.VISIBLE);
                                mRlSettleDateT1.setVisibility(View.VISIBLE);
                            }
                            showSettleDate();
                        } else {
                            // Outside the MD case the hint shows only the upper bound, and the
                            // settlement rows keep their layout visibility.
                            singleUpperLimit = getString(R.string.select_limit, Tools.amountFormat(String.valueOf(limitMax)));
                            result.setHint(singleUpperLimit);
                        }
                    }
                } else {
                    String reason = "";
                    // Only an empty returnMsg selects the default text; a null returnMsg is passed
                    // on as it is.
                    if ("".equals(bean.returnMsg)) {
                        reason = "\u83b7\u53d6\u6570\u636e\u5931\u8d25";
                    } else {
                        reason = bean.returnMsg;
                    }
                    Tools.showNotify(ConsumeScreenRz.this, reason);
                }
            } catch (Exception ex) {
                // Any exception while reading the response ends in a generic failure notice;
                // sending was already cleared at the start of onParse.
                AppLog.e("get swip data exception" + ex);
                Tools.showNotify(ConsumeScreenRz.this, "\u83b7\u53d6\u6570\u636e\u5931\u8d25");
            }
        }
    };

    /**
     * Receives the product type requested by getProductTypeData and caches it in AppContext.
     * Whatever the outcome, it then requests the fee data, so that fetch also runs after a failure
     * code or an error. getSwipCardData then stops on its own if the product type is still empty.
     */
    private SimpleObserver<ProductTypeBean> getProductTypeObserver = new SimpleObserver<ProductTypeBean>() {
        @Override
        public void onParse(ProductTypeBean bean) {
            // sending must be false before getSwipCardData runs; otherwise that call would only
            // show the busy notice.
            sending = false;
            try {
                if (TextUtils.equals(bean.returnCode, "0000")) {
                    ProductTypeBean.Obj object = bean.object;
                    if (object != null) {
                        String productType = object.productType;
                        if (!TextUtils.isEmpty(productType)) {
                            AppLog.i("product type" + productType);
                            AppContext.setProductType(ConsumeScreenRz.this, productType);
                        }
                    }
                } else {
                    String reason = "".equals(bean.returnMsg) ? "\u83b7\u53d6\u4ea7\u54c1\u7c7b\u578b\u6570\u636e\u5931\u8d25\uff01" : bean.returnMsg;
                    Tools.showNotify(ConsumeScreenRz.this, reason);
                }
            } finally {
                // finally makes the chained fee request run even when the handling above throws.
                getSwipCardData();
            }
        }

        @Override
        public void onError(Throwable e) {
            sending = false;
            getSwipCardData();
        }
    };

    /**
     * Re-checks the location on every resume, throttled by beginLoc, and clears the amount after a
     * handed-off payment. Clearing the text runs the watcher, which disables the swipe button once
     * fee data is loaded. For N38 devices the device-check dialog is switched on here and off
     * again in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        beginLoc();
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
        if (resetAmount) {
            result.setText("");
        }
        if (AppContext.getCurrDevizeType() == DevizeType.N38) {
            AppContext.isEnableCheckDialog(true, this);
        }
    }

    /**
     * Registering in onStart and unregistering in onStop means onMessage receives events only
     * between those two callbacks.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Location error dialog, built lazily by showLocErrDialog and dismissed by closeLocErrDialog.
     */
    private RigntsHintDialog dialog;

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
        if (AppContext.getCurrDevizeType() == DevizeType.N38) {
            AppContext.isEnableCheckDialog(false, this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Last text seen by the watcher. The settlement-row clicks pass it to processData instead of
     * re-reading the field.
     */
    private String amountText;

    /**
     * Keeps the amount field in a money format and reacts to each edit. onTextChanged runs before
     * afterTextChanged trims invalid input, so processData can see the untrimmed text once before
     * the trimmed one. Example: typing a third decimal into "12.34" first evaluates "12.345";
     * afterTextChanged then deletes the last character and the watcher runs again for "12.34".
     */
    private class AmountTextWatcher implements TextWatcher {
        private EditText et;
        private Pattern pat = null;
        /**
         * Accepts digits, optionally followed by a point alone or by a point and one or two
         * digits. "12", "12." and "12.3" match; "12.345", ".5" and "1.2.3" do not. Leading zeros
         * such as "012" also match, and checkMoney rejects them at the swipe step.
         */
        private static final String regEx = "^[0-9]+([.]{1}|[.]{1}[0-9]{1,2})?$";

        public AmountTextWatcher(EditText et) {
            pat = Pattern.compile(regEx);
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Until fee data has arrived nothing happens here, so the swipe button stays disabled
            // as initViews left it.
            if (s != null && swipData != null) {
                String content = s.toString();
                amountText = content;
                mBtGoSwip.setEnabled(true);
                if (swipData != null && !TextUtils.isEmpty(amountText)) {
                    try {
                        if (swipData.settleDate != null && !TextUtils.isEmpty(swipData.settleDate)) {
                            String[] settleDate = swipData.settleDate.split("\\.");
                            String date = settleDate[0] + "\u6708" + settleDate[1] + "\u65e5";
                        }
                    } catch (Exception e) {
                        AppLog.e("show settle date exception" + e);
                    }
                    // Each branch compares the amount with the remaining limit of each available
                    // date, selects a date it fits and records the fit in hasT0LimitAmount and
                    // hasT1LimitAmount. An amount equal to a limit counts as fitting. In the T0
                    // and T1 branches, a checkbox made unclickable is not made clickable again;
                    // only the ALL branches set clickability back to true.
                    if ("T0".equals(settleType)) {
                        if (Tools.parse(amountText) <= t0Limit) {
                            mRlSettleDateT0.setBackgroundResource(R.drawable.consume_settle_date_choose);
                            mCbSettleDateT0.setChecked(true);
                            AppContext.isT0Product = true;
                            t0DateClickable = true;
                            isT0SettleStyle = true;
                            hasT0LimitAmount = true;
                        } else {
                            mRlSettleDateT0.setBackgroundResource(R.drawable.consume_settle_date_cannot_choose);
                            mCbSettleDateT0.setChecked(false);
                            AppContext.isT0Product = false;
                            t0DateClickable = false;
                            isT0SettleStyle = false;
                            mCbSettleDateT0.setClickable(false);
                            hasT0LimitAmount = false;
                        }
                    } else if ("T1".equals(settleType)) {
                        if (Tools.parse(amountText) <= t1Limit) {
                            mRlSettleDateT1.setBackgroundResource(R.drawable.consume_settle_date_choose);
                            mCbSettleDateT1.setChecked(true);
                            AppContext.isT0Product = false;
                            t1DateClickable = true;
                            isT0SettleStyle = false;
                            hasT1LimitAmount = true;
                        } else {
                            mRlSettleDateT1.setBackgroundResource(R.drawable.consume_settle_date_cannot_choose);
                            mCbSettleDateT1.setChecked(false);
                            AppContext.isT0Product = false;
                            t1DateClickable = false;
                            isT0SettleStyle = false;
                            mCbSettleDateT1.setClickable(false);
                            hasT1LimitAmount = false;
                        }
                    } else if ("ALL".equals(settleType)) {
                        // Four cases, by which limits the amount fits. Example with t0Limit 1000
                        // and t1Limit 5000: 500 fits both, so T0 is selected and T1 stays
                        // choosable. 2000 fits only T1, so T1 is selected and T0 locked. 6000 fits
                        // neither, so both are locked and the swipe button later refuses with the
                        // limit notice for MD products with the balance check.
                        if (Tools.parse(amountText) <= t0Limit && Tools.parse(amountText) <= t1Limit) {
                            mRlSettleDateT0.setBackgroundResource(R.drawable.consume_settle_date_choose);
                            mRlSettleDateT1.setBackgroundResource(R.drawable.consume_settle_date_can_choose);
                            mCbSettleDateT0.setChecked(true);
                            mCbSettleDateT1.setChecked(false);
                            AppContext.isT0Product = true;
                            t0DateClickable = true;
                            t1DateClickable = true;
                            isT0SettleStyle = true;
                            hasT0LimitAmount = true;
                            hasT1LimitAmount = true;
                        } else if (Tools.parse(amountText) <= t0Limit && Tools.parse(amountText) > t1Limit) {
                            mRlSettleDateT0.setBackgroundResource(R.drawable.consume_settle_date_choose);
                            mRlSettleDateT1.setBackgroundResource(R.drawable.consume_settle_date_cannot_choose);
                            mCbSettleDateT0.setChecked(true);
                            mCbSettleDateT1.setChecked(false);
                            AppContext.isT0Product = true;
                            t0DateClickable = true;
                            t1DateClickable = false;
                            isT0SettleStyle = true;
                            mCbSettleDateT0.setClickable(true);
                            mCbSettleDateT1.setClickable(false);
                            hasT0LimitAmount = true;
                            hasT1LimitAmount = false;
                        } else if (Tools.parse(amountText) > t0Limit && Tools.parse(amountText) <= t1Limit) {
                            mRlSettleDateT0.setBackgroundResource(R.drawable.consume_settle_date_cannot_choose);
                            mRlSettleDateT1.setBackgroundResource(R.drawable.consume_settle_date_choose);
                            mCbSettleDateT0.setChecked(false);
                            mCbSettleDateT1.setChecked(true);
                            AppContext.isT0Product = false;
                            t0DateClickable = false;
                            t1DateClickable = true;
                            isT0SettleStyle = false;
                            mCbSettleDateT0.setClickable(false);
                            mCbSettleDateT1.setClickable(true);
                            hasT0LimitAmount = false;
                            hasT1LimitAmount = true;
                        } else if (Tools.parse(amountText) > t0Limit && Tools.parse(amountText) > t1Limit) {
                            mRlSettleDateT0.setBackgroundResource(R.drawable.consume_settle_date_cannot_choose);
                            mRlSettleDateT1.setBackgroundResource(R.drawable.consume_settle_date_cannot_choose);
                            mCbSettleDateT0.setChecked(false);
                            mCbSettleDateT1.setChecked(false);
                            AppContext.isT0Product = false;
                            t0DateClickable = false;
                            t1DateClickable = false;
                            isT0SettleStyle = false;
                            mCbSettleDateT0.setClickable(false);
                            mCbSettleDateT1.setClickable(false);
                            hasT0LimitAmount = false;
                            hasT1LimitAmount = false;
                        }
                    }
                    // Fees are recomputed for every edit, using the settlement style just chosen.
                    processData(swipData, amountText);
                } else {
                    // An empty field disables the swipe button.
                    mBtGoSwip.setEnabled(false);
                }
            }
        }

        /**
         * When the new text breaks the pattern, its last character is removed. The deletion edits
         * the Editable, so the watcher runs again and keeps removing characters until the text
         * matches or is empty. Pasting "ab", for example, ends with an empty field.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                String str = s.toString();
                int len = str.length();
                if (len > 0) {
                    Matcher mat = pat.matcher(str);
                    if (!mat.find()) {
                        s.delete(len - 1, len);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Starts the permission and data requests before the views are looked up. The observers and
     * the watcher write to the view fields assigned further down, so those fields must be set by
     * the time a response is handled.
     */
    @Override
    public void initViews() {
        AppContext.isQuickPay = false;

        // Context string made of the customer number, device serial, app version, phone model and
        // Android version. It is appended to the analytics events for location failures.
        uMengValue = AppContext.getCustomerNo() + ",SN:" + AppContext.getSn() + ",\u7248\u672c: " + Tools.getUmengAppVersion(this) + ",\u624b\u673a\u578b\u53f7: " + Build.MODEL +
                ",SDK:" + Build.VERSION.SDK_INT + ",\u7248\u672c\u53f7:" + Build.VERSION.RELEASE;
        requestPer();
        Tools.figureCount(this, "load_rz_trade_amount");
        String productType = AppContext.getProductType();
        // The product type is cached in AppContext. When it is missing, the product type observer
        // calls getSwipCardData itself.
        if (TextUtils.isEmpty(productType)) {
            getProductTypeData();
        } else {
            getSwipCardData();
        }
        TextView mHeaderBackTextView = (TextView) findViewById(R.id.tv_header_left_btn);
        mHeaderBackTextView.setVisibility(View.VISIBLE);
        mHeaderBackTextView.setOnClickListener(this);
        TextView titleTextView = (TextView) findViewById(R.id.tv_header_title);
        titleTextView.setText("POS\u6536\u6b3e");
        findViewById(R.id.v_header_line).setVisibility(View.VISIBLE);

        mRlSettleDateT0 = (RelativeLayout) findViewById(R.id.rl_settle_date_t0);
        mRlSettleDateT1 = (RelativeLayout) findViewById(R.id.rl_settle_date_t1);
        mCbSettleDateT0 = (CheckBox) findViewById(R.id.cb_settle_date_t0);
        mCbSettleDateT1 = (CheckBox) findViewById(R.id.cb_settle_date_t1);
        mTvSettleDateT0 = (TextView) findViewById(R.id.tv_settle_date_t0);
        mTvSettleDateT1 = (TextView) findViewById(R.id.tv_settle_date_t1);
        mTvSettleRemainT0 = (TextView) findViewById(R.id.tv_settle_remain_t0);
        mTvSettleRemainT1 = (TextView) findViewById(R.id.tv_settle_remain_t1);


        mBtGoSwip = (Button) findViewById(R.id.bt_go_swip);
        mBtGoSwip.setOnClickListener(this);
        // Stays disabled until the watcher sees a non-empty amount with fee data loaded.
        mBtGoSwip.setEnabled(false);
        result = (EditText) findViewById(R.id.et_input_swip_acc);
        result.requestFocus();
        result.setFocusable(true);
        result.setFocusableInTouchMode(true);
        result.addTextChangedListener(new AmountTextWatcher(result));
        // Asks for the soft keyboard for the amount field after 800 ms. The task runs on the
        // Timer's own background thread, not the main thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(result, 0);
            }
        }, 800);

        // The network error panel starts hidden; getSwipCardData shows it when no network is
        // available.
        findViewById(R.id.tv_yuan).setVisibility(View.GONE);
        findViewById(R.id.ll_net_error).setVisibility(View.GONE);
    }

    /**
     * Checks run in order: network, a request already in flight, customer number, login key. A
     * failed check only shows a notice, so the fee data is not requested either, because only this
     * request's observer chains into it.
     */
    private void getProductTypeData() {
        if (!Tools.isNetAvail(this)) {
            Tools.showNotify(this, "\u8bf7\u68c0\u67e5\u7f51\u7edc");
        } else if (sending) {
            Tools.showNotify(this, "\u6b63\u5728\u8bf7\u6c42\uff0c\u8bf7\u7a0d\u7b49");
        } else {
            String customerNo = AppContext.getCustomerNo();
            if (TextUtils.isEmpty(customerNo)) {
                Tools.showNotify(this, "\u5237\u5361\u6570\u636e\u6821\u9a8c\u5931\u8d25");
                return;
            }
            if (TextUtils.isEmpty(AppContext.getLoginKey())) {
                Tools.showNotify(this, "\u5237\u5361\u6570\u636e\u6821\u9a8c\u5931\u8d25");
                return;
            }
            sending = true;
            MobileExtraserverModel.getInstance().getProductType(getProductTypeObserver, customerNo);
        }
    }

    /**
     * Requests fee and limit data for the cached product type. Without network it shows the error
     * panel and a notice, and each failed guard returns with sending still false. The progress
     * dialog opened here is closed by the observer's onCompleted.
     */
    private void getSwipCardData() {
        if (!Tools.isNetAvail(this)) {
            Tools.showNotify(this, "\u8bf7\u68c0\u67e5\u7f51\u7edc");
            findViewById(R.id.ll_net_error).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_net_error).setVisibility(View.GONE);
            if (sending) {
                Tools.showNotify(this, "\u6b63\u5728\u8bf7\u6c42\uff0c\u8bf7\u7a0d\u7b49");
            } else {
                String customerNo = AppContext.getCustomerNo();
                if (TextUtils.isEmpty(customerNo)) {
                    Tools.showNotify(this, "\u5237\u5361\u6570\u636e\u6821\u9a8c\u5931\u8d25");
                    return;
                }
                String productType = AppContext.getProductType();
                if (TextUtils.isEmpty(productType)) {
                    Tools.showNotify(this, "\u5237\u5361\u6570\u636e\u6821\u9a8c\u5931\u8d25");
                    return;
                }
                if (TextUtils.isEmpty(AppContext.getLoginKey())) {
                    Tools.showNotify(this, "\u5237\u5361\u6570\u636e\u6821\u9a8c\u5931\u8d25");
                    return;
                }
                sending = true;
                Tools.showDialog(this);
                CustomerAppModel.getInstance().getCustomerFeeInfo_pos(productType, getCustomerFeeInfoNewObserver);
            }
        }
    }

    /**
     * Computes the card fee into swipFee and the settlement fee into settFee for the given amount.
     * The card fee is rounded up to the next cent whenever anything remains beyond two decimals.
     * It is then capped by upperLimitFee when that is above zero, and raised to lowerLimitFee when
     * that is higher. A fee between 0 and 0.01 becomes 0.01 and skips the cap and floor. Each
     * block has its own catch, so a bad number in one leaves that fee at its previous value.
     */
    private void processData(SwipInfoShowBean.Obj swipData, String amount) {
        try {
            if (!TextUtils.isEmpty(swipData.cardRate)) {
                // Example: cardRate "0.006" and amount "123.45" give 0.7407. Formatted to six
                // decimals this is "0.740700", which splits into the head "0.74" and the tail
                // "0700". The tail is not all zeros, so the fee becomes 0.75. Amount "1" gives
                // 0.006, which is below one cent and becomes 0.01.
                double swipFeeTmp = Double.valueOf(swipData.cardRate) * Double.valueOf(amount);
                if (swipFeeTmp > 0 && swipFeeTmp < 0.01) {
                    swipFee = 0.01;
                } else {
                    // Formatting to exactly six decimals makes the last four characters the third
                    // to sixth decimals, so cutting them off leaves a two-decimal value. Digits
                    // beyond the sixth decimal are rounded by the format and take no part in the
                    // round-up.
                    String swipFeeTmpStr = String.format("%.6f", new BigDecimal(swipFeeTmp));
                    AppLog.i("\u5237\u5361\u624b\u7eed\u8d39,\u8f6c\u5316\u4e3a\u516d\u4f4d\u5c0f\u6570" + swipFeeTmpStr);
                    double feeRtmp = Double.valueOf(swipFeeTmpStr.substring(0, swipFeeTmpStr.length() - 4));
                    String fee43 = swipFeeTmpStr.substring(swipFeeTmpStr.length() - 4, swipFeeTmpStr.length());

                    // round up by one cent when any of the last four decimals is non-zero
                    int tmp = 0;
                    for (int i = 0; i < fee43.length(); i++) {
                        if (!"0".equalsIgnoreCase("" + fee43.charAt(i))) {
                            tmp = 1;
                        }
                    }
                    if (tmp != 0) {
                        feeRtmp = Double.valueOf(String.format("%.2f", feeRtmp + 0.01));
                        AppLog.i("\u5237\u5361\u624b\u7eed\u8d39,\u540e4\u4f4d>0-->" + feeRtmp);
                    } else {
                        AppLog.i("\u5237\u5361\u624b\u7eed\u8d39,\u540e4\u4f4d<=0-->" + 0.0d);
                    }
                    // An upper limit of 0.00, as the server sends when there is none, caps nothing.
                    if (!TextUtils.isEmpty(swipData.upperLimitFee)) {
                        if (Double.valueOf(swipData.upperLimitFee) > 0 && Double.valueOf(swipData.upperLimitFee) < feeRtmp) {
                            swipFee = feeRtmp = Double.valueOf(swipData.upperLimitFee);

                        } else {
                            swipFee = feeRtmp;
                        }
                    } else {
                        swipFee = feeRtmp;
                    }

                    // The floor is compared with the value after capping, so a lowerLimitFee above
                    // upperLimitFee wins. Example: upper "20", lower "25" and a computed 30 give
                    // 25.
                    if (!TextUtils.isEmpty(swipData.lowerLimitFee)) {
                        if (Double.valueOf(swipData.lowerLimitFee) > feeRtmp) {
                            swipFee = Double.valueOf(swipData.lowerLimitFee);
                        } else {
                            swipFee = feeRtmp;
                        }
                    } else {
                        swipFee = feeRtmp;
                    }
                }
            }
        } catch (Exception ex) {
            AppLog.e("calculation card fee exception" + ex);
        }

        // With computeMode set, the settlement fee is 0 unless the T0 style is chosen. With
        // computeMode empty, settFee is left unchanged.
        try {
            if (!TextUtils.isEmpty(swipData.computeMode)) {
                if (!isT0SettleStyle) {
                    settFee = 0;
                } else {
                    // RATE is the rate times the amount, rounded half up to cents, then capped by
                    // a positive upperLimitCost and raised to lowerLimitCost. Example: rate
                    // "0.002" and amount 1000 give 2.00; with upperLimitCost "1" the fee becomes
                    // 1.00.
                    if (TextUtils.equals("RATE", swipData.computeMode)) {
                        if (!TextUtils.isEmpty(swipData.rate)) {
                            double settFeeTmp = Double.valueOf(swipData.rate) * Double.valueOf(amount);
                            settFeeTmp = new BigDecimal(settFeeTmp).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            if (!TextUtils.isEmpty(swipData.upperLimitCost)) {
                                if (Double.valueOf(swipData.upperLimitCost) > 0 && Double.valueOf(swipData.upperLimitCost) < settFeeTmp) {
                                    settFee = settFeeTmp = Double.valueOf(swipData.upperLimitCost);
                                } else {
                                    settFee = settFeeTmp;
                                }
                            } else {
                                settFee = settFeeTmp;
                            }

                            if (!TextUtils.isEmpty(swipData.lowerLimitCost)) {
                                if (Double.valueOf(swipData.lowerLimitCost) > settFeeTmp) {
                                    settFee = Double.valueOf(swipData.lowerLimitCost);
                                } else {
                                    settFee = settFeeTmp;
                                }
                            } else {
                                settFee = settFeeTmp;
                            }
                        }
                    } else if (TextUtils.equals("FIXATION", swipData.computeMode)) {
                        // FIXATION is a flat fee; an empty fixationCost leaves settFee at its
                        // previous value.
                        if (!TextUtils.isEmpty(swipData.fixationCost)) {
                            settFee = Double.valueOf(swipData.fixationCost);
                        }
                    } else if (TextUtils.equals("FIXATIONRATE", swipData.computeMode)) {
                        // FIXATIONRATE is the flat fixationCost plus the rounded rate part,
                        // followed by the same cap and floor. Example: fixationCost "2", rate
                        // "0.002" and amount 1000 give 4.00. An empty fixationCost throws inside
                        // Double.valueOf, and the catch leaves settFee unchanged.
                        if (!TextUtils.isEmpty(swipData.rate)) {
                            double settFeeTmp = Double.valueOf(swipData.rate) * Double.valueOf(amount);
                            settFeeTmp = new BigDecimal(settFeeTmp).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                            double settFeeTmp1 = Double.valueOf(swipData.fixationCost) + settFeeTmp;

                            if (!TextUtils.isEmpty(swipData.upperLimitCost)) {
                                if (!TextUtils.isEmpty(swipData.upperLimitCost)) {
                                    if (Double.valueOf(swipData.upperLimitCost) > 0 && Double.valueOf(swipData.upperLimitCost) < settFeeTmp1) {
                                        settFee = settFeeTmp1 = Double.valueOf(swipData.upperLimitCost);
                                    } else {
                                        settFee = settFeeTmp1;
                                    }
                                }
                            } else {
                                settFee = settFeeTmp1;
                            }
                            if (!TextUtils.isEmpty(swipData.lowerLimitCost)) {
                                if (Double.valueOf(swipData.lowerLimitCost) > settFeeTmp1) {
                                    settFee = Double.valueOf(swipData.lowerLimitCost);
                                } else {
                                    settFee = settFeeTmp1;
                                }
                            } else {
                                settFee = settFeeTmp1;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            AppLog.e("calculation card fee exception" + ex);
        }

        try {
            if (0 != Double.valueOf(amount)) {
                double toAcc = Double.valueOf(amount) - swipFee - settFee;
                if (Double.valueOf(amount) <= 10) {
                    toAcc = toAcc + settFee;
                }
                try {
                    if (swipData != null && swipData.settleDate != null && !TextUtils.isEmpty(swipData.settleDate)) {
                        String[] settleDate = swipData.settleDate.split("\\.");
                        String date = settleDate[0] + "\u6708" + settleDate[1] + "\u65e5";


                    }
                } catch (Exception e) {
                    AppLog.e("show settle date exception" + e);
                }
                String toXX = String.format("%.2f", toAcc);
            }
        } catch (Exception ex) {
            AppLog.e("account receivable amount exception" + ex);
        }
    }

    /**
     * Routes clicks from the back button, the swipe button, and the settlement rows and
     * checkboxes. The T0 checkbox re-enters this method as a click on the T0 row.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_header_left_btn:
                Tools.dataCount(this, event_id, "swipcard_pay", "\u8fd4\u56de");
                finish();
                break;
            case R.id.bt_go_swip:
                if (swipData != null) {
                    // Tools.s reads the field text and Tools.parse turns it into the value checked
                    // against limitMin and limitMax, inclusive at both ends. Example: with
                    // limitMin 10 and limitMax 50000, the amounts 10 and 50000 pass, while 9.99
                    // shows the notice built with limitMin.
                    double val = Tools.parse(Tools.s(result));
                    if ("true".equals(swipData.enableT0BalanceCheck) && "MD".equalsIgnoreCase(AppContext.getProductType())) {
                        // For MD products the amount must be at least limitMin and at most limitMax. It
                        // must also fit the remaining limit of at least one settlement date, as
                        // last decided by the text watcher.
                        if (val >= limitMin && val <= limitMax) {
                            if (hasT0LimitAmount || hasT1LimitAmount) {
                                Tools.dataCount(this, event_id, "swipcard_pay", "\u53bb\u5237\u5361");
                                startConsume();
                            } else {
                                Tools.showNotify("\u5269\u4f59\u7ed3\u7b97\u989d\u5ea6\u4e0d\u8db3");
                            }
                        } else if (val < limitMin) {
                            Tools.showNotify(getBaseContext(), "\u5355\u7b14\u6700\u4f4e\u4ea4\u6613\u91d1\u989d" + Tools.amountFormat(String.valueOf(limitMin)) + "\u5143");
                        } else if (val > limitMax) {
                            Tools.showNotify(getBaseContext(), "\u5355\u7b14\u6700\u9ad8\u4ea4\u6613\u91d1\u989d" + Tools.amountFormat(String.valueOf(limitMax)) + "\u5143");
                        }
                    } else if (val >= limitMin && val <= limitMax) {
                        startConsume();
                    } else if (val < limitMin) {
                        Tools.showNotify(getBaseContext(), "\u5355\u7b14\u6700\u4f4e\u4ea4\u6613\u91d1\u989d" + Tools.amountFormat(String.valueOf(limitMin)) + "\u5143");
                    } else if (val > limitMax) {
                        Tools.showNotify(getBaseContext(), "\u5355\u7b14\u6700\u9ad8\u4ea4\u6613\u91d1\u989d" + Tools.amountFormat(String.valueOf(limitMax)) + "\u5143");
                    }
                } else {
                    // Without fee data the button only shows a notice, and no request is made from
                    // here.
                    Tools.showNotify(getBaseContext(), "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u9000\u51fa\u91cd\u65b0\u8fdb\u5165\u672c\u754c\u9762");
                }
                break;
            case R.id.rl_settle_date_t0:
                // Acts only while T0 still fits. A positive amount switches to the T0 style and
                // recomputes the fees, and the rows are highlighted either way. With an empty or
                // zero amount, isT0SettleStyle keeps its value while isT0Product becomes true.
                if (t0DateClickable) {
                    double t0SettleAmount = Tools.parse(Tools.s(result));
                    if (t0SettleAmount > 0) {
                        isT0SettleStyle = true;
                        processData(swipData, amountText);
                    }
                    mRlSettleDateT0.setBackgroundResource(R.drawable.consume_settle_date_choose);
                    mRlSettleDateT1.setBackgroundResource(R.drawable.consume_settle_date_can_choose);
                    mCbSettleDateT0.setChecked(true);
                    mCbSettleDateT1.setChecked(false);
                    AppContext.isT0Product = true;
                } else {
                    Tools.showNotify("\u5269\u4f59\u7ed3\u7b97\u989d\u5ea6\u4e0d\u8db3");
                    AppContext.isT0Product = false;
                }
                break;
            case R.id.rl_settle_date_t1:
            case R.id.cb_settle_date_t1:
                // The T1 row and its checkbox share this case. The style is switched before the
                // fees are recomputed, so settFee becomes 0 for T1.
                if (t1DateClickable) {
                    isT0SettleStyle = false;
                    if (Tools.parse(Tools.s(result)) > 0) {
                        processData(swipData, amountText);
                    }
                    // The T0 row's background shows whether T0 can still be chosen for this
                    // amount.
                    mRlSettleDateT0.setBackgroundResource(t0DateClickable ? R.drawable.consume_settle_date_can_choose : R.drawable.consume_settle_date_cannot_choose);
                    mRlSettleDateT1.setBackgroundResource(R.drawable.consume_settle_date_choose);
                    mCbSettleDateT0.setChecked(false);
                    mCbSettleDateT1.setChecked(true);
                    AppContext.isT0Product = false;
                } else {
                    Tools.showNotify("\u5269\u4f59\u7ed3\u7b97\u989d\u5ea6\u4e0d\u8db3");
                }
                break;
            case R.id.cb_settle_date_t0:
                onClick(mRlSettleDateT0);
                break;
        }
    }


    /**
     * Returns false and opens the device list when no device is bound or the user device type is
     * "N".
     */
    private boolean initDevice() {
        AppLog.e("AppContext.getUserDevizeType()======" + AppContext.getUserDevizeType());
        if (!AppContext.isDeviceIsBind() || "N".equals(AppContext.getUserDevizeType())) {
            AppLog.e("\u672a\u7ed1\u5b9a\u673a\u5177");
            startActivity(new Intent(this, UIDeviceList.class));
            return false;
        } else {
            // The user device type is a comma-separated list. A single entry sets isBindOneDevice,
            // which onMessage uses to choose between a detailed and a generic failure dialog; this
            // class only ever sets it to true.
            String[] deviceInfo = AppContext.getUserDevizeType().split(",");
            if (deviceInfo.length == 1) {
                AppLog.i("only one device:" + deviceInfo[0]);
                AppContext.isBindOneDevice = true;
            }
            return true;
        }
    }

    /**
     * N38 devices get a hint and cannot pay from this screen. For any other device the result is
     * that of initDevice.
     */
    private boolean initSuccess() {
        if (AppContext.getCurrDevizeType() == DevizeType.N38) {
            Tools.showNotify(this, getString(R.string.rz_n38_hint));
            return false;
        }
        boolean deviceSetteded = initDevice();
        if (!deviceSetteded) {
            return false;
        }
        return true;
    }

    /**
     * Requires, in this order, network, a valid amount, a bound device, and then device
     * initialisation and checks. Every failure clears sending and makes the button clickable
     * again. On success, sending stays set until the handler clears it while processing
     * REQ_SUCCESS.
     */
    private void startConsume() {
        if (!Tools.isNetAvail(this)) {
            sending = false;
            mBtGoSwip.setClickable(true);
            Tools.toastNoNetWork(this);
            return;
        }
        if (!sending) {
            sending = true;
            if (!checkMoney()) {
                Tools.showNotify(this, getString(R.string.consume_amount_hint));
                mBtGoSwip.setClickable(true);
                sending = false;
            } else if (!AppContext.isDeviceIsBind()) {
                Tools.showNotify(this, getString(R.string.bind_one_device_tip));
                mBtGoSwip.setClickable(true);
                sending = false;
            } else {

                AppContext.initDevice(this, AppContext.getCurrDevizeType());

                // The displayed amount and its formatted form are stored in AppContext before the
                // device checks, so even a rejected attempt overwrites them.
                AppContext.amountForShow = result.getText().toString();
                AppContext.amount = Tools.formatAmount(AppContext.amountForShow);
                if (initSuccess()) {
                    // Both Tools checks get the Bluetooth device info for the current device type;
                    // the handler gets REQ_SUCCESS only when both pass.
                    boolean isInitialize = Tools.IsInitialize(this, AppContext.getDevizeInfo(this, AppContext.getCurrDevizeType(), DevizeMode.BLUETOOTH));
                    if (isInitialize && Tools.IsCheck(this, AppContext.getDevizeInfo(this, AppContext.getCurrDevizeType(), DevizeMode.BLUETOOTH))) {
                        UIHelper.sendMsgToHandler(handler, REQ_SUCCESS);
                    } else {
                        mBtGoSwip.setClickable(true);
                        sending = false;
                    }
                } else {
                    mBtGoSwip.setClickable(true);
                    sending = false;
                }
            }
        }
    }

    /**
     * Rejects the amount, shaking the field, when it is empty, ends with a point, parses to zero,
     * or has a leading zero not followed by a point. Examples: "", "12.", "0.00" and "012" fail;
     * "0.5" and "12.3" pass.
     */
    private boolean checkMoney() {
        if (TextUtils.isEmpty(result.getText().toString())) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            result.startAnimation(shake);
            return false;
        }
        if (result.getText().toString().endsWith(".")) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            result.startAnimation(shake);
            return false;
        }
        if (0 == Tools.parse(result.getText().toString())) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            result.startAnimation(shake);
            return false;
        }
        if (result.getText().toString().startsWith("0") && !result.getText().toString().startsWith("0.")) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            result.startAnimation(shake);
            return false;
        }
        return true;
    }

    private void reqSwipCard() {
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

    /**
     * Opens the card and PIN screen that matches the current device type, passing businessType 92
     * in every case, then finishes this screen. M35 and LD18 share one screen. A device type not
     * listed starts nothing, but the screen still finishes. resetAmount is set first so that
     * onResume clears the amount field.
     */
    private void processRzSucc() {
        resetAmount = true;
        DevizeType type;
        if ((type = AppContext.getCurrDevizeType()) == DevizeType.M35 || type == DevizeType.LD18) {
            Intent intent = new Intent(this, LDNewSwipAndPIN.class);
            intent.putExtra("businessType", 92);
            startActivity(intent);
        } else if (type == DevizeType.C821) {
            Intent intent = new Intent(this, STNewSwipAndPIN.class);
            intent.putExtra("businessType", 92);
            startActivity(intent);
        } else if (type == DevizeType.ME30) {
            Intent intent = new Intent(this, NLNewSwipAndPIN.class);
            intent.putExtra("businessType", 92);
            startActivity(intent);
        } else if (type == DevizeType.M188) {
            Intent intent = new Intent(this, BTbbposNewSwipAndPIN.class);
            intent.putExtra("businessType", 92);
            startActivity(intent);
        } else if (type == DevizeType.TY) {
            Intent intent = new Intent(this, TYNewSwipAndPIN.class);
            intent.putExtra("businessType", 92);
            startActivity(intent);
        } else if (type == DevizeType.MF) {
            Intent intent = new Intent(this, MFNewSwipAndPIN.class);
            intent.putExtra("businessType", 92);
            startActivity(intent);
        } else if (type == DevizeType.Qpos) {
            Intent intent = new Intent(this, QPNewSwipAndPIN.class);
            intent.putExtra("businessType", 92);
            startActivity(intent);
        } else if (type == DevizeType.IC) {
            Intent intent = new Intent(this, ICNewSwipAndPIN.class);
            intent.putExtra("businessType", 92);
            startActivity(intent);
        } else if (type == DevizeType.DL) {
            Intent intent = new Intent(this, DLNewSwipAndPIN.class);
            intent.putExtra("businessType", 92);
            AppLog.i("businessType ConsumeScreenRz----1---92");
            startActivity(intent);
        }
        finish();
    }

    /**
     * Locates when needLocate reports that the last attempt is at least 30 minutes old, or when no
     * location is stored. The attempt time is saved before locating, so it marks the start of an
     * attempt, not a successful fix.
     */
    private void beginLoc() {
        boolean needLocate = needLocate() || TextUtils.equals(AppContext.getLocateData(), "");
        if (needLocate) {
            AppContext.setLastLocateTime(this);
            locate();
        }
    }

    /**
     * Compares the saved time, in "yyyy-MM-dd HH:mm:ss" form, with now in whole minutes,
     * truncated. Example: saved 10:00:00 and now 10:29:59 give 29 minutes and no new fix, while
     * 10:30:00 gives 30 and a new fix. No saved time means locate. An unparsable time means do not
     * locate, though beginLoc still locates when no location is stored. A saved time in the future
     * gives negative minutes and also no fix.
     */
    private boolean needLocate() {
        String lastLocateTime = AppContext.getLastLocateTime();
        AppLog.i("## loc lastTime:" + lastLocateTime);
        if ("".equals(lastLocateTime)) {
            AppLog.i("## no send time saved! locating..");
            return true;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date lastDate = sdf.parse(lastLocateTime);
            Date now = new Date();
            long minutes = (now.getTime() - lastDate.getTime()) / (1000 * 60);
            if (minutes >= 30) {
                AppLog.i("## minutes >= 30! locating..");
                return true;
            } else {
                AppLog.i("## minutes < 30! ignore..");
                return false;
            }
        } catch (ParseException e) {
            AppLog.e("calcute locate time err", e);
            return false;
        }
    }

    /**
     * Starts the Baidu client held in AppContext, creating it on first use. Every call replaces
     * this screen's listener on that shared client.
     */
    private void locate() {
        try {
            if (AppContext.locClient == null) {
                AppContext.locClient = new LocationClient(AppContext.appContext);
                Tools.figureCount(this, AppContext.event_statistics_id,
                        AppContext.event_statistics_get_baidu_code_er_id, "\u767e\u5ea6\u5b9a\u4f4d\u9700\u91cd\u65b0\u521d\u59cb\u5316");
            }
            if (AppContext.locClient != null) {
                // Removing the previous listener keeps repeated calls from stacking listeners on
                // the shared client; each call registers a fresh one.
                if (bdLocationListener != null) {
                    AppContext.locClient.unRegisterLocationListener(bdLocationListener);
                }
                AppContext.locClient.registerLocationListener(bdLocationListener = new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {

                        // Coordinates are kept to five decimals and stored as "T", the latitude,
                        // "|" and the longitude. Example: 30.123456 and 120.654321 give
                        // "T30.12346|120.65432". A coordinate that formats to "0.00000" counts as
                        // no fix and clears the stored location.
                        String latitude = String.format("%.5f", location.getLatitude());
                        String longitude = String.format("%.5f", location.getLongitude());
                        String locData = "T" + latitude + "|" + longitude;

                        AppLog.i("## latitude,lontitude: " + locData);
                        // The city code is cleared first, so a failed lookup leaves it empty and
                        // the address-based lookup below gets its turn.
                        AppContext.setLocateCity(ConsumeScreenRz.this, "");
                        // The Baidu location type is kept for the analytics events and for the
                        // AMap error text.
                        locationCode = location.getLocType();
                        if (!TextUtils.equals(latitude, "0.00000") && !TextUtils.equals(longitude, "0.00000")) {
                            Tools.closeLocationDialog();
                            AppContext.setLocateData(ConsumeScreenRz.this, locData);
                            Tools.figureCount(ConsumeScreenRz.this, AppContext.event_statistics_id,
                                    AppContext.event_statistics_city_id, TextUtils.isEmpty(location.getCity()) ? "\u57ce\u5e02\u4e3a\u7a7a" : location.getCity());
                            // City codes are looked up only when the result carries a city name.
                            // When that name yields no code, the city that Tools.lefuGetCify takes
                            // from the address string is tried.
                            if (location != null && !TextUtils.isEmpty(location.getCity())) {
                                seekCityCode(location.getCity());
                                if (TextUtils.isEmpty(AppContext.getLocateCity())) {
                                    seekCityCode(Tools.lefuGetCify(location.getAddrStr()));
                                }
                            }
                        } else {
                            AppContext.setLocateData(ConsumeScreenRz.this, "");
                        }
                        // The client is stopped on its first callback, so each locate call yields
                        // a single result.
                        if (AppContext.locClient != null && AppContext.locClient.isStarted()) {
                            AppLog.i("## locClient.stop..");
                            AppContext.locClient.stop();
                        }
                        // Dismisses the location error dialog only when a location is now stored.
                        closeLocErrDialog(false);
                    }
                });
                LocationClientOption option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                option.setCoorType("gcj02");
                option.setScanSpan(1);
                option.setIsNeedAddress(false);
                AppContext.locClient.setLocOption(option);
                AppContext.locClient.start();
            }
        } catch (Exception e) {
            Tools.figureCount(this, AppContext.event_statistics_id,
                    AppContext.event_statistics_get_baidu_code_er_id, "\u6267\u884c\u767e\u5ea6\u5b9a\u4f4d\u5f02\u5e38");
            AppLog.e("## locate SDK err", e);
        }
    }

    /**
     * Maps a city name to a code stored through AppContext.setLocateCity. A name starting with one
     * of four fixed prefixes gets a fixed code without the asset file: one code when the trimmed
     * name equals that prefix's full form, another code otherwise. Every other name is looked up
     * in a JSON asset. Callers clear the stored code first, so an empty code after this call means
     * the lookup failed.
     */
    private void seekCityCode(String city) {
        if (TextUtils.isEmpty(city)) {
            return;
        }
        System.out.println("==============++++++++++++++++++++++++===============" + city);
        if (city.startsWith("\u5317\u4eac")) {
            if (city.trim().equals("\u5317\u4eac\u5e02")) {
                AppContext.setLocateCity(this, "1101");
            } else {
                AppContext.setLocateCity(this, "1102");
            }
            return;
        }
        if (city.startsWith("\u5929\u6d25")) {
            if (city.trim().equals("\u5929\u6d25\u5e02")) {
                AppContext.setLocateCity(this, "1201");
            } else {
                AppContext.setLocateCity(this, "1202");
            }
            return;
        }
        if (city.startsWith("\u91cd\u5e86")) {
            if (city.trim().equals("\u91cd\u5e86\u5e02")) {
                AppContext.setLocateCity(this, "5001");
            } else {
                AppContext.setLocateCity(this, "5002");

            }
            return;
        }
        if (city.startsWith("\u4e0a\u6d77")) {
            if (city.trim().equals("\u4e0a\u6d77\u5e02")) {
                AppContext.setLocateCity(this, "3101");
            } else {
                AppContext.setLocateCity(this, "3102");
            }
            return;
        }
        try {
            // The whole asset is read at once, sized by available(), and decoded as GB2312 before
            // parsing. A name missing from the file makes getString throw JSONException, which is
            // only counted in analytics and leaves the code empty.
            InputStream is = this.getAssets().open("city_json3.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String result = new String(buffer, "GB2312");
            JSONObject obj = new JSONObject(result);
            String s = obj.getString(city.trim());
            AppContext.setLocateCity(this, TextUtils.isEmpty(s) ? "" : s);
        } catch (IOException ie) {
            Tools.figureCount(this, AppContext.event_statistics_id,
                    AppContext.event_statistics_city_code_io_ex_id, TextUtils.isEmpty(city) ? "\u57ce\u5e02\u7f16\u7801\u4e3a\u7a7a" : city);
        } catch (JSONException je) {
            Tools.figureCount(this, AppContext.event_statistics_id,
                    AppContext.event_statistics_city_code_json_ex_id, TextUtils.isEmpty(city) ? "\u57ce\u5e02\u7f16\u7801\u4e3a\u7a7a" : city);
        } catch (Exception ex) {
            Tools.figureCount(this, AppContext.event_statistics_id,
                    AppContext.event_statistics_city_code_json_ex_id, TextUtils.isEmpty(city) ? "\u57ce\u5e02\u7f16\u7801\u4e3a\u7a7a" : city);
        }
        // An empty code after either path is reported with the city name, in addition to any
        // exception event above.
        if (TextUtils.isEmpty(AppContext.getLocateCity())) {
            Tools.figureCount(this, AppContext.event_statistics_id,
                    AppContext.event_statistics_city_code_id, TextUtils.isEmpty(city) ? "\u57ce\u5e02\u7f16\u7801\u4e3a\u7a7a" : city);
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.swip_card_input_acc;
    }

    /**
     * Last Baidu location type. It keeps its initial value until the first Baidu callback and is
     * reported with location failures.
     */
    private int locationCode = 1000000;
    private String uMengValue = "";
    /**
     * The listener currently registered on the shared Baidu client, kept so that locate and
     * onDestroy can unregister it.
     */
    private BDLocationListener bdLocationListener;

    /**
     * Below API 23, location permission is granted at install time, so locating starts at once.
     * Otherwise it asks for fine location and phone state. On grant, the error dialog is dismissed
     * and locating starts; on denial, only an analytics event is sent. If the request throws, the
     * catch closes the location dialog.
     */
    private void requestPer() {
        try {
            Integer sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion < 23) {
                beginLoc();
            } else {
                MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE}, new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        closeLocErrDialog(true);
                        beginLoc();
                        AppLog.i("open permission and gps success");
                    }

                    @Override
                    public void onPermissionDenied() {
                        Tools.figureCount(ConsumeScreenRz.this, AppContext.event_statistics_id,
                                AppContext.event_statistics_cancel_location_on_input_amount_id, uMengValue);
                        AppLog.i("open permission and gps fail");
                    }
                });
            }
        } catch (Exception e) {
            Tools.closeLocationDialog();
        }
    }

    /**
     * Receives Message events posted over EventBus, on the main thread, while the screen is
     * started. 100 shows a success indicator. -100 and -2 also mark initialisation as
     * unsuccessful, while -300 and 818 do not. With one bound device the failure dialog includes
     * msg.obj as the reason; with several, a generic dialog is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Message msg) {
        String errMsg;
        switch (msg.what) {
            case 100:
                Tools.showSuc(this);
                break;
            case -100:
                AppContext.setInitSuccess(this, false);
                errMsg = (String) msg.obj;
                if (AppContext.isBindOneDevice) {
                    Tools.showFailed(this, "\u8bbe\u5907\u521d\u59cb\u5316\u5931\u8d25\uff0c\u539f\u56e0\uff1a" + errMsg);
                } else {
                    Tools.showFailedMultiple(this);
                }
                break;
            case -2:
                AppContext.setInitSuccess(this, false);
                errMsg = (String) msg.obj;
                if (AppContext.isBindOneDevice) {
                    Tools.showFailed(this, "\u7b7e\u5230\u5931\u8d25\u539f\u56e0" + errMsg);
                } else {
                    Tools.showFailedMultiple(this);
                }
                break;
            case -300:
                errMsg = (String) msg.obj;
                if (AppContext.isBindOneDevice) {
                    Tools.showFailed(this, "\u8bbe\u5907\u6253\u5f00\u5931\u8d25\uff0c\u539f\u56e0\uff1a" + errMsg);
                } else {
                    Tools.showFailedMultiple(this);
                }
                break;
            case 818:
                String initErr = (String) msg.obj;
                if (AppContext.isBindOneDevice) {
                    Tools.showFailed(this, "\u84dd\u7259\u8fde\u63a5\u5931\u8d25\uff0c\u539f\u56e0\uff1a" + initErr);
                } else {
                    Tools.showFailedMultiple(this);
                }
                break;
        }

    }


    /**
     * The AMap client of the current one-shot fix. startLocation creates it and the listener
     * destroys it, so it is null between fixes.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Each call destroys any earlier client and builds a new AMap client. The listener stops and
     * destroys it after the first callback.
     */
    private void startLocation() {
        destroyLocation();
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationOption = getDefaultOption();
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /**
     * Text for the location error dialog and analytics. After an AMap error it becomes the Baidu
     * location type, "-" and the AMap error code; for example, locationCode 1000000 and error code
     * 12 give "1000000-12".
     */
    private String locMsgErr = "999#";


    /**
     * Handles the single AMap result and closes the loading dialog first. Error code 0 with a
     * non-zero position stores the location and city code, as the Baidu path does. An error code
     * or a null result shows the location error dialog. In every case the client is stopped and
     * destroyed at the end.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            Tools.closeLocationDialog();
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    String latitude = String.format("%.5f", amapLocation.getLatitude());
                    String longitude = String.format("%.5f", amapLocation.getLongitude());

                    String locData = "T" + latitude + "|" + longitude;

                    AppContext.setLocateCity(ConsumeScreenRz.this, "");
                    // Uses the same "0.00000" rule as the Baidu listener; such a result clears the
                    // stored location without showing the error dialog.
                    if (!TextUtils.equals(latitude, "0.00000") && !TextUtils.equals(longitude, "0.00000")) {
                        AppContext.setLocateData(ConsumeScreenRz.this, locData);
                        Tools.figureCount(ConsumeScreenRz.this, AppContext.event_statistics_id,
                                AppContext.event_statistics_city1_id, TextUtils.isEmpty(amapLocation.getCity()) ? "\u57ce\u5e02\u4e3a\u7a7a" : amapLocation.getCity());
                        Tools.figureCount(ConsumeScreenRz.this, AppContext.event_statistics_id,
                                AppContext.event_statistics_gd_location_succ_id, "\u4f7f\u7528\u5b9a\u4f4d\u6210\u529f");
                        if (amapLocation != null && !TextUtils.isEmpty(amapLocation.getCity())) {
                            seekCityCode(amapLocation.getCity());
                            if (TextUtils.isEmpty(AppContext.getLocateCity())) {
                                seekCityCode(Tools.lefuGetCify(amapLocation.getAddress()));
                            }
                        }
                    } else {
                        AppContext.setLocateData(ConsumeScreenRz.this, "");
                    }
                    closeLocErrDialog(false);
                } else {
                    locMsgErr = locationCode + "-" + amapLocation.getErrorCode();
                    Tools.figureCount(ConsumeScreenRz.this, AppContext.event_statistics_id,
                            AppContext.event_gd_get_location_err_id, "locMsgErr: " + locMsgErr);
                    Tools.figureCount(ConsumeScreenRz.this, AppContext.event_statistics_id,
                            AppContext.event_gd_get_location_err_msg_id, uMengValue + " locMsgErr : " + locMsgErr);
                    showLocErrDialog();
                }
            } else {
                Tools.figureCount(ConsumeScreenRz.this, AppContext.event_statistics_id,
                        AppContext.event_gd_get_location_null_id, "locMsgErr: " + locMsgErr);
                Tools.figureCount(ConsumeScreenRz.this, AppContext.event_statistics_id,
                        AppContext.event_gd_get_location_null_msg_id, uMengValue + " locMsgErr : " + locMsgErr);
                showLocErrDialog();
            }

            stopLocation();
            destroyLocation();
        }
    };

    /**
     * Dismisses the dialog when a location is now stored, or unconditionally when needClose is
     * true, as requestPer passes after a permission grant.
     */
    private void closeLocErrDialog(boolean needClose) {
        if ((!TextUtils.isEmpty(AppContext.getLocateData()) || needClose) && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The dialog is built once; later calls only show it again, so it keeps the locMsgErr text
     * from its first build even after later errors.
     */
    private void showLocErrDialog() {
        if (dialog == null) {
            dialog = new RigntsHintDialog(this, "SIX", getString(R.string.permission_alert_hint) + "#" + locMsgErr);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Sets up a one-shot fix (onceLocation) at high accuracy, with a 30 s HTTP timeout and the
     * address requested so the listener can read the city and address. setLocationProtocol is
     * static, so it applies to the AMap client class as a whole, not just to this option object.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);
        mOption.setHttpTimeOut(30000);
        mOption.setInterval(2000);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(true);
        mOption.setOnceLocationLatest(true);
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    /**
     * Expects locationClient to be non-null; the listener calls it just before destroyLocation.
     */
    private void stopLocation() {
        locationClient.stopLocation();
    }

    /**
     * Nulling both fields means startLocation always begins from a new client.
     */
    private void destroyLocation() {
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * Any RESULT_OK return, whatever the requestCode, re-runs the REQ_SUCCESS path: the location
     * check and then processRzSucc.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            UIHelper.sendMsgToHandler(handler, REQ_SUCCESS);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both keyboard hooks read result, so they rely on initViews having assigned it.
     */
    @Override
    public View[] filterViewByIds() {
        return new View[]{result};
    }

    @Override
    public int[] hideSoftByEditViewIds() {
        return new int[]{result.getId()};
    }

    /**
     * Pending handler messages are dropped before the handler is released. The Baidu client lives
     * in AppContext beyond this screen, so this screen's listener is removed from it here.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (AppContext.locClient != null && bdLocationListener != null) {
            AppContext.locClient.unRegisterLocationListener(bdLocationListener);
        }
        super.onDestroy();
    }
}
