/*
 * Drives an EMV card reader through blocking command and response exchanges. Each public method
 * packs its arguments into a byte frame and hands it to the InstructionLayer singleton with a
 * sub-command. It then waits on a one-shot CountDownLatch that is given to a per-command callback
 * together with this binder. Once the latch opens, the method reads the shared resultCode,
 * responseData or tlvResult fields, so those must be written before the count-down and only one
 * command may be in flight on the single instance. getEmvData uses the asynchronous readTlvData
 * and splits the card's TLV reply into track 2, PAN, dates, holder name and field 55.
 */
package com.android.topwise.kayoumposusdk.emv;

import android.content.Context;

import com.android.topwise.kayoumposusdk.IResultCallback;
import com.android.topwise.kayoumposusdk.log.LogUtil;
import com.android.topwise.kayoumposusdk.protocol.InstructionLayer;
import com.android.topwise.kayoumposusdk.protocol.ResultCodeDef;
import com.android.topwise.kayoumposusdk.utils.ConvertUtil;
import com.android.topwise.kayoumposusdk.utils.StringUtil;
import com.android.topwise.kayoumposusdk.utils.TLVDecode;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class EMVBinder {

    static final String TAG = "EMVBinder";

    /** 面向对外提供接口的EMVBinder对象 */
    private static EMVBinder instance = null;

    /** 命令返回数据 */
    byte[] responseData;

    /** 命令执行结果码 */
    byte resultCode;

    /**
     * Holds the reply for getEmvData. It is cleared before each request and read after the latch
     * opens, so it only has meaning right after that wait.
     */
    TlvDataResult tlvResult;

    /**
     * Private, so getInstance is the only way to get a binder and every command shares one set of
     * result fields.
     */
    private EMVBinder() {

    }

    /**
     * 获取实例
     */
    public synchronized static EMVBinder getInstance(Context context) {
        // The method is synchronized on the class, so two first calls cannot build two binders.
        if (instance == null) {
            instance = new EMVBinder();
        }
        return instance;
    }

    /**
     * 执行交易
     *
     * @param transType      交易类型
     * @return 返回交易状态码
     */
    public byte emvTransact(long transAmount, long othersAmount, long tradNo, int transType,
            String transDateTime, int cardType, int emvFlow, int isEcashEnable, int isSmEnable,
            int isForceOnline, String termId, String merId, String merName) {
        // Only the first four bytes of each converted long are copied into the frame below, so the
        // amount, other amount and serial number take four bytes each.
        byte[] transAmountByte = ConvertUtil.longToBytes(transAmount);
        LogUtil.i(TAG, "transAmountByte: " + ConvertUtil.bytesToHexString(transAmountByte));
        byte[] othersAmountByte = ConvertUtil.longToBytes(othersAmount);
        LogUtil.i(TAG, "othersAmountByte: " + ConvertUtil.bytesToHexString(othersAmountByte));
        byte[] tradNoByte = ConvertUtil.longToBytes(tradNo);
        LogUtil.i(TAG, "tradNoByte: " + ConvertUtil.bytesToHexString(tradNoByte));
        byte transTypeByte = (byte) transType;
        LogUtil.i(TAG, "transTypeByte: " + transTypeByte);
        // The date-time string is packed as BCD and seven bytes of it are copied to offset 13. If
        // the conversion returns null, those seven bytes stay zero.
        byte[] transDateTimeByte = StringUtil.str2bcd(transDateTime, true);
        LogUtil.i(TAG, "transDateTimeByte: " + ConvertUtil.bytesToHexString(transDateTimeByte));
        byte cardTypeByte = (byte) cardType;
        LogUtil.i(TAG, "cardTypeByte: " + cardTypeByte);
        byte emvFlowByte = (byte) emvFlow;
        LogUtil.i(TAG, "emvFlowByte: " + emvFlowByte);
        byte isEcashEnableByte = (byte) isEcashEnable;
        LogUtil.i(TAG, "isEcashEnableByte: " + isEcashEnableByte);
        byte isSmEnableByte = (byte) isSmEnable;
        LogUtil.i(TAG, "isSmEnableByte: " + isSmEnableByte);
        byte isForceOnlineByte = (byte) isForceOnline;
        LogUtil.i(TAG, "isForceOnlineByte: " + isForceOnlineByte);
        // Terminal and merchant ids are checked by character count before anything is sent. A
        // wrong length returns PARAM_ERROR without contacting the reader.
        if (termId.length() != 8) {
            return EmvTransactResultCode.PARAM_ERROR;
        }
        byte[] termIdByte = termId.getBytes();
        LogUtil.i(TAG, "termIdByte: " + ConvertUtil.bytesToHexString(termIdByte));
        if (merId.length() != 15) {
            return EmvTransactResultCode.PARAM_ERROR;
        }
        byte[] merIdByte = merId.getBytes();
        LogUtil.i(TAG, "merIdByte: " + ConvertUtil.bytesToHexString(merIdByte));
        byte[] merNameByte = merName.getBytes();
        LogUtil.i(TAG, "merNameByte: " + ConvertUtil.bytesToHexString(merNameByte));

        // Frame layout is 0-3 amount, 4-7 other amount, 8-11 serial, 12 type, 13-19 date-time, and
        // 20-24 the five flag bytes. Then come 25-32 terminal id, 33-47 merchant id, 48 name
        // length and 49 onward the name. A 10-byte name gives 20+5+8+15+1+10 = 59 bytes, with 10
        // stored at offset 48.
        byte[] dataBuff = new byte[20 + 5 + 8 + 15 + 1 + merNameByte.length];
        Arrays.fill(dataBuff, (byte) 0x00);

        dataBuff[48] = (byte) merNameByte.length;
        System.arraycopy(merNameByte, 0, dataBuff, 49, merNameByte.length);

        System.arraycopy(transAmountByte, 0, dataBuff, 0, 4);
        System.arraycopy(othersAmountByte, 0, dataBuff, 4, 4);
        System.arraycopy(tradNoByte, 0, dataBuff, 8, 4);
        dataBuff[12] = transTypeByte;

        if (transDateTimeByte != null) {
            System.arraycopy(transDateTimeByte, 0, dataBuff, 13, 7);
        }

        dataBuff[20] = cardTypeByte;
        dataBuff[21] = emvFlowByte;
        dataBuff[22] = isEcashEnableByte;
        dataBuff[23] = isSmEnableByte;
        dataBuff[24] = isForceOnlineByte;

        // Exactly 8 and 15 bytes are copied, so the id strings must encode to at least that many
        // bytes.
        System.arraycopy(termIdByte, 0, dataBuff, 25, 8);
        System.arraycopy(merIdByte, 0, dataBuff, 33, 15);

        // The latch counts once, and await blocks the caller until it is released. The callback
        // receives both this binder and the latch, and the method returns whatever resultCode
        // holds at that point.
        final CountDownLatch transCdl = new CountDownLatch(1);
        InstructionLayer.getInstance()
                .sendIns(0x3C, (byte) 0xB1, (byte) 0x02, (byte) dataBuff.length, dataBuff,
                        new EmvTransactCallback(this, transCdl));
        // On interrupt, the interrupt flag is restored and READ_DATA_FAIL is returned.
        try {
            transCdl.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return ResultCodeDef.READ_DATA_FAIL;
        }
        return resultCode;
    }

    /**
     * 结束EMV。
     */
    public byte endEmv() {
        LogUtil.d(TAG, "endEmv()");
        // Sends sub-command 0x04 with no payload and a zero length byte. It returns the resultCode
        // present once the latch opens, or READ_DATA_FAIL if the wait is interrupted.
        final CountDownLatch transCdl = new CountDownLatch(1);
        InstructionLayer.getInstance()
                .sendIns(0x08, (byte) 0xB1, (byte) 0x04, (byte) 0x00, null,
                        new EndEmvCallback(this, transCdl));
        try {
            transCdl.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return ResultCodeDef.READ_DATA_FAIL;
        }
        return resultCode;
    }

    /**
     * 获取终端参数中单个AID的信息
     */
    public AIDResultData getAID(String aid) {
        LogUtil.d(TAG, "getAID(), para: " + aid);
        // A null AID is rejected locally with PARAM_ERROR. Otherwise the hex string is decoded, so
        // "A000000333010101" becomes 8 bytes and a 9-byte frame.
        if (aid == null) {
            return new AIDResultData(EmvTransactResultCode.PARAM_ERROR, null);
        }
        byte[] aidByte = ConvertUtil.hexStringToBytes(aid);
        byte[] dataBuff = new byte[aidByte.length + 1];

        // Flag 2 in the first byte is sent on sub-command 0x06, the same sub-command updateAID
        // uses with its own flag byte.
        byte optflag = 2;
        dataBuff[0] = optflag;
        System.arraycopy(aidByte, 0, dataBuff, 1, aidByte.length);

        int dataLen = dataBuff.length;

        final CountDownLatch transCdl = new CountDownLatch(1);
        InstructionLayer.getInstance().sendIns(0x08, (byte) 0xB1, (byte) 0x06,
                (byte) dataLen, dataBuff, new GetAidCallback(this, transCdl));

        try {
            transCdl.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return new AIDResultData(ResultCodeDef.READ_DATA_FAIL, null);
        }
        // responseData is handed on only when the code is 0. Any other code gives a null payload,
        // so bytes left by an earlier command are not returned.
        if (resultCode == 0) {
            return new AIDResultData(resultCode, responseData);
        }
        return new AIDResultData(resultCode, null);
    }

    /**
     * 获取终端参数中单个CAPK的信息。
     */
    public CAPKResultData getCAPK(String capk) {
        LogUtil.d(TAG, "getCAPK(), para: " + capk);
        if (capk == null) {
            return new CAPKResultData(EmvTransactResultCode.PARAM_ERROR, null);
        }
        byte[] capkByte = ConvertUtil.hexStringToBytes(capk);
        byte[] dataBuff = new byte[capkByte.length + 1];

        // Same frame as getAID: flag 2 followed by the hex-decoded CAPK argument. It is sent on
        // sub-command 0x05, which updateCAPK also uses.
        byte optflag = 2;
        dataBuff[0] = optflag;
        System.arraycopy(capkByte, 0, dataBuff, 1, capkByte.length);

        int dataLen = dataBuff.length;

        final CountDownLatch transCdl = new CountDownLatch(1);
        InstructionLayer.getInstance()
                .sendIns(0x08, (byte) 0xB1, (byte) 0x05,
                        (byte) dataLen, dataBuff, new GetCapkCallback(this, transCdl));

        try {
            transCdl.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return new CAPKResultData(ResultCodeDef.READ_DATA_FAIL, null);
        }
        if (resultCode == 0) {
            return new CAPKResultData(resultCode, responseData);
        }
        return new CAPKResultData(resultCode, null);
    }

    /**
     * 获取刷卡头当前dukpt的KSN
     */
    public String getDukptKsn() {
        LogUtil.d(TAG, "getDukptKsn()");
        final CountDownLatch cdl = new CountDownLatch(1);
        // Command 0x6C/0x0D carries no payload, and the KSN comes back in responseData as a hex
        // string. Null is returned on interrupt, on a non-zero code and on an empty or missing
        // payload, so callers cannot tell these cases apart.
        InstructionLayer.getInstance().sendIns(0x08, (byte) 0x6C, (byte) 0x0D, (byte) 0x00,
                null, new GetDukptKsnCallback(this, cdl));
        try {
            cdl.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return null;
        }
        if (resultCode == 0) {
            if (responseData != null && responseData.length > 0) {
                return StringUtil.hexString(responseData);
            }
        }
        return null;
    }

    /**
     * 以同步方式获取接触式卡中的数据：
     * 包括卡序列号、二磁道、卡号、卡有效期、卡生效日期、持卡人姓名及55域数据
     */
    public GetEmvDataResult getEmvData() {

        //前五个为卡顺序号、二磁道、卡有效期、卡生效日期、持卡人姓名，其余标签组成55域
        String[] tlvTags = {
                "5F34",
                "57",
                "5F24",
                "5F25",
                "5F20",
                "9F26",
                "9F27",
                "9F10",
                "9F37",
                "9F36",
                "95",
                "9A",
                "9C",
                "9F02",
                "5F2A",
                "82",
                "9F1A",
                "9F03",
                "9F33",
                "9F34",
                "9F35",
                "9F1E",
                "84",
                "9F09",
                "9F41",
                "9F63"
        };

        // Cleared first so that only a result stored for this request is read after the wait. The
        // asynchronous readTlvData is given a GetEmvDataCallback bound to the local latch.
        tlvResult = null;
        CountDownLatch cdl = new CountDownLatch(1);
        readTlvData(tlvTags, new GetEmvDataCallback(this, cdl));  // 回调中保存结果并释放cdl
        try {
            cdl.await();
        } catch (InterruptedException e) {
            // READ_DATA_FAIL is returned only when the wait is interrupted.
            Thread.currentThread().interrupt();
            return new GetEmvDataResult(ResultCodeDef.READ_DATA_FAIL, null, null, null, null, null, null, null, null);
        }

        // emvData still begins with the response byte. It is returned whole as raw data, while the
        // parsed fields come from the copy without that byte.
        byte[] emvData = tlvResult.getTlvData();

        if (tlvResult.getResultCode() == 0 && emvData != null) {
            //去掉响应码
            byte[] emvDataTemp = new byte[emvData.length - 1];
            // Drops the leading response byte, so a 30-byte reply leaves 29 bytes of TLV data.
            System.arraycopy(emvData, 1, emvDataTemp, 0, emvDataTemp.length);
            LogUtil.d(TAG, "tlvData====" + ConvertUtil.bytesToHexString(emvDataTemp));

            TLVDecode tlvDecode = new TLVDecode();
            Map<String, byte[]> tlvMap = tlvDecode.getTlvInfoMap(emvDataTemp);//解析byte[]

            byte[] byte5f34 = tlvMap.get("5F34");
            LogUtil.d(TAG, "byte5f34====" + ConvertUtil.bytesToHexString(byte5f34));

            byte[] byte57 = tlvMap.get("57");
            LogUtil.d(TAG, "byte57====" + ConvertUtil.bytesToHexString(byte57));

            byte[] byte5f24 = tlvMap.get("5F24");
            LogUtil.d(TAG, "byte5f24====" + ConvertUtil.bytesToHexString(byte5f24));

            byte[] byte5f25 = tlvMap.get("5F25");
            LogUtil.d(TAG, "byte5f25====" + ConvertUtil.bytesToHexString(byte5f25));

            byte[] byte5f20 = tlvMap.get("5F20");
            LogUtil.d(TAG, "byte5f20====" + ConvertUtil.bytesToHexString(byte5f20));

            // The first five tags are skipped by adding header plus value length. A two-byte tag
            // with a one-byte length costs 3, and tag 57 costs 2. This relies on the reader
            // returning those tags first and on single-byte lengths. Example: 5F34 of 1 byte, 57
            // of 19, 5F24 and 5F25 of 3 each and no 5F20 give 4+21+6+6 = 37, so everything after
            // byte 37 is field 55.
            int len = 0;
            if (byte5f34 != null) {
                len += (byte5f34.length + 3);
            }
            if (byte57 != null) {
                len += (byte57.length + 2);
            }
            if (byte5f24 != null) {
                len += (byte5f24.length + 3);
            }

            if (byte5f25 != null) {
                len += (byte5f25.length + 3);
            }
            if (byte5f20 != null) {
                len += (byte5f20.length + 3);
            }
            byte[] tlvData = new byte[emvDataTemp.length - len];
            System.arraycopy(emvDataTemp, len, tlvData, 0, tlvData.length);
            LogUtil.d(TAG, "tlv====" + ConvertUtil.bytesToHexString(tlvData));

            //卡片顺序号
            String icSequenceNum = ConvertUtil.bytesToHexString(byte5f34);
            LogUtil.d(TAG, "icSequenceNum====" + icSequenceNum);

            String track2Data = ConvertUtil.bytesToHexString(byte57);

            // Track 2 data is padded with a trailing F nibble when its digit count is odd. The pad
            // is removed so the string ends with the last real digit.
            if (track2Data != null && track2Data.endsWith("F")) {
                track2Data = track2Data.substring(0, track2Data.length() - 1);
            }
            String icTrack2Data = track2Data;//二磁道数据
            LogUtil.d(TAG, "icTrack2Data====" + icTrack2Data);
            //卡号
            int panEnd = track2Data == null ? -1 : track2Data.indexOf("D");
            String icPan = panEnd < 0 ? null : track2Data.substring(0, panEnd);
            LogUtil.d(TAG, "icPan====" + icPan);
            String icExpDate = ConvertUtil.bytesToHexString(byte5f24);
            LogUtil.d(TAG, "icExpDate====" + icExpDate);
            String icEffDate = ConvertUtil.bytesToHexString(byte5f25);
            LogUtil.d(TAG, "icEffDate====" + icEffDate);


            // The holder name defaults to an empty string rather than null. It is decoded with the
            // platform default charset.
            String cardHolderName = "";
            if (byte5f20 != null) {
                cardHolderName = new String(byte5f20);
                LogUtil.d(TAG, "cardHolderName====" + cardHolderName);
            }

            // Field 55 is the hex of the remaining TLV bytes, in the order the reader returned
            // them.
            String icField55 = ConvertUtil.bytesToHexString(tlvData);
            LogUtil.d(TAG, "icField55====" + icField55);

            return new GetEmvDataResult(tlvResult.getResultCode(),
                    emvData,
                    icSequenceNum,
                    icPan,
                    icTrack2Data,
                    icExpDate,
                    icEffDate,
                    icField55,
                    cardHolderName);
        } else {
            // On a non-zero code or missing data, only the code is returned and every other field
            // is null.
            return new GetEmvDataResult(tlvResult.getResultCode(), null, null, null, null, null, null, null, null);
        }
    }

    /**
     * pboc联机处理(授权)。 主要是进行55域处理。
     * 此函数在{@link EMVProcessListener#onEMVProcessSucc(MPosEMVProcessResult)}返回联机需求结果待，
     * 使用者可以通过和平台进行交互，获取授权结果如：授权码、授权时间、授权响应码、授权返回的55域数据等，然后调用此函数。
     * 此函数调用后，pboc流程将继续运行。
     * <p>
     *
     * @param onlineResult       联机结果
     * @param responseCode       联机返回的响应码
     * @param receiveField55Data 联机返回的55域数据
     */

    public byte pbocOnlineProcess(int onlineResult, byte[] responseCode, byte[] receiveField55Data) {
        LogUtil.d(TAG, "pbocOnlineProcess: onlineResult = " + onlineResult + ", " +
                "onlineResultCode = " + responseCode + ", icCardData = " +
                ConvertUtil.bytesToHexString(receiveField55Data));
        // Both arrays are required. responseCode must hold at least two bytes because exactly two
        // are copied to offsets 1-2.
        if (receiveField55Data == null || responseCode == null) {
            return EmvTransactResultCode.PARAM_ERROR;
        }

        // Frame: the onlineResult byte, two response-code bytes, a two-byte field 55 length, then
        // the field 55 data, so five header bytes in all.
        byte[] dataBuff = new byte[2 + 2 + 1 + receiveField55Data.length];

        dataBuff[0] = (byte) onlineResult;
        System.arraycopy(responseCode, 0, dataBuff, 1, 2);

        int field55Len = receiveField55Data.length;
        byte[] value = new byte[2];
        // The length is stored low byte first: 300 bytes gives 0x2C at offset 3 and 0x01 at offset
        // 4.
        value[1] = (byte) ((field55Len >> 8) & 0xFF);
        value[0] = (byte) (field55Len & 0xFF);
        System.arraycopy(value, 0, dataBuff, 3, 2);
        System.arraycopy(receiveField55Data, 0, dataBuff, 5, receiveField55Data.length);

        LogUtil.d(TAG, "dataBuff： " + ConvertUtil.bytesToHexString(dataBuff));
        // Sends sub-command 0x03 and blocks until the latch opens. It then returns the resultCode
        // held at that point.
        final CountDownLatch transCdl = new CountDownLatch(1);
        InstructionLayer.getInstance()
                .sendIns(0x08, (byte) 0xB1, (byte) 0x03,
                        (byte) dataBuff.length, dataBuff, new PbocOnlineProcessCallback(this, transCdl));
        try {
            transCdl.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return ResultCodeDef.READ_DATA_FAIL;
        }
        return resultCode;
    }

    /**
     * 读取金融IC卡数据域，该方法为同步方法。
     *
     * @param tagList 当前所需要读取的Data域的名称
     * @return TlvDataResult
     * @see #readTlvData(String[], IResultCallback)
     */
    public TlvDataResult readTlvData(String[] tagList) {
        LogUtil.d(TAG, "readTlvData 传入tag集合获取tlv原始数据");
        if (tagList == null) {
            LogUtil.d(TAG, "readTlvData tagList == null");
            return new TlvDataResult(EmvTransactResultCode.PARAM_ERROR, null);
        }
        // Non-null tags are joined as hex and sent as raw bytes, so {"9F26", null, "95"} becomes
        // 9F 26 95. A null list, or one with no usable tag, returns PARAM_ERROR without sending.
        String tag = "";
        for (String tagTemp : tagList) {
            if (tagTemp != null) {
                tag += tagTemp;
            }
        }
        if (tag.length() == 0) {
            return new TlvDataResult(EmvTransactResultCode.PARAM_ERROR, null);
        }
        byte[] tagListData = ConvertUtil.hexStringToBytes(tag);
        LogUtil.d(TAG, "dataBuff： " + ConvertUtil.bytesToHexString(tagListData));

        final CountDownLatch transCdl = new CountDownLatch(1);
        InstructionLayer.getInstance()
                .sendIns(0x08, (byte) 0xB1, (byte) 0x07,
                        (byte) tagListData.length, tagListData, new ReadTlvDataCallback(this, transCdl));
        try {
            transCdl.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return new TlvDataResult(ResultCodeDef.READ_DATA_FAIL, null);
        }

        if (resultCode == 0) {
            return new TlvDataResult(resultCode, responseData);
        }
        return new TlvDataResult(resultCode, null);
    }

    /**
     * 读取金融IC卡数据域，该方法为异步方法。
     *
     * @param tagList       当前所需要读取的Data域的名称
     * @param resultListner IResultCallback回调接口
     * @see TlvDataResult
     */
    public void readTlvData(String[] tagList, IResultCallback<TlvDataResult> resultListner) {
        LogUtil.d(TAG, "readTlvData 传入tag集合获取tlv原始数据");
        // Parameter errors call the listener at once on the caller's thread, so resultListner must
        // not be null. Otherwise the method returns right after sending, having handed the
        // listener to ReadTlvDataResultCallback.
        if (tagList == null) {
            LogUtil.d(TAG, "readTlvData tagList == null");
            resultListner.onResult(new TlvDataResult(EmvTransactResultCode.PARAM_ERROR, null));
            return;
        }
        String tag = "";
        for (String tagTemp : tagList) {
            if (tagTemp != null) {
                tag += tagTemp;
            }
        }
        if (tag.length() == 0) {
            resultListner.onResult(new TlvDataResult(EmvTransactResultCode.PARAM_ERROR, null));
            return;
        }
        byte[] tagListData = ConvertUtil.hexStringToBytes(tag);
        LogUtil.d(TAG, "dataBuff： " + ConvertUtil.bytesToHexString(tagListData));

        InstructionLayer.getInstance()
                .sendIns(0x08, (byte) 0xB1, (byte) 0x07,
                        (byte) tagListData.length, tagListData, new ReadTlvDataResultCallback(this, resultListner));
    }

    /**
     * 检卡 同步
     *
     * @param cardMode   目标卡类型
     * @param timeout    检测的超时时间
     * @param waitMode   模式标识
     * @param amountlmit 金额上限
     * @param listener   检卡监听
     */
    public void searchCard(int cardMode, int timeout, int waitMode, int amountlmit, WaitingCardListener
            listener) {

        // Ten-byte frame: 0 card mode, 1-4 timeout, 5 wait mode, 6-9 amount limit. A null
        // conversion leaves that slot zero.
        byte[] dataBuff = new byte[10];
        Arrays.fill(dataBuff, (byte) 0x00);

        dataBuff[0] = (byte) cardMode;

        byte[] timeoutByte = ConvertUtil.intToBytes(timeout);
        if (timeoutByte != null) {
            System.arraycopy(timeoutByte, 0, dataBuff, 1, 4);
        }
        dataBuff[5] = (byte) waitMode;

        byte[] amountlmitByte = ConvertUtil.intToBytes(amountlmit);
        if (amountlmitByte != null) {
            System.arraycopy(amountlmitByte, 0, dataBuff, 6, 4);
        }

        int dataLen = dataBuff.length;

        final CountDownLatch cdl = new CountDownLatch(1);
        LogUtil.d(TAG, "searchCard dataBuff == " + StringUtil.hexString(dataBuff));
        // This goes through sendInsAsync, yet the method still blocks on the latch, so the
        // listener is called on the caller's thread.
        InstructionLayer.getInstance().sendInsAsync(0x3c, (byte) 0xb1, (byte) 0x01, (byte) dataLen, dataBuff, new SearchCardCallback(this,
                cdl));

        try {
            cdl.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            listener.onError(SearchCardResultCode.OTHER_ERROR,
                    ResultCodeDef.getDescByCode(SearchCardResultCode.OTHER_ERROR));
            return;
        }

        // Only C2, C0 and C1 count as a found card, mapping to magnetic, IC and RF. Any other
        // code, such as C4 or C5, goes to onError with its description. Each call ends in exactly
        // one listener call.
        CardType type = null;
        if (resultCode == SearchCardResultCode.SEARCHED_MAG_CARD) {
            type = CardType.MAGNETIC_CARD;
        } else if (resultCode == SearchCardResultCode.SEARCHED_IC_CARD) {
            type = CardType.IC_CARD;
        } else if (resultCode == SearchCardResultCode.SEARCHED_RF_CARD) {
            type = CardType.RF_CARD;
        } else {
            listener.onError(resultCode, ResultCodeDef.getDescByCode(resultCode));
            return;
        }
        // 找到卡片, 返回卡片类型
        listener.onWaitingCardSucc(type);
    }

    /**
     * Transaction type values that fit the single type byte emvTransact writes at offset 12.
     */
    public static final class TradeType {
        /**
         * 0x00 联机消费
         */
        public static final byte TYPE_CONSUME = 0x00;
        /**
         * 0x01 余额查询
         */
        public static final byte TYPE_BALANCE_ENQUIRY = 0x01;
        /**
         * 0x02 联机消费撤销
         */
        public static final byte TYPE_CONSUME_REPEAL = 0x02;
        /**
         * 0x03 GOODS RETURN, 退货
         */
        public static final byte TYPE_SALES_RETURN = 0x03;
    }

    /**
     * Codes searchCard compares resultCode against. C0-C2 are the only ones treated as success,
     * and OTHER_ERROR is reported locally when the wait is interrupted.
     */
    public static final class SearchCardResultCode {

        /**
         * 检测到IC卡
         * C0
         */
        public static final byte SEARCHED_IC_CARD = (byte) 0xc0;
        /**
         * 检测到磁卡
         * C2
         */
        public static final byte SEARCHED_MAG_CARD = (byte) 0xc2;
        /**
         * 检测到非接卡
         * C1
         */
        public static final byte SEARCHED_RF_CARD = (byte) 0xc1;
        /**
         * 用户取消操作
         * C5
         */
        public static final byte CANCEL_BY_USER = (byte) 0xc5;
        /**
         * C6
         */
        public static final byte IDENTIFY_IC_CARD = (byte) 0xC6;
        /**
         * 超时
         */
        public static final byte TIME_OUT = (byte) 0xc4;
        /**
         * C3 未检测到卡
         */
        public static final byte SEARCHED_NONE = (byte) 0xc3;
        /**
         * 61 参数错误
         */
        public static final byte PARAMS_ERROR = (byte) 0x61;

        /**
         * 其他错误，检卡失败
         */
        public static final byte OTHER_ERROR = (byte) 0xff;
    }

    /**
     * 更新终端AID存储
     */
    public byte updateAID(int transtype, byte[] aidInfo) {
        LogUtil.d(TAG, "updateAID(), optflag: " + transtype + ", aid: " + aidInfo);
        byte[] dataBuff;
        int dataLen;
        // 覆盖所有操作
        if (transtype == 0) {
            dataBuff = new byte[1];
            dataBuff[0] = (byte) transtype;
            dataLen = 1;
        } else {
            if (aidInfo == null) {
                return EmvTransactResultCode.PARAM_ERROR;
            }
            dataBuff = new byte[aidInfo.length + 1];

            dataBuff[0] = (byte) transtype;
            System.arraycopy(aidInfo, 0, dataBuff, 1, aidInfo.length);

            dataLen = dataBuff.length;
        }

        final CountDownLatch transCdl = new CountDownLatch(1);
        InstructionLayer.getInstance()
                .sendIns(0x08, (byte) 0xB1, (byte) 0x06,
                        (byte) dataLen, dataBuff, new UpdateAidCallback(this, transCdl));

        try {
            transCdl.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return ResultCodeDef.READ_DATA_FAIL;
        }

        return resultCode;
    }

    /**
     * 更新终端CAPK（认证中心公钥）存储
     *
     * @param transtype 0x00:全覆盖（即删除所有CAPK内容，写入新的CAPK内容）；
     * @param capkInfo  CAPK数据
     */
    public byte updateCAPK(int transtype, byte[] capkInfo) {
        LogUtil.d(TAG, "updateCAPK(), optflag: " + transtype + ", capk: " + capkInfo);
        byte[] dataBuff;
        int dataLen;
        // 覆盖所有操作
        if (transtype == 0) {
            dataBuff = new byte[1];
            dataBuff[0] = (byte) transtype;
            dataLen = 1;
        } else {
            if (capkInfo == null) {
                return EmvTransactResultCode.PARAM_ERROR;
            }
            dataBuff = new byte[capkInfo.length + 1];

            dataBuff[0] = (byte) transtype;
            System.arraycopy(capkInfo, 0, dataBuff, 1, capkInfo.length);

            dataLen = dataBuff.length;
        }

        final CountDownLatch transCdl = new CountDownLatch(1);
        InstructionLayer.getInstance()
                .sendIns(0x08, (byte) 0xB1, (byte) 0x05,
                        (byte) dataLen, dataBuff, new UpdateCapkCallback(this, transCdl));

        try {
            transCdl.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return ResultCodeDef.READ_DATA_FAIL;
        }

        return resultCode;
    }

    /**
     * Status bytes for the EMV commands. PARAM_ERROR is also what the methods above return locally
     * when an argument check fails, before anything is sent.
     */
    public static final class EmvTransactResultCode {
        /**
         * D5 （用户终止交易）
         */
        public static final byte TRANSACT_FINISH = (byte) 0xD5;
        /**
         * D4
         */
        public static final byte TRANSACT_TERMINATION = (byte) 0xD4;
        /**
         * D2（联机交易）
         */
        public static final byte TRANSACT_ONLINE = (byte) 0xD2;
        /**
         * D3 （交易拒绝）
         */
        public static final byte TRANSACT_REFUSE = (byte) 0xD3;
        /**
         * D1 （交易批准）
         */
        public static final byte TRANSACT_APPROVE = (byte) 0xD1;
        /**
         * 参数解析错误
         * 61
         */
        public static final byte PARAM_ERROR = 0x61;
        /**
         * 数据长度错误
         * 62
         */
        public static final byte LENGTH_ERROR = 0x62;
        /**
         * D0 处理成功
         */
        public static final byte TRANSACT_SUCCESS = (byte) 0xD0;
    }

    /**
     * Inner non-static class pairing a status byte with raw TLV bytes. getTlvData returns the
     * stored array itself, and readTlvData leaves it null whenever the code is not 0.
     */
    public class TlvDataResult {
        private byte resultCode;
        private  byte[] tlvData;

        public TlvDataResult(byte resultCode, byte[] tlvData) {
            this.resultCode = resultCode;
            this.tlvData = tlvData;
        }

        public byte getResultCode() {
            return resultCode;
        }

        public byte[] getTlvData() {
            return tlvData;
        }
    }
}
