/*
 * Serializable holder for a function entry's name and icon URL, exposed through getters only.
 */
package com.rennemex.kdbib.mobile.ui.common;

import java.io.Serializable;

/**
 * 首页功能入口：名称和图标地址。
 */
public class Function implements Serializable {

    private String name;
    private String iconUrl;

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
