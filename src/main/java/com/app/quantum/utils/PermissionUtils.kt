/*
 * Wraps runtime permission requests. requetsPermission remembers the activity and starts the
 * system request, and the activity must forward its result to setPermissionResult. That method
 * calls the listener only when every permission in the result was granted. The stored activity is
 * read with a non-null assertion, so setPermissionResult must follow a requetsPermission call on
 * the same instance. hasPermission is a standalone check that needs no earlier request.
 */
package com.app.quantum.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionUtils(private val mGetPermissionListener: IGetPermissionListener) {
    private var mActivity: Activity? = null

    interface IGetPermissionListener {
        fun onPermissionsGiven(requestCode: Int)
    }

    fun requetsPermission(context: Activity, permissions: Array<String>, requestCode: Int) {
        mActivity = context
        ActivityCompat.requestPermissions(context, permissions, requestCode)
    }

    /**
     * Stops at the first permission that is not granted; an empty array returns true.
     */
    fun hasPermission(activity: Context, permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Applies the same all-granted rule to result codes, so an empty array counts as granted.
     */
    private fun isPermissionGranted(grantResults: IntArray): Boolean {
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Only request codes 101 to 104 are handled, and any other code returns without calling the
     * listener. Codes 101 and 103 read two permission names, while 102 and 104 read one, so the
     * permissions array must hold at least that many entries.
     */
    fun setPermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            101 -> {
                // The rationale checks run before the grant test and have no effect on whether the
                // listener fires.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity!!, permissions[0])) {
                    ContextCompat.checkSelfPermission(mActivity!!, permissions[0])
                }
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity!!, permissions[1])) {
                    ContextCompat.checkSelfPermission(mActivity!!, permissions[1])
                }
                if (isPermissionGranted(grantResults)) {
                    mGetPermissionListener.onPermissionsGiven(requestCode)
                }
                return
            }
            102 -> {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity!!, permissions[0])) {
                    ContextCompat.checkSelfPermission(mActivity!!, permissions[0])
                }
                if (isPermissionGranted(grantResults)) {
                    mGetPermissionListener.onPermissionsGiven(requestCode)
                }
                return
            }
            103 -> {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity!!, permissions[0])) {
                    ContextCompat.checkSelfPermission(mActivity!!, permissions[0])
                }
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity!!, permissions[1])) {
                    ContextCompat.checkSelfPermission(mActivity!!, permissions[1])
                }
                if (isPermissionGranted(grantResults)) {
                    mGetPermissionListener.onPermissionsGiven(requestCode)
                }
                return
            }
            104 -> {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity!!, permissions[0])) {
                    ContextCompat.checkSelfPermission(mActivity!!, permissions[0])
                }
                if (isPermissionGranted(grantResults)) {
                    mGetPermissionListener.onPermissionsGiven(requestCode)
                }
                return
            }
        }
    }
}
