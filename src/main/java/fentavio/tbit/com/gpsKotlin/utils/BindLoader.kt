/*
 * Hands each delegated property an IntentDelegate built from the stored key.
 */
package fentavio.tbit.com.gpsKotlin.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * 与Activity绑定的属性
 */
class BindLoader<U, T : Any?>(private val key: String) {

    operator fun provideDelegate(thisRef: U, prop: KProperty<*>): ReadOnlyProperty<U, T> {
        return IntentDelegate<U, T>(key)
    }
}
