/*
 * String values sent to switch the DSLEEP and BLE commands.
 */
package fentavio.tbit.com.gpsKotlin.config

object CommandValue {
    const val DISABLE_DSLEEP = "0"
    const val ENABLE_DSLEEP = "1"
    const val DISABLE_BLE = "0"
    const val ENABLE_BLE = "1"
}
