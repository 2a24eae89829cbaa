/*
 * Holds a crowd's id and name, linked to a carId, as Gson reads it. It is Java-serializable so it
 * can be passed as a Serializable.
 */
package fentavio.tbit.com.network.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Crowd(@SerializedName("id")
                 val id: Int = 0,
                 @SerializedName("name")
                 val name: String? = null,
                 @SerializedName("carId")
                 val carId: Int = 0) : Serializable
