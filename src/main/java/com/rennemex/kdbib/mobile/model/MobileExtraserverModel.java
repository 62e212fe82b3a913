/*
 * Gathers the app's requests to the API returned by AppContext.getMobileEsAPI() into one shared
 * model object. Each method builds a String-to-String parameter map and passes it, with an
 * endpoint path and a SimpleObserver, to the inherited doGet, doPost or fileUpload helpers. Many
 * maps are filled with session values read from AppContext at call time, such as the login key,
 * customer number, operator code, user name and device ID. A call made before those values are set
 * sends whatever AppContext holds at that moment. Every method returns void, so the caller gets
 * the parsed reply only through the observer, typed by the bean it expects.
 */
package com.rennemex.kdbib.mobile.model;

import android.content.Context;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.mobile.api.CommonAPI;
import com.rennemex.kdbib.mobile.client.bean.lefut.BBPOSTransResult;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.widget.areachose.AreaCity;
import com.rennemex.kdbib.okhttp.responseBean.AppUpdate;
import com.rennemex.kdbib.okhttp.responseBean.ArticleListBean;
import com.rennemex.kdbib.okhttp.responseBean.ArticleShareInfoBean;
import com.rennemex.kdbib.okhttp.responseBean.BanerResponse;
import com.rennemex.kdbib.okhttp.responseBean.BankInfoBean;
import com.rennemex.kdbib.okhttp.responseBean.BankName;
import com.rennemex.kdbib.okhttp.responseBean.BaseResponseBean;
import com.rennemex.kdbib.okhttp.responseBean.BusinesssCodeBean;
import com.rennemex.kdbib.okhttp.responseBean.City;
import com.rennemex.kdbib.okhttp.responseBean.ConsumeCategoryBean;
import com.rennemex.kdbib.okhttp.responseBean.CreditActivityDetailBean;
import com.rennemex.kdbib.okhttp.responseBean.CreditCardInfo;
import com.rennemex.kdbib.okhttp.responseBean.CreditCardListInfo;
import com.rennemex.kdbib.okhttp.responseBean.CreditCardsActivitySearch;
import com.rennemex.kdbib.okhttp.responseBean.CreditCardsData;
import com.rennemex.kdbib.okhttp.responseBean.ExpressDetailBean;
import com.rennemex.kdbib.okhttp.responseBean.InvitePermissionBean;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.responseBean.LeFuPayReq;
import com.rennemex.kdbib.okhttp.responseBean.LoginBean;
import com.rennemex.kdbib.okhttp.responseBean.NewBaseResponseBean;
import com.rennemex.kdbib.okhttp.responseBean.PartnerBean;
import com.rennemex.kdbib.okhttp.responseBean.PerfectBillBean;
import com.rennemex.kdbib.okhttp.responseBean.ProductTypeBean;
import com.rennemex.kdbib.okhttp.responseBean.QrCodeResponseBean;
import com.rennemex.kdbib.okhttp.responseBean.RecommendListBean;
import com.rennemex.kdbib.okhttp.responseBean.RepayHistoryBean;
import com.rennemex.kdbib.okhttp.responseBean.RepealCheckBean;
import com.rennemex.kdbib.okhttp.responseBean.ResponseMerchantBean;
import com.rennemex.kdbib.okhttp.responseBean.SMPayResultResponse;
import com.rennemex.kdbib.okhttp.responseBean.ShareConfirmBean;
import com.rennemex.kdbib.okhttp.responseBean.SmConsumResponseBean;
import com.rennemex.kdbib.okhttp.responseBean.TradeManagerBean;
import com.rennemex.kdbib.okhttp.responseBean.UserInfoBean;
import com.rennemex.kdbib.okhttp.responseBean.VIPWrapper;
import com.rennemex.kdbib.okhttp.responseBean.VIPWrapperBean;
import com.rennemex.kdbib.okhttp.responseBean.queryOrdersDealerBan;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileExtraserverModel extends CommonModel {
    /**
     * Lazily created single instance: the first getInstance call fills it, and the private
     * constructor blocks any other creation.
     */
    private static MobileExtraserverModel INSTANCE;

    /**
     * Picks the API from AppContext.getMobileEsAPI(), where MobilelrModel uses the login API; the
     * param varargs are never read.
     */
    @Override
    public CommonAPI getCommonApi(String... param) {
        return AppContext.getMobileEsAPI();
    }

    private MobileExtraserverModel() {
    }

    /**
     * Returns the shared model, building it on the first call; every later call gets that same
     * object back.
     */
    public static MobileExtraserverModel getInstance(){
        if(INSTANCE==null)INSTANCE=new MobileExtraserverModel();
        return INSTANCE;
    }
    /**
     * GET for the order list, tagged with the session's product type; the oderNo argument is sent
     * under the key orderNo, and start and end go through as given strings with no parsing or
     * range check here.
     */
    public void  loadTradeManageData(String oderNo, String start, String end, SimpleObserver<TradeManagerBean> callback){
        Map<String, String> params = new HashMap<>();
        params.put("productType", AppContext.getProductType());
        params.put("orderNo", oderNo);
        params.put("start", start);
        params.put("end", end);
        doGet("order/getYearOrderList", params, callback);
    }
    /**
     * Posts the caller-built registration map unchanged; no session or source keys are added, so
     * the caller must supply every field.
     */
    public void sendRegister(Map<String, String> params, SimpleObserver<BaseResponseBean> callback) {
        doPost("register/submitRegister", params, callback);
    }
    /**
     * Asks the register endpoint for a code sent to phone, with source fixed to KAISHUA;
     * getPhoneSmsCode below posts only the phone, without source, to the separate verifycode path.
     */
    public void regSendIdencode(String phone, SimpleObserver<JSONEntity<Object>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("source", "KAISHUA");
        doPost("register/regSendIdencode", params,callback);
    }
    public void getPhoneSmsCode(String phoneNumber, SimpleObserver<BusinesssCodeBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone",phoneNumber);
        doPost("verifycode", params, callback);
    }

    /**
     * getCity, findCitysByCode and findCitysByCode1 all post provinceCode to
     * checkCity/findCitysByCode; they differ only in the bean type the observer parses into (City
     * or AreaCity).
     */
    public void getCity(String code, SimpleObserver<City> callback) {
        Map<String, String>params=new HashMap<>();
        params.put("provinceCode",code);
        doPost("checkCity/findCitysByCode",params,callback);
    }

    /**
     * Only creates the user from phone, password and code; saveUserAndLogin below posts the same
     * three fields plus the device ID and source to a path whose reply carries a LoginBean.
     */
    public void registe(String phoneNumber,String PassWord,String code, SimpleObserver<JSONEntity<Object>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("passWord", PassWord);
        params.put("yzcode", code);
        doPost("register/saveUser", params, callback);
    }
    public void saveUserAndLogin(String phoneNumber,String PassWord,String code, SimpleObserver<JSONEntity<LoginBean>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("passWord", PassWord);
        params.put("yzcode", code);
        // The device ID is read from AppContext when the call is made, not passed in by the
        // caller.
        params.put("phoneMac", AppContext.getDevUniqueID());
        params.put("source", "KAISHUA");
        doPost("register/saveUserAndLogin", params, callback);
    }
    public void getBankList(SimpleObserver<JSONEntity<ArrayList<BankName>>> callback) {
        // Sends no parameters of its own: the map passed on is null.
        HashMap<String, String> params = null;
        doPost("bankcard/bankList", params, callback);
    }

    /**
     * Sends the terminal serial number as sn and the display name as posName, with appType fixed
     * to ANDROID, to the machine-bind path.
     */
    public void updateDevice(String snNumber,String customerNo, String uuid, String deviceName, SimpleObserver<BaseResponseBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("sn", snNumber);
        params.put("customerNo", customerNo);
        params.put("uuid", uuid);
        params.put("posName", deviceName);
        params.put("appType", "ANDROID");
        doPost("machineBind/updateUUidAndName", params, callback);
    }
    public void getAgentPhone(String customerNo, SimpleObserver<JSONEntity<Map<String, String>>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("source", "KAISHUA");
        doGet("machineBind/getCustomerAgentPhoneNo", params, callback);
    }
    /**
     * Two maps go to fileUpload: params holds phone, read from AppContext.getUserName(), and
     * params1 maps headImg to the given local path.
     */
    public  void upLoadHeadImage(String path ,SimpleObserver<JSONEntity<Object>>callback){
        Map<String, String> params = new HashMap<>();
        params.put("phone", AppContext.getUserName());
        Map<String, String> params1 = new HashMap<>();
        params1.put("headImg",path);
        fileUpload("user/uploadHeadImg", params, params1, callback);
    }
    /**
     * Pages through articles; page and size are strings sent as given, for example page "1" and
     * size "10" ask for the first page of ten.
     */
    public void getArticleList(String pageNumber,String pageSize, SimpleObserver<ArticleListBean> callback){
        Map<String, String> map = new HashMap<>();
        map.put("page", pageNumber);
        map.put("size", pageSize);
        doPost("article/articleList", map, callback);
    }
    /**
     * Fetches one article by id with GET, while the share info for the same id below is fetched
     * with POST.
     */
    public void getArticleInfo(String articleId,SimpleObserver<String>callback){
        Map<String, String> map = new HashMap<>();
        map.put("id", articleId);
        doGet("article/articleInfo", map, callback);
    }
    public void getArticleShareInfo(String articleId,SimpleObserver<ArticleShareInfoBean>callback){
        Map<String, String> params = new HashMap<>();
        params.put("id", articleId);
        doPost("article/articleShareInfo", params, callback);
    }
    /**
     * The callback is the first argument here, and the operatorCode argument is sent under the key
     * customerNo.
     */
    public void getProductType(SimpleObserver<ProductTypeBean>callback,String operatorCode){
        Map<String, String> params = new HashMap<>();
        params.put("customerNo",operatorCode);
        doPost("user/getProductType", params, callback);
    }
    public void loadUserInfo(String customerNo,SimpleObserver<JSONEntity<UserInfoBean>>callback){
        doPost("register/loadUserInfo", null, callback);
    }
    public void findCitysByCode(String code, SimpleObserver<City> callback) {
        Map<String, String>params=new HashMap<>();
        params.put("provinceCode",code);
        doPost("checkCity/findCitysByCode",params,callback);
    }
    public void findCitysByCode1(String code, SimpleObserver<AreaCity> callback) {
        Map<String, String>params=new HashMap<>();
        params.put("provinceCode",code);
        doPost("checkCity/findCitysByCode",params,callback);
    }
    /*检验银行信息*/
    public void checkCreditCardInfo(String credirNumber, SimpleObserver<CreditCardInfo> callback) {
        // Sends the card number as bankCardNo to paybackBankInfo; the reply arrives as a
        // CreditCardInfo.
        Map<String, String> params = new HashMap<>();
        params.put("bankCardNo", credirNumber);
        doPost("paybackBankInfo", params, callback);
    }
    public void recommendCreditBankList(SimpleObserver<JSONEntity<List<BankInfoBean>>> callback) {
        doPost("bankcard/recommendCreditBankList", null, callback);
    }
    public void getCardBindList(SimpleObserver<CreditCardListInfo> callback){
        doPost("cardbind/listNew",null ,callback);
    }
    public void getRecommendList(SimpleObserver<RecommendListBean> callback) {
        Map<String, String> params = new HashMap<>();
        // All the creditCardActivity requests in this class fix appType to LFT, while the account
        // and payment requests that set a source use KAISHUA.
        params.put("appType", "LFT");
        doPost("creditCardActivity/getRecommendActivitys", params, callback);
    }

    public void getCreditBankList(SimpleObserver<JSONEntity<ArrayList<BankInfoBean>>> callback) {
        doPost("paybackSupportBankList",null,callback);
    }
    /**
     * GET that sends the customer number under the key paybackRecord, the session login key, and
     * the card number as bankCardNo.
     */
    public void loadRepayHistoryData(String bankNo, SimpleObserver<RepayHistoryBean> callback){
        Map<String, String> params = new HashMap<>();
        params.put("paybackRecord", AppContext.getCustomerNo());
        params.put("loginKey", AppContext.getLoginKey());
        params.put("bankCardNo", bankNo);
        doGet("paybackRecord", params, callback);

    }
    /**
     * creditCardBind, startRe and closeRe all post the caller's map unchanged to cardbind/bind, so
     * which action the server takes depends only on the keys the caller puts in params.
     */
    public void creditCardBind(Map<String, String> params, SimpleObserver<JSONEntity> callback) {
        doPost("cardbind/bind", params, callback);
    }
    /**
     * The callback comes first here; the card number goes as bankCardNo in a GET to
     * cardbind/delete.
     */
    public void deleteMyCreditCard(SimpleObserver<BaseResponseBean> callback,String bankCard){
        Map<String, String> params = new HashMap<>();
        params.put("bankCardNo", bankCard);
        doGet("cardbind/delete", params, callback);
    }

    public void startRe(Map<String, String> params, SimpleObserver<JSONEntity> callback) {
            doPost("cardbind/bind", params, callback);
    }
    public void closeRe(Map<String, String> params, SimpleObserver<JSONEntity> callback) {
        doPost("cardbind/bind", params, callback);
    }

    /**
     * 获取信用卜卜精选数据
     * @param currPage
     * @param bankId
     * @param callback
     */
    public void getCreditActivityData(String currPage, String bankId, String parm, SimpleObserver<JSONEntity<CreditCardsData>> callback){
        // currPage, bankId and prizeTypeId are put in exactly as passed; HashMap accepts null
        // values, so a null argument still becomes a key with a null value.
        Map<String, String> params = new HashMap<>();
        params.put("appType", "LFT");
        params.put("currPage", currPage);
        params.put("bankId", bankId);
        params.put("prizeTypeId", parm);
        doGet("creditCardActivity/getAllActivitys",params, callback);
    }

    /**
     * 获取信用卜卜精选
     * @param callback
     */
    public void getCreditActivitySearch(SimpleObserver<JSONEntity<CreditCardsActivitySearch>> callback){
        Map<String, String> params = new HashMap<>();
        params.put("appType", "LFT");
        doGet("creditCardActivity/getActivityLabels", params, callback);
    }

    /**
     * 获取信用卜卜内部数据
     * @param params
     * @param callback
     */
    public void getCreditActivityDetailData(Map<String, String> params, SimpleObserver<CreditActivityDetailBean> callback){
        // Writes appType into the caller's own map, so params must be non-null and mutable: a null
        // map throws NullPointerException, an unmodifiable one throws
        // UnsupportedOperationException, and the caller's map keeps the added key.
        params.put("appType", "LFT");
        doGet("creditCardActivity/getActivityInfo",params, callback);
    }

    /**
     * 提醒设置
     * @param activityId
     * @param updateType
     * @param callback
     */
    public void changeCreditActivityDetailAlertData(String activityId, String updateType, SimpleObserver<BaseResponseBean> callback){
        // activityId and updateType pass through unchanged; appType LFT is added as in the other
        // activity calls.
        Map<String, String> params = new HashMap<>();
        params.put("appType", "LFT");
        params.put("activityId", activityId);
        params.put("updateType", updateType);
        doGet("creditCardActivity/activityAlertUpdate",params, callback);
    }

    /**
     * checkInvitePermissionNormal and checkInvitePermissionVistor both GET
     * activity/checkOutActivity with the app version; the normal one sends the operator code as
     * returned, the visitor one also adds phoneNo.
     */
    public void checkInvitePermissionNormal(SimpleObserver<InvitePermissionBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("operatorCode", AppContext.getOperatorCode());
        params.put("version",AppContext.versionName);
        doGet("activity/checkOutActivity", params, callback);
    }

    public void checkInvitePermissionVistor(SimpleObserver<InvitePermissionBean> callback) {
        Map<String, String> params = new HashMap<>();
        // A null operator code is replaced by an empty string, so the operatorCode key is always
        // present with a non-null value.
        if (AppContext.getOperatorCode()==null){
            params.put("operatorCode", "");
        }else {
            params.put("operatorCode", AppContext.getOperatorCode());
        }
        params.put("phoneNo", AppContext.getUserName());
        params.put("version",AppContext.versionName);
        doGet("activity/checkOutActivity", params, callback);
    }

    /**
     * Adds operatorCode and lPhone into the caller's map before posting, so params is changed in
     * place and must be mutable.
     */
    public void posSale(Map<String, String> params, SimpleObserver<JSONEntity<LeFuPayReq>> subscriber) {
        params.put("operatorCode", AppContext.getOperatorCode());
        params.put("lPhone", AppContext.getUserName());
        doPost("activity/posSale", params, subscriber);
    }

    /**
     * Posts the caller's map unchanged; nothing from the session is added here.
     */
    public void expressDetail(Map<String, String> params, SimpleObserver<ExpressDetailBean> callback) {
        doPost("activity/posSalesDetailPageJson", params, callback);
    }

    public void weixinPayCheck(Map<String, String> params, SimpleObserver<JSONEntity<LeFuPayReq>> callback) {
        // As in posSale, the operator code is written into the caller's map, changing it in place.
        params.put("operatorCode", AppContext.getOperatorCode());
        doPost("activity/weixinPayCheck", params, callback);
    }

    @Deprecated
    public void getCustomerByUsername(boolean isRelogin, String username,SimpleObserver<Map<String,Map<String,String>>> callback){
        // AppContext.clearApiModel() runs before the request is sent, so the reset happens ahead
        // of this lookup rather than after its reply.
        if(isRelogin){
            AppContext.clearApiModel();
        }
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        doPost("getCustomerByUsername", map, callback);
    }

    /**
     * Sends the given appVer, pageVer and key with osType fixed to ANDROID and resName to KAISHUA;
     * the reply is parsed as an AppUpdate.
     */
    public void checkUpdate(String appVer, String pageVer, String key,SimpleObserver<AppUpdate>callback){
        Map<String, String> map = new HashMap<>();
        map.put("osType", "ANDROID");
        map.put("resName", "KAISHUA");
        map.put("appVer", appVer);
        map.put("pageVer", pageVer);
        map.put("key", key);
        doPost("res/update", map, callback);
    }
    /**
     * GET for one order's detail, scoped by the session's merchant code, terminal code and
     * operator code read from AppContext.
     */
    public void moreOrder(String oderId,SimpleObserver<queryOrdersDealerBan>callback){
        Map<String, String> map = new HashMap<>();
        map.put("orderId", oderId);
        map.put("merchantCode", AppContext.getCustomerNo());
        map.put("terminalNO", AppContext.getTerminalCode());
        map.put("operatorCode", AppContext.getOperatorCode());
        doGet("queryOrdersMore?orderId", map, callback);
    }

    /**
     * checkCustomer and checkCustomerNew post the same caller map to two excellentCustomer paths
     * and parse into different wrapper beans.
     */
    public void checkCustomer(Map<String, String> map, SimpleObserver<VIPWrapper> callback){
        doPost("excellentCustomer/checkCustomer", map, callback);
    }
    public void checkCustomerNew(Map<String, String> map, SimpleObserver<VIPWrapperBean> callback){
        doPost("excellentCustomer/checkActivityMCC", map, callback);
    }
    /**
     * Posts cityCode alone; the reply is parsed as a ConsumeCategoryBean.
     */
    public void consumeCategory(String cityCode, SimpleObserver<JSONEntity<ConsumeCategoryBean>> callback){
        Map<String, String>params=new HashMap<>();
        params.put("cityCode",cityCode);
        doPost("consumeCategory",params,callback);
    }

    /**
     * Sends the keys oc, pm, lk, loginKey and da: oc comes from AppContext.getOperatorCode() while
     * da comes from the operatorCode argument, so the two can differ, and the login key is sent
     * twice, as lk and as loginKey.
     */
    public void transaction(String operatorCode, SimpleObserver<JSONEntity<BBPOSTransResult>> callback){
        Map<String, String> params=new HashMap<>();
        params.put("oc", AppContext.getOperatorCode());
        params.put("pm", AppContext.getDevUniqueID());
        params.put("lk", AppContext.getLoginKey());
        params.put("loginKey", AppContext.getLoginKey());
        params.put("da", operatorCode);

        doPost("bb/tr",params,callback);
    }

    /**
     * Posts both passwords as given to user/resetpassword; the reply is a plain String map.
     */
    public void changePassword(String oldPassword, String newPassword, SimpleObserver<Map<String,String>>callback){
        Map<String, String> params = new HashMap<>();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        doPost("user/resetpassword", params, callback);
    }

    /**
     * updateDevOwner through bbPosSign below are pass-throughs: each posts the caller's map
     * unchanged to its path and adds no session values.
     */
    public void updateDevOwner(Map<String, String> params, SimpleObserver<ResponseMerchantBean> callback) {
        doPost("devmanager/updateDevOwner", params, callback);
    }

    public void queryOrders(Map<String, String> params, SimpleObserver<queryOrdersDealerBan> callback) {
        doPost("order/queryOrders", params, callback);
    }

    public void revokeCheck(Map<String, String> params, SimpleObserver<RepealCheckBean> callback) {
        doPost("revokeCheck", params, callback);
    }

    public void feedback(Map<String, String> params, SimpleObserver<NewBaseResponseBean> callback) {
        doPost("user/feedback", params, callback);
    }

    public void bbPosSign(Map<String, String> params, SimpleObserver<JSONEntity> callback) {
        doPost("bb/sign", params, callback);

    }

    /**
     * Sends no parameters of its own: the map passed on is null.
     */
    public void perfectBillAuth(SimpleObserver<JSONEntity<Map<String, String>>> callback) {
        doPost("bill/perfectBillAuth", null, callback);
    }

    public void perfectBillQuestion(SimpleObserver<JSONEntity<PerfectBillBean>> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The customer number is read from AppContext, not taken from the caller.
        params.put("customerNo", AppContext.getCustomerNo());
        doPost("bill/perfectBillQuestion", params, callback);
    }

    public void checkOutPartner(SimpleObserver<JSONEntity<PartnerBean>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phoneNo", AppContext.getUserName());
        // operatorCode is added only when AppContext holds one, so without it the request carries
        // phoneNo alone.
        if (AppContext.getOperatorCode() != null) {
            params.put("operatorCode", AppContext.getOperatorCode());
        }
        doPost("partner/checkOutPartner", params, callback);
    }

    /**
     * Sends the operator code, login key, device ID and customer number from AppContext;
     * shareConfirmFinish below sends the same four plus a caller-given shareRule.
     */
    public void getShareConfirm(SimpleObserver<ShareConfirmBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("operatorCode", AppContext.getOperatorCode());
        params.put("loginKey", AppContext.getLoginKey());
        params.put("phoneMAC", AppContext.getDevUniqueID());
        params.put("customerNo", AppContext.getCustomerNo());
        doPost("activity/confirmShare", params, callback);
    }

    public void shareConfirmFinish(String shareRule, SimpleObserver<BaseResponseBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("shareRule", shareRule);
        params.put("operatorCode", AppContext.getOperatorCode());
        params.put("loginKey", AppContext.getLoginKey());
        params.put("phoneMAC", AppContext.getDevUniqueID());
        params.put("customerNo", AppContext.getCustomerNo());
        doPost("activity/confirmFinish", params, callback);
    }

    /**
     * GET with customer number, user name as phoneNo, app version and source KAISHUA, all read
     * from the session or fixed.
     */
    public void getBannerInfo( SimpleObserver<JSONEntity<BanerResponse>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("customerNo", AppContext.getCustomerNo());
        params.put("phoneNo", AppContext.getUserName());
        params.put("version", AppContext.versionName);
        params.put("source", "KAISHUA");
        doGet("advertising/getAdvertisingListByCustomerNo", params, callback);
    }


    /**
     * Posts only the login key and, under merchantCode, the customer number.
     */
    public void getQrConsum(SimpleObserver<JSONEntity<SmConsumResponseBean>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("loginKey", AppContext.getLoginKey());
        params.put("merchantCode", AppContext.getCustomerNo());
        doPost("kaishuaLimit/querySMLimit", params, callback);
    }

    /**
     * The callback is the first argument; amount and order type are strings sent as given, appInfo
     * comes from Tools.getAppInfo(context), so a usable Context is needed, and the trace number is
     * passed through unchanged.
     */
    public void getQrCode(SimpleObserver<JSONEntity<QrCodeResponseBean>> callback, String trans_amt, String trans_type, Context context,String systemsTraceAuditNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("loginKey", AppContext.getLoginKey());
        params.put("merchantCode", AppContext.getCustomerNo());
        params.put("amount", trans_amt);
        params.put("orderType", trans_type);
        params.put("appInfo", Tools.getAppInfo(context));
        params.put("systemsTraceAuditNumber", systemsTraceAuditNumber);
        doPost("bb/queryTransQrCode", params, callback);

    }

    /**
     * The authCode argument goes under payCode with the amount; the customer number is sent as
     * customerNo here, whereas getQrCode sends the same AppContext value as merchantCode.
     */
    public void smPay(SimpleObserver<JSONEntity<SMPayResultResponse>> callback, String trans_amt, String authCode, Context context,String systemsTraceAuditNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("loginKey", AppContext.getLoginKey());
        params.put("customerNo", AppContext.getCustomerNo());
        params.put("amount", trans_amt);
        params.put("payCode", authCode);
        params.put("source", "KAISHUA");
        params.put("appInfo", Tools.getAppInfo(context));
        params.put("systemsTraceAuditNumber", systemsTraceAuditNumber);
        doPost("bb/pay", params, callback);
    }
    /**
     * Posts externalId to bb/queryTransRes with the same session, source, appInfo and trace fields
     * as smPay, and parses into the same SMPayResultResponse type.
     */
    public void querySmOrder(SimpleObserver<JSONEntity<SMPayResultResponse>> callback, String externalId, Context context,String systemsTraceAuditNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("loginKey", AppContext.getLoginKey());
        params.put("customerNo", AppContext.getCustomerNo());
        params.put("externalId", externalId);
        params.put("source", "KAISHUA");
        params.put("appInfo", Tools.getAppInfo(context));
        params.put("systemsTraceAuditNumber", systemsTraceAuditNumber);
        doPost("bb/queryTransRes", params, callback);
    }


}
