/*
 * Holds fixed locale codes as vals, so they cannot be changed at runtime.
 */
package fentavio.tbit.com.gpsKotlin.utils

object LocaleUtil {
    val language = "zh"
    val country = "TW"
    val serviceLanguage = "TW"
}
