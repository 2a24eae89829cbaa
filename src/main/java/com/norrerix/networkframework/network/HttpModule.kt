/*
 * Builds one Retrofit service on first use, with responses parsed through a composite converter
 * around a Gson adapter and returned as RxJava2 types. The OkHttp client behind it is also created
 * lazily. Debug builds log full bodies and add Stetho network inspection, while release builds log
 * only request lines. Every build adds a 20-second connect timeout, an empty-body rewrite and a
 * cookie jar that persists login cookies.
 */
package com.norrerix.networkframework.network

import com.blankj.utilcode.util.AppUtils
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.Gson
import com.norrerix.bleaccount.util.gson as utilGson
import com.norrerix.networkframework.converter.CompositeConverterFactory
import com.norrerix.networkframework.converter.UqConverterAdapter
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import fentavio.tbit.com.network.UResponse
import fentavio.tbit.com.network.config.BASE_URL
import fentavio.tbit.com.network.config.IService

object HttpModule {
    /**
     * Reading this the first time also triggers the lazy gson and okHttpClient below.
     */
    val bikeService: IService by lazy {
        Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(CompositeConverterFactory.create(UqConverterAdapter(gson)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build()
                .create(IService::class.java)
    }

    private val gson: Gson by lazy { Gson() }

    private val okHttpClient: OkHttpClient  by lazy {
        var builder = OkHttpClient().newBuilder()
        if (AppUtils.isAppDebug()) {
            builder.addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY })
                    .addNetworkInterceptor(StethoInterceptor())
        } else {
            builder.addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC })
        }

        // Because this interceptor is added after the logger, the logger receives the already
        // rewritten response.
        builder.connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    val proceed = chain.proceed(chain.request())
                    val body = proceed.body()
                    // A successful response with length 0 or no body gets a failed UResponse
                    // carrying the same not-logged-in message the mappers test for. A length of -1
                    // (unknown, e.g. chunked) passes through unchanged.
                    if ( (proceed.isSuccessful && (body?.contentLength() ?:0)== 0L)){
                        //空响应体按未登录处理
                        proceed.newBuilder().body(ResponseBody.create(body?.contentType(),(
                                utilGson.toJson(UResponse(false,"请先登录")))))
                                .build()
                    } else proceed
                }
                .cookieJar(SaveTokenCookieJar())
                .build()
    }
}
