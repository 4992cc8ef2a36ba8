/*
 * Converts objects to JSON text and back through one shared Gson instance; any parse exception is
 * logged and turned into a null result.
 */
package com.app.quantum.utils

import android.util.Log

import com.google.gson.Gson

object JsonUtils {

    private val gson = Gson()

    private val Tag = JsonUtils::class.java.simpleName

    fun jsonify(`object`: Any?): String {
        return gson.toJson(`object`)
    }

    fun <T> objectify(pJson: String?, pType: Class<T>?): T? {
        return try {
            gson.fromJson(pJson, pType)
        } catch (e: Exception) {
            Log.d("catch", e.toString())
            null
        }
    }
}
