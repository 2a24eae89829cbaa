/*
 * Keeps cookies in memory per host authority, seeded on first use with cookies that CookieStore
 * restores under the base URL's authority. Each response replaces that authority's list, and
 * cookies from the login URL are also saved through CookieStore.
 */
package com.norrerix.networkframework.network

import android.text.TextUtils
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import fentavio.tbit.com.network.CookieStore
import fentavio.tbit.com.network.config.BASE_URL
import fentavio.tbit.com.network.config.LOGIN_URL

class SaveTokenCookieJar : CookieJar {
    private val cookieStore: MutableMap<String, List<Cookie>> by lazy {
        ConcurrentHashMap(mapOf(URI.create(BASE_URL).authority to CookieStore.resaveCookie()))
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // Replaces rather than merges, so earlier cookies for the host are dropped.
        cookieStore[url.uri().authority] = cookies
        if (isLoginUrl(url)) saveLoginCookies(cookies)
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> = cookieStore[url.uri().authority] ?: emptyList()

    /**
     * This is an exact string comparison: a login URL with an added query or trailing slash does
     * not match.
     */
    private fun isLoginUrl(url: HttpUrl) = TextUtils.equals(url.toString(), LOGIN_URL)

    private fun saveLoginCookies(cookies: List<Cookie>) {
        CookieStore.saveCookie(cookies)
    }
}
