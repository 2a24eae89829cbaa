/*
 * Singleton ILog that passes each tag and message unchanged to the android.util.Log method of the
 * same level. It adds no filtering or formatting of its own.
 */
package fentavio.tbit.com.core.log

import android.util.Log

/**
 * Writes to android.util.Log.
 */
object LogManager : ILog {
    override fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    override fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    override fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    override fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    override fun v(tag: String, msg: String) {
        Log.v(tag, msg)
    }
}
