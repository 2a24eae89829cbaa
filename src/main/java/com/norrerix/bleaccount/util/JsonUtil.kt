/*
 * Shares one Gson instance for parsing JSON into a reified type and serializing any object.
 */
package com.norrerix.bleaccount.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

val gson = Gson()

private inline fun <reified T> String.parseJson(): T {
    return gson.fromJson<T>(this, object: TypeToken<T>() {}.type)
}

fun Any.toJson(): String {
    return gson.toJson(this)
}
