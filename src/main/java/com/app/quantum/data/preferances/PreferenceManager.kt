/*
 * Wraps one private SharedPreferences file, named by a string resource, behind typed get and put
 * calls and a single shared instance. Objects are stored as Gson JSON strings. Every write goes
 * through apply, so memory changes at once and the disk write follows later.
 */
package com.app.quantum.data.preferances

import android.content.Context
import android.content.SharedPreferences
import com.app.quantum.R
import com.google.gson.GsonBuilder

class PreferenceManager(context: Context) {

    /**
     * This is public because the inline getObject reads it, and a public inline function may not
     * touch private members.
     */
    val sharedPref: SharedPreferences = context.getSharedPreferences(
            context.resources.getString(R.string.preference_file_key), Context.MODE_PRIVATE
    )

    fun putString(key: String, value: String) {
        val editor = sharedPref.edit()
        editor.putString(key, value)
        editor.apply()
    }

    fun getString(key: String): String? {
        return sharedPref.getString(key, null)
    }

    fun putBoolean(key: String, value: Boolean) {
        val editor = sharedPref.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun putInt(key: String, value: Int) {
        val editor = sharedPref.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    /**
     * Never actually null: a missing key yields 0.
     */
    fun getInt(key: String): Int? {
        return sharedPref.getInt(key, 0)
    }

    fun getBoolean(key: String): Boolean {
        return sharedPref.getBoolean(key, false)
    }

    fun <T> putObject(key: String, t: T) {
        val editor = sharedPref.edit()
        editor.putString(key, GsonBuilder().create().toJson(t)).apply()
    }

    /**
     * Reified T lets T::class.java name the target class, but it carries no type arguments. A
     * missing key hands Gson a null string, for which it returns null.
     */
    inline fun <reified T> getObject(key: String): T {
        val string = sharedPref.getString(key, null)
        val gson = GsonBuilder().create()
        return gson.fromJson(string, T::class.java)
    }

    fun clearAllPrefs() {
        val editor = sharedPref.edit()
        editor.clear()
        editor.apply()
    }

    companion object {
        private var mInstance: PreferenceManager? = null

        /**
         * Checks twice so the lock is taken only while no instance exists. Later calls ignore
         * their context and return the first instance.
         */
        fun getInstance(context: Context): PreferenceManager {
            if (mInstance == null) {
                synchronized(PreferenceManager::class.java) {
                    if (mInstance == null) {
                        mInstance = PreferenceManager(context)
                    }
                }
            }
            return mInstance as PreferenceManager
        }
    }

}
