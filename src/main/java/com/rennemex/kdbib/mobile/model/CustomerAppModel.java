/*
 * Builds the parameters for many server requests and hands each one to a transport helper
 * inherited from CommonModel. The helpers used are doPost, doGet, doPost2 and fileUpload, and the
 * parsed result goes to a SimpleObserver that the caller supplies. One instance is created on
 * first use and shared through getInstance, and getCommonApi is overridden to return
 * AppContext.getCaAPI(). Most methods read session values such as the login key, customer number,
 * device unique ID and operator code from AppContext at call time, so each request carries
 * whatever session AppContext holds at that moment. Three download methods do not use an observer
 * and instead return an rx Observable of ResponseBody that the caller subscribes to. Apart from
 * the shared instance, nothing is kept between calls.
 */
package com.rennemex.kdbib.mobile.model;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.rennemex.kdbib.A;
import com.rennemex.kdbib.AppConfig;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.mobile.api.CommonAPI;
import com.rennemex.kdbib.mobile.client.bean.ishua.MerchantInfoBean;
import com.rennemex.kdbib.mobile.client.bean.ishua.QueryIsSupportBean;
import com.rennemex.kdbib.mobile.client.bean.lefut.FindUsrNameResult;
import com.rennemex.kdbib.mobile.client.bean.lefut.HqbMainScreenResult;
import com.rennemex.kdbib.mobile.client.bean.lefut.HqbProfitListResult;
import com.rennemex.kdbib.mobile.client.bean.lefut.HqbProtocolResult;
import com.rennemex.kdbib.mobile.client.bean.lefut.HqbRollOutListResult;
import com.rennemex.kdbib.mobile.client.bean.lefut.HqbRollOutResult;
import com.rennemex.kdbib.mobile.client.bean.lefut.HqbRollinListResult;
import com.rennemex.kdbib.mobile.client.bean.lefut.HqbSellResult;
import com.rennemex.kdbib.mobile.client.bean.lefut.NoticeResult;
import com.rennemex.kdbib.mobile.client.bean.request.ImageBean;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.AccountExpainResponse;
import com.rennemex.kdbib.okhttp.responseBean.AmountBean;
import com.rennemex.kdbib.okhttp.responseBean.BankInfo;
import com.rennemex.kdbib.okhttp.responseBean.BankName;
import com.rennemex.kdbib.okhttp.responseBean.BaseResponseBean;
import com.rennemex.kdbib.okhttp.responseBean.BindingWithSmResponseBean;
import com.rennemex.kdbib.okhttp.responseBean.CashBalanceBean;
import com.rennemex.kdbib.okhttp.responseBean.CashFeeBean;
import com.rennemex.kdbib.okhttp.responseBean.CashHistoryBean;
import com.rennemex.kdbib.okhttp.responseBean.CashRecordDataBean;
import com.rennemex.kdbib.okhttp.responseBean.ChangeSettleCardRecordResponse;
import com.rennemex.kdbib.okhttp.responseBean.CheckCustomerBean;
import com.rennemex.kdbib.okhttp.responseBean.CustomBean;
import com.rennemex.kdbib.okhttp.responseBean.DeviceApplyDetailResponseBean;
import com.rennemex.kdbib.okhttp.responseBean.DeviceBindBean;
import com.rennemex.kdbib.okhttp.responseBean.DeviceInfoListBean;
import com.rennemex.kdbib.okhttp.responseBean.FaceInfoResponse;
import com.rennemex.kdbib.okhttp.responseBean.FaceWayBean;
import com.rennemex.kdbib.okhttp.responseBean.ImageAuthenticationBean;
import com.rennemex.kdbib.okhttp.responseBean.InsuranceResponse;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.responseBean.JumpInfoBean;
import com.rennemex.kdbib.okhttp.responseBean.LoginBean;
import com.rennemex.kdbib.okhttp.responseBean.MagneticRzResponse;
import com.rennemex.kdbib.okhttp.responseBean.MainInfo;
import com.rennemex.kdbib.okhttp.responseBean.MethodBean;
import com.rennemex.kdbib.okhttp.responseBean.MinePageDataBean;
import com.rennemex.kdbib.okhttp.responseBean.MsgCenterRegisterJPushBean;
import com.rennemex.kdbib.okhttp.responseBean.MyLimitBaseInfoBean;
import com.rennemex.kdbib.okhttp.responseBean.MyLimitNewBean;
import com.rennemex.kdbib.okhttp.responseBean.MyRightsBean;
import com.rennemex.kdbib.okhttp.responseBean.MySettleCardBackBean;
import com.rennemex.kdbib.okhttp.responseBean.MylimitInfoResponse;
import com.rennemex.kdbib.okhttp.responseBean.OcrResponse;
import com.rennemex.kdbib.okhttp.responseBean.RechargeHistoryDataBean;
import com.rennemex.kdbib.okhttp.responseBean.RegistBankInfo;
import com.rennemex.kdbib.okhttp.responseBean.ReturnEntity;
import com.rennemex.kdbib.okhttp.responseBean.SettleAccountInfoBean;
import com.rennemex.kdbib.okhttp.responseBean.SignBean;
import com.rennemex.kdbib.okhttp.responseBean.SmConsumResponseBean;
import com.rennemex.kdbib.okhttp.responseBean.SwipInfoShowBean;
import com.rennemex.kdbib.okhttp.responseBean.SwitchBean;
import com.rennemex.kdbib.okhttp.responseBean.TodayOrderTotalBean;
import com.rennemex.kdbib.okhttp.responseBean.TradeBean;
import com.rennemex.kdbib.okhttp.responseBean.UserInfoBean;
import com.rennemex.kdbib.okhttp.responseBean.UserStatusResponse;
import com.rennemex.kdbib.okhttp.responseBean.YunPiaoBean;
import com.rennemex.kdbib.okhttp.responseBean.qrTradeEntity;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * Keeps no request state of its own. A method that sends parameters builds a new HashMap on each
 * call, so two calls never share or change each other's maps.
 */
public class CustomerAppModel extends CommonModel {

    /**
     * Stays null until the first getInstance call, and the object created then is the one handed
     * out afterward.
     */
    private static CustomerAppModel INSTANCE;

    @Override
    public CommonAPI getCommonApi(String... str) {
        A.i("getCommonApi---" + AppContext.getCaAPI());
        return AppContext.getCaAPI();
    }

    /**
     * Private, so instances can be obtained only through getInstance.
     */
    private CustomerAppModel() {

    }

    public static CustomerAppModel getInstance() {

        // Creates the instance on the first call, when INSTANCE is still null. Later calls skip
        // this branch and return the same object.
        if (INSTANCE == null) {
            INSTANCE = new CustomerAppModel();
        }
        return INSTANCE;

    }

    /**
     * Passes null instead of a map, so no parameters go with the request. The observer receives
     * the response parsed as a SignBean.
     */
    public void checkSign(SimpleObserver<SignBean> observer) {
        doPost("user/isSign", null, observer);
    }

    /**
     * Uses GET, not POST. The operator code is whatever AppContext holds when this runs, and it
     * may be null if it was never set.
     */
    public void balanceAvailable(SimpleObserver<JSONEntity> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("operatorCode", AppContext.getOperatorCode());
        doGet("userWithinPower/balanceInquiryAvailable", map, observer);
    }

    /**
     * 只需手机号
     */
    public void regSendIdencodeforForget(String phoneNo, SimpleObserver<JSONEntity<Object>> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phoneNo);
        doPost("regSendIdencode", map, observer);
    }

    /**
     * Sends the phone number and the verification code that the user entered. The response is
     * parsed as a list of CustomBean entries inside a JSONEntity.
     */
    public void getpasswordNext(String phoneNo, String yzcode, SimpleObserver<JSONEntity<ArrayList<CustomBean>>> observer) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phoneNo);
        map.put("yzcode", yzcode);
        doPost("getpasswordNext", map, observer);
    }

    /**
     * Sends the same two fields as getpasswordNext to a different endpoint. Java chooses this
     * overload, not the four-argument one with the same name, when only the phone and the code are
     * passed.
     */
    public void getpasswordNextNew(String phoneNo, String yzcode, SimpleObserver<JSONEntity<ArrayList<CustomBean>>> observer) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phoneNo);
        map.put("yzcode", yzcode);
        doPost("getpasswordNextNew", map, observer);
    }

    /**
     * Chosen by its four String arguments. It targets kaishua/resetPassword and sends the code
     * together with the new password and its confirmation in one request, instead of checking the
     * code in a separate request first.
     */
    public void getpasswordNextNew(String phoneNo, String yzcode, String newPwd,String confirmPwd, SimpleObserver<JSONEntity<ArrayList<CustomBean>>> observer) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phoneNo);
        map.put("yzcode", yzcode);
        map.put("password", newPwd);
        map.put("confirmPassword", confirmPwd);
        doPost("kaishua/resetPassword", map, observer);
    }


    // 重置密码

    @Deprecated
    public void setPassword(String phoneNo, String password, String customerNo, String customerIdentityNo, String cardNo, SimpleObserver<JSONEntity> observer) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phoneNo);
        // The password goes through Tools.md5 before it is placed in the map, so the request
        // carries the digest rather than the typed text.
        map.put("password", Tools.md5(password));
        map.put("customerNo", customerNo);
        map.put("customerIdentityNo", customerIdentityNo);
        map.put("bankCardNo", cardNo);
        doPost("setPassword", map, observer);
    }

    public void setPasswordNew(String phoneNo, String password, String confirmPass, String customerNo, String customerIdentityNo, String cardNo,String isPerson, SimpleObserver<JSONEntity> observer) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phoneNo);
        // The password and the confirmation are hashed separately. Equal inputs give equal
        // digests, so the two fields still match after hashing whenever the user typed the same
        // value twice.
        map.put("password", Tools.md5(password));
        map.put("confirmPassword", Tools.md5(confirmPass));
        map.put("customerNo", customerNo);
        map.put("customerIdentityNo", customerIdentityNo);
        map.put("bankCardNo", cardNo);
        // isPerson is forwarded exactly as the caller passes it; this method neither checks nor
        // converts it.
        map.put("isPerson", isPerson);
        doPost("setPasswordNew", map, observer);
    }

    // 特权中心

    public void myRights(String phone, SimpleObserver<JSONEntity<MyRightsBean>> observer) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("loginKey", AppContext.getLoginKey());
        map.put("phoneMAC", AppContext.getDevUniqueID());
        map.put("customerCode", AppContext.getCustomerNo());
        doPost("userWithinPower/myPowerNew", map, observer);
    }

    /**
     * GET request. The argument is sent under the key phone, while the customerNo key is filled
     * from AppContext. tag is fixed to 1, and source is fixed to the same literal that many
     * methods here send.
     */
    public void myLimit_new(String customerNo, SimpleObserver<JSONEntity<MyLimitNewBean>> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", customerNo);
        map.put("customerNo", AppContext.getCustomerNo());
        map.put("loginKey", AppContext.getLoginKey());
        map.put("phoneMac", AppContext.getDevUniqueID());
        map.put("tag", "1");
        map.put("source", "KAISHUA");
        map.put("operatorCode", AppContext.getOperatorCode());
        doGet("userWithinPower/myLimit_new", map, observer);
    }

    /**
     * Sends the same session fields as myLimit_new but leaves out tag and source, to a different
     * GET endpoint.
     */
    public void myLimitBaseInfo(String customerNo, SimpleObserver<JSONEntity<MyLimitBaseInfoBean>> observer){
        Map<String, String> map = new HashMap<>();
        map.put("phone", customerNo);
        map.put("customerNo", AppContext.getCustomerNo());
        map.put("loginKey", AppContext.getLoginKey());
        map.put("phoneMac", AppContext.getDevUniqueID());
        map.put("operatorCode", AppContext.getOperatorCode());
        doGet("userWithinPower/myLimitBaseInfo", map, observer);
    }

    /**
     * GET with no parameters. The response is parsed as a list of MethodBean inside a JSONEntity.
     */
    public void myAuthMethods(SimpleObserver<JSONEntity<ArrayList<MethodBean>>> observer) {
        doGet("increaseLimit/authMethods", null, observer);
    }

    /**
     * GET with no parameters. The response is parsed as a single FaceWayBean.
     */
    public void getFaceWay(SimpleObserver<JSONEntity<FaceWayBean>> observer) {
        doGet("increaseLimit/faceRecAuth/option", null, observer);
    }

    /**
     * ************自助提现接口***************************************/

    public void getCashFee(String amount, SimpleObserver<CashFeeBean> observer) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("amount", amount);
        doPost("zztx/queryProductAmount", map, observer);
    }

    /**
     * The argument goes under the key amount, the same key that getCashFee uses, but the request
     * goes to a different endpoint.
     */
    public void sendCashData(String cashData, SimpleObserver<CheckCustomerBean> observer) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("amount", cashData);
        doPost("zztx/selfHelpMoney", map, observer);
    }

    /**
     * Sends no parameters. The result is parsed as a CashBalanceBean.
     */
    public void queryCashRule(SimpleObserver<CashBalanceBean> observer) {
        doPost("zztx/detailedBalance", null, observer);
    }

    /**
     * ***********自助提现接口***************************************/

    // 判断账户是否有效

    public void checkBalance(SimpleObserver<CheckCustomerBean> observer) {
        // Uses the same endpoint and the same null parameters as checkCashableAmount. The two
        // methods differ only in name and in the name of the observer argument.
        doPost("zztx/selAccountState", null, observer);
    }

    /**
     * Sends the given customer code as customerNo, together with the session login key. Nothing
     * else from AppContext is added.
     */
    public void checkCreditQualificationStatus(String customerCode, SimpleObserver<JSONEntity<ReturnEntity>> observer) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("customerNo", customerCode);
        map.put("loginKey", AppContext.getLoginKey());
        doPost("userWithinPower/myCreditQualificationStatus", map, observer);
    }

    /**
     * 获取当前用户信息
     **/
    public void myPowerLevel(String customerCode, String phoneNumber, SimpleObserver<JSONEntity<Map<String, String>>> observer) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("customerNo", customerCode);
        map.put("phone", phoneNumber);
        map.put("loginKey", AppContext.getLoginKey());
        doGet("user/myPowerLevel", map, observer);
    }

    /*************************************************************
     * 消息
     ***********************************/
    public void sendmsg(SimpleObserver<MsgCenterRegisterJPushBean> observer) {
        // Sends no parameters. The response is parsed as a MsgCenterRegisterJPushBean.
        doPost("register/sendmsg", null, observer);
    }

    /*************************************************************
     * 广告页
     ***********************************/
    public void getAdInfo(String url, SimpleObserver<List<ImageBean>> observer) {
        doGet(url, null, observer);
    }

    /**
     * Uses the same endpoint and the same three fields as completeInfoOfBank. Only the parsed type
     * differs: here a list of BankName inside a JSONEntity, there a BankInfo.
     */
    public void getBranch(String bankname, String bankcode, String areacode, SimpleObserver<JSONEntity<ArrayList<BankName>>> observer) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("bankName", bankname);
        map.put("bankCode", bankcode);
        map.put("areaCode", areacode);
        doPost("bankcard/bankAutoComplete", map, observer);
    }

    /**
     * Sends only the card number. The result is parsed as a RegistBankInfo inside a JSONEntity.
     */
    public void getRegistBankCardInfo(String bankCardNo, SimpleObserver<JSONEntity<RegistBankInfo>> observer) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("bankCardNo", bankCardNo);
        doPost("bankcard/registBankCardInfo", map, observer);
    }

    public void loadData(SimpleObserver<MinePageDataBean> observer) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phoneNo", AppContext.getUserName());
        // TextUtils.isEmpty returns true for both null and "", so customerNo is added only when
        // AppContext actually holds one. Otherwise the request identifies the account by phoneNo
        // and source alone.
        if (!TextUtils.isEmpty(AppContext.getCustomerNo())) {
            map.put("customerNo", AppContext.getCustomerNo());
        }
        map.put("source", "KAISHUA");
        doGet("user/getAccountInfo", map, observer);
    }

    /**
     * Both productType and customerNo come from the caller; only the login key is taken from
     * AppContext. The request is a GET.
     */
    public void getTodayOrderTotal(String productType, String customerNo, SimpleObserver<TodayOrderTotalBean> observer) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("productType", productType);
        map.put("customerNo", customerNo);
        map.put("loginKey", AppContext.getLoginKey());

        doGet("order/getTodayOrderTotal", map, observer);
    }

    /**
     * Uses the same endpoint and the same parameters as getBranch, so if the server changes what
     * it expects, both methods need the same change.
     */
    public void completeInfoOfBank(String bankname, String bankcode, String areacode, SimpleObserver<BankInfo> observer) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("bankName", bankname);
        map.put("bankCode", bankcode);
        map.put("areaCode", areacode);
        doPost("bankcard/bankAutoComplete", map, observer);
    }

    /**
     * GET that carries no customer number, only the session login key and the fixed source
     * literal.
     */
    public void loadSettleCard(SimpleObserver<MySettleCardBackBean> observer) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("loginKey", AppContext.getLoginKey());
        map.put("source", "KAISHUA");
        doGet("settle/settleCardInfo", map, observer);
    }

    /**
     * Uses the same endpoint as getCashRecordList, but sends it with GET and parses the result as
     * a CashHistoryBean. page is a String, so the caller converts the page number itself.
     */
    public void loadCashHistoryData(String page, SimpleObserver<CashHistoryBean> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page);
        doGet("zztx/queryWithdrawList", map, observer);
    }


    /**
     * Sends no parameters. The result is parsed as a YunPiaoBean.
     */
    public void cloudBillInfo(SimpleObserver<YunPiaoBean> observer) {
        doPost("cloudBill/info", null, observer);
    }

    public void reUploadCardImg(String cardImage1, String cardImage2, String cardImage3, SimpleObserver<JSONEntity> observer) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cardImage1", cardImage1);
        map.put("cardImage2", cardImage2);
        map.put("cardImage3", cardImage3);
        // Passes null as the field map and puts the three images in the map that the other uploads
        // here use for file parts, so no text fields go with them.
        fileUpload("register/reUploadCardImg", null, map, observer);
    }

    /**
     * The caller builds the whole parameter map, and this method adds nothing from AppContext.
     */
    public void getListrecharge(Map<String, String> map, SimpleObserver<RechargeHistoryDataBean> observer) {
        doPost("vas/getPhoneDataPlanHistory", map, observer);
    }

    /**
     * The path and the parameters both come from the caller, so this one method can post to any
     * endpoint whose response parses as a FindUsrNameResult.
     */
    public void findUserNameStep(String url, Map<String, String> map, SimpleObserver<FindUsrNameResult> observer) {
        doPost(url, map, observer);
    }

    /**
     * Same endpoint as loadCashHistoryData, but sent with POST and parsed as a CashRecordDataBean.
     */
    public void getCashRecordList(String page, SimpleObserver<CashRecordDataBean> observer) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", page);
        doPost("zztx/queryWithdrawList", map, observer);
    }

    public void exposureAd(String url) {
        // Fire-and-forget GET to a URL from the caller. The anonymous observer's onParse is empty,
        // so the response is thrown away and the caller gets no result or callback.
        doGet(url, null, new SimpleObserver<Object>() {
            @Override
            public void onParse(Object bean) {

            }
        });
    }
    /*********************************** 系统公告 **********************************/

    public void getBulletInList(SimpleObserver<NoticeResult> observer) {
        // Sends no parameters. The result is parsed as a NoticeResult.
        doPost("notice/getbulletinlist", null, observer);
    }

    public void ctImageAuthentication(String tag, String ocrCardNo, String ocrCardImg, SimpleObserver<JSONEntity<ImageAuthenticationBean>> observer) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ocrCardNo", ocrCardNo);
        Map<String, String> file = new HashMap<String, String>();
        file.put("ocrCardImg", ocrCardImg);
        // The card number goes in the text-field map and the image in the file map. This follows
        // the fileUpload argument order used throughout this class: path, fields, files, observer.
        fileUpload("creditCardAuth/submitCTCardOCRAuth", map, file, observer);
    }

    /**
     * 校验信用卡是否系统支持
     **/
    public void validCreditCard(Map<String, String> map, SimpleObserver<QueryIsSupportBean> observer) {
        // Posts the caller's map unchanged. The response is parsed as a QueryIsSupportBean.
        doPost("validCreditCard", map, observer);
    }

public void validVirtualOperator() {

}
    /**
     * 校验号码是否为虚拟号
     */
    public void validVirtualOperator(Map<String, String> map, SimpleObserver<JSONEntity> observer) {
        // Forwards the caller's map as it is. isNetPhone reaches a similarly named endpoint under
        // another prefix and builds its own map.
        doPost("validVirtualOperator", map, observer);
    }

	/*************************************************************
     * 发送验证码
	 ***********************************/

    public void sendValidNum(String bDCardType, SimpleObserver<Map<String, String>> observer) {
        // bDCardType is sent under the key phone. No session values are added.
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", bDCardType);
        doPost("sendValidNum", map, observer);
    }

    public void getCustomerInfo(Map<String, String> map, SimpleObserver<MerchantInfoBean> observer) {
        // Posts the caller's map unchanged. The response is parsed as a MerchantInfoBean.
        doPost("getCustomerInfo", map, observer);
    }

    /**
     * 商户费率查询
     */
    public void getCustomerFeeInfo(String productType, SimpleObserver<SwipInfoShowBean> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("productType", productType);
        doPost("getCustomerFeeInfo_pos", map, observer);
    }

    @Deprecated
    public void getCustomerFeeInfoNew(String productType, SimpleObserver<SwipInfoShowBean> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("productType", productType);
        doPost("getCustomerFeeInfo_pos", map, observer);
    }


    /**
     * Adds the customer number, login key, device unique ID and operator code, all read from
     * AppContext when the call is made, to productType.
     */
    public void getCustomerFeeInfo_pos(String productType, SimpleObserver<SwipInfoShowBean> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("productType", productType);
        map.put("customerNo", AppContext.getCustomerNo());
        map.put("loginKey", AppContext.getLoginKey());
        map.put("phoneMac", AppContext.getDevUniqueID());
        map.put("operatorCode", AppContext.getOperatorCode());
        doPost("getCustomerFeeInfo_pos", map, observer);
    }





    /**
     * Goes to getCustomerFeeInfo, not the _pos endpoint, with isYSF fixed to Y. No session fields
     * are added.
     */
    public void getFeeByQuickPay(String productType, SimpleObserver<SwipInfoShowBean> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("productType", productType);
        map.put("isYSF", "Y");
        doPost("getCustomerFeeInfo", map, observer);
    }

    /**
     * Sends productType and the session customer number to the V2 fee endpoint. The response type
     * is the same SwipInfoShowBean as the other fee queries.
     */
    public void getFeeCommon(String productType, SimpleObserver<SwipInfoShowBean> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("productType", productType);
        map.put("customerNo", AppContext.getCustomerNo());
        doPost("getCustomerFeeInfoNewV2", map, observer);
    }

    /**
     * password is placed in the map as given. Unlike setPasswordNew, this method does not call
     * Tools.md5, so the caller decides the form of the value.
     */
    public void setNewPassword(String password, String customerNo, SimpleObserver<FindUsrNameResult> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("password", password);
        map.put("loginKey", AppContext.getLoginKey());
        map.put("customerNo", customerNo);
        doPost("setnewpassword", map, observer);
    }

    /**
     * 获取转入记录列表
     **/
    public void getIncomeList(String orderCode, SimpleObserver<HqbRollinListResult> observer) {
        Map<String, String> map = new HashMap<>();
        // Page size is fixed at 10, sent as the string "10".
        map.put("length", String.valueOf(10));
        map.put("productCode", AppConfig.productCode);
        // "-1" is a sentinel that leaves orderCode out of the request. Example:
        // getIncomeList("-1") sends only length, productCode and loginKey. Any other value,
        // including null, is added; calling equals on the literal means a null argument causes no
        // exception here.
        if (!"-1".equals(orderCode)) {
            map.put("orderCode", orderCode);
        }
        map.put("loginKey", AppContext.getLoginKey());
        doPost("fund/getincomelist", map, observer);
    }

    /**
     * 获取转出记录列表
     **/
    public void getSellList(String sellOrderCode, SimpleObserver<HqbRollOutListResult> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("length", String.valueOf(10));
        if (!"-1".equals(sellOrderCode)) {
            map.put("sellOrderCode", sellOrderCode);
        }
        map.put("productCode", AppConfig.productCode);
        map.put("loginKey", AppContext.getLoginKey());
        doPost("fund/getselllist", map, observer);
    }

    /**
     * 功能开通协议内容查询
     **/
    public void fundOpen(SimpleObserver<HqbProtocolResult> observer) {
        // Sends only the session login key. The response is parsed as a HqbProtocolResult.
        Map<String, String> map = new HashMap<>();
        map.put("loginKey", AppContext.getLoginKey());
        doPost("fund/open", map, observer);
    }

    /**
     * 转出
     **/
    public void fundSell(String sellAmount,  SimpleObserver<HqbRollOutResult> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("productCode", AppConfig.productCode);
        map.put("sellAmount", sellAmount);
        doPost("fund/tosell", map, observer);
    }

    /**
     * 获取用户可能转出的相关信息
     **/
    public void getSellInfo(SimpleObserver<HqbSellResult> observer) {
        // Sends only AppConfig.productCode. No session values are added.
        Map<String, String> map = new HashMap<>();
        map.put("productCode", AppConfig.productCode);
        doPost("fund/getsellinfo", map, observer);
    }

    /**
     * 获取主页列表的内容信息
     **/
    public void getFundCustomerInfo(SimpleObserver<HqbMainScreenResult> observer) {
        // Sends AppConfig.productCode together with the session login key.
        Map<String, String> map = new HashMap<>();
        map.put("productCode", AppConfig.productCode);
        map.put("loginKey", AppContext.getLoginKey());
        doPost("fund/getcustomerinfo", map, observer);
    }

    /**
     * 获取收益列表数据
     **/
    public void userProfitList(String startDate, SimpleObserver<HqbProfitListResult> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("length", String.valueOf(10));
        map.put("productCode", AppConfig.productCode);
        // The same "-1" sentinel as getIncomeList: passing "-1" leaves startDate out, and any
        // other value is sent. This list also uses a page size of 10 but carries no login key.
        if (!"-1".equals(startDate)) {
            map.put("startDate", startDate);
        }
        doPost("fund/userprofitlist", map, observer);
    }



    public void getSettleAccountInfo(String productCode, SimpleObserver<SettleAccountInfoBean> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("productType", productCode);
        // The argument is sent under productType. This is the one call here that passes a fourth
        // argument, "false", to doPost, and it selects a different doPost overload from all the
        // other calls.
        doPost("kaishuaSettle/settleAccountInfo_new", map, observer, "false");
    }

    /**
     * Text fields and images go into separate maps. typeNo is fixed, and pinKey and macKey come
     * from AppContext. All three card images are sent, while savePersonInfo1 sends two images plus
     * headImg.
     */
    public void savePersonInfo(String accountName, String idNo, String image1, String image2, String image3, SimpleObserver<JSONEntity<LoginBean>> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("loginKey", AppContext.getLoginKey());
        map.put("phoneMAC", AppContext.getDevUniqueID());
        map.put("pinKey", AppContext.getnfcPK());
        map.put("accountName", accountName);
        map.put("macKey", AppContext.getMacKey());
        map.put("idNo", idNo);
        map.put("typeNo", "_singleFixed");
        Map<String, String> file = new HashMap<>();
        file.put("cardImage1", image1);
        file.put("cardImage2", image2);
        file.put("cardImage3", image3);
        // source is added to the text map after the file map is built. The two maps are
        // independent, so the position of this line has no effect.
        map.put("source", "KAISHUA");
        fileUpload("register/submitIdentityInfo", map, file, observer);
    }


    public void savePersonInfo1(String accountName, String idNo, String image1, String image2, String faceImage, SimpleObserver<JSONEntity<LoginBean>> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("loginKey", AppContext.getLoginKey());
        map.put("phoneMAC", AppContext.getDevUniqueID());
        map.put("pinKey", AppContext.getnfcPK());
        map.put("accountName", accountName);
        map.put("macKey", AppContext.getMacKey());
        map.put("idNo", idNo);
        map.put("typeNo", "_singleFixed");
        Map<String, String> file = new HashMap<>();
        file.put("cardImage1", image1);
        file.put("cardImage2", image2);
        // If faceImage is null or empty, image1 is sent a second time as headImg, so the headImg
        // part is present in both branches. Example: faceImage "" gives headImg = image1.
        if(!TextUtils.isEmpty(faceImage)){
            file.put("headImg",faceImage);
        }else {
            file.put("headImg",image1);
        }
        map.put("source", "KAISHUA");
        fileUpload("kaishua/submitIdentityInfo", map, file, observer);
    }

    /**
     * Sends identity and settlement-card details in one upload. smsCode is sent as yzcode, and
     * bcardex and ccardex are sent as beginValidityTerm and endValidityTerm.
     */
    public void savePersonInfo2(String accountName, String idNo, String image1, String image2, String faceImage,
                                String bankCardNo, String province, String city, String cityCode, String bankCode, String smsCode,
                                String phone, String bcardex, String ccardex, SimpleObserver<JSONEntity<LoginBean>> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("loginKey", AppContext.getLoginKey());
        map.put("phoneMAC", AppContext.getDevUniqueID());
        map.put("pinKey", AppContext.getnfcPK());
        map.put("accountName", accountName);
        map.put("macKey", AppContext.getMacKey());
        map.put("idNo", idNo);
        map.put("typeNo", "_singleFixed");
        Map<String, String> file = new HashMap<>();
        file.put("cardImage1", image1);
        file.put("cardImage2", image2);
        // Unlike savePersonInfo1, there is no fallback here. When faceImage is empty, the headImg
        // part is left out entirely.
        if (!TextUtils.isEmpty(faceImage)) {
            file.put("headImg", faceImage);
        }
        map.put("source", "KAISHUA");
        map.put("bankCardNo", bankCardNo);
        map.put("phone", phone);
        map.put("province", province);
        map.put("city", city);
        map.put("cityCode", cityCode);
        map.put("bankCode", bankCode);
        map.put("yzcode", smsCode);
        map.put("beginValidityTerm", bcardex);
        map.put("endValidityTerm", ccardex);
        fileUpload("kaishua/submitIdentityAndSettleInfo", map, file, observer);
    }

    public void bindDevice(String sn, String merchantCode, SimpleObserver<DeviceBindBean> observer) {
        // Sends only the device serial and the merchant code. The response is parsed as a
        // DeviceBindBean.
        Map<String, String> map = new HashMap<>();
        map.put("sn", sn);
        map.put("merchantCode", merchantCode);
        doPost("machineBind/bindding", map, observer);
    }

    /**
     * Sends the same two fields as bindDevice plus the session user name as phoneNo, to a
     * different endpoint and with a JSONEntity-wrapped result.
     */
    public void bindingWithSm(String sn, String merchantCode, SimpleObserver<JSONEntity<BindingWithSmResponseBean>> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("sn", sn);
        map.put("merchantCode", merchantCode);
        map.put("phoneNo", AppContext.getUserName());
        doPost("machineBind/bindingWithSm", map, observer);
    }

    /**
     * Uses the same headImg fallback to image1 as savePersonInfo1. The text map carries the
     * session customer number and login key, but not the device ID, pinKey or macKey that
     * savePersonInfo sends.
     */
    public void modifyPersonInfo(String accountName, String idNo, String image1, String image2, String image3, String faceImage, SimpleObserver<JSONEntity<LoginBean>> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("loginKey", AppContext.getLoginKey());
        map.put("customerNo", AppContext.getCustomerNo());
        map.put("accountName", accountName);
        map.put("source", "KAISHUA");
        map.put("idNo", idNo);
        Map<String, String> file = new HashMap<>();
        file.put("cardImage1", image1);
        file.put("cardImage2", image2);
        if (!TextUtils.isEmpty(faceImage)) {
            file.put("headImg", faceImage);
        } else {
            file.put("headImg", image1);
        }
        fileUpload("register/modifyIndentityInfo", map, file, observer);
    }

    /**
     * Builds the same fields and the same headImg fallback as modifyPersonInfo, but sends them to
     * the kaishua-prefixed endpoint.
     */
    public void modifyPersonInfo1(String accountName, String idNo, String image1, String image2, String faceImage, SimpleObserver<JSONEntity<LoginBean>> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("loginKey", AppContext.getLoginKey());
        map.put("customerNo", AppContext.getCustomerNo());
        map.put("accountName", accountName);
        map.put("source", "KAISHUA");
        map.put("idNo", idNo);
        Map<String, String> file = new HashMap<>();
        file.put("cardImage1", image1);
        file.put("cardImage2", image2);
        if (!TextUtils.isEmpty(faceImage)) {
            file.put("headImg", faceImage);
        } else {
            file.put("headImg", image1);
        }
        fileUpload("kaishua/modifyIndentityInfo", map, file, observer);
    }

    /**
     * Sends the session customer number and login key. The response is parsed as a UserInfoBean
     * inside a JSONEntity.
     */
    public void findUserInfo(SimpleObserver<JSONEntity<UserInfoBean>> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("customerNo", AppContext.getCustomerNo());
        map.put("loginKey", AppContext.getLoginKey());
        doPost("register/queryIndentityInfo", map, observer);
    }

    /**
     * Uses the session customer number and no login key. The five card and location fields come
     * from the caller as given.
     */
    public void submitSetttlementCard(String bankCardNo, String province, String city, String cityCode, String bankCode, SimpleObserver<JSONEntity<LoginBean>> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("bankCardNo", bankCardNo);
        map.put("province", province);
        map.put("city", city);
        map.put("cityCode", cityCode);
        map.put("bankCode", bankCode);
        map.put("customerNo", AppContext.getCustomerNo());
        map.put("source", "KAISHUA");
        doPost("kaishua/CheckAuthThree/submitSettleInfo", map, observer);
    }

    //修改结算卡号
    public void changeSetttlementCard(String idNo, String bankAccountName, String cardId, String cardNo, String bankCode, String city, String cityCode, String province, SimpleObserver<JSONEntity<Object>> observer){
        // Every argument is forwarded as given under its own key, alongside the session login key
        // and customer number.
        Map<String, String> map = new HashMap<>();
        map.put("loginKey", AppContext.getLoginKey());
        map.put("customerNo", AppContext.getCustomerNo());
        map.put("idNo", idNo);
        map.put("bankAccountName", bankAccountName);
        map.put("cardId", cardId);
        map.put("cardNo", cardNo);
        map.put("bankCode", bankCode);
        map.put("city", city);
        map.put("cityCode", cityCode);
        map.put("province", province);
        doPost("kaishuaSettle/updateSettleCardThree",map,observer);
    }

    //修改结算卡前判断是否可以修改
    public void isModifySetttlementCard(String cardNo, SimpleObserver<JSONEntity<MySettleCardBackBean>> observer){
        Map<String, String> map = new HashMap<>();
        map.put("loginKey",AppContext.getLoginKey());
        map.put("customerNo",AppContext.getCustomerNo());
        map.put("cardNo",cardNo);
        doPost("settle/ifCanModifyCard",map,observer);
    }

    /**
     * Same request as checkBalance. Only the method name and the observer argument's name differ.
     */
    public void checkCashableAmount(SimpleObserver<CheckCustomerBean> cashObserver) {
        doPost("zztx/selAccountState", null, cashObserver);
    }

    /**
     * 获取交易详情
     */
    public void getTradeDetail(SimpleObserver<TradeBean> qrYearBillDataBeenSimpleObserver, String strTag, String orderNo) {
        Map<String, String> map = new HashMap<>();
        map.put("orderType", strTag);
        map.put("orderNo", orderNo);
        doPost("kaishuaOrder/getYearOrderInfo", map, qrYearBillDataBeenSimpleObserver);
    }

    /**
     * Posts through doPost2 rather than doPost. The session customer number is sent under the key
     * partner.
     */
    public void getTradeResult(String amount, String authCode, SimpleObserver<qrTradeEntity> tradeSimpleObserver) {
        Map<String, String> map = new HashMap<>();
        map.put("amount", amount);
        map.put("partner", AppContext.getCustomerNo());
        map.put("authCode", authCode);
        map.put("loginKey", AppContext.getLoginKey());
        doPost2("trade", map, tradeSimpleObserver);
    }

    /**
     * 行为日志上报
     */
    public void pushLoginMessage(String loginTime, String loginPhoneNumber, String loginResult, String lng, String lat
            , String failureCase, SimpleObserver<BaseResponseBean> countingLoginObserver) {
        Map<String, String> map = new HashMap<>();
        map.put("loginTime", loginTime);
        map.put("loginPhoneNumber", loginPhoneNumber);
        map.put("customerNo", AppContext.getCustomerNo());
        map.put("loginResult", loginResult);
        map.put("uniqueSign", AppContext.getDevUniqueID());
        // Note that the coordinate keys start with a capital letter (Lng, Lat), unlike the other
        // keys here.
        map.put("Lng", lng);
        map.put("Lat", lat);
        // TextUtils.isEmpty is true for null, so a missing OS release or model string becomes ""
        // instead of null in the map.
        map.put("mobileOS", TextUtils.isEmpty(Build.VERSION.RELEASE) ? "" : Build.VERSION.RELEASE);
        map.put("mobileBrand", TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL);
        map.put("failureCase", failureCase);
        map.put("bizType", "I_Swipe");

        // Like getTradeResult, this goes through doPost2 rather than doPost.
        doPost2("userlogin/pushloginmessage", map, countingLoginObserver);
    }

    /**
     * 第一种实人比对方式
     */
    public void faceRecogntionWay1(byte[] packageBytes, SimpleObserver<JSONEntity<AmountBean>> observer) {
        Map<String, String> map = new HashMap<>();
        // NO_WRAP leaves out line breaks, so the whole encoded package is one line in a form
        // field. A null array throws from Base64.encodeToString before any request is made.
        map.put("queryImagePackage", Base64.encodeToString(packageBytes, Base64.NO_WRAP));
        map.put("source", "开刷" + "(" + "开刷" + ")");

        doPost("faceRecAuth/verification/option1", map, observer);
    }

    /**
     * 第二种实人比对方式
     */
    public void faceRecogntionWay2(byte[] packageBytes, byte[] idCardBytes, SimpleObserver<JSONEntity<AmountBean>> observer) {
        // Sends the same encoded package and source as faceRecogntionWay1, plus the ID-card image
        // encoded the same way with NO_WRAP, to the option2 endpoint.
        Map<String, String> map = new HashMap<>();
        map.put("queryImagePackage", Base64.encodeToString(packageBytes, Base64.NO_WRAP));
        map.put("source", "开刷" + "(" + "开刷" + ")");
        map.put("idCardImage", Base64.encodeToString(idCardBytes, Base64.NO_WRAP));
        doPost("faceRecAuth/verification/option2", map, observer);
    }

    /**
     * 第三种实人比对方式
     */
    public void faceRecogntionWay3(byte[] queryImagePackage, SimpleObserver<JSONEntity<AmountBean>> observer) {
        // Sends the same single encoded package and source as faceRecogntionWay1, to the option3
        // endpoint.
        Map<String, String> map = new HashMap<>();
        map.put("queryImagePackage", Base64.encodeToString(queryImagePackage, Base64.NO_WRAP));
        map.put("source", "开刷" + "(" + "开刷" + ")");
        doPost("faceRecAuth/verification/option3", map, observer);
    }

    public void switchSwipCard(SimpleObserver<JSONEntity<SwitchBean>> observer) {
        // Sends no parameters. The response is parsed as a SwitchBean inside a JSONEntity.
        doPost("cfg/getSwitchConfigs", null, observer);
    }

    public void posCustvalidCreditCard_new(String bankName, String mobile, String cardNo, String certificateNumber, String customerName
            , String code, String securityCode, String cardLimitDate, SimpleObserver<JSONEntity<Object>> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("bankName", bankName);
        map.put("phone", mobile);
        map.put("cardNo", cardNo);
        map.put("identityCard", certificateNumber);
        map.put("customerName", customerName);
        map.put("tag", code);
        map.put("customerNo", cardLimitDate);
        map.put("code", securityCode);
        map.put("source", "KAISHUA");
        doPost("posCustvalidCreditCard_new", map, observer);
    }

    /**
     * number is sent as tailCardNo, and customerNo comes from the caller rather than AppContext.
     */
    public void sendValidNum_new(String customerNo, String number, String phone, SimpleObserver<JSONEntity<Object>> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("customerNo", customerNo);
        map.put("phone", phone);
        map.put("tailCardNo", number);
        doPost("sendValidNum_new", map, observer);
    }

    public Observable<ResponseBody> getSaleSlip(String externalId, String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("customerNo", AppContext.getCustomerNo());
        map.put("externalId", externalId);
        map.put("orderId", orderId);
        map.put("loginKey", AppContext.getLoginKey());
        // Does not use doPost. It returns the Observable from
        // AppContext.getMobileEsAPI().downLoadFile, a different API object from the one
        // getCommonApi returns. Nothing here subscribes, so the caller controls subscription and
        // threading.
        return AppContext.getMobileEsAPI().downLoadFile(map);
    }

    /**
     * Sends the session customer number with the fixed source literal to the home-info endpoint.
     */
    public void geMainInfo(SimpleObserver<JSONEntity<MainInfo>> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("customerNo", AppContext.getCustomerNo());
        map.put("source", "KAISHUA");
        doPost("kaishuaHome/info", map, observer);
    }


    /**
     * The customer number comes from the caller here, not from AppContext.
     */
    public void getoptionalInfo(String customerNo, SimpleObserver<JumpInfoBean> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("customerNo", customerNo);
        map.put("source", "KAISHUA");
        doPost("jump/getJumpInfo", map, observer);
    }

    /**
     * pageSize is fixed at "10". pageNo is sent as isPage, and index is turned into a string with
     * index + "", so index 2 becomes "2" under pageNum.
     */
    public void getMagneticRzBankList(String pageNo, int index, SimpleObserver<JSONEntity<MagneticRzResponse>> observer) {
        Map map = new HashMap();
        map.put("customerNo", AppContext.getCustomerNo());
        map.put("pageSize", "10");
        map.put("isPage", pageNo);
        map.put("pageNum", index + "");
        doPost("kaishuaAuthBankCard/authCardList", map, observer);
    }

    /**
     * bankId is sent as cardNo, together with the session customer number and the fixed source
     * literal.
     */
    public void getManeticrzVcode(String bankId, String phoneNo, SimpleObserver<JSONEntity<Object>> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("customerNo", AppContext.getCustomerNo());
        map.put("phone", phoneNo);
        map.put("source", "KAISHUA");
        map.put("cardNo", bankId);
        doPost("kaishuaAuthBankCard/sendCode", map, observer);
    }

    /**
     * Sends the same fields as getManeticrzVcode but without customerNo, to a different endpoint,
     * so it does not depend on AppContext holding a customer number.
     */
    public void sendVcodeNoCustomerNo(String bankId, String phoneNo, SimpleObserver<JSONEntity<Object>> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phoneNo);
        map.put("source", "KAISHUA");
        map.put("cardNo", bankId);
        doPost("kaishua/settleCardFourSendCode", map, observer);
    }

    /**
     * Sends the session customer number with the card and phone. Unlike getManeticrzVcode, no
     * source is added.
     */
    public void getSettleVcode(String bankCard, String bankPhone, SimpleObserver<JSONEntity<Object>> sendSettleCodeObserver) {
        Map<String, String> map = new HashMap<>();
        map.put("customerNo", AppContext.getCustomerNo());
        map.put("phone", bankPhone);
        map.put("cardNo", bankCard);
        doPost("kaishua/settleCardSendCode", map, sendSettleCodeObserver);
    }

    /**
     * Every value comes from the caller; no customer number or login key is added. The
     * verification code is sent as yzcode.
     */
    public void magneticAuth(String bankPhone, String bankCard, String settleAccountName, String bankCerNo,
                             String bankValidCode, String entry, SimpleObserver<JSONEntity<Object>> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", bankPhone);
        map.put("cardNo", bankCard);
        map.put("name", settleAccountName);
        map.put("idNo", bankCerNo);
        map.put("yzcode", bankValidCode);
        map.put("entry", entry);
        doPost("kaishuaAuthBankCard/authCard", map, observer);
    }

    /**
     * Sends only the card number and the session customer number.
     */
    public void magneticAuth1(String bankCard, SimpleObserver<JSONEntity> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("cardNo", bankCard);
        map.put("customerNo", AppContext.getCustomerNo());
        doPost("kaishuaAuthBankCard/authThreeElement", map, observer);
    }
    /********************* 是否是虚拟运营商*****************************/
    public void isNetPhone(String netPhone, SimpleObserver<JSONEntity> observer,String codeType) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", netPhone);
        map.put("codeType", codeType);
        doPost("kaishuaAuthBankCard/validVirtualOperator", map, observer);
    }


    /**
     * 获取当前用户刷卡设备
     */
    public void findDeviceInfo(String time, SimpleObserver<DeviceInfoListBean> deviceListObserver) {
        // The request body holds only the session customer number.
        Map<String, String> map = new HashMap<>();
        map.put("customerNo", AppContext.getCustomerNo());
        doPost("kaishua/getshopposinfonew", map, deviceListObserver);
    }

    public void getPhonesTip(SimpleObserver<JSONEntity<String>> observer) {
        // Sends the session customer number. The payload is a plain String inside a JSONEntity.
        Map<String, String> map = new HashMap<>();
        map.put("customerNo", AppContext.getCustomerNo());
        doPost("kaishuaAuthBankCard/getPhonesTip", map, observer);

    }

    /**
     * 获取垫资说明信息
     */
    public void getDzsm(SimpleObserver<AccountExpainResponse> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("customerNo", AppContext.getCustomerNo());
        map.put("source", "KAISHUA");
        doPost("kaishuaHome/paytip", map, observer);
    }

    /**
     * Sends only the session customer number to kaishuaHome/paytip. The response type is the same
     * AccountExpainResponse as getDzsm.
     */
    public void getAdvance(SimpleObserver<AccountExpainResponse> simpleObserver) {
        Map<String, String> map = new HashMap<>();
        map.put("customerNo", AppContext.getCustomerNo());
        doPost("kaishuaHome/paytip", map, simpleObserver);
    }

    /**
     * url is sent as the imgType field, not used as a request path. The Observable from
     * getCaAPI().downLoadRzFille is returned unsubscribed.
     */
    public Observable<ResponseBody> getRzPhoto(String url) {
        Map<String, String> map = new HashMap<>();
        map.put("customerNo", AppContext.getCustomerNo());
        map.put("imgType", url);
        map.put("loginKey", AppContext.getLoginKey());
        return AppContext.getCaAPI().downLoadRzFille(map);
    }

    /**
     * 结算卡更换记录
     **/
    public void getSettleCardChangeList(String phone, SimpleObserver<ChangeSettleCardRecordResponse> observer) {
        // The phone argument is sent under the key customerNo, together with the session login
        // key.
        Map<String, String> map = new HashMap<>();
        map.put("customerNo", phone);
        map.put("loginKey", AppContext.getLoginKey());
        doPost("settle/findSettleCardChangeRecordByCustomerNo", map, observer);
    }

    /**
     * Same as getSettleCardChangeList, with phone sent as customerNo, plus the fixed source
     * literal, to the picc endpoint.
     */
    public void getPicc(String phone, SimpleObserver<JSONEntity<InsuranceResponse>> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("customerNo", phone);
        map.put("loginKey", AppContext.getLoginKey());
        map.put("source", "KAISHUA");
        doPost("picc/getPiccInfo", map, observer);
    }

    //上传电子签名接口
    public void uploadTradSign(String orderNo, String tradSign, SimpleObserver<JSONEntity> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("operatorCode", AppContext.getOperatorCode());
        map.put("loginKey", AppContext.getLoginKey());
        map.put("phoneMAC", AppContext.getDevUniqueID());
        map.put("externalId", orderNo);
        Map<String, String> file = new HashMap<>();
        file.put("file", tradSign);
        fileUpload("kaishua/noPosUploadSignImg", map, file, observer);
    }


    //图睿比对
    public void turuiPair(String queryImage, SimpleObserver<JSONEntity> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("loginKey", AppContext.getLoginKey());
        map.put("phoneMAC", AppContext.getDevUniqueID());
        map.put("customerNo", AppContext.getCustomerNo());
        Map<String, String> file = new HashMap<>();
        file.put("queryImage", queryImage);
        map.put("source", "KAISHUA");
        fileUpload("kaishuaFace/turuiPair", map, file, observer);
    }

    //提交人脸识别后的照片
    public void submitFaceAudit(String queryImage, SimpleObserver<JSONEntity> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("loginKey", AppContext.getLoginKey());
        map.put("phoneMAC", AppContext.getDevUniqueID());
        map.put("customerNo", AppContext.getCustomerNo());
        Map<String, String> file = new HashMap<>();
        file.put("handCardImg", queryImage);
        map.put("source", "KAISHUA");
        fileUpload("kaishuaFace/submitFaceAudit", map, file, observer);
    }

    /**
     * The phone argument is sent under customerNo. The response is parsed as a FaceInfoResponse
     * inside a JSONEntity.
     */
    public void getFaceInfo(String phone, SimpleObserver<JSONEntity<FaceInfoResponse>> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("customerNo", phone);
        map.put("loginKey", AppContext.getLoginKey());
        doPost("kaishuaFace/getFaceInfo", map, observer);
    }

    /**
     * Returns the Observable from getCaAPI().downLoadFaceFille unsubscribed. It is built from the
     * session customer number and login key only.
     */
    public Observable<ResponseBody> getFacePhoto() {
        Map<String, String> map = new HashMap<>();
        map.put("customerNo", AppContext.getCustomerNo());
        map.put("loginKey", AppContext.getLoginKey());
        return AppContext.getCaAPI().downLoadFaceFille(map);
    }

    /**
     * 我的tab 获取用户当前所处阶段
     */
    public void getUserStatus(SimpleObserver<JSONEntity<UserStatusResponse>> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("source", "KAISHUA");
        // The session customer number is used only if it is non-empty and does not contain the
        // literal text customerNo. Otherwise AppContext.getUc() is sent. Example: an empty value,
        // or one such as "customerNo", sends getUc().
        if (!TextUtils.isEmpty(AppContext.getCustomerNo()) && !AppContext.getCustomerNo().contains("customerNo")) {
            map.put("customerNo", AppContext.getCustomerNo());
        } else {
            map.put("customerNo", AppContext.getUc());
        }
        doPost("kaishuaHome/getCustomerAllStatus", map, observer);
    }

    /**
     * 我的tab 获取刷卡的额度使用情况
     */
    public void getLimitData(SimpleObserver<JSONEntity<MylimitInfoResponse>> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("loginKey", AppContext.getLoginKey());
        map.put("customerNo", AppContext.getCustomerNo());
        map.put("phone", AppContext.getUserName());
        map.put("operatorCode", AppContext.getOperatorCode());
        map.put("phoneMAC",AppContext.getDevUniqueID());
        doPost("kaishuaLimit/getCustomerLimitInfo", map, observer);
    }

    /**
     * ocr 解析身份证的正反面图片
     */
    public void sendOcrPhoto(String side, String imgCardPath, SimpleObserver<JSONEntity<OcrResponse>> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("source", "KAISHUA");
        map.put("phoneNo", AppContext.getUserName());
        map.put("frontOrBack", side);
        Map<String, String> file = new HashMap<>();
        file.put("idcardImg", imgCardPath);
        fileUpload("kaishuaOcr/baiduOcrIDcard", map, file, observer);
    }
/**
 * 推荐码开通扫码产品
 * */
    public void openSmProduct(SimpleObserver<JSONEntity> simpleObserver, String recommendNunber,String phoneNumber,String customerNo) {
        Map<String, String> map = new HashMap<>();
        map.put("loginKey", AppContext.getLoginKey());
        map.put("merchantCode", customerNo);
        map.put("phoneNo", phoneNumber);
        map.put("invitationCode", recommendNunber);
        doPost("machineBind/openSMPay", map, simpleObserver);
    }

    /**
     * Takes the observer first, with the address fields after it. Each one is sent under its own
     * key, together with the session login key and customer number.
     */
    public void deviceApply(SimpleObserver<JSONEntity> observer,String linkPhone,String receiveName,String proviceName,
                            String cityName,String detailAddress) {
        Map<String, String> map = new HashMap<>();
        map.put("loginKey", AppContext.getLoginKey());
        map.put("customerNo", AppContext.getCustomerNo());
        map.put("linkPhone", linkPhone);
        map.put("receiveName", receiveName);
        map.put("proviceName", proviceName);
        map.put("cityName", cityName);
        map.put("detailAddress", detailAddress);
        doPost("pos/applyPos", map, observer);
    }

    /**
     * Sends the session login key and customer number. The response is parsed as a
     * DeviceApplyDetailResponseBean inside a JSONEntity.
     */
    public void getDeviceApplyInfo(SimpleObserver<JSONEntity<DeviceApplyDetailResponseBean>> observerNoStr){
        Map<String, String> map = new HashMap<>();
        map.put("loginKey", AppContext.getLoginKey());
        map.put("customerNo", AppContext.getCustomerNo());
        doPost("pos/storeOutInfo", map, observerNoStr);
    }
/**
 * 获取扫码 限额
 * */
    public void getQrConsum(SimpleObserver<JSONEntity<SmConsumResponseBean>> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("loginKey", AppContext.getLoginKey());
        map.put("merchantCode", AppContext.getCustomerNo());
        doPost("kaishuaLimit/querySMLimit", map, observer);
    }
}
