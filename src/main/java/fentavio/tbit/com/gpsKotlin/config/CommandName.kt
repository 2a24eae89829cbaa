/*
 * String names that identify device commands.
 */
package fentavio.tbit.com.gpsKotlin.config

object CommandName {
    const val LOCATE = "3"
    const val GPRS = "gprs"
    const val FREQ = "freq"
    const val DSLEEP = "DSLEEP"
    const val BLEKG = "BLEKG"
}
