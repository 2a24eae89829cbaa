/*
 * Gives each delegated property an ObservableDelegate directly over an SpDelegate for the key and
 * type, with no default-value layer.
 */
package fentavio.tbit.com.gpsKotlin.utils

import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class LocalLoader<U, T> constructor(
		private val key: String,
		private val type: Type,
		private val onChange: ((property: KProperty<*>, oldValue: T, newValue: T) -> Unit)? = null) {
	operator fun provideDelegate(
			thisRef: U,
			prop: KProperty<*>): ReadWriteProperty<U, T> =
			ObservableDelegate(
					SpDelegate(key, type),
					onChange
			)
}
