// Stand-in for Play Core's Kotlin extensions (core-ktx, not served): hands on to the served Play Core 1.9.0 AppUpdateManager.
package com.google.android.play.core.ktx

import androidx.fragment.app.Fragment
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager

/** Starts the update flow; its result comes to [fragment]'s onActivityResult under [requestCode]. */
@Suppress("DEPRECATION")
fun AppUpdateManager.startUpdateFlowForResult(
    appUpdateInfo: AppUpdateInfo,
    appUpdateType: Int,
    fragment: Fragment,
    requestCode: Int
): Boolean = startUpdateFlowForResult(appUpdateInfo, appUpdateType, fragment::startIntentSenderForResult, requestCode)
