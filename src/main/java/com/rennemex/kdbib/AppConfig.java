package com.rennemex.kdbib;

/**
 * 产品常量。platforms 为查询本机外网 IP 的地址，随服务器地址由 A 设置。
 */
public class AppConfig {
    public static String productCode = "KAISHUA";
    public static String telNumber = "4000000000";
    public static String[] platforms = new String[0];
}
