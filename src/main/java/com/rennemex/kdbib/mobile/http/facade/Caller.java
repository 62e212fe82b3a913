/*
 * Builds a form-encoded POST from a map and sends it through one shared OkHttp client with
 * loginKey and clientType headers, blocking until the reply arrives. On a 2xx status the body text
 * is returned. Any other status becomes a WSError holding the HTTP code and reason phrase.
 */
package com.rennemex.kdbib.mobile.http.facade;

import com.rennemex.kdbib.A;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 同步的表单 POST（在线程池里调用，不能在主线程）。
 */
public class Caller {

    /**
     * Shared by every call so OkHttp can reuse connections. A call fails with IOException if
     * connecting takes over 15 s or a read stalls for over 30 s.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * 以 application/x-www-form-urlencoded 提交 params，请求头带 loginKey 和 clientType，返回响应正文。
     *
     * @throws WSError HTTP 状态不是 2xx
     * @throws IOException 网络异常
     */
    public static String doPost1(Map params, String loginKey, String clientType, String url) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Object o : params.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                // Entries with a null key are dropped. A null value is sent as an empty string,
                // and any other value goes through String.valueOf.
                if (e.getKey() == null) continue;
                form.add(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .header("loginKey", loginKey == null ? "" : loginKey)
                .header("clientType", clientType == null ? "" : clientType)
                .post(form.build())
                .build();
        A.i("doPost1 " + url);
        // try-with-resources closes the response on both the return and the throw. On a failing
        // status the body text has already been read but is discarded.
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                throw new WSError(response.code(), response.message());
            }
            return text;
        }
    }
}
