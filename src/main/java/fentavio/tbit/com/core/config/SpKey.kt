/*
 * Named string keys for stored key-value entries such as login and device data.
 */
package fentavio.tbit.com.core.config

object SpKey {
    val LOGIN_INFO = "login_info"

    val LOGIN_INFO2 = "login_info2"
    val LOGIN_COOKIE = "login_cookie"
    val PHONE_NAME = "phone_name"
    val GOOGLE_TOKEN = "google_token"
    val DEVICE_ID="DEVICE_ID"
}
