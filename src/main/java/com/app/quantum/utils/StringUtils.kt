/*
 * String helpers that pull an id out of a URL's query value or last path segment, and that test
 * whether text parses as a number once whitespace and hyphens are removed.
 */
package com.app.quantum.utils

import android.util.Log
import java.net.URI

object StringUtils {
    fun getIdFromUrl(url: String?): String? {
        var vid: String? = null
        if (url != null && url.contains("=")) {
            for (split in url.split("[?]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
                try {
                    val paramsUrl = split.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    vid = paramsUrl[1]
                } catch (e: Exception) {
                    Log.d("Error", "No value for parameter")
                }
            }
        } else {
            try {
                val uri = URI(url)
                vid = uri.path
                val idx = vid!!.lastIndexOf('/')
                vid = vid.substring(idx + 1)
            } catch (e: Exception) {
                Log.d("Error", "No value for parameter")
            }
        }
        return vid
    }

    fun isStringNumeric(string: String): Boolean {
        var str = string
        val regex = "\\s"
        str = str.replace(regex.toRegex(), "").replace("-", "")
        return try {
            str.toDouble()
            true
        } catch (nfe: NumberFormatException) {
            false
        }
    }
}
