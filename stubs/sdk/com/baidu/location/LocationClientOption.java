// Stand-in for the Baidu location SDK (com.baidu.location): only the members the app calls.
// The settings are accepted; the stand-in client always answers once per start().
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setAddrType(String addrType) {
    }
}
