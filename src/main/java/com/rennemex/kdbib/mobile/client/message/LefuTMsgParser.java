/*
 * Turns a JSON reply into a bean. The top-level code and msg are copied as they are. Each business
 * field is looked up first at the top level and then in the nested body, which is object or,
 * failing that, data. Both parsers share body() and pick(), so a field found nowhere becomes an
 * empty string rather than null.
 */
package com.rennemex.kdbib.mobile.client.message;

import com.rennemex.kdbib.mobile.client.bean.ishua.MerchantInfoBean;
import com.rennemex.kdbib.mobile.client.bean.ishua.QueryIsSupportBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 Caller.doPost1 返回的 JSON。应答为 {"code":"00","msg":"…",…}，
 * 业务字段可直接在顶层，也可放在 object（或 data）里。
 */
public class LefuTMsgParser {

    /** 商户姓名、身份证号和开户行代码。 */
    public static MerchantInfoBean parseT0MerchantInfo(String json) throws JSONException {
        // Text that is not a JSON object makes this constructor throw JSONException, which reaches
        // the caller unchanged.
        JSONObject root = new JSONObject(json);
        JSONObject body = body(root);
        MerchantInfoBean bean = new MerchantInfoBean();
        bean.code = root.optString("code");
        bean.msg = root.optString("msg");
        bean.customerName = pick(root, body, "customerName");
        bean.identityCard = pick(root, body, "identityCard");
        bean.bankCode = pick(root, body, "bankCode");
        return bean;
    }

    /** 卡片/手机号是否支持：resultCode "01" 不支持该银行，"02" 不是信用卡。 */
    public static QueryIsSupportBean parseT0IsSupport(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONObject body = body(root);
        QueryIsSupportBean bean = new QueryIsSupportBean();
        bean.code = root.optString("code");
        bean.msg = root.optString("msg");
        bean.resultCode = pick(root, body, "resultCode");
        return bean;
    }

    /**
     * object is preferred over data. The result is null when neither key holds a JSON object, for
     * example when object is a plain string; pick then reads only the top level.
     */
    private static JSONObject body(JSONObject root) {
        JSONObject body = root.optJSONObject("object");
        if (body == null) body = root.optJSONObject("data");
        return body;
    }

    private static String pick(JSONObject root, JSONObject body, String key) {
        // A top-level value wins even when the body has the same key. An explicit JSON null counts
        // as missing here, so the lookup falls through to the body instead of returning it.
        if (root.has(key) && !root.isNull(key)) return root.optString(key);
        if (body != null && body.has(key) && !body.isNull(key)) return body.optString(key);
        return "";
    }
}
