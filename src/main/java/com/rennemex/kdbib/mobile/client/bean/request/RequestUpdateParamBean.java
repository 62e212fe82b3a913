package com.rennemex.kdbib.mobile.client.bean.request;

/**
 * 参数更新请求：取终端主密钥、终端号、商户号
 */
public class RequestUpdateParamBean {

    /** 手机设备号，手机报文 5 域 */
    public String field5;
    public String loginKey;
    /** 登录返回的 mk，手机报文 MAC 密钥 */
    public String macKey;
    public String operatorCode;

    private String mSn;
    private String mNeedUpdateMasterKey;

    /**
     * @param sn                  刷卡器 SN
     * @param needUpdateMasterKey "1"：本次不注入主密钥，服务器沿用已下发的主密钥；"0"：下发新主密钥
     */
    public void setData(String sn, String needUpdateMasterKey) {
        mSn = sn;
        mNeedUpdateMasterKey = needUpdateMasterKey;
    }

    /**
     * 手机报文 4 域：刷卡器 SN
     */
    public String generateField4Data() {
        return mSn;
    }

    /**
     * 手机报文 6 域：主密钥标志
     */
    public String generateField6Data() {
        return mNeedUpdateMasterKey;
    }

    @Override
    public String toString() {
        return "RequestUpdateParamBean{operatorCode=" + operatorCode + ", field5=" + field5
                + ", sn=" + mSn + ", needUpdateMasterKey=" + mNeedUpdateMasterKey + "}";
    }
}
