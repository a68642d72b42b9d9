/*
 * Stores key-value data in one private SharedPreferences file named HEROGRAM, with strings,
 * booleans and Gson-serialized objects. Every write calls apply(), so the change is visible to
 * reads at once but saved to disk in the background. Reads give null or false when a key is
 * absent.
 */
package com.tellevio.herogram.persistence

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

class SharedPrefService(context: Context) {

    companion object {
        /**
         * Must be assigned before first access, or reading it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: SharedPrefService
    }

    private val sharedPrefName = "HEROGRAM"
    private val sharedPref = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE)


    fun put(key: String, value: String?) {
        sharedPref.edit().putString(key, value).apply()
    }

    fun put(key: String, value: Boolean) {
        sharedPref.edit().putBoolean(key, value).apply()
    }

    fun putObject(key: String, value: Any?) {
        sharedPref.edit().putString(key, Gson().toJson(value)).apply()
    }

    fun get(key: String): String? {
        return sharedPref.getString(key, null)
    }

    fun getBoolean(key: String): Boolean {
        return sharedPref.getBoolean(key, false)
    }

    fun <T> getObject(key: String, type: Class<T>) : T? {
        val string = sharedPref.getString(key, null)
        // An absent key leaves string null, and Gson returns null for null input, so the caller
        // gets null.
        return Gson().fromJson(string, type)
    }

    fun remove(key: String) {
        sharedPref.edit().remove(key).apply()
    }

}
