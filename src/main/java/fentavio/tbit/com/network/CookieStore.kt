package fentavio.tbit.com.network

import com.blankj.utilcode.util.SPUtils
import okhttp3.Cookie
import okhttp3.HttpUrl
import fentavio.tbit.com.core.config.SpKey
import fentavio.tbit.com.network.config.BASE_URL

/**
 * Keeps the login cookies in SPUtils, one Set-Cookie line each, so the login survives a restart.
 */
object CookieStore {

    fun saveCookie(cookies: List<Cookie>) {
        // One line per cookie; an empty list stores an empty string.
        SPUtils.getInstance().put(SpKey.LOGIN_COOKIE, cookies.joinToString("\n"))
    }

    /**
     * Expired cookies are dropped.
     */
    fun resaveCookie(): List<Cookie> {
        val url = HttpUrl.parse(BASE_URL)!!
        // Cookie.parse returns null for an empty or malformed line, or for a cookie whose domain
        // does not match BASE_URL, so those lines are dropped.
        return SPUtils.getInstance().getString(SpKey.LOGIN_COOKIE).split("\n")
            .mapNotNull { Cookie.parse(url, it) }
            .filter { it.expiresAt() > System.currentTimeMillis() }
    }
}
