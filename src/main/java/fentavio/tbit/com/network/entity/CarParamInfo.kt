/*
 * Holds one parameter record of a car as Gson maps it. Its paramValue text is turned into a
 * CarParam only on first access to carParam. The lazy block rewrites the "KEY=VALUE;KEY=VALUE"
 * pairs as a JSON object and parses it with the shared gson instance through CarParamTypeToken.
 */
package fentavio.tbit.com.network.entity

import com.google.gson.annotations.SerializedName
import com.norrerix.bleaccount.util.gson
import com.norrerix.bleaccount.util.join

data class CarParamInfo @JvmOverloads constructor(@SerializedName("carId")
                        val carId: Int = 0,
                        @SerializedName("lastUpdateTime")
                        val lastUpdateTime: String = "",
                        @SerializedName("machineNo")
                        val machineNo: String = "",
                        @SerializedName("paramName")
                        val paramName: String = "",
                        @SerializedName("paramValue")
                        private val paramValue: String = "") {
    // paramValue looks like "KEY=VALUE;KEY=VALUE", turned into a JSON object for Gson
    val carParam: CarParam? by lazy{
        val data: List<String> = paramValue.split(";")
            .filter { it.isNotEmpty() }
            .map { it.split("=") }
            .filter { it.size.equals(2) }
            .map { "\"" + it[0] + "\":\"" + it[1] + "\""  }

        // With no usable pairs this is "{}", which yields a CarParam with every raw field null.
        val json = "{" + join(",", data) + "}"

        gson.fromJson(json, CarParamTypeToken().type)
    }
}
