/*
 * Integer codes for command kinds: query, set or remote.
 */
package fentavio.tbit.com.gpsKotlin.config

object CommandType {
    const val TYPE_QUERY = 0
    const val TYPE_SET = 1
    const val TYPE_REMOTE = 2
}
