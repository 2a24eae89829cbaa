package com.norrerix.networkframework.converter

/**
 * Des: 注解指定值
 */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class ResponseConverter(val value: String = "default")
