/*
 * Holds a Gson-parsed address lookup reply: a status string and an optional list of results, each
 * with a nullable formatted address.
 */
package fentavio.tbit.com.network.entity

import com.google.gson.annotations.SerializedName

data class GoogleAddressResponse(@SerializedName("status") val status: String,
                                 @SerializedName("results") val results: List<GoogleAddress>?) {

    data class GoogleAddress(@SerializedName("formatted_address") val formatted_address: String?)
}
