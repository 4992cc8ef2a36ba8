/*
 * Resolves colours, drawables, strings and fonts from one held context, using the compat helpers
 * for older platform levels. A process-wide instance is created by init and fetched by
 * getInstance, which throws until init has run.
 */
package com.app.quantum.utils

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

class ResourceUtils(private val context: Context) {

    fun getColor(colorResId: Int): Int {
        return ContextCompat.getColor(context, colorResId)
    }

    fun getDrawable(drawableResId: Int): Drawable? {
        return ContextCompat.getDrawable(context, drawableResId)
    }

    fun getString(resId: Int): String {
        return context.getString(resId)
    }


    fun getFont(fontResourceId: Int): Typeface? {
        return ResourcesCompat.getFont(context, fontResourceId)
    }

    //HERE STARTS EXTERNAL CONTEXT HOLDER
    companion object {
        private var mInstance: ResourceUtils? = null

        fun getInstance(): ResourceUtils {
            return mInstance
                    ?: throw IllegalStateException("Call init() before getInstance()")
        }

        /**
         * Synchronized so that concurrent first calls create a single instance; later calls return
         * the existing instance and ignore the context they pass.
         */
        @Synchronized
        fun init(context: Context): ResourceUtils {
            if (mInstance == null) {
                mInstance = ResourceUtils(context)
            }
            return mInstance as ResourceUtils
        }
    }

}
