/*
 * For each delegated property, creates a BundleDelegate over the bundle entry, wrapped in
 * ObservableDelegate. ObservableDelegate is given the optional onChange callback, which takes the
 * property and its old and new values.
 */
package fentavio.tbit.com.gpsKotlin.utils

import android.os.Bundle
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 与Bundle绑定的属性
 */
class BundleLoader<U, T : Any?>(
        private val bundle: Bundle,
        private val key: String,
        private val type: Type,
        private val onChange: ((property: KProperty<*>, oldValue: T?, newValue: T?) -> Unit)? = null
) {

    operator fun provideDelegate(thisRef: U, prop: KProperty<*>): ReadWriteProperty<U, T?> {
        return ObservableDelegate(BundleDelegate<U, T>(bundle, key, type), onChange)
    }

}
