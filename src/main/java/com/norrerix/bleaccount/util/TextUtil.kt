package com.norrerix.bleaccount.util

import android.text.TextUtils
import android.widget.EditText

fun EditText.isEmpty(): Boolean {
    return TextUtils.isEmpty(text.toString())
}

fun EditText.isNotEmpty(): Boolean {
    return !TextUtils.isEmpty(text.toString())
}

/**
 * Treats null and "" alike as empty.
 */
fun String?.isEmpty(): Boolean {
    return TextUtils.isEmpty(this)
}

fun String?.isNotEmpty(): Boolean {
    return !TextUtils.isEmpty(this)
}

/**
 * Puts this string between elements, as in ", ".join(listOf(1, 2, 3)) giving "1, 2, 3"; an empty
 * iterable gives "".
 */
fun String.join(iter: Iterable<Any?>): String {
    val builder = StringBuilder()
    iter.forEachIndexed { index, any ->
        if (index != 0) builder.append(this)
        builder.append(any)
    }
    return builder.toString()
}
