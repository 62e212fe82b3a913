/*
 * Builds, sends and interprets a card purchase message shared by the magnetic-stripe, contact and
 * contactless payment flows. sendTradeData reads card, PIN, amount and terminal data that the flow
 * has already stored in static AppContext fields, fills a UnionPayBean, encodes it to ISO 8583
 * bytes, sends it through BusinessTransImpl and decodes the reply. Results go back through the
 * abstract transSuccess and transFail callbacks, so subclasses must implement them and AppContext
 * must be filled before the call.
 */
package com.rennemex.kdbib.mobile.base;

import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.rennemex.kdbib.A;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.client.bean.request.RequestTransBean;
import com.rennemex.kdbib.mobile.client.bean.response.ResponseTransBean;
import com.rennemex.kdbib.mobile.client.business.BusinessTransImpl;
import com.rennemex.kdbib.mobile.client.core1.TimeOutException;
import com.rennemex.kdbib.mobile.iso8583.ExtendPayBean;
import com.rennemex.kdbib.mobile.iso8583.InteractWithPos;
import com.rennemex.kdbib.mobile.iso8583.PosMessageDecoder;
import com.rennemex.kdbib.mobile.iso8583.PosMessageEncoder;
import com.rennemex.kdbib.mobile.iso8583.UnionPayBean;
import com.rennemex.kdbib.mobile.iso8583.utils.BerTlvEncoder;
import com.rennemex.kdbib.mobile.iso8583.utils.BerTlvObject;
import com.rennemex.kdbib.mobile.iso8583.utils.ISO8583Utile;
import com.rennemex.kdbib.mobile.iso8583.utils.MacCheckException;
import com.rennemex.kdbib.mobile.iso8583.utils.TransType;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.vo.CodeType;

/**
 * 支付的父类(磁条卡，IC卡，非接触式卡复用的部分) <br>
 */
public abstract class BaseTrans extends BasicActivity {


	/**
	 * 组装消费8583报文并发送，按返回码回调结果
	 */
	public void sendTradeData(InteractWithPos extendPay) {
		Tools.figureCount(this, AppContext.event_statistics_trading_equipment_id, AppContext.event_statistics_trading_equipment_branch_id, AppContext.getUserDevizeType());
		ExtendPayBean extendPayBean = new ExtendPayBean();
		UnionPayBean unionPayBean = new UnionPayBean();
		extendPayBean.setTransType(TransType.PURCHASE);
		unionPayBean.setProcessCode("000000");
		unionPayBean.setAmount(AppContext.amount);
		unionPayBean.setSystemsTraceAuditNumber(AppContext.systemTrackingNumber);
		// Entry mode pairs card type with PIN presence: an all-F PIN block means no PIN was
		// entered, so only the with-PIN branches attach the PIN and security control data.
		if ("MAGNETIC_CARD".equals(AppContext.cardType)) {
			if ("FFFFFFFFFFFFFFFF".equals(AppContext.pinBlock)) {
				unionPayBean.setPosEntryModeCode("022");// 022：磁条卡,无密码
			} else {
				unionPayBean.setPosEntryModeCode("021");// 021：磁条卡,有密码
				unionPayBean.setPin(AppContext.pinBlock);// 设置PIN
				unionPayBean.setSecurityControlInfo("2000000000000000");// 安全控制信息
			}

		} else if ("IC_CARD".equals(AppContext.cardType) || "NFC".equals(AppContext.cardType)
				|| "NON_CONTACT_CARD".equals(AppContext.cardType) || "RF_CARD".equals(AppContext.cardType)) {
			if ("IC_CARD".equals(AppContext.cardType)) {// 接触式IC卡
				if ("FFFFFFFFFFFFFFFF".equals(AppContext.pinBlock)) {
					unionPayBean.setPosEntryModeCode("052");// 052：接触式卡,无密码

				} else {
					unionPayBean.setPosEntryModeCode("051");// 051：接触式卡,有密码
					unionPayBean.setPosPinCaptureCode("12");
					unionPayBean.setPin(AppContext.pinBlock);// 设置PIN
					unionPayBean.setSecurityControlInfo("2000000000000000");// 安全控制信息
				}
			} else {// 非接触式IC卡
				if ("FFFFFFFFFFFFFFFF".equals(AppContext.pinBlock)) {
					unionPayBean.setPosEntryModeCode("072");// 072：非接触式卡,无密码

				} else {
					unionPayBean.setPosEntryModeCode("071");// 071：非接触式卡,有密码
					unionPayBean.setPosPinCaptureCode("12");
					unionPayBean.setPin(AppContext.pinBlock);// 设置PIN
					unionPayBean.setSecurityControlInfo("2000000000000000");// 安全控制信息
				}
			}
			// Card number, expiry, sequence number and field 55 are set only for chip and
			// contactless cards; magnetic cards rely on the track 2 data set below.
			unionPayBean.setPan(AppContext.debitCardNoField2);// 卡号
			unionPayBean.setDateExpiration(AppContext.validity);// 有效期
			unionPayBean.setCardSequenceNumber(AppContext.panSerial);// 卡序列号
			unionPayBean.setICSystemRelated(AppContext.field55);// IC卡系统相关
			unionPayBean.setNetMngInfoCode("000");
			if ("IC_CARD".equals(AppContext.cardType)) {// 接触式读卡能力
				unionPayBean.setTerminalAbility("5");
			} else {
				unionPayBean.setTerminalAbility("6");// 非接触读卡能力
			}
			unionPayBean.setCardConditionCode("0");
		}
		unionPayBean.setPosConditionCode("00");
		// Track 2, the terminal id and the merchant id are set for every card type.
		unionPayBean.setTrack2(AppContext.track2Data);
		unionPayBean.setCardAcceptorTerminalId(AppContext.getTerminalCode());
		unionPayBean.setCardAcceptorId(AppContext.getStoreCode());
		unionPayBean.setCurrencyCode("156");

		BerTlvEncoder encoder = new BerTlvEncoder();
		int i = 0;
		// Sized for the seven possible tags; when DF26 or DF80 is empty, the trailing slots stay
		// null and i ends below 7.
		BerTlvObject[] tlvs = new BerTlvObject[7];
		if (!TextUtils.isEmpty(AppContext.DF26)) {
			tlvs[i++] = new BerTlvObject("DF26", AppContext.DF26.getBytes());
		}
		tlvs[i++] = new BerTlvObject("DF42", "KS".getBytes());
		tlvs[i++] = new BerTlvObject("DF52", AppContext.getDevUniqueID().getBytes());
		tlvs[i++] = new BerTlvObject("DF57", "KAISHUA".getBytes());
		String phoneModel = Build.MODEL;
		StringBuffer sb = new StringBuffer();
		sb.append("Android|");
		if (!TextUtils.isEmpty(phoneModel)) {
			// Example: model M with app version 2.1 gives Android|M|2.1|KAISHUA, and an empty
			// model is replaced by OTHER.
			sb.append(phoneModel + "|" + Tools.getAppVersion(getApplicationContext()));
		} else {
			sb.append("OTHER|" + Tools.getAppVersion(getApplicationContext()));
		}
		sb.append("|KAISHUA");
		tlvs[i++] = new BerTlvObject("DF53", sb.toString().getBytes());
		A.i("AppContext.getLocateCity()----" + AppContext.getLocateCity());
		tlvs[i++] = new BerTlvObject("DF56", AppContext.getLocateCity().getBytes());
		if (!TextUtils.isEmpty(AppContext.DF80)) {
			// The DF80 value is sent under tag 1F0B, not DF80.
			tlvs[i++] = new BerTlvObject("1F0B", AppContext.DF80.getBytes());
		}
		// The encoded TLV block is hex-encoded into the bean field named for the cardholder
		// currency code.
		unionPayBean.setCurrencyCodeCardholder(ISO8583Utile.bytesToHexString(encoder.encode(tlvs)));

		unionPayBean.setMsgTypeCode("22");
		unionPayBean.setBatchNo(AppContext.batchNo);
		unionPayBean.setOperator("01 ");
		unionPayBean.setCustomField632(AppContext.getLocateData());
		extendPayBean.setUnionPayBean(unionPayBean);
		try {
			// 8583编码
			byte[] data = PosMessageEncoder.encoding(extendPayBean, extendPay);

			// Alongside the encoded message, the request carries the device id and the login, MAC
			// and operator values from AppContext.
			RequestTransBean requestTransBean = new RequestTransBean();
			requestTransBean.field5 = AppContext.getDevUniqueID();
			requestTransBean.loginKey = AppContext.getLoginKey();
			requestTransBean.macKey = AppContext.getMacKey();
			requestTransBean.operatorCode = AppContext.getOperatorCode();
			requestTransBean.setData(data);
			// 打印8583报文长度（报文含PIN和磁道数据，不打印内容）
			A.i("8583   length " + data.length);

			BusinessTransImpl businessTransImpl = new BusinessTransImpl();
			// timeTrace first holds the start time and is then replaced by the elapsed
			// milliseconds; a send from 1000 to 1450 leaves 450.
			AppContext.timeTrace = System.currentTimeMillis();
			// The reply is returned from this call, so the method blocks for the whole round trip.
			ResponseTransBean responseBean = businessTransImpl.send(requestTransBean);
			AppContext.timeTrace = System.currentTimeMillis() - AppContext.timeTrace;

			printLog(requestTransBean);
			// Only an outer code of 00 leads to decoding the 8583 reply, and the reply's own
			// response code then decides approval.
			if ("00".equals(responseBean.responseCode)) {
				UnionPayBean bean = PosMessageDecoder.decoding(responseBean.msg8583, extendPay);
				String errMsg = bean.getErrMsg();
				String responseCode = bean.responseCode;
				String field55 = bean.ICSystemRelated;
				if ("00".equals(responseCode)) {
					AppContext.TXisNeedrf = true;
					String dateSettlement = bean.getDateSettlement();
					// A missing settlement date or reference number is replaced by a fixed value,
					// so transSuccess receives non-null strings.
					if (dateSettlement == null) {
						dateSettlement = "1111";
					}
					String retrievalReferenceNumber = bean.getRetrievalReferenceNumber();
					if (retrievalReferenceNumber == null) {
						retrievalReferenceNumber = "203671381757";
					}
					// The arguments fill the callback's parameters in this order: response code,
					// field 55 data, settlement date, reference number, whatever the parameter
					// names say.
					transSuccess(responseCode, field55, dateSettlement, retrievalReferenceNumber);
				} else if ("C1".equals(responseCode) || "C2".equals(responseCode)) {
					transFail4TransErrCode(responseCode, getString(R.string.trans_fail_c1c2));
				} else if ("A0".equals(responseCode)) {
					transFail4NeedInit();
				} else if ("96".equals(responseCode)) {// 支付失败
					transFail4TransErrCode(responseCode, errMsg);
				} else if ("80".equals(responseCode)) {
					// 激活商户哪里的提示
					transFail4TransErrCode(responseCode, "商户激活中，请稍候再试");
				} else if(goInit(responseCode)){
					// Reached only for codes listed in goInit, after the specific codes above have
					// been ruled out.
					transFail4NeedInit();
				}else {
					// Without a server message, the text comes from the TRANS code table for this
					// response code.
					if(TextUtils.isEmpty(errMsg)) {
						transFail4TransErrCode(responseCode, AppContext.msgCodeMap.getByCode(responseCode, CodeType.TRANS));
					}else{
						transFail4TransErrCode(responseCode, errMsg);
					}
				}
			} else if ("01".equals(responseBean.responseCode) || "02".equals(responseBean.responseCode)) {
				// Outer codes 01 and 02 are reported to the subclass as code 99 with the MAC error
				// text.
				transFail4TransErrCode("99", getString(R.string.error_phone_mac));
			} else if ("08".equals(responseBean.responseCode)) {
				transFail4NeedInit();
			} else {
				// An empty outer code is treated like 08 and asks for re-initialisation.
				if (TextUtils.isEmpty(responseBean.responseCode)) {
					transFail4NeedInit();
				} else {
					if(TextUtils.isEmpty(responseBean.errorMsg)){
						transFail4TransErrCode("99", AppContext.msgCodeMap.getByCode("99", CodeType.TRANS));
					}else{
						// The outer error message arrives hex encoded; its decoded text is the
						// code looked up in transErrMsgMap, with the generic 99 text as fallback.
						String code = Tools.convertHexToString(responseBean.errorMsg);
						String msg = AppContext.transErrMsgMap.get(code);
						transFail4TransErrCode(code, TextUtils.isEmpty(msg)?AppContext.msgCodeMap.getByCode("99", CodeType.TRANS):msg);
					}
				}
			}
		} catch (TimeOutException e) {
			transFail4Msg(getString(R.string.error_operator_timeout, getString(R.string.error_net)));
		} catch (MacCheckException e) {
			// errorType 1 is reported as a network timeout, and any other MAC check failure as a
			// MAC error.
			if (1 == e.errorType) {
				transFail4Msg(getString(R.string.error_operator_timeout, getString(R.string.error_net)));
			} else {
				transFail4Msg(getString(R.string.error_trade, getString(R.string.error_msg_8583_mac)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any other failure, including one thrown inside a callback above, is reported as code
			// 98.
			transFail4TransErrCode("98", getString(R.string.error_other_code));

		}
	}

	/**
	 * Six-character codes that send the flow to transFail4NeedInit; a null or empty code returns
	 * false.
	 */
	private boolean goInit(String code) {
		if(TextUtils.isEmpty(code))return false;
        boolean status = "000035".equals(code)
                ||
                "000038".equals(code)
                ||
                "000015".equals(code) ||
                "000016".equals(code) ||
                "000037".equals(code) ||
                "000105".equals(code);
        return status;
    }

	/**
	 * 交易成功 <br/>
	 */
	public abstract void transSuccess(String msgId, String payId, String date, String time);

	/**
	 * 交易失败 <br/>
	 */
	public abstract void transFail96(Message msg);

	/**
	 * Used for timeouts and MAC check failures, where no response code is available.
	 */
	public abstract void transFail4Msg(String msg);

	/**
	 * Called for outer code 08 or an empty outer code, inner code A0, and codes matched by goInit.
	 */
	public abstract void transFail4NeedInit();

	/**
	 * Receives the server or mapped code and a display message; 99 also covers MAC and unknown
	 * outer failures, and 98 covers unexpected exceptions.
	 */
	public abstract void transFail4TransErrCode(String code, String msg);

	private boolean isMagneticCard() {
		return false;
	}

	/*
	 * 打印日志
	 */
	private void printLog(RequestTransBean requestTransBean) {
		// Logs identifiers, batch, trace number and amount only; PIN and track data are left out.
		A.i(new StringBuffer().append("requestTransBean.operatorCode:" + requestTransBean.operatorCode)
				.append(" requestTransBean.field5 " + requestTransBean.field5)
				.append(" .batchNo " + AppContext.batchNo)
				.append(" .getStoreCode " + AppContext.getStoreCode()).append(" .getTerminalCode " + AppContext.getTerminalCode())
				.append(" .systemTrackingNumber " + AppContext.systemTrackingNumber)
				.append(" .amount " + AppContext.amount)
				.toString());
	}
}
