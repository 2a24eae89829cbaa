/*
 * Builds a fresh read-write delegate per property: an ObservableDelegate over a DefaultDelegate
 * that wraps an SpDelegate for the key, type and default value.
 */
package fentavio.tbit.com.gpsKotlin.utils

import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class DefaultLocalLoader<U, T> constructor(
        private val key: String,
        private val defaultValue: T,
        private val type: Type,
        private val onChange: ((property: KProperty<*>, oldValue: T, newValue: T) -> Unit)? = null) {
    /**
     * Kotlin calls this once per property declaration, so no delegate chain is shared between
     * properties.
     */
    operator fun provideDelegate(
            thisRef: U,
            prop: KProperty<*>): ReadWriteProperty<U, T> =
            ObservableDelegate(
                    DefaultDelegate(
                            SpDelegate(key, type),
                            defaultValue
                    ),
                    onChange
            )
}
