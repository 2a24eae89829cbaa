// Stands in for the anko-commons/anko-sdk functions this app calls (org.jetbrains.anko 0.10.x, not
// served), done on the plain Android API.
package org.jetbrains.anko

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.annotation.IdRes
import android.support.annotation.StringRes
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
        startActivity(AnkoInternals.createIntent(this, T::class.java, params))

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
        startActivityForResult(AnkoInternals.createIntent(this, T::class.java, params), requestCode)

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
        AnkoInternals.createIntent(this, T::class.java, params)

inline fun <reified T : View> Activity.find(@IdRes id: Int): T = findViewById<View>(id) as T

/**
 * Reading this property throws UnsupportedOperationException here, where Anko throws its own
 * AnkoException. Only the setter works in both.
 */
var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("'ImageView.imageResource' has no getter")
    set(value) = setImageResource(value)

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.alert(message: CharSequence, title: CharSequence? = null, init: (AlertBuilder.() -> Unit)? = null): AlertBuilder =
        AlertBuilder(this).apply {
            title?.let { builder.setTitle(it) }
            builder.setMessage(message)
            init?.invoke(this)
        }

/** The receiver of [alert]'s block: a framework AlertDialog.Builder. */
class AlertBuilder(val ctx: Context) {
    val builder: AlertDialog.Builder = AlertDialog.Builder(ctx)

    fun positiveButton(@StringRes buttonText: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(@StringRes buttonText: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun setCancelable(cancelable: Boolean) {
        builder.setCancelable(cancelable)
    }

    fun build(): AlertDialog = builder.create()

    fun show(): AlertDialog = builder.show()
}
