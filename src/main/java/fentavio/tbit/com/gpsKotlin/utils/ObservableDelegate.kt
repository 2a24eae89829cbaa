/*
 * Wraps another read-write delegate: reads pass straight through, and writes that change the value
 * are reported to an optional callback.
 */
package fentavio.tbit.com.gpsKotlin.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class ObservableDelegate<U, T> constructor(
        private val readWriteProperty: ReadWriteProperty<in U, T>,
        private val onChange: ((KProperty<*>, T, T) -> Unit)?) : ReadWriteProperty<U, T> {

    override fun getValue(thisRef: U, property: KProperty<*>): T =
            readWriteProperty.getValue(thisRef, property)

    override fun setValue(thisRef: U, property: KProperty<*>, value: T) {
        // The old value is read before the write so the callback gets both; values that are equal
        // by equals() skip the callback.
        readWriteProperty.getValue(thisRef, property).also {
            readWriteProperty.setValue(thisRef, property, value)
            if (it != value)
                onChange?.invoke(property, it, value)
        }
    }
}
