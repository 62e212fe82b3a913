/*
 * Drives a Bluetooth card terminal through search, open and initialisation, and reports results as
 * events posted on the default EventBus rather than as return values. An opened device goes either
 * to reading its serial number for binding or to initialisation. Initialisation fetches an
 * encrypted master key from the server and loads it into the terminal. It then sends an ISO 8583
 * sign-in message, splits the returned switching data into PIN and MAC keys, loads both, and
 * stores the batch and trace numbers on the device. Each step starts the next from the previous
 * step's success callback, so the order is fixed and fields carry keys, batch number and retry
 * counters between callbacks. Blocking and device work runs on AppContext.mPool, and the shared
 * batchNo and systemTrackingNumber live in AppContext.
 */
package com.rennemex.kdbib.mobile.ui.hrz;

import android.app.Activity;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.pelsanix.pos.bean.DeviceInfo;
import com.pelsanix.pos.listener.CloseDeviceListener;
import com.pelsanix.pos.listener.DeviceSearchListener;
import com.pelsanix.pos.listener.GetUserDataListener;
import com.pelsanix.pos.listener.LoadMacKeyListener;
import com.pelsanix.pos.listener.LoadMasterKeyListener;
import com.pelsanix.pos.listener.LoadPinKeyListener;
import com.pelsanix.pos.listener.OpenDeviceListener;
import com.pelsanix.pos.listener.SetUserDataListener;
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
 * One instance carries a whole connect-and-initialise run, because each device callback continues
 * from fields that the step before it set on this object.
 */
public class HzrTools extends BaseBlueTools {
    /**
     * Device that connect opens; it stays null with the one-argument constructor, and connect then
     * only shows a notice instead of opening.
     */
    private DevizeInfo mDevizeInfo;
    private Activity mContext;
    /**
     * Set by connect and read by startInit: values 200 through 205 only reconnect, and any other
     * value runs the full initialisation.
     */
    private int requestCode;
    /**
     * Set when opening starts; both success paths report the elapsed time from here in seconds.
     */
    private long startTime;
    /**
     * Set by connect: true sends a freshly opened device into startInit, false into getSN to read
     * and bind its serial number.
     */
    private boolean isNotBind;
    /**
     * Tag passed with each failure report made through the Tools counting calls in this class.
     */
    private static final String TAG = "init_err_ty";
    private String prefix = "ty";
    /**
     * Context string of customer number, serial, app version, phone model and OS versions, sent
     * with failure reports; each failure puts prefix and a step description in front of it.
     */
    private String uMengValue = "";

    public HzrTools(Activity mContext) {
        this.mContext = mContext;
        // Built once from the values current at construction, so the report context reflects the
        // serial known at that moment.
        uMengValue = AppContext.getCustomerNo() + ",SN:" + AppContext.getSn() + ",版本: " + Tools.getUmengAppVersion(this.mContext) + ",手机型号: " + android.os.Build.MODEL + ",SDK:" + android.os.Build.VERSION.SDK_INT + ",版本号:" + android.os.Build.VERSION.RELEASE;
    }
    /**
     * Used when the device is already chosen, so connect can open it straight away.
     */
    public HzrTools(Activity mContext,DevizeInfo mDevizeInfo) {
        this.mContext = mContext;
        this.mDevizeInfo = mDevizeInfo;
        uMengValue = AppContext.getCustomerNo() + ",SN:" + AppContext.getSn() + ",版本: " + Tools.getUmengAppVersion(this.mContext) + ",手机型号: " + android.os.Build.MODEL + ",SDK:" + android.os.Build.VERSION.SDK_INT + ",版本号:" + android.os.Build.VERSION.RELEASE;

    }
    /**
     * Returns silently when Tools.checkBluetooth fails; otherwise both arguments are kept for the
     * open callback, which runs later on a pool thread.
     */
    @Override
    public void connect(boolean isNotBind,int requestCode) {
        if (!Tools.checkBluetooth())
            return;
        this.isNotBind = isNotBind;
        this.requestCode = requestCode;
        A.e("mDevizeInfo===========" + mDevizeInfo);
        if (mDevizeInfo != null) {
            Tools.showConnecting(mContext);
            startOpenDev(mDevizeInfo);
        } else if(mContext != null){
            Tools.showNotify(mContext, mContext.getString(R.string.tying_machine));
        }

    }
    /**
     * True from the start of a search until discoverComplete, a search start failure or
     * stopSearchBlueTooth; stopSearchBlueTooth does nothing while it is false.
     */
    private boolean isSearching;
    @Override
    public void startSearchBlueTooth(final String type) {
        if (!Tools.checkBluetooth())
            return;
        isSearching = true;
        // The search request runs on AppContext.mPool so the calling thread is not held while the
        // terminal library starts scanning.
        AppContext.mPool.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    AppContext.posManager.startSearchDev(new DeviceSearchListener() {

                        @Override
                        public void discoverOneDevice(DeviceInfo deviceInfo) {
                            // Devices without a name are skipped because the prefix filter below
                            // needs one.
                            if(deviceInfo==null || deviceInfo.getName() == null)return;
                            A.i(deviceInfo.getName());
                            // Only names starting with the type argument are reported, for example
                            // type "ab" accepts "ab1234" but not "xab1234".
                            if(deviceInfo.getName().startsWith(type)){
                                // Each match is posted as a Bluetooth DevizeInfo with the library
                                // identifier and name, the two values openDev later copies back
                                // into a DeviceInfo.
                                DevizeInfo di = new DevizeInfo(DevizeType.HZR,DevizeMode.BLUETOOTH);
                                di.id = deviceInfo.getIdentifier();
                                di.name= deviceInfo.getName();
                                EventBus.getDefault().post(di);
                            }
                        }

                        @Override
                        public void discoverComplete() {
                            // Search end clears the flag first, then posts 200 so listeners can
                            // stop waiting for devices.
                            isSearching = false;
                            EventBus.getDefault().post(UIHelper.obtainMsg(200));
                        }
                    }, false, true, 15);
                } catch (Exception e) {
                    // A failure while starting the search clears the flag and posts -100 with code
                    // E00, since discoverComplete will not arrive.
                    e.printStackTrace();
                    isSearching=false;
                    EventBus.getDefault().post(UIHelper.obtainMsg(-100, mContext.getString(R.string.error_call_dev, ":E00")));
                }
            }
        });
    }
    @Override
    public void stopSearchBlueTooth(String ss) {
        // A stop is requested only while a search started here is still marked running.
        if (isSearching) {
                A.i("停止搜索..");
                AppContext.mPool.execute(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            AppContext.posManager.stopSearchDev();
                        } catch (Exception e) {
                            // A stop failure is counted with TAG and posted as -300 with code E01.
                            Tools.dataCount(mContext, AppContext.event_init_err_id, TAG, "停止搜索异常");
                            A.e("stopDev ,err:", e);
                            EventBus.getDefault().post(UIHelper.obtainMsg(-300, mContext.getString(R.string.error_call_dev, ":E01")));
                        }
                    }
                });
                // The flag is cleared as soon as the stop is queued, before the pool thread has
                // run it.
                isSearching = false;
                A.i("停止搜索888");
            }
    }

    /**
     * Set when opening begins and cleared at the failure points and at the finish of the reconnect
     * and serial-binding paths below.
     */
    private boolean isLinking = false;

    /**
     * 打开设备
     */
    @Override
    public void startOpenDev(final DevizeInfo di) {
        if (!Tools.checkBluetooth())
            return;
        // Timing starts before the open request is queued, so pool waiting time is included in the
        // reported connection time.
        startTime = System.currentTimeMillis();
        AppContext.mPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    isLinking = true;
                    // openDev only issues the open request and its result comes back through the
                    // listener, so this catch covers exceptions thrown while making the request.
                    openDev(di);
                } catch (Exception e) {
                    isLinking = false;
                    A.e("openDev ,err:", e);
                    // Step text goes in front of the context string for the failure report, then
                    // -300 with code E02 is posted.
                    uMengValue = prefix + "打开机具异常" + uMengValue;
                    Tools.UMengDataCount(mContext, TAG, uMengValue, AppContext.event_open_dev_err_id);
                    Tools.UMengFigureCount(mContext, AppContext.event_machines_step_1_id, AppContext.event_open_exc_id, AppContext.event_machines_ty633_id);
                    EventBus.getDefault().post(UIHelper.obtainMsg(-300, mContext.getString(R.string.bt_conn_fail) + ":E02"));
                }
            }

        });
    }

    private void openDev(final DevizeInfo di) {
        // The library's DeviceInfo is rebuilt from the identifier and name gathered during search.
        DeviceInfo p = new DeviceInfo();
        p.setIdentifier(di.id);
        p.setName(di.name);
        A.i("open device..." + di.getName());
        AppContext.posManager.openDevice(p, new OpenDeviceListener() {

            @Override
            public void openSucc() {
                A.i("open device success");
                // isNotBind picks the next step: initialise the terminal, or read its serial
                // number to bind it.
                if (isNotBind) {
                    startInit();
                } else {
                    getSN(di);
                }

            }

            @Override
            public void onError(int i, String s) {
                // Open errors from the library clear the linking flag and post -300 with code E03;
                // the library's code and text are not shown.
                isLinking = false;
                EventBus.getDefault().post(UIHelper.obtainMsg(-300, mContext.getString(R.string.bt_conn_fail) + ":E03"));
            }
        });
    }

    private String totalTime;
    @Override
    public void startInit(){
        // request codes 200..205 only reconnect the device, others run the full initialisation
        switch (requestCode - 200) {
            // Example: requestCode 203 gives case 3 and skips initialisation, while 206 or 100
            // fall to default and run the full sequence.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // Reconnect saves the device and type without touching keys, then posts 100, the
                // same event a completed initialisation posts.
                AppContext.setDeviceInfo(false, mDevizeInfo, mContext);
                A.i("InitializationLandi---->JUST_RECONN_DEV..success");
                isLinking = false;
                AppContext.setCurrDevizeType(mContext, DevizeType.HZR);
                // Elapsed milliseconds become seconds: a start 2500 ms ago gives 2.5 before
                // Tools.df formatting.
                totalTime = Tools.df.format((System.currentTimeMillis() - startTime) / 1000.0);
                Tools.dataCount(mContext, "time_count1", "TY633_connection_time", totalTime);
                EventBus.getDefault().post(UIHelper.obtainMsg(100));
                break;

            default:
                A.e("初始化");
                // Parameter update makes a blocking server call, so it runs on the pool; any
                // exception it lets through becomes -100 with code E07.
                AppContext.mPool.execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            updateArgs();
                        } catch (Exception e) {
                            EventBus.getDefault().post(UIHelper.obtainMsg(-100, mContext.getString(R.string.error_call_dev, ":E07")));
                        }
                    }
                });

                break;
        }
    }

    /**
     * Reads user data slot 1 from the terminal as its serial number and binds it, unless the app
     * already holds a different serial.
     */
    private void getSN(final DevizeInfo chooseDevice) {
        AppContext.posManager.getUserData(1, new GetUserDataListener() {

            @Override
            public void onGetUserDataSucc(String data) {
                A.i("获取sn succ:" + data);
                // An empty stored serial accepts any device; a non-empty one must match exactly,
                // otherwise 1047 is posted and the device is closed.
                if (!TextUtils.isEmpty(AppContext.getSn())) {
                    if (!AppContext.getSn().equals(data)) {
                        EventBus.getDefault().post(UIHelper.obtainMsg(1047));
                        isLinking = false;
                        closeDev();
                        return;
                    }
                }
                // On a match or a first binding the serial and device are saved and 817 is posted.
                AppContext.setSn(mContext, data);
                AppContext.setDeviceInfo(false, chooseDevice, mContext);
                EventBus.getDefault().post(UIHelper.obtainMsg(817));
                isLinking = false;
            }

            @Override
            public void onError(int i, String s) {
                isLinking = false;
                // The library's error code and text are appended after E05 for display, separated
                // by #.
                EventBus.getDefault().post(UIHelper.obtainMsg(818, mContext.getString(R.string.error_call_dev, ":E05#" + i + "#" + s)));
            }
        }, 3);
    }

    /**
     * Batch number returned by sign-in, compared in processBatchNo with AppContext.batchNo.
     */
    private String responseBatchNo;
    /**
     * Counts parameter reloads: it starts at 1 and reloadArgs adds one, so the checks against 3
     * allow two reloads; errors at 1 and 2 reload, and an error at 3 is reported.
     */
    private int injectMkNum = 1;
    /**
     * Both keys are hex halves of the sign-in switching data, turned into bytes by
     * Tools.hexStr2Bytes when loaded into the terminal.
     */
    private String pinKey;
    private String macKey;
    /**
     * Hex master key from a 00 parameter response, loaded into the terminal by injectMasterKey.
     */
    private String encMasterMsg;
    /**
     * Set once tryArgs has fetched a second key; after that a master key load error is reported
     * instead of fetched again.
     */
    private boolean isTryUpdate;
    /**
     * Gates the failure reports when MAC or PIN key loading fails; the error event is posted
     * either way.
     */
    private boolean isInjectMasterkey = false;
    /**
     * Sent in every parameter request and read by processUpdateArgs: "1" skips master key loading
     * and goes to sign-in, any other value loads the key.
     */
    private String needUpdateMasterKey = "0";
    /**
     * Blocking call on a pool thread: asks the server for parameters and the encrypted master key,
     * keeps the terminal and store codes it returns, then continues into processUpdateArgs.
     */
    private void updateArgs() {
        ResponseUpdateParamBean response = null;
        try {
            RequestUpdateParamBean request = new RequestUpdateParamBean();
            // Each request carries the unique ID, login key, MAC key and operator code from
            // AppContext, plus the serial and the master key flag.
            request.field5 = AppContext.getDevUniqueID();
            request.loginKey = AppContext.getLoginKey();
            request.macKey = AppContext.getMacKey();
            request.operatorCode = AppContext.getOperatorCode();
            request.setData(AppContext.getSn(), needUpdateMasterKey);
            A.i("debug-2" + request.toString());
            BusinessUpdateParamsImpl updateParamsImpl = new BusinessUpdateParamsImpl();
            response = updateParamsImpl.send(request);
            // Only response code 00 continues; 01 to 05 map to fixed messages and any other code
            // is shown after "01?".
            if ("00".equals(response.responseCode)) {
                encMasterMsg = response.masterKeyValue;
                A.i("encMasterMsg-TY-- received");
                //终端号
                AppContext.setTerminalCode(mContext, response.terminalCode);
                //商户号
                AppContext.setStoreCode(mContext, response.shopCode);
                // Event 1 is posted after the terminal and store codes are saved, since
                // buildSigninData reads them back from AppContext.
                EventBus.getDefault().post(UIHelper.obtainMsg(1));
                processUpdateArgs();
            } else if ("01".equals(response.responseCode)) {
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.login_overdue)));
            } else if ("02".equals(response.responseCode)) {
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.error_request, mContext.getString(R.string.error_phone_mac))));
            } else if ("03".equals(response.responseCode)) {
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.params_update_failed_01)));
            } else if ("04".equals(response.responseCode)) {
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.params_update_failed_02)));
            } else if ("05".equals(response.responseCode)) {
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.params_update_failed_03)));
            } else {
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, "01?" + response.responseCode));
            }
        } catch (TimeOutException e) {
            // A network timeout is counted as a master key failure and shown as not connected.
            uMengValue = prefix + "获得主密钥超时" + uMengValue;
            Tools.UMengDataCount(mContext, TAG, uMengValue, AppContext.event_get_master_key_err_id);
            Tools.UMengFigureCount(mContext, AppContext.event_machines_step_1_id, AppContext.event_get_main_key_error_id, AppContext.event_machines_ty633_id);
            A.e("Initialization-1", e);
            EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.network_not_connected)));
        } catch (MacCheckException e) {
            uMengValue = prefix + "获得主密钥,mac校验错" + uMengValue;
            Tools.UMengDataCount(mContext, TAG, uMengValue, AppContext.event_get_master_key_err_id);
            Tools.UMengFigureCount(mContext, AppContext.event_machines_step_1_id, AppContext.event_get_main_key_error_id, AppContext.event_machines_ty633_id);
            A.e("Initialization-2", e);
            // errorType 1 picks the phone MAC message and any other type picks the ISO 8583 MAC
            // message.
            if (1 == e.errorType) {
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.error_phone_mac)));
            } else {
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.error_msg_8583_mac)));

            }
        } catch (Exception e) {
            e.printStackTrace();
            uMengValue = prefix + "获得主密钥异常" + uMengValue;
            Tools.UMengDataCount(mContext, TAG, uMengValue, AppContext.event_get_master_key_err_id);
            Tools.UMengFigureCount(mContext, AppContext.event_machines_step_1_id, AppContext.event_get_main_key_error_id, AppContext.event_machines_ty633_id);
            A.e("Initialization-3", e);
            // Any other exception shows its message after ":D071".
            EventBus.getDefault().post(UIHelper.obtainMsg(-1, ":D071" + e.getMessage()));
        }

    }

    /**
     * Second fetch used after the terminal rejects the master key: same request, but send gets
     * true, and on 00 it goes straight to injectMasterKey without saving terminal and store codes
     * or posting event 1.
     */
    private void tryArgs() {
        A.i("--第一次失败---开始尝试-----");
        ResponseUpdateParamBean response = null;
        try {
            RequestUpdateParamBean request = new RequestUpdateParamBean();
            request.field5 = AppContext.getDevUniqueID();
            request.loginKey = AppContext.getLoginKey();
            request.macKey = AppContext.getMacKey();
            request.operatorCode = AppContext.getOperatorCode();
            request.setData(AppContext.getSn(), needUpdateMasterKey);
            A.i("debug-2" + request.toString());
            BusinessUpdateParamsImpl updateParamsImpl = new BusinessUpdateParamsImpl();
            response = updateParamsImpl.send(request, true);
            if ("00".equals(response.responseCode)) {
                encMasterMsg = response.masterKeyValue;
                A.i("encMasterMsg-TY-try- received");
                // Marking the retry before loading means a second master key failure is reported
                // rather than fetched again.
                isTryUpdate = true;
                injectMasterKey();
            } else if ("01".equals(response.responseCode)) {
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.login_overdue)));
            } else if ("02".equals(response.responseCode)) {
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.error_request, mContext.getString(R.string.error_phone_mac))));
            } else if ("03".equals(response.responseCode)) {
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.params_update_failed_01)));
            } else if ("04".equals(response.responseCode)) {
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.params_update_failed_02)));
            } else if ("05".equals(response.responseCode)) {
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.params_update_failed_03)));
            } else {
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, "01?" + response.responseCode));
            }
        } catch (TimeOutException e) {
            uMengValue = prefix + "获得主密钥超时" + uMengValue;
            Tools.UMengDataCount(mContext, TAG, uMengValue, AppContext.event_get_master_key_err_id);
            Tools.UMengFigureCount(mContext, AppContext.event_machines_step_1_id, AppContext.event_get_main_key_error_id, AppContext.event_machines_ty633_id);
            // Failures here use the same counters, log labels and messages as updateArgs, so a
            // failed retry looks the same as a failed first fetch.
            A.e("Initialization-1", e);
            EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.network_not_connected)));
        } catch (MacCheckException e) {
            uMengValue = prefix + "获得主密钥,mac校验错" + uMengValue;
            Tools.UMengDataCount(mContext, TAG, uMengValue, AppContext.event_get_master_key_err_id);
            Tools.UMengFigureCount(mContext, AppContext.event_machines_step_1_id, AppContext.event_get_main_key_error_id, AppContext.event_machines_ty633_id);
            A.e("Initialization-2", e);
            if (1 == e.errorType) {
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.error_phone_mac)));
            } else {
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.error_msg_8583_mac)));

            }
        } catch (Exception e) {
            uMengValue = prefix + "获得主密钥异常" + uMengValue;
            Tools.UMengDataCount(mContext, TAG, uMengValue, AppContext.event_get_master_key_err_id);
            Tools.UMengFigureCount(mContext, AppContext.event_machines_step_1_id, AppContext.event_get_main_key_error_id, AppContext.event_machines_ty633_id);
            A.e("Initialization-3", e);
            EventBus.getDefault().post(UIHelper.obtainMsg(-1, ":D071" + e.getMessage()));
        }

    }

    @WorkerThread
    private void processUpdateArgs() {
            try {
                // With "1" the key already in the terminal is kept and sign-in starts straight
                // away.
                if ("1".equals(needUpdateMasterKey)) {
                    startSignIn();
                } else {
                    injectMasterKey();
                }
            } catch (Exception e) {
                // Only exceptions thrown while issuing the device calls land here; device errors
                // come back through their listeners.
                EventBus.getDefault().post(UIHelper.obtainMsg(-100, mContext.getString(R.string.error_call_dev, ":E08")));
            }
    }

    /**
     * Wraps processSignIn so an exception while issuing the MAC key load is posted as -100 with
     * code E09.
     */
    @WorkerThread
    private void startProcessSignIn() {
            try {
                processSignIn();
            } catch (Exception e) {
                EventBus.getDefault().post(UIHelper.obtainMsg(-100, mContext.getString(R.string.error_call_dev, ":E09")));
            }
    }

    /**
     * Loads macKey into key index 0 and chains to PIN key loading from the success callback;
     * macKey must already be set by buildSigninData.
     */
    @WorkerThread
    protected void processSignIn() {
        AppContext.posManager.loadMacKey(0, Tools.hexStr2Bytes(macKey), new LoadMacKeyListener() {


            @Override
            public void onLoadMacKeySucc() {
                A.i("导入mac密钥成功");
                injectPinkey();

            }

            @Override
            public void onError(int errCode, String errDesc) {
                A.i("导入mac密钥失败:" + errCode + "," + errDesc);
                // these device error codes trigger a fresh parameter update instead of failing,
                // until the reload count reaches 3
                if ((51717 == errCode || 51714 == errCode || 36357 == errCode || 52 == errCode) && injectMkNum < 3) {
                    reloadArgs();
                } else {
                    // The failure report depends on isInjectMasterkey; the E10 event with the
                    // device code and text is posted in every case.
                    if (isInjectMasterkey) {
                        uMengValue = prefix + "注入mac秘钥失败 " + errCode + " " + errDesc + uMengValue;
                        Tools.UMengDataCount(mContext, TAG, uMengValue, AppContext.event_inject_mac_key_err_id);
                        Tools.UMengFigureCount(mContext, AppContext.event_machines_step_1_id, AppContext.event_into_work_key_error_id, AppContext.event_machines_ty633_id);
                    }
                    EventBus.getDefault().post(UIHelper.obtainMsg(-100, mContext.getString(R.string.error_call_dev, ":E10" + errCode + "#" + errDesc)));
                }

            }
        });

    }

    /**
     * Loads pinKey into index 0 after the MAC key; success moves on to batch and trace
     * bookkeeping, and errors follow the same reload rule as the MAC key.
     */
    protected void injectPinkey() {
        AppContext.posManager.loadPinKey(0, Tools.hexStr2Bytes(pinKey), new LoadPinKeyListener() {


            @Override
            public void onLoadPinKeySucc() {
                A.i("导入Pin密钥成功");
                processBatchNo();
            }

            @Override
            public void onError(int errCode, String errDesc) {
                A.i("导入Pin密钥失败:" + errCode + "," + errDesc);
                // these device error codes trigger a fresh parameter update instead of failing,
                // until the reload count reaches 3
                if ((51717 == errCode || 51714 == errCode || 36357 == errCode || 52 == errCode) && injectMkNum < 3) {
                    reloadArgs();
                } else {
                    if (isInjectMasterkey) {
                        uMengValue = prefix + "注入pin秘钥失败" + errCode + " " + errDesc + uMengValue;
                        Tools.UMengDataCount(mContext, TAG, uMengValue, AppContext.event_inject_pin_mac_err_id);
                        Tools.UMengFigureCount(mContext, AppContext.event_machines_step_1_id, AppContext.event_into_work_key_error_id, AppContext.event_machines_ty633_id);
                    }
                    EventBus.getDefault().post(UIHelper.obtainMsg(-100, mContext.getString(R.string.error_call_dev, ":E11" + errCode + "#" + errDesc)));
                }

            }
        });
    }

    /**
     * 流水逻辑
     */
    public void processBatchNo() {
        // A new batch from sign-in restarts the trace at 000001 and writes batch then trace; the
        // same batch increments the trace and writes only the trace. Example: trace 000041 in an
        // unchanged batch becomes Tools.formatSystemTrackingNo(42).
        if (!AppContext.batchNo.equals(responseBatchNo)) {
            AppContext.systemTrackingNumber = "000001";
            AppContext.batchNo = responseBatchNo;
            writeBatchNo(responseBatchNo);
        } else {
            AppContext.systemTrackingNumber = Tools.formatSystemTrackingNo(Integer.parseInt(AppContext.systemTrackingNumber) + 1);
            writeSystemNo(AppContext.systemTrackingNumber);
        }
    }

    /**
     * Stores the batch in user data slot 0 and only on success writes the trace, so the trace
     * never gets ahead of its batch on the device.
     */
    private void writeBatchNo(String batchNo) {
        AppContext.posManager.setUserData(0, batchNo, new SetUserDataListener() {

            @Override
            public void onSetUserDataSucc() {
                A.i("保存批次号成功");
                writeSystemNo(AppContext.systemTrackingNumber);
            }

            @Override
            public void onError(int errCode, String errDesc) {
                A.e("保存批次号失败--" + errCode + "+ " + errDesc);
                // The error code and text are appended outside the formatted string, after
                // ":E14#".
                EventBus.getDefault().post(UIHelper.obtainMsg(-100, mContext.getString(R.string.error_call_dev, ":E14#") + errCode + "#" + errDesc));
            }
        }, 3);
    }

    /**
     * Stores the trace in user data slot 1; its success callback is the end of a full
     * initialisation.
     */
    private void writeSystemNo(String sysTraceNum) {
        AppContext.posManager.setUserData(1, sysTraceNum, new SetUserDataListener() {

            @Override
            public void onSetUserDataSucc() {
                A.i("1保存流水号成功");
                // Success marks orders for update and init as done, sets the device type, reports
                // elapsed seconds and posts 100, the same event the reconnect path posts.
                AppContext.updateOrders = true;
                AppContext.setInitSuccess(mContext,true);
                AppContext.setCurrDevizeType(mContext, DevizeType.HZR);
                totalTime = Tools.df.format((System.currentTimeMillis() - startTime) / 1000.0);
                Tools.dataCount(mContext, "time_count1", "TY633_connection_time", totalTime);
                EventBus.getDefault().post(UIHelper.obtainMsg(100));
            }

            @Override
            public void onError(int errCode, String errDesc) {
                A.i("保存批次号失败errCode:" + errCode + ",errDesc:" + errDesc);
                EventBus.getDefault().post(UIHelper.obtainMsg(-100, mContext.getString(R.string.error_call_dev, ":E13#") + errCode + "#" + errDesc));
            }
        }, 3);
    }

    /**
     * Loads the hex master key from encMasterMsg into the terminal; success moves on to
     * startSignIn to fetch work keys.
     */
    public void injectMasterKey() {
        AppContext.posManager.loadMasterKey(0, 0, Tools.hexStr2Bytes(encMasterMsg), new LoadMasterKeyListener() {


            @Override
            public void onLoadMasterKeySucc() {
                A.i("注入主密钥成功，POS RETURN :");
                startSignIn();
            }

            @Override
            public void onError(int errCode, String errDesc) {
                A.i("下载主密钥失败:" + errCode + "," + errDesc + "---" + isTryUpdate);
                // The first failure fetches the key again through tryArgs; once isTryUpdate is
                // set, a failure posts -1 with code E15.
                if (!isTryUpdate) {
                    tryArgs();
                    return;
                }
                EventBus.getDefault().post(UIHelper.obtainMsg(-1, mContext.getString(R.string.error_call_dev, ":E15#") + errCode + "#" + errDesc));

            }
        });
    }

    @WorkerThread
    private void startSignIn() {
            // Slot 0 holds batch and trace numbers together and is read back before the sign-in
            // message is built.
            AppContext.posManager.getUserData(0, new GetUserDataListener() {

                @Override
                public void onGetUserDataSucc(String data) {
                    A.i("读取批次号流水号成功" + data);
                    // An empty value falls back to batch 000001 and trace 000001.
                    if (TextUtils.isEmpty(data)) {
                        data = "000001000001";
                    }
                    // first half is the batch number, second half the trace number
                    int splitIndex = data.length() / 2;
                    AppContext.batchNo = data.substring(0, splitIndex);
                    AppContext.systemTrackingNumber = data.substring(splitIndex, data.length());
                    A.i("debug-6");
                    buildSigninData();
                }

                @Override
                public void onError(int errCode, String errDesc) {
                    A.i("读取批次号失败errCode:" + errCode + ",errDesc:" + errDesc);
                    isLinking = false;
                    EventBus.getDefault().post(UIHelper.obtainMsg(-100, mContext.getString(R.string.error_call_dev, ":E12#") + errCode + "#" + errDesc));

                }
            }, 3);
    }

    /**
     * Blocking: encodes a sign-in message from AppContext's terminal, store, batch and trace
     * values, sends it, and on success decodes the reply to get the new batch and the work keys.
     */
    public void buildSigninData() {
        ResponseTransBean response = null;
        try {
            // 1. 签到报文域参数建立
            ExtendPayBean extendPayBean = new ExtendPayBean();
            UnionPayBean unionPayBean = new UnionPayBean();
            extendPayBean.setTransType(TransType.SIGN_IN);
            unionPayBean.setSystemsTraceAuditNumber(AppContext.systemTrackingNumber);
            unionPayBean.setCardAcceptorTerminalId(AppContext.getTerminalCode());
            unionPayBean.setCardAcceptorId(AppContext.getStoreCode());
            unionPayBean.setMsgTypeCode("00");
            unionPayBean.setBatchNo(AppContext.batchNo);
            unionPayBean.setNetMngInfoCode("001"); //sigin中网络管理信息码 代表签到
            unionPayBean.setOperator("01 ");
            extendPayBean.setUnionPayBean(unionPayBean);
            byte[] signinMsg = PosMessageEncoder.encoding(extendPayBean, null);
            // 1. 签到接口调用
            BusinessTransImpl transLFLKL = new BusinessTransImpl();
            RequestTransBean request = new RequestTransBean();
            request.field5 = AppContext.getDevUniqueID();
            request.loginKey = AppContext.getLoginKey();
            request.macKey = AppContext.getMacKey();
            request.operatorCode = AppContext.getOperatorCode();
            request.setData(signinMsg);
            response = transLFLKL.send(request);
            // Two codes are checked in turn: the transport code from the app server first, then
            // the ISO 8583 response code inside msg8583.
            if ("00".equals(response.responseCode)) {
                byte[] resData = response.msg8583;
                A.i("resData length:" + (resData == null ? 0 : resData.length));

                // 2.签到报文解析
                UnionPayBean unionPayBeanResponse = PosMessageDecoder.decoding(resData, null);
                if ("00".equals(unionPayBeanResponse.getResponseCode())) {
                    // 3.返回报文处理
                    responseBatchNo = unionPayBeanResponse.getBatchNo();
                    String switchData = unionPayBeanResponse.getSwitchingData();
                    A.i("TY  liu shui -----" + responseBatchNo);
                    // Switching data is split in half like the stored batch and trace, for example
                    // 64 hex characters give a 32-character PIN key and a 32-character MAC key.
                    int splitIndex = switchData.length() / 2;
                    pinKey = switchData.substring(0, splitIndex);
                    macKey = switchData.substring(splitIndex, switchData.length());
                    A.i("---pinkey--------mackey----- received");
                    // Event 2 marks sign-in done before key loading, and startProcessSignIn then
                    // continues on this same thread.
                    EventBus.getDefault().post(UIHelper.obtainMsg(2));
                    startProcessSignIn();

                } else if ("97".equals(unionPayBeanResponse.getResponseCode()) || "96".equals(unionPayBeanResponse.getResponseCode())) {
                    if (injectMkNum >= 3) {
                        EventBus.getDefault().post(UIHelper.obtainMsg(-2, mContext.getString(R.string.init_sign_in_failed, mContext.getString(R.string.bind_dev_delay10))));
                    } else {
                        reloadArgs();
                    }
                } else if ("03".equals(unionPayBeanResponse.getResponseCode())) {
                    // Code 03 also clears the stored parameter update success flag before showing
                    // its message.
                    AppContext.setUpdateArgsSucc(mContext, false);
                    EventBus.getDefault().post(UIHelper.obtainMsg(-2, mContext.getString(R.string.init_sign_in_failed, mContext.getString(R.string.init_sign_in_err_03))));
                } else {
                    EventBus.getDefault().post(UIHelper.obtainMsg(-2, "033?" + unionPayBeanResponse.getResponseCode()));

                }
            } else if ("01".equals(response.responseCode)) {
                EventBus.getDefault().post(UIHelper.obtainMsg(-2, mContext.getString(R.string.init_sign_in_failed, mContext.getString(R.string.login_overdue))));
            } else {
                EventBus.getDefault().post(UIHelper.obtainMsg(-2, "04f?" + response.responseCode));
            }
        } catch (TimeOutException e) {
            // Sign-in failures are counted under the work key event ids and posted with -2, unlike
            // the -1 of the parameter fetch.
            uMengValue = prefix + "获得工作秘钥超时" + uMengValue;
            Tools.UMengDataCount(mContext, TAG, uMengValue, AppContext.event_get_work_key_err_id);
            Tools.UMengFigureCount(mContext, AppContext.event_machines_step_1_id, AppContext.event_get_work_key_error_id, AppContext.event_machines_ty633_id);
            EventBus.getDefault().post(UIHelper.obtainMsg(-2, mContext.getString(R.string.init_sign_in_failed, mContext.getString(R.string.network_not_connected))));
        } catch (MacCheckException e) {
            uMengValue = prefix + "获得工作秘钥失败，MAC校验错" + uMengValue;
            Tools.UMengDataCount(mContext, TAG, uMengValue, AppContext.event_get_work_key_err_id);
            Tools.UMengFigureCount(mContext, AppContext.event_machines_step_1_id, AppContext.event_get_work_key_error_id, AppContext.event_machines_ty633_id);
            A.e("Initialization failed-2", e);
            if (1 == e.errorType) {
                EventBus.getDefault().post(UIHelper.obtainMsg(-2, mContext.getString(R.string.init_sign_in_failed, mContext.getString(R.string.error_phone_mac))));
            } else {
                EventBus.getDefault().post(UIHelper.obtainMsg(-2, mContext.getString(R.string.init_sign_in_failed, mContext.getString(R.string.error_msg_8583_mac))));

            }
        } catch (Exception e) {
            uMengValue = prefix + "获得工作秘钥异常" + uMengValue;
            Tools.UMengDataCount(mContext, TAG, uMengValue, AppContext.event_get_work_key_err_id);
            Tools.UMengFigureCount(mContext, AppContext.event_machines_step_1_id, AppContext.event_get_work_key_error_id, AppContext.event_machines_ty633_id);
            EventBus.getDefault().post(UIHelper.obtainMsg(-2, "055?" + e.getMessage()));
        }

    }

    @WorkerThread
    private void reloadArgs() {
            // Counts one reload, then resets the flag to "0" so the next pass loads a fresh master
            // key before signing in again.
            injectMkNum++;
            needUpdateMasterKey = "0";
            // The rerun starts from the server fetch on the pool, because the callers are device
            // callbacks that should not block.
            AppContext.mPool.execute(new Runnable() {

                @Override
                public void run() {
                    updateArgs();
                }
            });


    }
    /**
     * 关闭当前机具
     */
    @Override
    public void closeDev() {
        // Closing runs on the pool with an empty success listener, so no event reports the result,
        // and exceptions are only printed.
        AppContext.mPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AppContext.posManager.closeDevice(new CloseDeviceListener() {
                        @Override
                        public void closeSucc() {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
