/*
 * Reads a read-only property from a fragment's arguments or an activity's intent extras under a
 * fixed key.
 */
package fentavio.tbit.com.gpsKotlin.utils

import android.app.Activity
import android.support.v4.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class IntentDelegate<U, T> constructor(private val key: String) : ReadOnlyProperty<U, T> {

    /**
     * Anything not a fragment is cast to Activity; a missing bundle or key gives null cast to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: U, property: KProperty<*>): T = when (thisRef) {
        is Fragment -> thisRef.arguments?.get(key)
        is android.app.Fragment -> thisRef.arguments?.get(key)
        else -> (thisRef as Activity).intent?.extras?.get(key)
    } as T
}
