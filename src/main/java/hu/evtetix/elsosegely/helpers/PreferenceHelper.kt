/*
 * Reads and writes the default SharedPreferences through index operators, as prefs[key] = value
 * and prefs[key].
 */
package hu.evtetix.elsosegely.helpers

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

object PreferenceHelper {
    fun newInstance(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Only Boolean and Long values are written; any other type, null included, throws
     * UnsupportedOperationException before anything is saved. apply writes asynchronously.
     */
    operator fun SharedPreferences.set(key: String, value: Any?) {
        val editor = edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            else -> throw UnsupportedOperationException("Not yet implemented")
        }
        editor.apply()
    }

    inline operator fun <reified T : Any> SharedPreferences.get(key: String, defaultValue: T? = null): T? {
        return when (T::class) {
            // Only Long is read; a missing key gives the default, or -1 when the default is null
            // or not a Long. T::class needs a reified type, hence inline.
            Long::class -> getLong(key, defaultValue as? Long ?: -1L) as T?
            else -> throw UnsupportedOperationException("Not yet implemented")
        }
    }
}
