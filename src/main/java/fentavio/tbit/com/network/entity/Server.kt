/*
 * Gson-mapped server entry pairing a nullable name with a nullable host.
 */
package fentavio.tbit.com.network.entity

import com.google.gson.annotations.SerializedName

data class Server(
    @SerializedName("name") val name: String? = null,
    @SerializedName("host") val host: String? = null
)
