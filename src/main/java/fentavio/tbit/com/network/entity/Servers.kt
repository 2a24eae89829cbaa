/*
 * Gson maps the JSON key ServerList into this list of server entries.
 */
package fentavio.tbit.com.network.entity

import com.google.gson.annotations.SerializedName

data class Servers(
    @SerializedName("ServerList") val servers: List<Server>
)
