/*
 * Serializable value object for one card reader. id and name are public fields that also have
 * accessors, the type and connection mode come from the two-argument constructor or the setters,
 * and the other fields only carry list display state. toString prints the identity fields and
 * leaves out the display ones.
 */
package com.rennemex.kdbib.mobile.utils.vo;

import java.io.Serializable;

/**
 * 一台刷卡器：蓝牙地址、名称、机具类型和连接方式，另带机具列表显示用的型号、背景色、图片和展开状态。
 * 搜索到的机具通过 EventBus 发给绑定界面。
 */
public class DevizeInfo implements Serializable {

    /**
     * A fixed version lets a serialized instance read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /** 蓝牙地址 */
    public String id;
    /** 蓝牙名称 */
    public String name;
    public DevizeType devizeType;
    private DevizeMode devizeMode;
    /** 型号名称，如 "MP63"、"N58" */
    private String deviceType;
    /**
     * Boxed, so null can mean no colour is set, which an int 0 could not express.
     */
    private Integer bgColor;
    /**
     * Boxed, so null means no image is chosen.
     */
    private Integer imageRes;
    /** 列表条目：0 收起，1 展开 */
    private int viewType;

    public DevizeInfo() {
    }

    /**
     * id and name stay null until they are set.
     */
    public DevizeInfo(DevizeType devizeType, DevizeMode devizeMode) {
        this.devizeType = devizeType;
        this.devizeMode = devizeMode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DevizeType getDevizeType() {
        return devizeType;
    }

    public void setDevizeType(DevizeType devizeType) {
        this.devizeType = devizeType;
    }

    public DevizeMode getDevizeMode() {
        return devizeMode;
    }

    public void setDevizeMode(DevizeMode devizeMode) {
        this.devizeMode = devizeMode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getBgColor() {
        return bgColor;
    }

    public void setBgColor(Integer bgColor) {
        this.bgColor = bgColor;
    }

    public Integer getImageRes() {
        return imageRes;
    }

    public void setImageRes(Integer imageRes) {
        this.imageRes = imageRes;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public String toString() {
        // bgColor, imageRes and viewType are left out, so two items that differ only in display
        // state print the same.
        return "DevizeInfo{id=" + id + ", name=" + name + ", devizeType=" + devizeType
                + ", devizeMode=" + devizeMode + ", deviceType=" + deviceType + "}";
    }
}
