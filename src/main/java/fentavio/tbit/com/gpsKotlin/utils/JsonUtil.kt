/*
 * An anonymous TypeToken subclass keeps T's full generic type, so Gson can parse types such as
 * List<Foo>.
 */
package fentavio.tbit.com.gpsKotlin.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

val gson = Gson()

private inline fun <reified T> String.parseJson(): T =
        gson.fromJson<T>(this, object : TypeToken<T>() {}.type)

fun Any.toJson(): String = gson.toJson(this)
