/*
 * Lazily created singleton that posts message-center requests through the mobile ES API. Each
 * request starts from the same base parameters (customer number, login key, device id and a fixed
 * source). It then adds the registration id or nothing, and the inherited doPost also attaches
 * session headers.
 */
package com.rennemex.kdbib.mobile.model;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.mobile.api.CommonAPI;
import com.rennemex.kdbib.okhttp.responseBean.MsgCenterBaseResponseBean;
import com.rennemex.kdbib.okhttp.responseBean.MsgCenterRegisterJPushBean;
import com.rennemex.kdbib.okhttp.responseBean.MsgCenterUnReadNumBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息中心：极光推送 id 的绑定与解绑、风控状态查询。
 */
public class MessageModel extends CommonModel {
    private static MessageModel INSTANCE;

    private MessageModel() {
    }

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized MessageModel getInstance() {
        if (INSTANCE == null) INSTANCE = new MessageModel();
        return INSTANCE;
    }

    @Override
    public CommonAPI getCommonApi(String... param) {
        return AppContext.getMobileEsAPI();
    }

    private Map<String, String> baseParams() {
        // A fresh map is built on each call, so keys added by one request do not leak into
        // another.
        Map<String, String> map = new HashMap<>();
        map.put("customerNo", AppContext.getCustomerNo());
        map.put("loginKey", AppContext.getLoginKey());
        map.put("phoneMAC", AppContext.getDevUniqueID());
        map.put("source", "KAISHUA");
        return map;
    }

    /** 把本机的极光推送 id 绑定到当前商户。 */
    public void register(String registrationId, SimpleObserver<MsgCenterRegisterJPushBean> observer) {
        Map<String, String> map = baseParams();
        map.put("registrationId", registrationId);
        map.put("platform", "Android");
        doPost("msgCenter/registerJpush", map, observer);
    }

    /** 退出登录时解除绑定。 */
    public void unBindMsgCenterJpush(String registrationId, SimpleObserver<MsgCenterBaseResponseBean> observer) {
        Map<String, String> map = baseParams();
        map.put("registrationId", registrationId);
        doPost("msgCenter/unBindJpush", map, observer);
    }

    /** 查询当前商户的风控状态（isSend 为 "Y" 时提示，url 为说明页）。 */
    public void queryRiskSatus(SimpleObserver<MsgCenterUnReadNumBean> observer) {
        // Sends only the base parameters.
        doPost("msgCenter/queryRiskStatus", baseParams(), observer);
    }
}
