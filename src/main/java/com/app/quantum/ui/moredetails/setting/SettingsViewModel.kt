/*
 * Connects the settings screen to SettingsRepository and keeps one live data for notification
 * on/off responses. That live data's failure and error observers read lateinit fields, so
 * setGenericListeners must be called before onOffNotifications; otherwise reading those observers
 * throws.
 */
package com.app.quantum.ui.moredetails.setting

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.model.CommonResponse
import com.app.quantum.model.FailureResponse

class SettingsViewModel(private val mSettingRepository: SettingsRepository) : ViewModel() {
    private lateinit var mErrorObserver: Observer<Throwable>
    private lateinit var mFailureObserver: Observer<FailureResponse>
    /**
     * One instance is reused for every request, so each response replaces the previous one.
     */
    private var mNotificationOnOffLiveData =
        object : RichMediatorLiveData<CommonResponse>() {
            override fun getFailureObserver(): Observer<FailureResponse>? {
                return mFailureObserver
            }

            override fun getErrorObserver(): Observer<Throwable>? {
                return mErrorObserver
            }
        }

    /**
     * Set all generic errors and responses from API's.
     * @see RichMediatorLiveData
     */
    fun setGenericListeners(
        mErrorObserver: Observer<Throwable>,
        mFailureObserver: Observer<FailureResponse>
    ) {
        // Runs again each time the fragment's view is created, replacing the observers with that
        // view's current ones.
        this.mErrorObserver = mErrorObserver
        this.mFailureObserver = mFailureObserver
    }

    fun onOffNotifications(isPushNotification: Boolean) {
        mSettingRepository.hitOnOffNotificationsApi(mNotificationOnOffLiveData,isPushNotification)
    }

    /**
     * Reads the locally stored status synchronously; 0 means on and 1 means off.
     */
    fun getNotificationStatus(): Int? {
        return mSettingRepository.getNotificationStatus()
    }
}
