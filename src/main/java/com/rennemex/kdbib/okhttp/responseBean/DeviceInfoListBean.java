package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of findDeviceInfo: the readers bound to the merchant.
 */
public class DeviceInfoListBean implements Serializable {

    public String errCode;
    public String errMsg;
    private ArrayList<FindDeviceInfoBean> posList;

    public ArrayList<FindDeviceInfoBean> getPosList() {
        return posList;
    }
}
