package com.norrerix.networkframework.converter

import retrofit2.Converter

/**
 * Supplies the keyed converter factories and the default key for [CompositeConverterFactory].
 */
abstract class CompositeConverterAdapter {
    /**
     * Insertion order matters: it is the order the fallback search tries factories.
     */
    abstract fun createFactoryMap(): LinkedHashMap<String, Converter.Factory>

    /**
     * Must match a key in the map, or every call without an annotation goes to the fallback
     * search.
     */
    open val defaultFactoryKey: String
        get() = "default"
}
