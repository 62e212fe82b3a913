/*
 * Base for API models: subclasses supply the Retrofit interface, and the GET, POST and multipart
 * helpers do the shared work. They add session headers, replace null parameter values with empty
 * strings, run the call on the io scheduler and deliver the raw string to a SimpleObserver on the
 * main thread. HTTP error responses are turned into WSError before they reach the observer. Header
 * values are read from AppContext on every request, so they follow the current login.
 */
package com.rennemex.kdbib.mobile.model;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.mobile.api.CommonAPI;
import com.rennemex.kdbib.mobile.http.facade.WSError;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.HttpException;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

/**
 * 三个接口模型的基类：在 io 线程请求，主线程回调；每个请求都带上会话请求头。
 */
public abstract class CommonModel {

    /**
     * The helpers in this class always call it with no arguments.
     */
    public abstract CommonAPI getCommonApi(String... param);

    /** 会话请求头：服务器据此认出当前商户。 */
    private Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        headers.put("loginKey", AppContext.getLoginKey());
        headers.put("customerNo", AppContext.getCustomerNo());
        headers.put("userName", AppContext.getUserName());
        headers.put("phoneMAC", AppContext.getDevUniqueID());
        headers.put("version", AppContext.versionName);
        return headers;
    }

    /**
     * Returns a new map even for null input, so the caller's map is left unchanged and Retrofit
     * gets no null values: {"a": null} becomes {"a": ""}.
     */
    private static Map<String, String> orEmpty(Map<String, String> params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                map.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return map;
    }

    /** 界面常把同一个回调对象用于多次请求（如交易列表的刷新、加载更多），所以每次包一层新的 Subscriber。 */
    private <T> void subscribe(Observable<String> observable, SimpleObserver<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .onErrorResumeNext(new Func1<Throwable, Observable<String>>() {
                    @Override
                    public Observable<String> call(Throwable e) {
                        // Only HttpException is mapped, keeping its status code and message in a
                        // WSError; any other error passes through unchanged.
                        if (e instanceof HttpException) {
                            HttpException he = (HttpException) e;
                            return Observable.error(new WSError(he.code(), he.message()));
                        }
                        return Observable.error(e);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Subscribers.from(observer));
    }

    protected <T> void doGet(String url, Map<String, String> params, SimpleObserver<T> observer) {
        subscribe(getCommonApi().doGet(url, headers(), orEmpty(params)), observer);
    }

    protected <T> void doPost(String url, Map<String, String> params, SimpleObserver<T> observer) {
        subscribe(getCommonApi().doPost(url, headers(), orEmpty(params)), observer);
    }

    /** flag 为 "false" 时不带会话请求头。 */
    protected <T> void doPost(String url, Map<String, String> params, SimpleObserver<T> observer, String flag) {
        // Only the exact string "false" drops the headers; null or any other value keeps them.
        if ("false".equals(flag)) {
            doPost2(url, params, observer);
        } else {
            doPost(url, params, observer);
        }
    }

    protected <T> void doPost2(String url, Map<String, String> params, SimpleObserver<T> observer) {
        subscribe(getCommonApi().doPost2(url, orEmpty(params)), observer);
    }

    /** files：表单名 → 本地文件路径，与文字参数一起以 multipart/form-data 上传。 */
    protected <T> void fileUpload(String url, Map<String, String> params, Map<String, String> files, SimpleObserver<T> observer) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : orEmpty(params).entrySet()) {
            builder.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : orEmpty(files).entrySet()) {
            // Each value is a local path. The part's file name comes from that path, and every
            // file is declared as image/jpeg whatever its real type.
            File file = new File(e.getValue());
            builder.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        }
        subscribe(getCommonApi().fileUpload(url, headers(), builder.build()), observer);
    }
}
