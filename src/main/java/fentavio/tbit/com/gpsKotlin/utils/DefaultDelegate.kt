/*
 * Wraps a nullable delegate so reads return defaultValue whenever it yields null, while writes
 * pass straight through; reading never stores the default.
 */
package fentavio.tbit.com.gpsKotlin.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 默认值设置
 */
class DefaultDelegate<U, T>(
        private val readWriteProperty: ReadWriteProperty<U, T?>,
        private val defaultValue: T
) : ReadWriteProperty<U, T> {
    override fun getValue(thisRef: U, property: KProperty<*>): T {
        return readWriteProperty.getValue(thisRef, property) ?: defaultValue
    }

    override fun setValue(thisRef: U, property: KProperty<*>, value: T) {
        readWriteProperty.setValue(thisRef, property, value)
    }
}
