/*
 * Keeps cookies in memory per host authority, replacing the list on each response. It persists
 * nothing and uses a plain map rather than a concurrent one.
 */
package com.norrerix.networkframework.network

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class TestCookieJar : CookieJar {
    private val cookieStore: MutableMap<String, List<Cookie>> by lazy {
        mutableMapOf<String,List<Cookie>>()
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cookieStore[url.uri().authority] = cookies
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> = cookieStore[url.uri().authority] ?: emptyList()
}
