// Stand-in for stetho-okhttp3's StethoInterceptor (com.facebook.stetho:stetho-okhttp3), which reports
// each request to Stetho's DevTools bridge. With no bridge here it only passes the request on.
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
