/*
 * Stand-in for com.mf.mpos.lefu.DeviceInfo of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * 机具：通信方式、蓝牙地址(identifier)、名称
 */
public class DeviceInfo {
    private final String commType;
    private final String identifier;
    private final String name;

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
}
