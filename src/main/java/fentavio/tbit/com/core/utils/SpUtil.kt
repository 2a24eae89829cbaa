/*
 * Reads and writes the app's default shared preferences through the static application context, so
 * every call needs BaseApplication.onCreate to have run first.
 */
package fentavio.tbit.com.core.utils

import android.preference.PreferenceManager

import fentavio.tbit.com.core.base.BaseApplication

object SpUtil {

    fun saveOrUpdate(key: String, json: String) {
        // apply writes to disk asynchronously, but a find right after already sees the new value
        // in memory.
        PreferenceManager.getDefaultSharedPreferences(BaseApplication.context).edit()
            .putString(key, json).apply()
    }

    fun saveOrUpdate(key: String, b: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(BaseApplication.context).edit()
            .putBoolean(key, b).apply()
    }

    fun find(key: String): String? {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.context)
            .getString(key, null)
    }

    /**
     * A missing key reads as true, not false.
     */
    fun findBoolean(key: String): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.context)
            .getBoolean(key, true)
    }

    fun delete(key: String) {
        PreferenceManager.getDefaultSharedPreferences(BaseApplication.context).edit().remove(key)
            .apply()
    }

    /**
     * Removes every entry in the default preferences file, not only the keys listed in SpKey.
     */
    fun clearAll() {
        PreferenceManager.getDefaultSharedPreferences(BaseApplication.context).edit().clear()
            .apply()
    }

}
