/*
 * Holds a car's device settings as Gson reads them, with nullable raw integers turned into
 * non-null views: freq falls back to 0 when absent.
 */
package fentavio.tbit.com.network.entity

import com.google.gson.annotations.SerializedName

data class CarParam(
        @SerializedName("FREQ")
        private val freqImpl: Int?,
        @SerializedName("BLEKG")
        private val blekg: Int?,
        @SerializedName("GPRS")
        private val gprs: Int?,
        @SerializedName("DSLEEP")
        private val dsleep: Int?) {

    val freq: Int
        get() = freqImpl ?: 0

    val bleEnable: Boolean
        get(){
            // Each flag is true only for the value 1 and true when the key is absent, so DSLEEP=0
            // gives false but a missing DSLEEP gives true.
            return blekg?.let{
                blekg.equals(1)
            } ?: true
        }

    val gprsEnable: Boolean
        get(){
            return gprs?.let{
                gprs.equals(1)
            } ?: true
        }

    val isFullSleep: Boolean
        get(){
            return dsleep?.let{
                dsleep.equals(1)
            } ?: true
        }
}
