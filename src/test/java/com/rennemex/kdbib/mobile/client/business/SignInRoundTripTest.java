/*
 * Logs in through the real login screen against the test server, then runs the parameter update
 * and a sign-in with the app's own business calls. The sign-in is packed as ISO 8583 by
 * PosMessageEncoder, sent through BusinessTransImpl, and its reply is decoded with
 * PosMessageDecoder; the keys in that reply are then loaded into a simulated card reader. The
 * @Before login leaves the device id, login key, MAC key and operator code in AppContext, and both
 * request builders read them from there. The parameter update has to run first, because its
 * terminal code, shop code and master key feed the sign-in message and the key loading.
 */
package com.rennemex.kdbib.mobile.client.business;

import android.widget.EditText;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.ServerTestCase;
import com.rennemex.kdbib.mobile.client.bean.request.RequestTransBean;
import com.rennemex.kdbib.mobile.client.bean.request.RequestUpdateParamBean;
import com.rennemex.kdbib.mobile.client.bean.response.ResponseTransBean;
import com.rennemex.kdbib.mobile.client.bean.response.ResponseUpdateParamBean;
import com.rennemex.kdbib.mobile.iso8583.ExtendPayBean;
import com.rennemex.kdbib.mobile.iso8583.PosMessageDecoder;
import com.rennemex.kdbib.mobile.iso8583.PosMessageEncoder;
import com.rennemex.kdbib.mobile.iso8583.UnionPayBean;
import com.rennemex.kdbib.mobile.iso8583.utils.TransType;
import com.rennemex.kdbib.mobile.ui.login.UILogin;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.stub.reader.SimReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * Parameter update and sign-in over the ISO 8583 socket of the server replacement, packed and parsed by the app's own
 * classes (MobileMsgPackager/Parser, PosMessageEncoder/Decoder), as HzrTools sends them.
 */
public class SignInRoundTripTest extends ServerTestCase {

    /**
     * Serial number sent in the parameter update request.
     */
    private static final String SN = "N58A00000001";

    @Before
    public void logIn() throws Exception {
        // Sets the agreement flag before the login screen is built, as every login helper in these
        // tests does.
        AppContext.setAgreement(null, true);
        UILogin login = Robolectric.buildActivity(UILogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("Pass1234");
        login.findViewById(R.id.tv_login).performClick();
        // Waits until the login screen finishes, after which the helpers below read the session
        // values from AppContext.
        waitUntil(login::isFinishing);
    }

    /**
     * Builds the request from the session values held after login; setData gets the serial number
     * and a "0" second argument as they stand.
     */
    private RequestUpdateParamBean updateRequest(String sn) {
        RequestUpdateParamBean request = new RequestUpdateParamBean();
        request.field5 = AppContext.getDevUniqueID();
        request.loginKey = AppContext.getLoginKey();
        request.macKey = AppContext.getMacKey();
        request.operatorCode = AppContext.getOperatorCode();
        request.setData(sn, "0");
        return request;
    }

    /**
     * Fixed trace number 000007 and batch 000003 go out here and are expected back unchanged in
     * the decoded reply; the null second argument to encoding is passed as is.
     */
    private byte[] signInMessage(String terminal, String shop) throws Exception {
        ExtendPayBean extendPayBean = new ExtendPayBean();
        UnionPayBean unionPayBean = new UnionPayBean();
        extendPayBean.setTransType(TransType.SIGN_IN);
        unionPayBean.setSystemsTraceAuditNumber("000007");
        unionPayBean.setCardAcceptorTerminalId(terminal);
        unionPayBean.setCardAcceptorId(shop);
        unionPayBean.setMsgTypeCode("00");
        unionPayBean.setBatchNo("000003");
        unionPayBean.setNetMngInfoCode("001");
        // The operator value keeps its trailing space, three characters in all.
        unionPayBean.setOperator("01 ");
        extendPayBean.setUnionPayBean(unionPayBean);
        return PosMessageEncoder.encoding(extendPayBean, null);
    }

    /**
     * The MAC key is taken as a parameter rather than read from AppContext here, so the caller
     * chooses which key the request carries.
     */
    private ResponseTransBean send(byte[] iso8583, String macKey) throws Exception {
        RequestTransBean request = new RequestTransBean();
        request.field5 = AppContext.getDevUniqueID();
        request.loginKey = AppContext.getLoginKey();
        request.macKey = macKey;
        request.operatorCode = AppContext.getOperatorCode();
        request.setData(iso8583);
        return new BusinessTransImpl().send(request);
    }

    @Test
    public void signInGivesWorkingKeysUnderTheMasterKeyOfTheParameterUpdate() throws Exception {
        // The parameter update must answer "00", return the shop seeded for the login phone, and
        // give an 8-character terminal code that the sign-in then uses.
        ResponseUpdateParamBean params = new BusinessUpdateParamsImpl().send(updateRequest(SN));
        assertEquals("00", params.responseCode);
        assertEquals(server.store().merchantByPhone("13800138000").shopNo, params.shopCode);
        assertEquals(8, params.terminalCode.length());

        // Two response codes are checked: first the transport's, then the one inside the decoded
        // 8583 reply.
        ResponseTransBean response = send(signInMessage(params.terminalCode, params.shopCode), AppContext.getMacKey());
        assertEquals("00", response.responseCode);
        UnionPayBean reply = PosMessageDecoder.decoding(response.msg8583, null);
        assertEquals("00", reply.getResponseCode());
        assertEquals("000003", reply.getBatchNo());
        assertEquals("000007", reply.getSystemsTraceAuditNumber());

        // 62 域：前一半 PIN 密钥、后一半 MAC 密钥，都在参数更新下发的主密钥之下（带校验值），刷卡器装得上
        String keys = reply.getSwitchingData();
        // The split below is by character count; with a 40-character value, for example,
        // substring(0, 20) is the PIN key and substring(20) is the MAC key.
        SimReader reader = SimReader.get("N58");
        // The master key is loaded first, because the P and M work keys below are loaded under it
        // and must be accepted with KEY_OK.
        assertEquals(SimReader.KEY_OK, reader.loadMasterKey(Tools.hexStr2Bytes(params.masterKeyValue)));
        assertEquals(SimReader.KEY_OK, reader.loadWorkKey('P', Tools.hexStr2Bytes(keys.substring(0, keys.length() / 2))));
        assertEquals(SimReader.KEY_OK, reader.loadWorkKey('M', Tools.hexStr2Bytes(keys.substring(keys.length() / 2))));
    }
}
