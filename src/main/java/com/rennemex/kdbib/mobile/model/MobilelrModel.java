/*
 * Groups the login-side requests sent through the API from AppContext.getMobileLRAPI(). Each
 * method builds a parameter map, often stamped with fixed KAISHUA and ANDROID values, the app
 * version or the device ID from AppContext, and posts it with the inherited doPost to a
 * SimpleObserver. loginNew's reply holds a list of LoginBean, and loginMultiple takes one
 * LoginBean and posts its fields back under request keys.
 */
package com.rennemex.kdbib.mobile.model;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.mobile.api.CommonAPI;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.responseBean.LoginBean;
import com.rennemex.kdbib.okhttp.responseBean.ReturnEntity;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MobilelrModel extends CommonModel {
    /**
     * Returns AppContext.getMobileLRAPI(); the param varargs are never read.
     */
    @Override
    public CommonAPI getCommonApi(String... param) {
        return AppContext.getMobileLRAPI();
    }

    @Deprecated
    public void login(String username, String password, String phoneMAC, String customerNo , SimpleObserver<LoginBean> callback) {
        // The marker string noCustomerNo is replaced by an empty customerNo before the map is
        // built; any other value, null included, is sent as given.
        if("noCustomerNo".equals(customerNo)){
            customerNo="";
        }
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("phoneMAC", phoneMAC);
        params.put("customerNo", customerNo);
        params.put("appName", "KAISHUA");
        params.put("phoneType", "ANDROID");
        params.put("version", AppContext.versionName);
        doPost("login.json", params, callback);
    }
      public void loginNew(boolean canclClearCache, String username, String password , SimpleObserver<JSONEntity<ArrayList<LoginBean>>> callback) {
        // When canclClearCache is true, AppContext.clearApiModel() runs before the request is
        // built and sent.
        if(canclClearCache){
            AppContext.clearApiModel();
        }
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("phoneMAC", AppContext.getDevUniqueID());
        params.put("appName", "KAISHUA");
        params.put("phoneType", "ANDROID");
        params.put("version", AppContext.versionName);
        params.put("source", "KAISHUA");
        doPost("loginNew.json", params,callback);
    }
    /**
     * Maps bean fields to request keys: cn goes as customerNo and oc as operatorCode, ot and the
     * rest keep their names; a null bean throws NullPointerException on the first field read.
     */
    public void loginMultiple(LoginBean bean ,  SimpleObserver<LoginBean> callback){
        Map<String, String> params = new HashMap<>();
        params.put("ot",bean.ot);
        params.put("customerNo",bean.cn);
        params.put("operatorCode",bean.oc);
        params.put("userName",bean.userName);
        params.put("isRegister",bean.isRegister);
        params.put("customerName",bean.customerName);
        params.put("phoneMAC",AppContext.getDevUniqueID());
        doPost("loginMultiple.json",params,callback);
    }

    /**
     * Every value is passed through as given, with phoneNumber sent under the key username.
     */
    public void getUserInfo(String phoneNumber, String phoneMac, String loginKey, String pinKey, SimpleObserver<ReturnEntity> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("username", phoneNumber);
        params.put("phoneMAC", phoneMac);
        params.put("loginKey", loginKey);
        params.put("pinKey", pinKey);
        doPost("userInfoSet", params, callback);
    }

    /**
     * Posts the caller's map unchanged to logout.json.
     */
    public void logout(Map<String, String> params, SimpleObserver<JSONEntity> callback) {
        doPost("logout.json", params, callback);
    }
}
