/*
 * Sends one transaction request over the kept connection and turns the reply into a
 * ResponseTransBean. send packs the request bean's fields into a phone message using the TRANS
 * bitmap and the login MAC mode, and hands the bytes to SocketCore.sendByPreConn. It then passes
 * the raw reply and the same MAC key to parse.
 */
package com.rennemex.kdbib.mobile.client.business;

import com.rennemex.kdbib.AppLog;
import com.rennemex.kdbib.mobile.client.bean.request.RequestTransBean;
import com.rennemex.kdbib.mobile.client.bean.response.ResponseTransBean;
import com.rennemex.kdbib.mobile.client.core1.SocketCore;
import com.rennemex.kdbib.mobile.client.frame.BusinessInterface;
import com.rennemex.kdbib.mobile.client.message.MobileMsgPackager;
import com.rennemex.kdbib.mobile.client.message.MobileMsgParser;
import com.rennemex.kdbib.mobile.client.message.ParseException;
import com.rennemex.kdbib.mobile.client.message.PhoneBitmap;
import com.rennemex.kdbib.mobile.client.message.PhoneMacMode;
import com.rennemex.kdbib.mobile.iso8583.utils.ISO8583Utile;

public class BusinessTransImpl extends
		BusinessInterface<ResponseTransBean, RequestTransBean> {

	/**
	 * 交易发送
	 * 
	 * @param requestTransBean
	 * @return
	 * @throws Exception
	 */
	@Override
	public ResponseTransBean send(RequestTransBean requestTransBean)
			throws Exception {
		// The same macKey given here is later passed to parse, so one key is used for both packing
		// and checking.
		byte[] msg=MobileMsgPackager.makePhoneMsg(PhoneBitmap.TRANS, requestTransBean.operatorCode, requestTransBean.loginKey, 
				requestTransBean.generateField4Data(), requestTransBean.field5, null, null, 
				PhoneMacMode.MSG_MAC_TYPE_LOGIN, requestTransBean.macKey, null, null);
		byte[] bytes;
		try {
			bytes = SocketCore.sendByPreConn(msg);
		} catch (Exception e) {
			throw e;
		}
		// sendByPreConn can return null when no connection could be made, and that null reaches
		// parse unchanged.
		ResponseTransBean rt = parse(requestTransBean.macKey, bytes);
		return rt;
	}


	@Override
	protected ResponseTransBean parse(String macKey, byte[] msg) throws Exception {
		ResponseTransBean rt = new ResponseTransBean();
		try {
			String[] parse = MobileMsgParser.parse(PhoneMacMode.MSG_MAC_TYPE_LOGIN, PhoneBitmap.TRANS, macKey, msg);
			// Code "00" means success, and parse[1] then holds the reply message as a hex string.
			// Any other code makes parse[1] the error text instead.
			if (!"00".equals(parse[0])) {
				rt.responseCode = parse[0];
				rt.errorMsg = parse[1];
			} else {
				rt.responseCode = parse[0];
				rt.msg8583 = ISO8583Utile.hexStringToByte(parse[1]);
				AppLog.i("responseTransBean.msg8583---" + parse[1]);
			}
		} catch (Exception e) {
			// Any failure inside the try, whether from the parser or the hex conversion, is
			// reported only as this ParseException with a fixed message.
			throw new ParseException("parse response data error");
		}
		return rt;
	}
}
