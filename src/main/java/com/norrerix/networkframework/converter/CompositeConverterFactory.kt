/*
 * Acts as a Retrofit converter factory that picks a response converter by key. The key comes from
 * a method's ResponseConverter annotation, or else from the adapter's defaultFactoryKey. The
 * adapter's map is rebuilt on every lookup. A key that is not in the map falls back to trying
 * every factory in the map's order.
 */
package com.norrerix.networkframework.converter

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Des: 根据Kye选择解析数据的Factory，如果不在该map中，遍历所有ConverterFactory
 */
class CompositeConverterFactory private constructor(
    private val converterAdapter: CompositeConverterAdapter
) : Converter.Factory() {
    companion object {
        fun create(converterAdapter: CompositeConverterAdapter) = CompositeConverterFactory(converterAdapter)
    }

    override fun responseBodyConverter(
        type: Type?,
        annotations: Array<out Annotation>?,
        retrofit: Retrofit?
    ): Converter<ResponseBody, *>? {
        val factoryMap = converterAdapter.createFactoryMap()
        var factoryKey = converterAdapter.defaultFactoryKey

        // Returning null lets Retrofit move on to its next registered factory.
        if (factoryMap.size == 0) return null

        val responseConverterAnnotation = annotations?.firstOrNull {
            it is ResponseConverter
        } as? ResponseConverter

        responseConverterAnnotation?.value?.let {
            factoryKey = it
        }

        // For example, a bare @ResponseConverter carries "default", which UqConverterAdapter's map
        // lacks, so its factories are tried in order starting with "gson".
        return if (!factoryMap.containsKey(factoryKey)) {
            return anyResponseBodyConverter(factoryMap, type, annotations, retrofit)
        } else {
            factoryMap[factoryKey]?.responseBodyConverter(type, annotations, retrofit)
        }
    }

    private fun anyResponseBodyConverter(
        factoryMap: HashMap<String, Converter.Factory>,
        type: Type?,
        annotations: Array<out Annotation>?,
        retrofit: Retrofit?
    ): Converter<ResponseBody, *>? {
        // The first non-null converter wins, so the map's insertion order decides the result.
        factoryMap.values.toList().forEach {
            val converter = it.responseBodyConverter(type, annotations, retrofit)
            if (converter != null) {
                return converter
            }
        }
        return null
    }

}
