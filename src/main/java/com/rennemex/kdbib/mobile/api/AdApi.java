/*
 * Retrofit ad calls: POST an ad request to a fixed path, or GET a caller-given URL as text, as a
 * bodiless hit carrying a User-Agent, or as raw bytes.
 */
package com.rennemex.kdbib.mobile.api;

import com.rennemex.kdbib.okhttp.requestBean.AdRequest;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface AdApi {
    @POST("apis/ssp/opening")
    Observable<String> getAd(@Body AdRequest adRequest);

    @GET
    Observable<String> send(@Url String url);

    @GET
    Observable<Void> send(@Url String url, @Header("User-Agent") String userAgent);

    @GET
    Observable<ResponseBody> downLoadFile(@Url String url);
}
