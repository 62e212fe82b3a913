/*
 * Drives one card-reader session over Bluetooth through the topMposUsdk SDK held in AppContext,
 * and reports every outcome by posting messages or DevizeInfo objects on the default EventBus
 * instead of returning values. A search posts each device whose name starts with "DZ". connect
 * then opens the chosen device and either checks its hardware SN against the stored one (isNotBind
 * false) or runs startInit. Full initialization is a chain in which each step starts the next from
 * an SDK callback or a background thread: an optional parameter update and master key load,
 * reading the batch and trace numbers, an ISO 8583 sign-in request, loading the MAC key and then
 * the PIN key, and writing the batch and trace numbers back. Fields such as encMasterMsg, pinKey,
 * macKey and responseBatchNo carry data from one step to a later one, so the steps must run in
 * that order.
 */
package com.rennemex.kdbib.mobile.ui.dz;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.android.topwise.kayoumposusdk.bluetooth.CloseDeviceListener;
import com.android.topwise.kayoumposusdk.bluetooth.DeviceInfo;
import com.android.topwise.kayoumposusdk.bluetooth.DeviceSearchListener;
import com.android.topwise.kayoumposusdk.bluetooth.OpenDeviceListener;
import com.android.topwise.kayoumposusdk.device.GetDeviceInfoListener;
import com.android.topwise.kayoumposusdk.device.GetUserDataListener;
import com.android.topwise.kayoumposusdk.device.MPosDeviceInfo;
import com.android.topwise.kayoumposusdk.device.SetUserDataListener;
import com.android.topwise.kayoumposusdk.encrypt.LoadMacKeyListener;
import com.android.topwise.kayoumposusdk.encrypt.LoadMasterKeyListener;
import com.android.topwise.kayoumposusdk.encrypt.LoadPinKeyListener;
import com.rennemex.kdbib.A;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.machine.BaseBlueTools;
import com.rennemex.kdbib.mobile.client.bean.request.RequestTransBean;
import com.rennemex.kdbib.mobile.client.bean.request.RequestUpdateParamBean;
import com.rennemex.kdbib.mobile.client.bean.response.ResponseTransBean;
import com.rennemex.kdbib.mobile.client.bean.response.ResponseUpdateParamBean;
import com.rennemex.kdbib.mobile.client.business.BusinessTransImpl;
import com.rennemex.kdbib.mobile.client.business.BusinessUpdateParamsImpl;
import com.rennemex.kdbib.mobile.client.core1.TimeOutException;
import com.rennemex.kdbib.mobile.iso8583.ExtendPayBean;
import com.rennemex.kdbib.mobile.iso8583.PosMessageDecoder;
import com.rennemex.kdbib.mobile.iso8583.PosMessageEncoder;
import com.rennemex.kdbib.mobile.iso8583.UnionPayBean;
import com.rennemex.kdbib.mobile.iso8583.utils.ISO8583Utile;
import com.rennemex.kdbib.mobile.iso8583.utils.MacCheckException;
import com.rennemex.kdbib.mobile.iso8583.utils.TransType;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.UIHelper;
import com.rennemex.kdbib.mobile.utils.vo.DevizeInfo;
import com.rennemex.kdbib.mobile.utils.vo.DevizeMode;
import com.rennemex.kdbib.mobile.utils.vo.DevizeType;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclass of BaseBlueTools whose overridden hooks (search, stop, open, close, init, connect) are
 * the entry points; the remaining methods are steps reached from them.
 */
public class DZTools extends BaseBlueTools {

    /**
     * Label passed to Tools.dataCount alongside each failure.
     */
    private static final String TAG = "init_err_mf";
    private Activity mContext;
    /**
     * Description string built in the constructor from customer number, SN, app version, phone
     * model, Android SDK level and release. Every failure puts prefix and its own text in front of
     * the current value, so after two failures the string holds both messages ahead of the device
     * details.
     */
    private String uMengValue = "";
    private String prefix = "mf";
    /**
     * Set when startOpenDev begins; both success paths measure the connection time from it.
     */
    private long startTime;
    private String totalTime;
    private DevizeInfo mDevizeInfo;
    /**
     * Master key material from the parameter-update response. injectMasterKey reads it, so it
     * stays null unless updateArgs got a "00" answer on this object.
     */
    private String encMasterMsg;
    /**
     * True from startSearchBlueTooth until discovery completes, the search fails, or
     * stopSearchBlueTooth is called.
     */
    private boolean isSearching;
    /**
     * Set while opening; cleared on open failure, at the end of getSn and on the reconnect-only
     * branch of startInit.
     */
    private boolean isLinking = false;
    /**
     * Counts parameter-update attempts for the sign-in retry loop. It starts at 1 and
     * redoUpdateArgs adds one, so answers 96 or 97 trigger at most two re-fetches before failure
     * is posted.
     */
    private int injectMkNum = 1;
    /**
     * Halves of the sign-in response's switching data, set by buildSigninData and loaded into the
     * device by processSignIn and injectPinkey.
     */
    private String macKey;
    private String pinKey;
    /**
     * Passed with the SN to RequestUpdateParamBean.setData; it is "0" at start and redoUpdateArgs
     * sets it to "0" again.
     */
    private String needUpdateMasterKey = "0";
    /**
     * Set only when the master key load succeeds; it decides whether MAC and PIN key load failures
     * are passed to Tools.dataCount and Tools.figureCount.
     */
    private boolean isInjectMasterkey = false;
    /**
     * Batch number from the sign-in response; processBatchNo compares it with AppContext.batchNo.
     */
    private String responseBatchNo;
    /**
     * Stored by connect; startInit treats 200 to 205 as reconnect-only.
     */
    private int requestCode;
    /**
     * Stored by connect; when true, openDev goes straight to startInit, otherwise to the SN check
     * in getSn.
     */
    private boolean isNotBind;

    /**
     * Leaves mDevizeInfo null, so connect on an instance made this way only shows a notice and
     * opens nothing.
     */
    public DZTools(Activity context) {
        this.mContext = context;
        uMengValue = AppContext.getCustomerNo() + ",SN:" + AppContext.getSn() + ",版本: " + Tools.getUmengAppVersion(mContext) + ",手机型号: " + Build.MODEL + ",SDK:" + Build.VERSION.SDK_INT + ",版本号:" + Build.VERSION.RELEASE;
    }

    /**
     * Keeps the device that connect will open.
     */
    public DZTools(Activity context, DevizeInfo devizeInfo) {
        this.mContext = context;
        this.mDevizeInfo = devizeInfo;
        uMengValue = AppContext.getCustomerNo() + ",SN:" + AppContext.getSn() + ",版本: " + Tools.getUmengAppVersion(mContext) + ",手机型号: " + Build.MODEL + ",SDK:" + Build.VERSION.SDK_INT + ",版本号:" + Build.VERSION.RELEASE;
    }


    @Override
    public void startSearchBlueTooth(String std) {
        isSearching = true;
        AppContext.mPool.execute(new Thread() {
            @Override
            public void run() {

                try {
                    AppContext.topMposUsdk.startSearchDev(new DeviceSearchListener() {

                        @Override
                        public void discoverOneDevice(DeviceInfo device) {
                            // Devices with a null name are dropped before the prefix test, which
                            // would otherwise throw.
                            if (device != null && device.getName() != null) {
                                A.i(device.getName());

                                // Only names starting with "DZ" become DevizeInfo posts: "DZ1234"
                                // is posted, "XY1234" is not. Each match is posted as soon as it
                                // is found, so one search may post several devices.
                                if (device.getName().startsWith("DZ")) {
                                    DevizeInfo devizeInfo = new DevizeInfo(DevizeType.DZ, DevizeMode.BLUETOOTH);
                                    devizeInfo.id = device.getIdentifier();
                                    devizeInfo.name = device.getName();
                                    EventBus.getDefault().post(devizeInfo);
                                }
                            }
                        }

                        @Override
                        public void discoverComplete() {
                            isSearching = false;
                            // Message 200 is posted after every completed search, even when no
                            // device matched.
                            EventBus.getDefault().post(UIHelper.obtainMsg(200));
                        }
                    }, false, true, 6000L);


                } catch (Exception e) {
                    // Reached only if starting the search throws; isSearching is cleared and the
                    // failure reaches the screen as -100 with code E00.
                    uMengValue = prefix + "搜索机具失败" + uMengValue;
                    Tools.dataCount(mContext, AppContext.event_search_dev_err_id, TAG, uMengValue);
                    Tools.dataCount(mContext, AppContext.event_init_err_id, TAG, uMengValue);
                    Tools.dataCount(mContext, Tools.getUmengAppVersion(mContext), AppContext.event_search_dev_err_id, uMengValue);

                    isSearching = false;
                    Tools.figureCount(mContext, AppContext.event_machines_step_1_id, AppContext.event_search_error_id, AppContext.event_machines_mf60_id);
                    Tools.figureCount(mContext, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_search_error_id);
                    Tools.figureCount(mContext, AppContext.event_version_id, Tools.getUmengAppCode(mContext), AppContext.event_search_error_id);

                    A.e("searchDevice,error:", e);

                    EventBus.getDefault().post(UIHelper.obtainMsg(-100, mContext.getString(R.string.error_call_dev, ":E00")));

                }
            }
        });
    }

    @Override
    public void stopSearchBlueTooth(String std) {
        AppContext.mPool.execute(new Thread() {
            @Override
            public void run() {
                try {
                    AppContext.topMposUsdk.stopSearchDev();
                } catch (Exception e) {
                    Tools.dataCount(mContext, AppContext.event_init_err_id, TAG, "停止搜索机具异常");
                    A.e("stopDev ,err:", e);
                    EventBus.getDefault().post(UIHelper.obtainMsg(-300, mContext.getString(R.string.error_call_dev, ":E01")));
                }
            }
        });

        isSearching = false;

        A.i("停止搜索888");
    }

    @Override
    public void startOpenDev(DevizeInfo chooseDevice) {
        startTime = System.currentTimeMillis();

        AppContext.mPool.execute(new Thread() {
            @Override
            public void run() {
                try {
                    isLinking = true;
                    openDev(chooseDevice);
                } catch (Exception e) {
                    isLinking = false;
                    A.e("openDev ,err:", e);

                    uMengValue = prefix + "打开机具异常" + uMengValue;
                    Tools.dataCount(mContext, AppContext.event_open_dev_err_id, TAG, uMengValue);
                    Tools.dataCount(mContext, AppContext.event_init_err_id, TAG, uMengValue);
                    Tools.dataCount(mContext, Tools.getUmengAppVersion(mContext), AppContext.event_open_dev_err_id, uMengValue);

                    Tools.figureCount(mContext, AppContext.event_machines_step_1_id, AppContext.event_open_exc_id, AppContext.event_machines_mf60_id);
                    Tools.figureCount(mContext, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_open_exc_id);
                    Tools.figureCount(mContext, AppContext.event_version_id, Tools.getUmengAppCode(mContext), AppContext.event_open_exc_id);

                    EventBus.getDefault().post(UIHelper.obtainMsg(-300, mContext.getString(R.string.bt_conn_fail) + ":E02"));
                }
            }
        });
    }

    @Override
    public void closeDev() {
        AppContext.mPool.execute(new Thread(){
            @Override
            public void run() {
                AppContext.topMposUsdk.closeDevice(new CloseDeviceListener() {
                    @Override
                    public void closeSucc() {

                    }
                });
            }
        });

    }

    @Override
    public void startInit() {

        // request codes 200..205 only reconnect the device without initialization
        switch (requestCode - 200){
            // Example: requestCode 203 gives 3 and takes this path; 206 gives 6 and 0 gives -200,
            // and both fall to default.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // Saves the device and reports success (100) with the elapsed time, without any
                // key loading or sign-in.
                AppContext.setDeviceInfo(false, mDevizeInfo, mContext);
                A.i("InitializationLandi---->JUST_RECONN_DEV..success");

                isLinking = false;
                // Seconds since startOpenDev: 4120 ms gives 4.12, which Tools.df then formats.
                totalTime = Tools.df.format((System.currentTimeMillis() - startTime) / 1000.0);
                Tools.dataCount(mContext, "time_count2", "MF60_connection_time", totalTime);
                EventBus.getDefault().post(UIHelper.obtainMsg(100));
                break;
            default:
                // Runs on the pool because updateArgs and buildSigninData send their requests and
                // wait for the response.
                AppContext.mPool.execute(new Thread() {
                    @Override
                    public void run() {
                        try {
                            // When parameters are not marked as updated, the master key is fetched
                            // and loaded first, and updateArgs reaches startSignIn through
                            // injectMasterKey. Otherwise the chain starts directly at reading the
                            // batch and trace numbers.
                            if (!AppContext.isUpdateArgsSucc()) {
                                updateArgs();
                            }else{
                                startSignIn();
                            }
                        } catch (Exception e) {

                            // Catches only what is thrown synchronously; failures reported inside
                            // callbacks or later threads post their own messages.
                            EventBus.getDefault().post(UIHelper.obtainMsg(-100, mContext.getString(R.string.error_call_dev, ":E07")));

                        }
                    }
                });
                break;
        }
    }

    @Override
    public void connect(boolean isNotBind,int requestCode) {
        this.isNotBind = isNotBind;
        this.requestCode = requestCode;

        A.e("mDevizeInfo===========" + mDevizeInfo);
        // Without a device from the two-argument constructor nothing is opened; a notice is shown
        // only if an activity is present.
        if (mDevizeInfo != null) {
            Tools.showConnecting(mContext);
            startOpenDev(mDevizeInfo);

        } else {
            if (mContext != null) {
                Tools.showNotify(mContext, mContext.getString(R.string.tying_machine));
            }
        }

    }

    /**
     * Skips openDevice when the SDK already reports a connection, so a live link goes straight to
     * the next step. Both branches pick that next step from isNotBind in the same way.
     */
    private void openDev(final DevizeInfo di) {
        // Builds the SDK descriptor from the chosen device's id and name, with the type string
        // "bluetooth".
        DeviceInfo device = new DeviceInfo("bluetooth", di.id, di.name);
        A.i("open device..." + di.getName());

        if (AppContext.topMposUsdk.isConnected()) {
            if (isNotBind) {
                startInit();
            } else {
                getSn(di);
            }
        } else {
            AppContext.topMposUsdk.openDevice(device, new OpenDeviceListener() {

                @Override
                public void openSucc() {
                    A.i("open device success");

                    if (isNotBind) {
                        startInit();
                    } else {
                        getSn(di);
                    }

                }

                @Override
                public void onError(int errCode, String errDesc) {
                    isLinking = false;
                    A.i("open device failed");
                    A.i("open device failed  arg0" + errCode);
                    A.i("open device failed  arg1" + errDesc);

                    uMengValue = prefix + "打开机具失败" + errCode + " " + errDesc + uMengValue;
                    Tools.dataCount(mContext, AppContext.event_open_dev_err_id, TAG, uMengValue);
                    Tools.dataCount(mContext, AppContext.event_init_err_id, TAG, uMengValue);
                    Tools.dataCount(mContext, Tools.getUmengAppVersion(mContext), AppContext.event_open_dev_err_id, uMengValue);
                    Tools.figureCount(mContext, AppContext.event_machines_step_1_id, AppContext.event_open_error_id, AppContext.event_machines_mf60_id);
                    Tools.figureCount(mContext, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_open_error_id);
                    Tools.figureCount(mContext, AppContext.event_version_id, Tools.getUmengAppCode(mContext), AppContext.event_open_error_id);
                    EventBus.getDefault().post(UIHelper.obtainMsg(-300, mContext.getString(R.string.bt_conn_fail) + ":E03"));

                }

            });
        }
    }

    /**
     * Bind check: reads the device's hardware SN and compares it with the SN held in AppContext. A
     * mismatch posts 1047 and closes the device; a match, or an empty stored SN, saves the SN and
     * the device and posts 817. Either way this path ends the attempt without calling startInit.
     */
    private void getSn(final DevizeInfo chooseDevice) {
        AppContext.topMposUsdk.getDeivceInfo(new GetDeviceInfoListener() {

            @Override
            public void onGetDeviceInfoSucc(MPosDeviceInfo info) {
                A.i("获取sn succ:" + info.getHardwareSN());

                // Example: stored "A1" and device "A1" take the match branch; stored "A1" and
                // device "B2" post 1047; a null or empty stored SN adopts the device SN.
                if (!TextUtils.isEmpty(AppContext.getSn())) {
                    if (!AppContext.getSn().equals(info.getHardwareSN())) {
                        EventBus.getDefault().post(UIHelper.obtainMsg(1047));
                        isLinking = false;
                        closeDev();
                    } else {
                        // Rewrites the same SN, so both accepting branches leave identical state.
                        AppContext.setSn(mContext, info.getHardwareSN());
                        AppContext.setDeviceInfo(false, chooseDevice, mContext);
                        EventBus.getDefault().post(UIHelper.obtainMsg(817));
                        isLinking = false;
                    }
                } else {
                    AppContext.setSn(mContext, info.getHardwareSN());
                    AppContext.setDeviceInfo(false, chooseDevice, mContext);
                    EventBus.getDefault().post(UIHelper.obtainMsg(817));
                    isLinking = false;
                }
            }

            @Override
            public void onError(int errCode, String errDesc) {

                isLinking = false;
                // SDK errors are posted as 818 with code E05 followed by the SDK error code and
                // text, separated by #.
                EventBus.getDefault().post(UIHelper.obtainMsg(818, mContext.getString(R.string.error_call_dev, ":E05#" + errCode + "#" + errDesc)));

            }

        });
    }

    /**
     * Sends a parameter-update request built from the login key, MAC key, operator code, device
     * unique ID, SN and needUpdateMasterKey, and waits for the response before branching on its
     * code.
     */
    private void updateArgs() {
        try {
            RequestUpdateParamBean requestUpdateParamBean = new RequestUpdateParamBean();
            requestUpdateParamBean.field5 = AppContext.getDevUniqueID();
            requestUpdateParamBean.loginKey = AppContext.getLoginKey();
            requestUpdateParamBean.macKey = AppContext.getMacKey();
            requestUpdateParamBean.operatorCode = AppContext.getOperatorCode();

            requestUpdateParamBean.setData(AppContext.getSn(), needUpdateMasterKey);
            A.i("debug-2" + requestUpdateParamBean.toString());

            BusinessUpdateParamsImpl impl = new BusinessUpdateParamsImpl();
            ResponseUpdateParamBean responseUpdateParamBean = impl.send(requestUpdateParamBean);

            // Only "00" continues the chain. Terminal and shop codes are stored here because
            // buildSigninData later reads them from AppContext.
            if ("00".equals(responseUpdateParamBean.responseCode)) {
                encMasterMsg = responseUpdateParamBean.masterKeyValue;
                AppContext.setTerminalCode(mContext, responseUpdateParamBean.terminalCode);
                AppContext.setStoreCode(mContext, responseUpdateParamBean.shopCode);
                // Posts 1 before the master key load starts, so this message does not mean the key
                // is already in the device.
                EventBus.getDefault().post(UIHelper.obtainMsg(1));
                processUpdateArgs();
            } else if ("01".equals(responseUpdateParamBean.responseCode)) {
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.login_overdue)));
            } else if ("02".equals(responseUpdateParamBean.responseCode)) {
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.error_request, mContext.getString(R.string.error_phone_mac))));
            } else if ("03".equals(responseUpdateParamBean.responseCode)) {
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.params_update_failed_01)));
            } else if ("04".equals(responseUpdateParamBean.responseCode)) {
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.params_update_failed_02)));
            } else if ("05".equals(responseUpdateParamBean.responseCode)) {
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.params_update_failed_03)));
            } else {
                // Unknown codes are shown raw: code "99" posts "01?99".
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, "01?" + responseUpdateParamBean.responseCode));
            }

        } catch (TimeOutException t) {

            // Timeouts from send end here and post the network-not-connected text rather than the
            // exception message.
            uMengValue = prefix + "获得主密钥超时" + uMengValue;
            Tools.dataCount(mContext, AppContext.event_get_master_key_err_id, TAG, uMengValue);
            Tools.dataCount(mContext, AppContext.event_init_err_id, TAG, uMengValue);
            Tools.dataCount(mContext, Tools.getUmengAppVersion(mContext), AppContext.event_get_master_key_err_id, uMengValue);
            A.e("Initialization-1", t);
            Tools.figureCount(mContext, AppContext.event_machines_step_1_id, AppContext.event_get_main_key_error_id, AppContext.event_machines_mf60_id);
            Tools.figureCount(mContext, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_get_main_key_error_id);
            Tools.figureCount(mContext, AppContext.event_version_id, Tools.getUmengAppCode(mContext), AppContext.event_get_main_key_error_id);

            EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.network_not_connected)));

        } catch (MacCheckException m) {

            uMengValue = prefix + "获得主密钥,mac校验错" + uMengValue;
            Tools.dataCount(mContext, AppContext.event_get_master_key_err_id, TAG, uMengValue);
            Tools.dataCount(mContext, AppContext.event_init_err_id, TAG, uMengValue);
            Tools.dataCount(mContext, Tools.getUmengAppVersion(mContext), AppContext.event_get_master_key_err_id, uMengValue);
            A.e("Initialization-2", m);
            Tools.figureCount(mContext, AppContext.event_machines_step_1_id, AppContext.event_get_main_key_error_id, AppContext.event_machines_mf60_id);
            Tools.figureCount(mContext, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_get_main_key_error_id);
            Tools.figureCount(mContext, AppContext.event_version_id, Tools.getUmengAppCode(mContext), AppContext.event_get_main_key_error_id);

            // errorType 1 selects the error_phone_mac text; any other value selects
            // error_msg_8583_mac.
            if (1 == m.errorType) {
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.error_phone_mac)));
            } else {
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.error_msg_8583_mac)));
            }

        } catch (Exception e) {

            uMengValue = prefix + "获得主密钥异常" + uMengValue;
            Tools.dataCount(mContext, AppContext.event_get_master_key_err_id, TAG, uMengValue);
            Tools.dataCount(mContext, AppContext.event_init_err_id, TAG, uMengValue);
            Tools.dataCount(mContext, Tools.getUmengAppVersion(mContext), AppContext.event_get_master_key_err_id, uMengValue);

            A.e("Initialization-3", e);
            Tools.figureCount(mContext, AppContext.event_machines_step_1_id, AppContext.event_get_main_key_error_id, AppContext.event_machines_mf60_id);
            Tools.figureCount(mContext, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_get_main_key_error_id);
            Tools.figureCount(mContext, AppContext.event_version_id, Tools.getUmengAppCode(mContext), AppContext.event_get_main_key_error_id);

            // Other exceptions post their message after ":D071"; a null message gives ":D071null".
            EventBus.getDefault().post(UIHelper.obtainMsg(-1, ":D071" + e.getMessage()));

        }
    }

    private void processUpdateArgs() {
        // Loads the master key on a new thread rather than the pool. Only a synchronous exception
        // from injectMasterKey posts -100 with E08; load errors come through its listener.
        new Thread() {
            @Override
            public void run() {
                try {
                    injectMasterKey();
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(UIHelper.obtainMsg(-100, mContext.getString(R.string.error_call_dev, ":E08")));
                }
            }
        }.start();
    }

    private void startProcessSignIn() {
        // Starts the MAC key load on a new thread; only exceptions thrown synchronously by
        // processSignIn post -100 with E09.
        new Thread() {
            @Override
            public void run() {
                try {
                    processSignIn();
                } catch (Exception e) {

                    EventBus.getDefault().post(UIHelper.obtainMsg(-100, mContext.getString(R.string.error_call_dev, ":E09")));
                }
            }
        }.start();
    }

    /**
     * First of the two work key loads: converts macKey with keyProcess and hands it to the SDK. It
     * needs buildSigninData to have set macKey, and its success callback starts the PIN key load,
     * so the MAC key always goes in before the PIN key.
     */
    protected void processSignIn() {
        A.i("----开始注入MACKEY--");
        byte[] keyBuffer = this.keyProcess(macKey);

        AppContext.topMposUsdk.loadMacKey((byte) 0, keyBuffer, new LoadMacKeyListener() {
            @Override
            public void onLoadMacKeySucc() {

                A.i("导入mac密钥成功");

                // Chains to the PIN key only after the device confirms the MAC key.
                injectPinkey();
            }

            @Override
            public void onError(int errCode, String errDesc) {

                A.i("导入mac密钥失败:" + errCode + "," + errDesc);

                // Failure telemetry for the MAC key is recorded only when a master key was
                // injected in this session. The failure is always posted (-100), so the screen
                // stops waiting.
                if (isInjectMasterkey) {

                    uMengValue = prefix + "注入mac秘钥失败 " + errCode + " " + errDesc + uMengValue;
                    Tools.dataCount(mContext, AppContext.event_inject_mac_key_err_id, TAG, uMengValue);
                    Tools.dataCount(mContext, AppContext.event_init_err_id, TAG, uMengValue);
                    Tools.dataCount(mContext, Tools.getUmengAppVersion(mContext), AppContext.event_inject_mac_key_err_id, uMengValue);
                    Tools.figureCount(mContext, AppContext.event_machines_step_1_id, AppContext.event_into_work_key_error_id, AppContext.event_machines_mf60_id);
                    Tools.figureCount(mContext, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_into_work_key_error_id);
                    Tools.figureCount(mContext, AppContext.event_version_id, Tools.getUmengAppCode(mContext), AppContext.event_into_work_key_error_id);

                }
                // The SDK code and description go after the whole formatted string, not inside it:
                // for code 5 the posted text is the formatted E10 message followed by "5#" and the
                // description.
                EventBus.getDefault().post(UIHelper.obtainMsg(-100, mContext.getString(R.string.error_call_dev, ":E10#") + errCode + "#" + errDesc));
            }
        });
    }

    protected void injectPinkey() {
        // Loads pinKey after the MAC key; success moves on to processBatchNo, which decides what
        // to write back to the device.
        byte[] keyBuffer = this.keyProcess(pinKey);

        AppContext.topMposUsdk.loadPinKey((byte) 0, keyBuffer, new LoadPinKeyListener() {
            @Override
            public void onLoadPinKeySucc() {

                A.i("导入Pin密钥成功");

                processBatchNo();

            }

            @Override
            public void onError(int errCode, String errDesc) {

                A.i("导入Pin密钥失败:" + errCode + "," + errDesc);

                // Same rule as for the MAC key: telemetry only after a master key injection in
                // this session, and the failure is posted (-100) either way.
                if (isInjectMasterkey) {

                    uMengValue = prefix + "注入pin秘钥失败" + errCode + " " + errDesc + uMengValue;
                    Tools.dataCount(mContext, AppContext.event_inject_pin_mac_err_id, TAG, uMengValue);
                    Tools.dataCount(mContext, AppContext.event_init_err_id, TAG, uMengValue);
                    Tools.dataCount(mContext, Tools.getUmengAppVersion(mContext), AppContext.event_inject_pin_mac_err_id, uMengValue);
                    Tools.figureCount(mContext, AppContext.event_machines_step_1_id, AppContext.event_into_work_key_error_id, AppContext.event_machines_mf60_id);
                    Tools.figureCount(mContext, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_into_work_key_error_id);
                    Tools.figureCount(mContext, AppContext.event_version_id, Tools.getUmengAppCode(mContext), AppContext.event_into_work_key_error_id);

                }
                // Posts -100 with E11, with code and description appended after the formatted
                // string as for the MAC key.
                EventBus.getDefault().post(UIHelper.obtainMsg(-100, mContext.getString(R.string.error_call_dev, ":E11#") + errCode + "#" + errDesc));
            }
        });


    }

    /**
     * Sets this session's trace number from the sign-in batch number. A new batch resets the trace
     * number to "000001" and writes both values; the same batch adds one to the current trace
     * number and writes only that. Both paths end in writeSystemNo, whose success finishes
     * initialization.
     */
    public void processBatchNo() {


        // Example: stored batch "000003" and response "000004" take this branch with trace
        // "000001"; a response of "000003" takes the else branch.
        if (!AppContext.batchNo.equals(responseBatchNo)) {
            AppContext.systemTrackingNumber = "000001";
            AppContext.batchNo = responseBatchNo;
            // 保存batchNo 和 流水号
            writeBatchNo(this.responseBatchNo);

        } else {
            // Example: "000041" parses to 41, becomes 42 and is formatted by
            // Tools.formatSystemTrackingNo; a value that is not a number makes parseInt throw
            // NumberFormatException here.
            AppContext.systemTrackingNumber = Tools.formatSystemTrackingNo(Integer.parseInt(AppContext.systemTrackingNumber) + 1);

            writeSystemNo(AppContext.systemTrackingNumber);
        }

    }

    private void writeBatchNo(String value) {
        // Writes the batch number into user-data index 0 and only on success goes on to write the
        // trace number, so the trace number is not written when the batch write fails.
        AppContext.topMposUsdk.setUserData(0, value, new SetUserDataListener() {

            @Override
            public void onSetUserDataSucc() {

                A.i("保存批次号成功");

                writeSystemNo(AppContext.systemTrackingNumber);
            }

            @Override
            public void onError(int errCode, String errDesc) {

                // A failed batch write stops the chain with -100 and E14; initialization is not
                // marked successful.
                uMengValue = prefix + "写入批次号失败" + errCode + " " + errDesc + uMengValue;
                Tools.dataCount(mContext, AppContext.event_inject_batch_err_id, TAG, uMengValue);
                Tools.dataCount(mContext, AppContext.event_init_err_id, TAG, uMengValue);
                Tools.dataCount(mContext, Tools.getUmengAppVersion(mContext), AppContext.event_inject_batch_err_id, uMengValue);
                A.i("12保存流水号失败errCode:" + errCode + ",errDesc:" + errDesc);

                Tools.figureCount(mContext, AppContext.event_machines_step_1_id, AppContext.event_update_batch_number_error_id, AppContext.event_machines_mf60_id);
                Tools.figureCount(mContext, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_update_batch_number_error_id);
                Tools.figureCount(mContext, AppContext.event_version_id, Tools.getUmengAppCode(mContext), AppContext.event_update_batch_number_error_id);

                EventBus.getDefault().post(UIHelper.obtainMsg(-100, mContext.getString(R.string.error_call_dev, ":E14#") + errCode + "#" + errDesc));

            }
        }, 6000);
    }

    private void writeSystemNo(String value) {
        // Writes the trace number into user-data index 1. Its success callback is the only place
        // in the full chain where initialization is marked successful and 100 is posted.
        AppContext.topMposUsdk.setUserData(1, value, new SetUserDataListener() {

            @Override
            public void onSetUserDataSucc() {

                A.i("1保存流水号成功");

                // Set before setInitSuccess and the 100 post, so anything reacting to 100 already
                // sees it true.
                AppContext.updateOrders = true;

                AppContext.setInitSuccess(mContext, true);
                totalTime = Tools.df.format((System.currentTimeMillis() - startTime) / 1000.0);
                Tools.dataCount(mContext, "time_count2", "MF60_connection_time", totalTime);
                EventBus.getDefault().post(UIHelper.obtainMsg(100));

            }

            @Override
            public void onError(int errCode, String errDesc) {

                uMengValue = prefix + "写入流水号失败" + errCode + " " + errDesc + uMengValue;
                Tools.dataCount(mContext, AppContext.event_inject_serial_no_err_id, TAG, uMengValue);
                Tools.dataCount(mContext, AppContext.event_init_err_id, TAG, uMengValue);
                Tools.dataCount(mContext, Tools.getUmengAppVersion(mContext), AppContext.event_inject_serial_no_err_id, uMengValue);


                A.i("保存批次号失败errCode:" + errCode + ",errDesc:" + errDesc);

                Tools.figureCount(mContext, AppContext.event_machines_step_1_id, AppContext.event_update_serial_number_error_id, AppContext.event_machines_mf60_id);
                Tools.figureCount(mContext, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_update_serial_number_error_id);
                Tools.figureCount(mContext, AppContext.event_version_id, Tools.getUmengAppCode(mContext), AppContext.event_update_serial_number_error_id);

                // Posts -100 with E13 and leaves the init-success flag untouched.
                EventBus.getDefault().post(UIHelper.obtainMsg(-100, mContext.getString(R.string.error_call_dev, ":E13#") + errCode + "#" + errDesc));

            }
        }, 6000);
    }

    public void injectMasterKey() {
        // Loads encMasterMsg through keyProcess. Success sets isInjectMasterkey and continues at
        // startSignIn, the same point startInit reaches directly when parameters are already
        // updated.
        byte[] keyBuffer = this.keyProcess(encMasterMsg);

        AppContext.topMposUsdk.loadMasterKey((byte) 0, (byte) 0,
                keyBuffer, new LoadMasterKeyListener() {

                    @Override
                    public void onLoadMasterKeySucc() {


                        A.i("主密钥写入成功---");

                        isInjectMasterkey = true;

                        startSignIn();
                    }

                    @Override
                    public void onError(int errCode, String errDesc) {
                        uMengValue = prefix + "注入主密钥失败" + errCode + "  " + errDesc + uMengValue;
                        Tools.dataCount(mContext, AppContext.event_inject_master_key_err_id, TAG, uMengValue);
                        Tools.dataCount(mContext, AppContext.event_init_err_id, TAG, uMengValue);
                        Tools.dataCount(mContext, Tools.getUmengAppVersion(mContext), AppContext.event_inject_master_key_err_id, uMengValue);

                        A.i("下载主密钥失败:" + errCode + "," + errDesc);

                        // This failure is filed under the step-2 id and posts -1 with E15 and only
                        // the code, without the description.
                        Tools.figureCount(mContext, AppContext.event_machines_step_2_id, AppContext.event_into_main_key_error_id, AppContext.event_machines_mf60_id);
                        Tools.figureCount(mContext, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_into_main_key_error_id);
                        Tools.figureCount(mContext, AppContext.event_version_id, Tools.getUmengAppCode(mContext), AppContext.event_into_main_key_error_id);

                        EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.error_call_dev, ":E15#") + errCode));
                    }
                });


    }

    private void startSignIn() {
        // Reads user data at index 0 and splits it into batch number and trace number, storing
        // both in AppContext before the sign-in request reads them.
        AppContext.topMposUsdk.getUserData(0, new GetUserDataListener() {
            @Override
            public void onGetUserDataSucc(String data) {
                A.i("读取批次号流水号成功" + data + "----" + data.length());

                // When no data is stored, both counters start at "000001".
                if (TextUtils.isEmpty(data)) {
                    data = "000001" + "000001";
                }

                // Split at the midpoint: "000003000017" (12 characters) gives index 6, batch
                // "000003" and trace "000017". An odd length such as 13 gives the extra character
                // to the trace number.
                int index = data.length() / 2;

                String batchNo = data.substring(0, index);
                String sysNo = data.substring(index, data.length());
                AppContext.batchNo = batchNo;
                AppContext.systemTrackingNumber = sysNo;

                // Sign-in runs on a new thread because buildSigninData waits on its send call
                // until the response arrives.
                new Thread() {
                    @Override
                    public void run() {
                        A.i("debug-6");
                        buildSigninData();
                    }

                }.start();
            }

            @Override
            public void onError(int errCode, String errDesc) {
                uMengValue = prefix + "获得批次流水失败" + errCode + " " + errDesc + uMengValue;
                Tools.dataCount(mContext, AppContext.event_get_batch_serial_no_err_id, TAG, uMengValue);
                Tools.dataCount(mContext, AppContext.event_init_err_id, TAG, uMengValue);
                Tools.dataCount(mContext, Tools.getUmengAppVersion(mContext), AppContext.event_get_batch_serial_no_err_id, uMengValue);
                A.i("读取批次号失败errCode:" + errCode + ",errDesc:" + errDesc);

                Tools.figureCount(mContext, AppContext.event_machines_step_2_id, AppContext.event_get_batch_number_error_id, AppContext.event_machines_mf60_id);
                Tools.figureCount(mContext, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_get_batch_number_error_id);
                Tools.figureCount(mContext, AppContext.event_version_id, Tools.getUmengAppCode(mContext), AppContext.event_get_batch_number_error_id);

                // Read failures post -1 with E16, followed by the code and description.
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.error_call_dev, ":E16#") + errCode + "#" + errDesc));

            }
        }, 6000);
    }

    /**
     * Builds an ISO 8583 sign-in message from the trace number, terminal code, shop code and batch
     * number in AppContext, sends it inside a RequestTransBean with the login credentials, and
     * decodes the reply. It checks two response codes: the transport code on ResponseTransBean and
     * the 8583 response code inside the decoded message.
     */
    public void buildSigninData() {
        try {
            ExtendPayBean extendPayBean = new ExtendPayBean();
            UnionPayBean unionPayBean = new UnionPayBean();

            extendPayBean.setTransType(TransType.SIGN_IN);
            unionPayBean.setSystemsTraceAuditNumber(AppContext.systemTrackingNumber);
            unionPayBean.setCardAcceptorTerminalId(AppContext.getTerminalCode());
            unionPayBean.setCardAcceptorId(AppContext.getStoreCode());
            unionPayBean.setMsgTypeCode("00");

            unionPayBean.setBatchNo(AppContext.batchNo);
            unionPayBean.setNetMngInfoCode("001");
            unionPayBean.setOperator("01 ");

            extendPayBean.setUnionPayBean(unionPayBean);

            // Encoded with a null second argument; the reply is decoded the same way below.
            byte[] data8583 = PosMessageEncoder.encoding(extendPayBean, null);
            BusinessTransImpl impl = new BusinessTransImpl();
            RequestTransBean requestTransBean = new RequestTransBean();
            requestTransBean.field5 = AppContext.getDevUniqueID();
            requestTransBean.loginKey = AppContext.getLoginKey();
            requestTransBean.macKey = AppContext.getMacKey();
            requestTransBean.operatorCode = AppContext.getOperatorCode();
            requestTransBean.setData(data8583);
            ResponseTransBean responseTransBean = impl.send(requestTransBean);

            if ("00".equals(responseTransBean.responseCode)) {
                byte[] resData = responseTransBean.msg8583;
                A.i("resData:" + ISO8583Utile.bytesToHexString(resData));

                UnionPayBean unionPayBeanRes = PosMessageDecoder.decoding(resData, null);
                // Only an inner "00" yields keys. responseBatchNo is set here because
                // processBatchNo reads it at the end of the chain.
                if ("00".equals(unionPayBeanRes.getResponseCode())) {

                    responseBatchNo = unionPayBeanRes.getBatchNo();

                    String switchData = unionPayBeanRes.getSwitchingData();
                    A.i("MF  liu shui -----" + responseBatchNo);
                    // first half is the pin key, second half the mac key
                    int len = switchData.length() / 2;
                    // Example: 64 characters of switching data give len 32, with characters 0 to
                    // 31 as pinKey and 32 to 63 as macKey; an odd length gives the extra character
                    // to macKey.
                    pinKey = switchData.substring(0, len).toString();
                    macKey = switchData.substring(len, switchData.length());


                    A.i("---pinkey--------mackey-----");

                    // Posts 2 before the key loads start, so this message reports only that
                    // sign-in was answered.
                    EventBus.getDefault().post(UIHelper.obtainMsg(2));

                    startProcessSignIn();


                } else if ("97".equals(unionPayBeanRes.getResponseCode()) || "96".equals(unionPayBeanRes.getResponseCode())) {
                    // Retry guard: injectMkNum starts at 1, so the first two 96/97 answers re-run
                    // updateArgs (raising it to 2, then 3), and the third posts -2 with
                    // bind_dev_delay10.
                    if (injectMkNum == 3) {
                        EventBus.getDefault().post(UIHelper.obtainMsg(-2, mContext.getString(R.string.init_sign_in_failed, mContext.getString(R.string.bind_dev_delay10))));
                    } else {
                        redoUpdateArgs();
                    }

                } else if ("03".equals(unionPayBeanRes.getResponseCode())) {
                    // Clearing the update flag makes the next startInit run updateArgs again
                    // before signing in.
                    AppContext.setUpdateArgsSucc(mContext, false);
                    EventBus.getDefault().post(UIHelper.obtainMsg(-2, mContext.getString(R.string.init_sign_in_failed, mContext.getString(R.string.init_sign_in_err_03))));
                } else {
                    // Other inner codes post -2 with the code after "033?"; outer codes other than
                    // 00 and 01 use "04f?".
                    EventBus.getDefault().post(UIHelper.obtainMsg(-2, "033?" + unionPayBeanRes.getResponseCode()));
                }

            } else if ("01".equals(responseTransBean.responseCode)) {
                EventBus.getDefault().post(UIHelper.obtainMsg(-2, mContext.getString(R.string.init_sign_in_failed, mContext.getString(R.string.login_overdue))));
            } else {
                EventBus.getDefault().post(UIHelper.obtainMsg(-2, "04f?" + responseTransBean.responseCode));
            }
        } catch (TimeOutException t) {

            uMengValue = prefix + "获得工作秘钥超时" + uMengValue;
            Tools.dataCount(mContext, AppContext.event_get_work_key_err_id, TAG, uMengValue);
            Tools.dataCount(mContext, AppContext.event_init_err_id, TAG, uMengValue);
            Tools.dataCount(mContext, Tools.getUmengAppVersion(mContext), AppContext.event_get_batch_serial_no_err_id, uMengValue);


            Tools.figureCount(mContext, AppContext.event_machines_step_2_id, AppContext.event_get_work_key_error_id, AppContext.event_machines_mf60_id);
            Tools.figureCount(mContext, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_get_work_key_error_id);
            Tools.figureCount(mContext, AppContext.event_version_id, Tools.getUmengAppCode(mContext), AppContext.event_get_work_key_error_id);

            // Timeouts post -2 with the network-not-connected text wrapped in init_sign_in_failed.
            EventBus.getDefault().post(UIHelper.obtainMsg(-2, mContext.getString(R.string.init_sign_in_failed, mContext.getString(R.string.network_not_connected))));

        } catch (MacCheckException m) {
            uMengValue = prefix + "获得工作秘钥失败，MAC校验错" + uMengValue;
            Tools.dataCount(mContext, AppContext.event_get_work_key_err_id, TAG, uMengValue);
            Tools.dataCount(mContext, AppContext.event_init_err_id, TAG, uMengValue);
            Tools.dataCount(mContext, Tools.getUmengAppVersion(mContext), AppContext.event_get_batch_serial_no_err_id, uMengValue);


            A.e("Initialization failed-2", m);
            Tools.figureCount(mContext, AppContext.event_machines_step_2_id, AppContext.event_get_work_key_error_id, AppContext.event_machines_mf60_id);
            Tools.figureCount(mContext, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_get_work_key_error_id);
            Tools.figureCount(mContext, AppContext.event_version_id, Tools.getUmengAppCode(mContext), AppContext.event_get_work_key_error_id);

            // Same errorType rule as in updateArgs, with the text wrapped in init_sign_in_failed.
            if (1 == m.errorType) {
                EventBus.getDefault().post(UIHelper.obtainMsg(-2, mContext.getString(R.string.init_sign_in_failed, mContext.getString(R.string.error_phone_mac))));
            } else {
                EventBus.getDefault().post(UIHelper.obtainMsg(-2, mContext.getString(R.string.init_sign_in_failed, mContext.getString(R.string.error_msg_8583_mac))));
            }
        } catch (Exception e) {

            uMengValue = prefix + "获得工作秘钥异常" + uMengValue;
            Tools.dataCount(mContext, AppContext.event_get_work_key_err_id, TAG, uMengValue);
            Tools.dataCount(mContext, AppContext.event_init_err_id, TAG, uMengValue);
            Tools.dataCount(mContext, Tools.getUmengAppVersion(mContext), AppContext.event_get_batch_serial_no_err_id, uMengValue);

            A.e("Initialization failed-2", e);

            Tools.figureCount(mContext, AppContext.event_machines_step_2_id, AppContext.event_get_work_key_error_id, AppContext.event_machines_mf60_id);
            Tools.figureCount(mContext, AppContext.event_machines_type_id, AppContext.event_machines_mf60_id, AppContext.event_get_work_key_error_id);
            Tools.figureCount(mContext, AppContext.event_version_id, Tools.getUmengAppCode(mContext), AppContext.event_get_work_key_error_id);

            // Other exceptions post -2 with the message after "055?".
            EventBus.getDefault().post(UIHelper.obtainMsg(-2, "055?" + e.getMessage()));
        }

    }

    /**
     * Re-runs the master key path on the pool. When updateArgs succeeds, that means a new master
     * key request and load, a fresh read of batch and trace numbers, and another sign-in attempt.
     */
    private void redoUpdateArgs() {
        injectMkNum++;
        needUpdateMasterKey = "0";
        AppContext.mPool.execute(new Thread() {
            @Override
            public void run() {
                updateArgs();
            }
        });
    }
}
