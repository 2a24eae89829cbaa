/*
 * Backs a property with one Bundle entry. Values are written with the Bundle put method for their
 * runtime type, falling back to a JSON string. On reading, such strings are parsed with gson into
 * the given type. Caching comes from BaseLocalDelegate.
 */
package fentavio.tbit.com.gpsKotlin.utils

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import java.lang.reflect.Type

class BundleDelegate<U, T : Any?>(
        private val bundle: Bundle,
        private val key: String,
        private val type: Type
) : BaseLocalDelegate<U, T>() {
    override fun getValueFormLocal(): T? {
        val value = bundle[key]
        // A string stored for a non-String type is taken as the JSON written by saveToLocal and
        // parsed into type.
        if (value is String && type != String::class.java) {
            return gson.fromJson(value, type)
        }
        @Suppress("UNCHECKED_CAST")
        return value as T?
    }

    override fun saveToLocal(value: T?) {
        // String is tested before CharSequence, and Parcelable before Serializable, so a value
        // fitting both gets the narrower putter; null falls to the last branch and stores a null
        // string.
        @Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST")
        when (value) {
            is Boolean -> bundle.putBoolean(key, value)
            is Byte -> bundle.putByte(key, value)
            is Char -> bundle.putChar(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Float -> bundle.putFloat(key, value)
            is Double -> bundle.putDouble(key, value)
            is String -> bundle.putString(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is BooleanArray -> bundle.putBooleanArray(key, value)
            is ByteArray -> bundle.putByteArray(key, value)
            is CharArray -> bundle.putCharArray(key, value)
            is IntArray -> bundle.putIntArray(key, value)
            is LongArray -> bundle.putLongArray(key, value)
            is FloatArray -> bundle.putFloatArray(key, value)
            is DoubleArray -> bundle.putDoubleArray(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is Array<*> -> when {
                // Typed arrays use the matching array putter; arrays of other element types are
                // stored as JSON and parsed back by getValueFormLocal.
                value.isArrayOf<CharSequence>() -> bundle.putCharSequenceArray(key, value as Array<out CharSequence>)
                value.isArrayOf<String>() -> bundle.putStringArray(key, value as Array<out String>)
                value.isArrayOf<Parcelable>() -> bundle.putParcelableArray(key, value as Array<out Parcelable>)
                else -> bundle.putString(key, value.toJson())
            }
            is Parcelable -> bundle.putParcelable(key, value)
            is Serializable -> bundle.putSerializable(key, value)
            else -> bundle.putString(key, value?.toJson())
        }
    }
}
