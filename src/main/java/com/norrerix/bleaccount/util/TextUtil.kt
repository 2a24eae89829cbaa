/*
 * Adds emptiness checks and string joining. EditText and nullable-string checks treat both null
 * and "" as empty, and all three join forms go through String.join, where the receiver is the
 * separator.
 */
package com.norrerix.bleaccount.util

import android.text.TextUtils
import android.widget.EditText

fun EditText.isEmpty(): Boolean {
    return TextUtils.isEmpty(text.toString())
}

fun EditText.isNotEmpty(): Boolean {
    return !TextUtils.isEmpty(text.toString())
}

fun String?.isEmpty(): Boolean {
    return TextUtils.isEmpty(this)
}

fun String?.isNotEmpty(): Boolean {
    return !TextUtils.isEmpty(this)
}

/**
 * The separator goes before every element except the first, so ", ".join(listOf(1, null)) gives
 * "1, null", and an empty iterable gives "".
 */
fun String.join(iter: Iterable<Any?>): String {
    val builder = StringBuilder()
    iter.forEachIndexed { index, any ->
        if (index != 0) builder.append(this)
        builder.append(any)
    }
    return builder.toString()
}

/**
 * join(", ", listOf(1, 2)) and listOf(1, 2).join(", ") are the same as ", ".join(listOf(1, 2)).
 */
@JvmName("joinWith")
fun join(separator: String, iter: Iterable<Any?>): String = separator.join(iter)

fun Iterable<Any?>.join(separator: String): String = separator.join(this)
