/*
 * Wraps one short and one long Toast, each made lazily on first use and reused, so a new message
 * replaces the text of the same toast.
 */
package fentavio.tbit.com.core.utils

import android.content.Context
import android.widget.Toast

class SimpleToast(private val context: Context) {

    private val toast by lazy {
        Toast.makeText(context, "", Toast.LENGTH_SHORT)
    }
    private val longToast by lazy {
        Toast.makeText(context, "", Toast.LENGTH_LONG)
    }

    fun showToast(msg: String) {
        toast.setText(msg)
        toast.show()
    }

    fun showLongToast(msg: String) {
        longToast.setText(msg)
        longToast.show()
    }
}
