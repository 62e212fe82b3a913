/*
 * Retrofit declarations for general requests, each returning an RxJava Observable. Three
 * fixed-path GETs return order or image files as a raw ResponseBody built from query maps. The
 * rest take a full URL at call time: doGet sends params as a query string, doPost and doPost2
 * form-encode them as fields (doPost2 without extra headers), and fileUpload posts a prebuilt body
 * with custom headers.
 */
package com.rennemex.kdbib.mobile.api;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 通用网络请求api
 */
public interface  CommonAPI {

    @GET("order/showOrderStream")
    Observable<ResponseBody> downLoadFile(@QueryMap Map<String, String> map);

    @GET("kaishuaSettle/downloadCardImg")
    Observable<ResponseBody> downLoadRzFille(@QueryMap Map<String, String> map);

    @GET("kaishuaFace/downloadHandCardImg")
    Observable<ResponseBody> downLoadFaceFille(@QueryMap Map<String, String> map);

    @GET
    Observable<String> doGet(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<String> doPost(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<String> doPost2(@Url String url, @FieldMap Map<String, String> params);

    @POST
    Observable<String> fileUpload(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
}
