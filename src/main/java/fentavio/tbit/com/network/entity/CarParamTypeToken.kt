/*
 * Gives Gson the CarParam type for CarParamInfo's parsing.
 */
package fentavio.tbit.com.network.entity

import com.google.gson.reflect.TypeToken

class CarParamTypeToken : TypeToken<CarParam>() {
}
