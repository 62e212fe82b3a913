/*
 * Application class that, on startup, loads the server settings, reads the app version, starts
 * push and creates the card-reader SDK for the last saved device type. Static fields hold
 * in-memory state shared by screens: SDK instances, the current transaction's card and amount
 * data, and screen flags. Static getter/setter pairs persist session, merchant, location and
 * device values to a private SharedPreferences file through sp(), so all of them need onCreate to
 * have set appContext first. A second preferences file holds keyed data that logout leaves alone.
 * Retrofit APIs are built lazily from A's URLs and cached until clearApiModel.
 */
package com.rennemex.kdbib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.topwise.kayoumposusdk.TopMposUsdk;
import com.baidu.location.LocationClient;
import com.bbpos.audio.DeviceController;
import com.centerm.mpos.bluetooth.BluetoothController;
import com.cylalix.lfmposlib.LfMposApi;
import com.dspread.xpos.QPOSService;
import com.dynamicode.p27.lib.lefu.DlController;
import com.landicorp.mpos.reader.LandiMPOS;
import com.lefu.pos.AcI21bApi;
import com.mf.mpos.lefu.MfApi;
import com.newland.controller.NewLandPos;
import com.pelsanix.pos.HLMSdkImpl;
import com.pelsanix.pos.HLMSdkInterface;
import com.google.gson.Gson;
import com.rennemex.kdbib.mobile.api.CommonAPI;
import com.rennemex.kdbib.mobile.ui.jhl.JhlPosController;
import com.rennemex.kdbib.mobile.utils.MsgCodeMap;
import com.rennemex.kdbib.mobile.utils.vo.DevizeInfo;
import com.rennemex.kdbib.mobile.utils.vo.DevizeMode;
import com.rennemex.kdbib.mobile.utils.vo.DevizeType;
import com.rennemex.kdbib.mobile.utils.vo.NaviPage;
import com.rennemex.kdbib.mobile.widget.CheckDialog;
import com.rennemex.kdbib.okhttp.responseBean.PerfectInfoBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.jpush.android.api.JPushInterface;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 应用入口，同时保存登录会话、设备和交易的全局状态。设置方法写入 SharedPreferences，读取方法读同一份数据。
 */
public class AppContext extends Application {
    /**
     * Preferences file for everything stored through put and str; logout removes only the keys
     * listed in SESSION_KEYS from it.
     */
    private static final String PREFS = "kdbib";
    /** 签名补签等数据单独存放，退出登录不清除。 */
    private static final String PREFS_DATA = "kdbib_data";

    /**
     * Set first in onCreate. sp() reads it, so every getter and setter that goes through sp()
     * fails with a NullPointerException if called before that.
     */
    public static Context appContext;
    public static String versionName = "";
    /**
     * Shared pool that starts threads as needed and reuses idle ones; it has no upper bound on its
     * thread count.
     */
    public static final ExecutorService mPool = Executors.newCachedThreadPool();
    /**
     * Reset to MAIN by logout.
     */
    public static NaviPage whichPage = NaviPage.MAIN;
    /**
     * Starts as null. setlatitude and setlongitude update these fields together with their stored
     * copies; onCreate does not reload the stored copies.
     */
    public static String latitude;
    public static String longitude;
    /** 百度定位，由收款界面创建。 */
    public static LocationClient locClient;
    /** 错误码字典（交易应答码、新大陆事件码）。 */
    public static final MsgCodeMap msgCodeMap = new MsgCodeMap();
    /** 交易应答码(第39域) → 提示文字。 */
    public static final Map<String, String> transErrMsgMap = MsgCodeMap.transErrMsgMap();

    //-----------------------------刷卡器 SDK（由 initDevice 按机具类型创建）------------------------
    /** DZ(M1)：拓普 SDK */
    public static TopMposUsdk topMposUsdk;
    /** HZR(N58) */
    public static HLMSdkInterface posManager;
    /** MF(MF60/MP63) */
    public static MfApi mfapi;
    /** JHL(M60-A) */
    public static JhlPosController jhlPosController;
    /** TY(MP46/TY633/TY711) */
    public static LfMposApi lfMposApi;
    /** M35/LD18 */
    public static LandiMPOS landiMPOS;
    /** ME30 */
    public static NewLandPos newLandPos;
    /** C821 */
    public static BluetoothController controller;
    /** DL(P27) */
    public static DlController dlController;
    /** Qpos(A19) */
    public static QPOSService qpos;
    /** M188 */
    public static DeviceController bTbbposCaller;
    /** IC(I21B/M7) */
    public static AcI21bApi AcApi;
    /** M188 蓝牙是否连着 */
    public static boolean btBbposConnectState;
    /** N38/ME30 机具是否插着（CheckDialog 检测） */
    public static boolean posExist;

    //-----------------------------交易过程中的临时数据------------------------
    /** 交易金额，12 位，单位分（第4域） */
    public static String amount;
    /** 界面输入的金额，单位元 */
    public static String amountForShow;
    /** 批次号（6 位） */
    public static String batchNo;
    /** 流水号（6 位） */
    public static String systemTrackingNumber;
    /** MAGNETIC_CARD / IC_CARD / RF_CARD / NFC / NON_CONTACT_CARD */
    public static String cardType;
    /** 主账号（第2域） */
    public static String debitCardNoField2;
    public static String debitCardNoForShow;
    public static String creditCardNoField48;
    public static String creditCardNoForShow;
    /** 二磁道数据 */
    public static String track2Data;
    /** 卡有效期 YYMM */
    public static String validity;
    /** 卡序列号 */
    public static String panSerial;
    /** IC 卡数据（第55域，十六进制） */
    public static String field55;
    /** PIN 密文，十六进制；"FFFFFFFFFFFFFFFF" 表示无密码 */
    public static String pinBlock;
    public static String kkpinbloctype;
    public static String consumeType;
    public static String df42;
    /** 特惠标识："" 或 "TH" */
    public static String DF26 = "";
    /** 保险标识："" / "00" / "01" */
    public static String DF80 = "";
    public static String ExtraAmount;
    /** 交易耗时（毫秒） */
    public static long timeTrace;
    /** 未签名的交易笔数 */
    public static int undoCount;
    public static boolean isQuickPay;
    public static boolean isT0Product;
    public static boolean TXisNeedrf;
    public static boolean updateOrders;
    public static boolean IS_RESUME;
    public static boolean TRADE_IS_FLASH;
    public static boolean TRADE_IS_LOARMORE;

    //-----------------------------界面间共享的标志------------------------
    /** 选中的机具型号，如 "M188" */
    public static String choseDevice;
    /**
     * Reset to false by logout, together with isPerfectAuth.
     */
    public static boolean isBindOneDevice;
    public static boolean hasNewHeaderImg;
    public static boolean isAllAuth;
    public static String isAuthentication;
    public static boolean isCanNotQuickPayTrans;
    public static boolean isCanNotTransWithoutSettleCard;
    /**
     * These string flags start as "" rather than null, so they can be compared or dereferenced
     * before any screen assigns them.
     */
    public static String isFrom = "";
    public static String isFromBrowser = "";
    public static String isFromInvite = "";
    public static String isNeedClear = "";
    public static boolean isPerfectAuth;
    public static String productType;
    public static String showRisk = "";

    // 统计事件 id（友盟/TalkingData 的事件名）
    public static String event_check_act_response_id = "event_check_act_response";
    /**
     * Each event id field in this block holds its own name without the _id suffix. The fields are
     * not final, so callers can reassign them.
     */
    public static String event_check_response_id = "event_check_response";
    public static String event_count_mac_error_id = "event_count_mac_error";
    public static String event_gd_get_location_err_id = "event_gd_get_location_err";
    public static String event_gd_get_location_err_msg_id = "event_gd_get_location_err_msg";
    public static String event_gd_get_location_null_id = "event_gd_get_location_null";
    public static String event_gd_get_location_null_msg_id = "event_gd_get_location_null_msg";
    public static String event_get_batch_number_error_id = "event_get_batch_number_error";
    public static String event_get_batch_serial_no_err_id = "event_get_batch_serial_no_err";
    public static String event_get_card_no_error_id = "event_get_card_no_error";
    public static String event_get_card_type_error_id = "event_get_card_type_error";
    public static String event_get_card_type_exc_id = "event_get_card_type_exc";
    public static String event_get_cart_type_err_id = "event_get_cart_type_err";
    public static String event_get_cart_type_exc_id = "event_get_cart_type_exc";
    public static String event_get_mac_err_id = "event_get_mac_err";
    public static String event_get_magnetic_card_no_err_id = "event_get_magnetic_card_no_err";
    public static String event_get_main_key_error_id = "event_get_main_key_error";
    public static String event_get_master_key_err_id = "event_get_master_key_err";
    public static String event_get_pic_error_id = "event_get_pic_error";
    public static String event_get_pinblock_err_id = "event_get_pinblock_err";
    public static String event_get_pinblock_error_id = "event_get_pinblock_error";
    public static String event_get_two_track_err_id = "event_get_two_track_err";
    public static String event_get_work_key_err_id = "event_get_work_key_err";
    public static String event_get_work_key_error_id = "event_get_work_key_error";
    public static String event_id = "event";
    public static String event_init_err_id = "event_init_err";
    public static String event_inject_batch_err_id = "event_inject_batch_err";
    public static String event_inject_batch_serial_no_err_id = "event_inject_batch_serial_no_err";
    public static String event_inject_mac_key_err_id = "event_inject_mac_key_err";
    public static String event_inject_master_key_err_id = "event_inject_master_key_err";
    public static String event_inject_pin_mac_err_id = "event_inject_pin_mac_err";
    public static String event_inject_serial_no_err_id = "event_inject_serial_no_err";
    public static String event_into_main_key_error_id = "event_into_main_key_error";
    public static String event_into_work_key_error_id = "event_into_work_key_error";
    public static String event_login_calc_id = "event_login_calc";
    public static String event_login_count_id = "event_login_count";
    public static String event_machines_m188_id = "event_machines_m188";
    public static String event_machines_mf60_id = "event_machines_mf60";
    public static String event_machines_step_1_id = "event_machines_step_1";
    public static String event_machines_step_2_id = "event_machines_step_2";
    public static String event_machines_step_3_id = "event_machines_step_3";
    public static String event_machines_step_4_id = "event_machines_step_4";
    public static String event_machines_ty633_id = "event_machines_ty633";
    public static String event_machines_type_id = "event_machines_type";
    public static String event_open_dev_err_id = "event_open_dev_err";
    public static String event_open_error_id = "event_open_error";
    public static String event_open_exc_id = "event_open_exc";
    public static String event_open_pboc_error_id = "event_open_pboc_error";
    public static String event_pboc_error_id = "event_pboc_error";
    public static String event_pboc_listener_err_id = "event_pboc_listener_err";
    public static String event_pinblock_null_id = "event_pinblock_null";
    public static String event_search_dev_err_id = "event_search_dev_err";
    public static String event_search_error_id = "event_search_error";
    public static String event_second_track_id = "event_second_track";
    public static String event_sign_err_id = "event_sign_err";
    public static String event_start_pboc_err_id = "event_start_pboc_err";
    public static String event_statistic_other_id = "event_statistic_other";
    public static String event_statistics_cancel_location_on_input_amount_id = "event_statistics_cancel_location_on_input_amount";
    public static String event_statistics_city1_id = "event_statistics_city1";
    public static String event_statistics_city_code_id = "event_statistics_city_code";
    public static String event_statistics_city_code_io_ex_id = "event_statistics_city_code_io_ex";
    public static String event_statistics_city_code_json_ex_id = "event_statistics_city_code_json_ex";
    public static String event_statistics_city_id = "event_statistics_city";
    public static String event_statistics_gd_location_succ_id = "event_statistics_gd_location_succ";
    public static String event_statistics_get_baidu_code_er_id = "event_statistics_get_baidu_code_er";
    public static String event_statistics_get_baidu_code_msg_er_id = "event_statistics_get_baidu_code_msg_er";
    public static String event_statistics_id = "event_statistics";
    public static String event_statistics_trading_equipment_branch_id = "event_statistics_trading_equipment_branch";
    public static String event_statistics_trading_equipment_id = "event_statistics_trading_equipment";
    public static String event_swing_err_id = "event_swing_err";
    public static String event_update_batch_number_error_id = "event_update_batch_number_error";
    public static String event_update_serial_number_error_id = "event_update_serial_number_error";
    public static String event_version_id = "event_version";

    /**
     * Cached Retrofit APIs, one per base URL. Each is null until first requested, and null again
     * after clearApiModel.
     */
    private static CommonAPI mCaAPI;
    private static CommonAPI mMobileEsAPI;
    private static CommonAPI mMobileLRAPI;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything reads preferences: getCurrDevizeType in the last line of
        // onCreate goes through sp(), which depends on this field.
        appContext = this;
        // Loads the server URLs before any API can be built, because the API getters read A's
        // fields when they are first called.
        A.load(this);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // A null versionName is stored as "", and a lookup failure leaves the initial "", so
            // the field is never null.
            versionName = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            A.e("读取版本号失败", e);
        }
        JPushInterface.init(this);
        // Recreates the SDK for the device type saved last time. With nothing saved this is NULL,
        // and initDevice creates nothing.
        initDevice(this, getCurrDevizeType());
    }

    /**
     * Looked up on each call rather than cached; Android returns the same preferences object for
     * the same name within a process.
     */
    private static SharedPreferences sp() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void put(String key, String value) {
        // apply() writes to disk in the background, but the new value is visible to later reads at
        // once.
        sp().edit().putString(key, value).apply();
    }

    private static void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    private static String str(String key) {
        // Missing keys read as "", never null. Passing null to putString removes the key, so
        // setX(null) followed by getX() also returns "".
        return sp().getString(key, "");
    }

    //-----------------------------接口------------------------

    private static CommonAPI createApi(String baseUrl) {
        // Each API gets its own new OkHttpClient. The scalars converter maps bodies to String and
        // primitive types, and the RxJava adapter returns calls as Observables. Retrofit rejects a
        // base URL that does not end in "/".
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(CommonAPI.class);
    }

    public static CommonAPI getCaAPI() {
        // Built from the URL current at the first call; a later A.setBaseUrl has no effect on it
        // until clearApiModel runs.
        if (mCaAPI == null) mCaAPI = createApi(A.LEFU_CUSTOMERAPP);
        return mCaAPI;
    }

    public static CommonAPI getMobileEsAPI() {
        // Same lazy caching as getCaAPI, based on A.LEFU_MES.
        if (mMobileEsAPI == null) mMobileEsAPI = createApi(A.LEFU_MES);
        return mMobileEsAPI;
    }

    public static CommonAPI getMobileLRAPI() {
        // Same lazy caching, based on A.LEFU_MOBILELR.
        if (mMobileLRAPI == null) mMobileLRAPI = createApi(A.LEFU_MOBILELR);
        return mMobileLRAPI;
    }

    /** 地址改变后（切换备用域名）重新创建接口。 */
    public static void clearApiModel() {
        // The next call to each getter rebuilds its API from A's current URLs.
        mCaAPI = null;
        mMobileEsAPI = null;
        mMobileLRAPI = null;
    }

    //-----------------------------登录会话------------------------

    public static String getDevUniqueID() {
        // Example: on first use the stored id is empty, so ANDROID_ID is read and saved. If
        // ANDROID_ID is also empty, a random UUID with its dashes removed (32 hex characters) is
        // used instead. Later calls return the stored id, and logout keeps it.
        String id = str("devUniqueID");
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) id = UUID.randomUUID().toString().replace("-", "");
            put("devUniqueID", id);
        }
        return id;
    }

    public static void setUerName(Context context, String userName) {
        put("userName", userName);
    }

    public static String getUserName() {
        return str("userName");
    }

    public static void setUc(Context context, String uc) {
        put("uc", uc);
    }

    public static String getUc() {
        return str("uc");
    }

    public static void setCustomerNo(Context context, String customerNo) {
        put("customerNo", customerNo);
    }

    public static String getCustomerNo() {
        return str("customerNo");
    }

    public static void setLoginKey(Context context, String loginKey) {
        put("loginKey", loginKey);
    }

    public static String getLoginKey() {
        return str("loginKey");
    }

    /**
     * Stored apart from loginKey under its own key; logout clears both.
     */
    public static void setLtLoginKey(Context context, String loginKey) {
        put("ltLoginKey", loginKey);
    }

    public static String getLtLoginKey() {
        return str("ltLoginKey");
    }

    public static void setMacKey(Context context, String macKey) {
        put("macKey", macKey);
    }

    public static String getMacKey() {
        return str("macKey");
    }

    public static void setPKey(Context context, String pKey) {
        put("pKey", pKey);
    }

    /**
     * Returns the value written by setPKey; both use the key "pKey", which logout removes.
     */
    public static String getnfcPK() {
        return str("pKey");
    }

    public static void setCustomerType(Context context, String customerType) {
        put("customerType", customerType);
    }

    public static String getCustomerType() {
        return str("customerType");
    }

    public static void setOperatorType(Context context, String operatorType) {
        put("operatorType", operatorType);
    }

    public static String getOperatorType() {
        return str("operatorType");
    }

    public static void setOperatorCode(Context context, String operatorCode) {
        put("operatorCode", operatorCode);
    }

    public static String getOperatorCode() {
        return str("operatorCode");
    }

    public static void setCustomerName(Context context, String customerName) {
        put("customerName", customerName);
    }

    public static String getCustomerName() {
        return str("customerName");
    }

    public static void setMCC(Context context, String mcc) {
        put("mcc", mcc);
    }

    public static void setStoreCode(Context context, String storeCode) {
        put("storeCode", storeCode);
    }

    public static String getStoreCode() {
        return str("storeCode");
    }

    public static void setTerminalCode(Context context, String terminalCode) {
        put("terminalCode", terminalCode);
    }

    public static String getTerminalCode() {
        return str("terminalCode");
    }

    public static void setProductType(Context context, String productType) {
        put("productType", productType);
    }

    public static String getProductType() {
        return str("productType");
    }

    public static void setLoginStatus(Context context, boolean login) {
        put("loginStatus", login);
    }

    public static void setIsNewPerson(Context context, String isPerson) {
        put("isNewPerson", isPerson);
    }

    public static void setFirstStart(Context context, boolean firstStart) {
        put("firstStart", firstStart);
    }

    public static void setAgreement(Context context, boolean agree) {
        put("agreement", agree);
    }

    /**
     * Reads false until setAgreement(true) has been stored.
     */
    public static boolean getagreementFlag() {
        return sp().getBoolean("agreement", false);
    }

    /** 登录成功时走的是哪台主机："0" 原地址，"1"、"2" 备用地址。 */
    public static void setSpareUrlFlag(Context context, String flag) {
        // Not listed in SESSION_KEYS, so the host choice outlives logout.
        put("spareUrlFlag", flag);
    }

    /** 迁入的新域名；尚未迁入时为空（Tools.checkTransfer 为 false）。 */
    public static String getNewDomain() {
        // Not listed in SESSION_KEYS either, so a stored domain survives logout.
        return str("newDomain");
    }

    public static void setInitSuccess(Context context, boolean success) {
        // Cleared by logout, so isInitSuccess reads false again afterwards.
        put("initSuccess", success);
    }

    public static boolean isInitSuccess() {
        return sp().getBoolean("initSuccess", false);
    }

    public static void setUpdateArgsSucc(Context context, boolean success) {
        put("updateArgsSucc", success);
    }

    public static boolean isUpdateArgsSucc() {
        return sp().getBoolean("updateArgsSucc", false);
    }

    /** 删除已保存的全部刷卡器。 */
    public static void delAllDev(Context context) {
        // Removes only the per-type JSON that setDeviceInfo writes. machineUniqueID and devName
        // stay, and getDevizeInfo falls back to them.
        sp().edit().remove("devices").apply();
    }

    /**
     * 登录过的账号，最近的在前。key 为界面显示的带 * 号码，value 为真实登录名。
     */
    public static ArrayList<HashMap<String, String>> getPhoneList() {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        try {
            // An empty store parses as an empty array. A malformed entry throws, and the entries
            // read before it are still returned.
            JSONArray array = new JSONArray(TextUtils.isEmpty(str("phoneList")) ? "[]" : str("phoneList"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                HashMap<String, String> map = new HashMap<>();
                map.put("key", o.getString("key"));
                map.put("value", o.getString("value"));
                list.add(map);
            }
        } catch (Exception e) {
            A.e("读取登录账号失败", e);
        }
        return list;
    }

    public static void setPhoneList(String phone) {
        // Null or empty names are ignored and nothing is saved.
        if (TextUtils.isEmpty(phone)) return;
        ArrayList<HashMap<String, String>> list = getPhoneList();
        // Walks backwards so that removing an index does not shift entries not yet checked; this
        // drops any earlier copy of the same login name.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (phone.equals(list.get(i).get("value"))) list.remove(i);
        }
        HashMap<String, String> map = new HashMap<>();
        // Only 11-character names are masked: for example "12345678901" becomes "123****8901".
        // Names of other lengths are shown unchanged.
        map.put("key", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
        map.put("value", phone);
        // Inserted at index 0, so logging in again with a known name moves it to the top; the list
        // has no size limit.
        list.add(0, map);
        savePhoneList(list);
    }

    /** 删除一个登录过的账号。 */
    public static void delPhone(String phone) {
        // phone must not be null, since equals is called on it.
        ArrayList<HashMap<String, String>> list = getPhoneList();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (phone.equals(list.get(i).get("value"))) list.remove(i);
        }
        savePhoneList(list);
    }

    private static void savePhoneList(ArrayList<HashMap<String, String>> list) {
        JSONArray array = new JSONArray();
        for (HashMap<String, String> map : list) {
            // Each map becomes an object with "key" and "value", the form getPhoneList reads back.
            array.put(new JSONObject(map));
        }
        put("phoneList", array.toString());
    }

    //-----------------------------商户信息------------------------

    public static void setRealName(Context context, String realName) {
        put("realName", realName);
    }

    public static String getRealName() {
        return str("realName");
    }

    public static void setIdCard(Context context, String idCard) {
        put("idCard", idCard);
    }

    public static void setRealCard(Context context, String realCard) {
        put("realCard", realCard);
    }

    public static String getRealCard() {
        return str("realCard");
    }

    public static void setIsFormal(Context context, String isFormal) {
        put("isFormal", isFormal);
    }

    public static String getIsFormal() {
        return str("isFormal");
    }

    public static void setSettlebankName(Context context, String bankName) {
        put("settlebankName", bankName);
    }

    public static String getSettlebankName() {
        return str("settlebankName");
    }

    public static void setSettleCareFlag(Context context, String flag) {
        put("settleCareFlag", flag);
    }

    public static String getSettleCareFlag() {
        return str("settleCareFlag");
    }

    public static void setSettleCareName(Context context, String name) {
        put("settleCareName", name);
    }

    public static String getSettleCareName() {
        return str("settleCareName");
    }

    public static void setSettleName(Context context, String name) {
        put("settleName", name);
    }

    public static String getSettleName() {
        return str("settleName");
    }

    public static void setCashAbleAmount(Context context, String amount) {
        put("cashAbleAmount", amount);
    }

    public static void setCanotCashReason(Context context, String reason) {
        put("canotCashReason", reason);
    }

    public static void setActFlag(Context context, String actFlag) {
        put("actFlag", actFlag);
    }

    public static void setFeeFlag(Context context, String feeFlag) {
        put("feeFlag", feeFlag);
    }

    public static String getFeeFlag() {
        return str("feeFlag");
    }

    public static void setRate(Context context, String rate) {
        put("rate", rate);
    }

    public static String getRate() {
        return str("rate");
    }

    public static void setServRate(Context context, String servRate) {
        put("servRate", servRate);
    }

    public static String getservRate() {
        return str("servRate");
    }

    public static void setSingleFee(Context context, String singleFee) {
        put("singleFee", singleFee);
    }

    public static String getSingleFee() {
        return str("singleFee");
    }

    /** 扫码交易的流水号，未保存过时为 "000000"。 */
    public static void setSmSysNo(Context context, String smSysNo) {
        put("smSysNo", smSysNo);
    }

    public static String getSmSysNo() {
        // Returns "000000" only when the key is absent. Logout keeps the value, and storing null
        // removes the key so that the default comes back.
        return sp().getString("smSysNo", "000000");
    }

    /** 完善资料页填写过的内容，null 表示清除。 */
    public static void setPerfectInfo(Context context, PerfectInfoBean info) {
        // null is stored as "", which getPerfectInfo reads back as null.
        put("perfectInfo", info == null ? "" : new Gson().toJson(info));
    }

    public static PerfectInfoBean getPerfectInfo() {
        String json = str("perfectInfo");
        if (TextUtils.isEmpty(json)) return null;
        try {
            // Malformed stored JSON is logged and read as null instead of throwing.
            return new Gson().fromJson(json, PerfectInfoBean.class);
        } catch (Exception e) {
            A.e("读取完善资料失败", e);
            return null;
        }
    }

    /** 风险提示："次数|日期"，见交易管理页。 */
    public static void setRiskData(String riskData) {
        // Cleared by logout, unlike the location values below.
        put("riskData", riskData);
    }

    public static String getRiskData() {
        return str("riskData");
    }

    public static void setJpushRegistionId(Context context, String id) {
        put("jpushRegistionId", id);
    }

    public static String getJpushRegistionId() {
        return str("jpushRegistionId");
    }

    public static void setMsgCenterRegisterJpushState(Context context, String state) {
        put("msgCenterRegisterJpushState", state);
    }

    public static void setBannerString(Context context, String banner) {
        put("bannerString", banner);
    }

    public static String getBannerString() {
        return str("bannerString");
    }

    public static void setStartAd(Context context, String startAd) {
        put("startAd", startAd);
    }

    public static void setAppUpdateTime(Context context, int time) {
        // Stored as an int, unlike the string and boolean values written through put.
        sp().edit().putInt("appUpdateTime", time).apply();
    }

    /** H5 页面包的版本，随检查更新上送；未下载过时为空。 */
    public static String getPageVersion() {
        return str("pageVersion");
    }

    /**
     * Not listed in SESSION_KEYS, so the stored IP survives logout.
     */
    public static void setOutIp(Context context, String ip) {
        put("outIp", ip);
    }

    public static String getOutIp() {
        return str("outIp");
    }

    //-----------------------------定位------------------------

    public static void setlatitude(Context context, String lat) {
        // Updates the in-memory field and the stored copy together.
        latitude = lat;
        put("latitude", lat);
    }

    public static void setlongitude(Context context, String lon) {
        longitude = lon;
        put("longitude", lon);
    }

    /** 城市代码，如 "1101"。 */
    public static void setLocateCity(Context context, String city) {
        put("locateCity", city);
    }

    public static String getLocateCity() {
        return str("locateCity");
    }

    /** 交易上送的位置："T纬度|经度"。 */
    public static void setLocateData(Context context, String data) {
        put("locateData", data);
    }

    public static String getLocateData() {
        return str("locateData");
    }

    /** 记下本次定位的时间（收款页）。 */
    public static void setLastLocateTime(Context context) {
        // Stores the time as text from now(). Logout keeps it, along with the other location
        // values.
        put("lastLocateTime", now());
    }

    public static String getLastLocateTime() {
        return str("lastLocateTime");
    }

    public static void setHeaderLocateData(Context context, String data) {
        put("headerLocateData", data);
    }

    public static String getHeaderLocateData() {
        return str("headerLocateData");
    }

    /** 记下本次定位的时间（首页）。 */
    public static void setLastHeaderLocateTime(Context context) {
        put("lastHeaderLocateTime", now());
    }

    public static String getLastHeaderLocateTime() {
        return str("lastHeaderLocateTime");
    }

    private static String now() {
        // Formats local time as "yyyy-MM-dd HH:mm:ss". Locale.US keeps the digits ASCII whatever
        // the device language. A new formatter per call means no SimpleDateFormat, which is not
        // thread-safe, is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    //-----------------------------机具------------------------

    /** 绑定的机具型号，多台时以逗号分隔，如 "MP63,N58"；"N" 表示没有。 */
    public static void setUserDevizeType(Context context, String type) {
        // Cleared by logout, unlike the current device type below.
        put("userDevizeType", type);
    }

    public static String getUserDevizeType() {
        return str("userDevizeType");
    }

    public static void setCurrDevizeType(Context context, DevizeType type) {
        // null is saved as DevizeType.NULL, so this setter always stores an enum constant name.
        put("currDevizeType", type == null ? DevizeType.NULL.name() : type.name());
    }

    public static DevizeType getCurrDevizeType() {
        try {
            // A stored name that matches no constant makes valueOf throw, and that case is read as
            // NULL. The value survives logout.
            return DevizeType.valueOf(sp().getString("currDevizeType", DevizeType.NULL.name()));
        } catch (IllegalArgumentException e) {
            return DevizeType.NULL;
        }
    }

    /**
     * Cleared by logout.
     */
    public static void setSn(Context context, String sn) {
        put("sn", sn);
    }

    public static String getSn() {
        return str("sn");
    }

    /** 机具蓝牙地址。 */
    public static void setMachineUniqueID(Context context, String id) {
        // Kept across logout together with devName, and both serve as the fallback in
        // getDevizeInfo.
        put("machineUniqueID", id);
    }

    public static String getMachineUniqueID() {
        return str("machineUniqueID");
    }

    public static void setDevName(Context context, String name) {
        put("devName", name);
    }

    public static String getDevName() {
        return str("devName");
    }

    /**
     * tyTag and icTag are not listed in SESSION_KEYS, so both survive logout.
     */
    public static void setTyTag(Context context, String tag) {
        put("tyTag", tag);
    }

    public static void setIcTag(Context context, String tag) {
        put("icTag", tag);
    }

    /** 已绑定机具数：-1 有机具但没有蓝牙地址，0 没有，1 有。 */
    public static void setDeviceAmount(Context context, int amount) {
        // Stored as an int and removed by logout.
        sp().edit().putInt("deviceAmount", amount).apply();
    }

    public static void setDeviceIsBind(Context context, boolean bind) {
        put("deviceIsBind", bind);
    }

    public static boolean isDeviceIsBind() {
        return sp().getBoolean("deviceIsBind", false);
    }

    public static void setDeviceIsConfiged(Context context, boolean configed) {
        put("deviceIsConfiged", configed);
    }

    public static boolean isDeviceIsConfiged() {
        return sp().getBoolean("deviceIsConfiged", false);
    }

    public static void setActivityDevice(Context context, boolean activity) {
        put("activityDevice", activity);
    }

    public static boolean isActivityDevice() {
        return sp().getBoolean("activityDevice", false);
    }

    /** 活动机具的有效期："开始,结束"。 */
    public static void setActivityTime(Context context, String time) {
        // Cleared by logout, like activityDevice.
        put("activityTime", time);
    }

    /**
     * 保存一台机具（按机具类型存放）。onlyType 为 true 时只记下类型和连接方式，保留已存的蓝牙地址和名称。
     */
    public static void setDeviceInfo(boolean onlyType, DevizeInfo info, Context context) {
        // Without a device type there is no key to store under, so nothing is saved.
        if (info == null || info.getDevizeType() == null) return;
        try {
            // All devices live in one JSON object keyed by enum name, for example
            // {"MP63":{"mode":"BLUETOOTH","id":...,"name":...}}. A missing store starts as an
            // empty object, and logout leaves the store in place.
            JSONObject all = new JSONObject(TextUtils.isEmpty(str("devices")) ? "{}" : str("devices"));
            String key = info.getDevizeType().name();
            // The existing entry is reused, so onlyType true keeps its id and name, and a null
            // deviceType keeps the one saved before.
            JSONObject o = all.optJSONObject(key);
            if (o == null) o = new JSONObject();
            // A null mode is stored as BLUETOOTH.
            o.put("mode", info.getDevizeMode() == null ? DevizeMode.BLUETOOTH.name() : info.getDevizeMode().name());
            if (!onlyType) {
                o.put("id", info.getId() == null ? "" : info.getId());
                o.put("name", info.getName() == null ? "" : info.getName());
                if (info.getDeviceType() != null) o.put("deviceType", info.getDeviceType());
            }
            all.put(key, o);
            put("devices", all.toString());
        } catch (Exception e) {
            // JSON errors are logged, and the store is left unchanged because put runs only after
            // the JSON is built.
            A.e("保存机具失败", e);
        }
    }

    /**
     * 读取保存的机具；这个类型没有保存过时，用当前机具的蓝牙地址和名称。
     */
    public static DevizeInfo getDevizeInfo(Context context, DevizeType type, DevizeMode mode) {
        // The mode argument is used as given; the saved "mode" is not read here.
        DevizeInfo info = new DevizeInfo(type, mode);
        // Starts from the current device's id and name, which are replaced only when this type has
        // a saved entry with a non-empty id.
        info.setId(getMachineUniqueID());
        info.setName(getDevName());
        try {
            JSONObject all = new JSONObject(TextUtils.isEmpty(str("devices")) ? "{}" : str("devices"));
            JSONObject o = type == null ? null : all.optJSONObject(type.name());
            // Example: an entry first saved with onlyType true has no "id", so optString returns
            // "" and the current device's values stay.
            if (o != null && !TextUtils.isEmpty(o.optString("id"))) {
                info.setId(o.optString("id"));
                info.setName(o.optString("name"));
                // deviceType is copied only when the saved entry has one; otherwise the DevizeInfo
                // keeps its own value.
                if (o.has("deviceType")) info.setDeviceType(o.optString("deviceType"));
            }
        } catch (Exception e) {
            A.e("读取机具失败", e);
        }
        return info;
    }

    /**
     * 按机具类型创建（或取回）对应的刷卡器 SDK 对象；N38 和未选机具时什么也不做。
     */
    public static void initDevice(Context context, DevizeType type) {
        if (type == null) return;
        // The SDKs receive the application context, so no static field here holds the caller's
        // Activity.
        Context app = context.getApplicationContext();
        // Each SDK is created once and kept, and switching type leaves earlier SDK objects in
        // place. MF and MP63 share mfapi, and M35 and LD18 share landiMPOS. Any other type, NULL
        // included, creates nothing.
        switch (type) {
            case DZ:
                if (topMposUsdk == null) topMposUsdk = TopMposUsdk.getInstance(app);
                break;
            case HZR:
                if (posManager == null) posManager = HLMSdkImpl.getInstance(app);
                break;
            case MF:
            case MP63:
                if (mfapi == null) mfapi = MfApi.getInstance(app);
                break;
            case JHL:
                if (jhlPosController == null) jhlPosController = JhlPosController.getInstance(app);
                break;
            case TY:
                if (lfMposApi == null) lfMposApi = LfMposApi.getInstance(app);
                break;
            case M35:
            case LD18:
                if (landiMPOS == null) landiMPOS = LandiMPOS.getInstance(app);
                break;
            case ME30:
                if (newLandPos == null) newLandPos = NewLandPos.getInstance(app);
                break;
            case C821:
                if (controller == null) controller = BluetoothController.getInstance(app);
                break;
            case DL:
                if (dlController == null) dlController = DlController.getInstance(app);
                break;
            case Qpos:
                if (qpos == null) qpos = QPOSService.getInstance(app);
                break;
            case M188:
                if (bTbbposCaller == null) bTbbposCaller = DeviceController.getInstance(app);
                break;
            case IC:
                if (AcApi == null) AcApi = AcI21bApi.getInstance(app);
                break;
            default:
                break;
        }
        // Logged for every non-null type, including ones that created nothing.
        A.i("initDevice " + type);
    }

    private static CheckDialog mCheckDialog;

    /** N38 音频机具：收款页在前台时打开插拔检测框，离开时关闭。 */
    public static void isEnableCheckDialog(boolean enable, Activity activity) {
        // The dialog is created with the first Activity passed and then reused; later enable calls
        // pass their own Activity to it.
        if (enable) {
            if (mCheckDialog == null) mCheckDialog = new CheckDialog(activity);
            mCheckDialog.enable(activity);
        } else if (mCheckDialog != null) {
            // Disabling before any enable finds no dialog and does nothing.
            mCheckDialog.disable();
        }
    }

    //-----------------------------本地数据------------------------

    /** 按 key 保存一段数据，如补签用的签名图片 "sign_pic_参考号"、第55域 "sign_f55_参考号"。 */
    public static void commonSaveData(Context context, String key, String value) {
        // Uses the caller's context and the separate data file, which logout never touches.
        context.getSharedPreferences(PREFS_DATA, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String commonReadData(Context context, String key) {
        // Absent keys read as "".
        return context.getSharedPreferences(PREFS_DATA, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void commonDelData(Context context, String key) {
        context.getSharedPreferences(PREFS_DATA, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /** 退出登录：清除会话和商户信息，保留登录过的账号、设备号和协议标志。 */
    public static void logout(Context context) {
        SharedPreferences.Editor editor = sp().edit();
        // All removals go through one editor and are applied together.
        for (String key : SESSION_KEYS) {
            editor.remove(key);
        }
        editor.apply();
        // Cached APIs are dropped so that the next request builds them afresh from A's current
        // URLs.
        clearApiModel();
        // Only these in-memory fields are reset; other static state, such as the transaction
        // fields, keeps its values.
        isPerfectAuth = false;
        isBindOneDevice = false;
        undoCount = 0;
        whichPage = NaviPage.MAIN;
    }

    /**
     * A setter that writes a new key must have that key added here for logout to clear it. Keys
     * not listed here survive logout, among them devUniqueID, phoneList, smSysNo, currDevizeType,
     * devices and the location values. Removal works whatever the stored type, so int keys such as
     * deviceAmount are cleared too.
     */
    private static final String[] SESSION_KEYS = {
            "loginStatus", "loginKey", "ltLoginKey", "macKey", "pKey", "uc", "customerNo", "customerType",
            "customerName", "operatorType", "operatorCode", "mcc", "storeCode", "terminalCode", "productType",
            "isNewPerson", "realName", "idCard", "realCard", "isFormal", "settlebankName", "settleCareFlag",
            "settleCareName", "settleName", "cashAbleAmount", "canotCashReason", "actFlag", "feeFlag", "rate",
            "servRate", "singleFee", "perfectInfo", "riskData", "initSuccess", "updateArgsSucc", "deviceIsBind",
            "deviceIsConfiged", "activityDevice", "activityTime", "deviceAmount", "userDevizeType", "sn"
    };
}
