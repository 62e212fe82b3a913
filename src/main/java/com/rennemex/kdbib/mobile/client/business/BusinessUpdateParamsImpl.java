package com.rennemex.kdbib.mobile.client.business;

import com.rennemex.kdbib.AppLog;
import com.rennemex.kdbib.mobile.client.bean.request.RequestUpdateParamBean;
import com.rennemex.kdbib.mobile.client.bean.response.ResponseUpdateParamBean;
import com.rennemex.kdbib.mobile.client.core1.SocketCore;
import com.rennemex.kdbib.mobile.client.core1.TimeOutException;
import com.rennemex.kdbib.mobile.client.frame.BusinessInterface;
import com.rennemex.kdbib.mobile.client.message.MobileMsgPackager;
import com.rennemex.kdbib.mobile.client.message.MobileMsgParser;
import com.rennemex.kdbib.mobile.client.message.PhoneBitmap;
import com.rennemex.kdbib.mobile.client.message.PhoneMacMode;

import java.net.SocketTimeoutException;

/**
 * 参数更新：用刷卡器 SN 向服务器取终端主密钥（密文）、终端号和商户号
 */
public class BusinessUpdateParamsImpl extends
        BusinessInterface<ResponseUpdateParamBean, RequestUpdateParamBean> {

    @Override
    public ResponseUpdateParamBean send(RequestUpdateParamBean request) throws Exception {
        return send(request, false);
    }

    /**
     * @param newConnection true 时新建连接发送（重试用），否则用预连接
     */
    public ResponseUpdateParamBean send(RequestUpdateParamBean request, boolean newConnection) throws Exception {
        byte[] msg = MobileMsgPackager.makePhoneMsg(PhoneBitmap.UPDATE_PARAMS, request.operatorCode, request.loginKey,
                request.generateField4Data(), request.field5, request.generateField6Data(), null,
                PhoneMacMode.MSG_MAC_TYPE_LOGIN, request.macKey, null, null);
        byte[] bytes;
        try {
            bytes = newConnection ? SocketCore.send(msg) : SocketCore.sendByPreConn(msg);
        } catch (SocketTimeoutException e) {
            throw new TimeOutException("update params timeout", e);
        }
        return parse(request.macKey, bytes);
    }

    @Override
    protected ResponseUpdateParamBean parse(String macKey, byte[] msg) throws Exception {
        String[] parse = MobileMsgParser.parse(PhoneMacMode.MSG_MAC_TYPE_LOGIN, PhoneBitmap.UPDATE_PARAMS, macKey, msg);
        ResponseUpdateParamBean rt = new ResponseUpdateParamBean();
        rt.responseCode = parse[0];
        if ("00".equals(parse[0])) {
            rt.masterKeyValue = parse[1];
            rt.terminalCode = parse[2];
            rt.shopCode = parse[3];
            AppLog.i("update params ok, terminal " + rt.terminalCode + " shop " + rt.shopCode);
        } else {
            rt.errorMsg = parse[1];
            AppLog.i("update params failed " + parse[0]);
        }
        return rt;
    }
}
