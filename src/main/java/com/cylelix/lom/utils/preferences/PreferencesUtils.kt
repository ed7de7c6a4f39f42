/*
 * Typed read and write access to the app's "lom" SharedPreferences file.
 */
package com.cylelix.lom.utils.preferences

import android.content.Context
import android.content.SharedPreferences
import com.cylelix.lom.LomApplication

object PreferencesUtils {
    /**
     * Fetched on each access from the application instance.
     */
    private val preferences: SharedPreferences
        get() = LomApplication.instance.getSharedPreferences("lom", Context.MODE_PRIVATE)

    // The stored value is read with the type of the default.
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T = when (default) {
        is Int -> preferences.getInt(key, default)
        is Boolean -> preferences.getBoolean(key, default)
        else -> preferences.getString(key, default as String?)
    } as T

    /**
     * Ints and Booleans keep their type and everything else is stored as toString, so 5L becomes
     * "5" and must be read with a String default; apply writes asynchronously.
     */
    @JvmStatic
    fun set(key: String, value: Any) = preferences.edit().apply {
        when (value) {
            is Int -> putInt(key, value)
            is Boolean -> putBoolean(key, value)
            else -> putString(key, value.toString())
        }
    }.apply()

    @JvmStatic
    fun remove(key: String) = preferences.edit().remove(key).apply()

    @JvmStatic
    fun contains(key: String) = preferences.contains(key)
}
