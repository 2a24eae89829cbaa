/*
 * Gson model pairing command strings read from key respCommands with a list of Position alarms.
 */
package fentavio.tbit.com.network.entity

import com.google.gson.annotations.SerializedName

data class CarMessage(
        @SerializedName("respCommands")
        val messages: List<String>,
        @SerializedName("alarms")
        val alarms: List<Position>)
