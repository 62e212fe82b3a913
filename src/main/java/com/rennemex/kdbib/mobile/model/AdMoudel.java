/*
 * Builds a Retrofit client whose calls return the raw response body as a string Observable, used
 * to fetch the public IP from a full URL.
 */
package com.rennemex.kdbib.mobile.model;

import com.rennemex.kdbib.mobile.api.AdApi;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import rx.Observable;

/**
 * 广告与外网 IP 查询。请求都是完整地址，Retrofit 的 baseUrl 只是占位。
 */
public class AdMoudel {

    private final AdApi mAdApi;

    public AdMoudel() {
        mAdApi = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .client(new OkHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(AdApi.class);
    }

    /** 访问查询外网 IP 的地址，返回原文（内含 {"cip":"x.x.x.x",...}）。 */
    public Observable<String> getOutIp(String url) {
        // No schedulers are applied here, so the caller chooses the threads for subscription and
        // delivery.
        return mAdApi.send(url);
    }
}
