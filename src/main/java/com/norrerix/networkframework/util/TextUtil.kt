package com.norrerix.networkframework.util

/**
 * True only for a non-empty string of digits.
 */
fun String.isDigit(): Boolean = isNotEmpty() && all { it.isDigit() }
