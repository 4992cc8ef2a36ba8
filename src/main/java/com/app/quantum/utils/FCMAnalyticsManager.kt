/*
 * Wraps Firebase Analytics behind a lazily created singleton. The shared FirebaseAnalytics lives
 * in the companion, so init must run with a Context before logEvent sends anything; until then
 * logEvent silently does nothing.
 */
package com.app.quantum.utils

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import javax.inject.Singleton

@Singleton
class FCMAnalyticsManager {

    companion object {

        @Volatile
        private var instance: FCMAnalyticsManager? = null

        var mFirebaseAnalytics: FirebaseAnalytics? = null

        @Synchronized
        fun init(context: Context): FirebaseAnalytics? {
            if (mFirebaseAnalytics == null)
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)

            return mFirebaseAnalytics
        }

        fun getInstance(): FCMAnalyticsManager? {
            // Double-checked locking: the volatile field is read without the lock, then checked
            // again inside it, so only one instance is created.
            instance ?: synchronized(this) {
                instance ?: FCMAnalyticsManager().also { instance = it }
            }
            return instance
        }
    }

    fun logEvent(name: String, id: String) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, id)
            putString(FirebaseAnalytics.Param.ITEM_NAME, name)
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text")
        }
        mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }

}
