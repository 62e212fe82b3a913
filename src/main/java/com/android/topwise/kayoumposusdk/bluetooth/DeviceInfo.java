package com.android.topwise.kayoumposusdk.bluetooth;

/**
 * 搜索到的或要连接的设备。
 */
public class DeviceInfo {

    /** 通讯方式，蓝牙为 "bluetooth" */
    private String commType;
    /** 设备标识，蓝牙为 MAC 地址 */
    private String identifier;
    /** 设备名称 */
    private String name;

    public DeviceInfo(String commType, String identifier, String name) {
        this.commType = commType;
        this.identifier = identifier;
        this.name = name;
    }

    public String getCommType() {
        return commType;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" + commType + ", " + identifier + ", " + name + "}";
    }
}
