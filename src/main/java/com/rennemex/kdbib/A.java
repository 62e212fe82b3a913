/*
 * Holds the server URLs and the log switch as static state. load reads the host and ports from the
 * assets properties file and passes the base URL to setBaseUrl. setBaseUrl derives every API URL
 * from that base and also sets the IP-lookup address in AppConfig. The socket host and ports are
 * copied into AppLog's fields.
 */
package com.rennemex.kdbib;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * 日志与服务器地址。地址来自 assets/server.properties（本机的服务器），登录失败时 UILogin.netCase 会改写它们。
 */
public class A {
    private static final String TAG = "kdbib";
    /** 调试开关：关闭后不再输出日志（卡号、磁道、PIN 等数据不可外泄）。 */
    public static boolean DEBUG = true;

    public static String LEFU_MES;
    public static String LEFU_MES_NEW;
    public static String LEFU_SMES;
    public static String KKTURN_URL;
    public static String LEFU_MOBILELR;
    public static String LEFU_CUSTOMERAPP;
    public static String LEFU_CUSTOMERAPP_NEW;
    public static String LEFU_CUSTOMERAPP_SERVICE;

    /** 读取 assets/server.properties：主机、HTTP 端口、交易 socket 端口和环境。 */
    public static void load(Context context) {
        Properties p = new Properties();
        try (InputStream in = context.getAssets().open("server.properties")) {
            p.load(in);
        } catch (Exception e) {
            e("读取服务器配置失败", e);
        }
        String host = p.getProperty("host", "127.0.0.1");
        setBaseUrl("http://" + host + ":" + p.getProperty("http.port", "8765") + "/");
        AppLog.IP = host;
        // Parsed outside the try, so a non-numeric port value makes load throw
        // NumberFormatException.
        AppLog.PORT = Integer.parseInt(p.getProperty("socket.port", "8766"));
        // The spare host and spare port fall back to the primary ones when they are absent.
        AppLog.SPARE_IP = p.getProperty("spare.host", host);
        AppLog.SPARE_PORT = Integer.parseInt(p.getProperty("spare.socket.port", p.getProperty("socket.port", "8766")));
        AppLog.ENVIRONMENT = p.getProperty("environment", "TEST");
    }

    /** 所有接口地址都在同一主机下，以 / 结尾。 */
    public static void setBaseUrl(String domainU) {
        // domainU must end with "/", since each suffix is appended without a separator. Cached
        // APIs keep the old URLs until AppContext.clearApiModel runs.
        LEFU_MES = domainU + "mes/";
        LEFU_MES_NEW = domainU + "mes/";
        LEFU_SMES = domainU + "mes/";
        KKTURN_URL = domainU + "customerapp/";
        LEFU_MOBILELR = domainU + "mobilelr/";
        LEFU_CUSTOMERAPP = domainU + "customerapp/";
        LEFU_CUSTOMERAPP_NEW = domainU + "customerapp/";
        LEFU_CUSTOMERAPP_SERVICE = domainU + "customerAppService/";
        AppConfig.platforms = new String[]{domainU + "mes/getOutIp"};
    }

    public static void i(String msg) {
        // String.valueOf turns a null message into the text "null".
        if (DEBUG) Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (DEBUG) Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        if (DEBUG) Log.e(TAG, String.valueOf(msg), tr);
    }
}
