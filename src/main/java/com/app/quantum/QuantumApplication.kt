package com.app.quantum

import android.app.Application
import com.app.quantum.data.DataManager
import com.app.quantum.utils.ResourceUtils
import com.google.firebase.FirebaseApp

/**
 * Sets up what the screens and services reach statically before any of them runs.
 */
open class QuantumApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        ResourceUtils.init(this)
        DataManager.init(this)
    }
}
