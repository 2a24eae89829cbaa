/*
 * Maps "gson" to a GsonConverterFactory built from the injected Gson and "xml" to SimpleXml. An
 * unannotated call resolves to "gson".
 */
package com.norrerix.networkframework.converter

import com.google.gson.Gson
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

/**
 * Des: json || xml
 */
class UqConverterAdapter(private val gson: Gson): CompositeConverterAdapter() {
    override fun createFactoryMap(): LinkedHashMap<String, Converter.Factory> {
        // linkedMapOf keeps this order, which sets the fallback order in
        // CompositeConverterFactory.
        return linkedMapOf(
            "gson" to GsonConverterFactory.create(gson),
            "xml" to SimpleXmlConverterFactory.create()
        )
    }

    override val defaultFactoryKey: String
        get() = "gson"
}
