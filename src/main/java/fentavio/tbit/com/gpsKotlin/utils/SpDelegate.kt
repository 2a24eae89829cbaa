package fentavio.tbit.com.gpsKotlin.utils

import com.blankj.utilcode.util.SPUtils
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 与SharedPreferences绑定的属性
 *
 * The value is kept as JSON under key and parsed with type; a value never saved, or set to null,
 * reads as null.
 */
class SpDelegate<U, T>(private val key: String, private val type: Type) : ReadWriteProperty<U, T> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: U, property: KProperty<*>): T =
            SPUtils.getInstance().getString(key, null)?.let { gson.fromJson<T>(it, type) } as T

    override fun setValue(thisRef: U, property: KProperty<*>, value: T) {
        // null removes the key rather than storing JSON, so it reads back as null.
        if (value == null) SPUtils.getInstance().remove(key) else SPUtils.getInstance().put(key, value.toJson())
    }
}
