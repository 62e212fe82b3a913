/*
 * Mutable bean for a discovered device, holding identifier and name strings behind plain
 * accessors.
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
