/*
 * A Serializable pair of name and code, set once through the constructor and read only through
 * getters.
 */
package com.rennemex.kdbib.mobile.widget.areachose;

import java.io.Serializable;

/**
 * 省或市：名称和代码。
 */
public class AreaMoudel implements Serializable {
    private String name;
    private String code;

    public AreaMoudel(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
