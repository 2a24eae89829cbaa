/*
 * Caches a locally stored value in an atomic reference: the first read loads it through
 * getValueFormLocal, and each write stores through saveToLocal before updating the cache.
 * Subclasses supply only these load and store steps.
 */
package fentavio.tbit.com.gpsKotlin.utils

import java.util.concurrent.atomic.AtomicReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Sentinel meaning nothing has been loaded yet, so a loaded null still counts as loaded.
 */
private object UNINITIALIZED_VALUE

/**
 * 本地保存的属性
 */
abstract class BaseLocalDelegate<U, T> : ReadWriteProperty<U, T?> {
    private val atomicValue = AtomicReference<Any?>(UNINITIALIZED_VALUE)

    override fun getValue(thisRef: U, property: KProperty<*>): T? {
        if (atomicValue.get() == UNINITIALIZED_VALUE) {
            atomicValue.compareAndSet(UNINITIALIZED_VALUE, getValueFormLocal())
        }
        @Suppress("UNCHECKED_CAST")
        return atomicValue.get() as T?
    }

    override fun setValue(thisRef: U, property: KProperty<*>, value: T?) {
        val current = atomicValue.get()
        if (current == value)
            return
        saveToLocal(value)
        // If another thread changed the cache meanwhile, reload from storage.
        if (!atomicValue.compareAndSet(current, value))
            atomicValue.set(getValueFormLocal())
    }

    /**
     * 从本地读取
     */
    protected abstract fun getValueFormLocal(): T?

    /**
     * 保存到本地
     */
    protected abstract fun saveToLocal(value: T?)
}
