/*
 * Stand-in for com.pelsanix.pos.bean.DeviceInfo of the pelsanix HLM card-reader SDK (N58), the missing part of
 * the partly committed SDK.
 */
package com.pelsanix.pos.bean;

/**
 * 搜索到的机具：蓝牙地址(identifier)和名称
 */
public class DeviceInfo {
    private String identifier;
    private String name;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
