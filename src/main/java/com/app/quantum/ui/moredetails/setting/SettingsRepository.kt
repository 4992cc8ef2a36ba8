/*
 * Sends the notification on/off request through DataManager. Only when the call succeeds does it
 * post the response to the caller's live data and store the new status locally. Failures and
 * errors go to the live data's failure and error channels and leave the stored status unchanged.
 * One instance is shared across the process.
 */
package com.app.quantum.ui.moredetails.setting

import com.app.quantum.base.NetworkCallback
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.data.DataManager
import com.app.quantum.model.CommonResponse
import com.app.quantum.model.FailureResponse

class SettingsRepository {
    companion object {
        @Volatile
        private var instance: SettingsRepository? = null
        /**
         * Double-checked locking: the volatile field lets the fast path skip the lock, and the
         * second check inside synchronized stops two threads from each creating an instance.
         */
        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: SettingsRepository().also { instance = it }
            }
    }

    fun hitOnOffNotificationsApi(
        liveData: RichMediatorLiveData<CommonResponse>,
        pushNotification: Boolean
    ) {
        DataManager.getInstance().hitOnOffNotificationsApi(pushNotification)
            .enqueue(object : NetworkCallback<CommonResponse>(){
                override fun onSuccess(response: CommonResponse?) {
                    // The response may be null; it is forwarded as is, and the status is still
                    // saved.
                    liveData.value = response
                    // 0 = notifications on, 1 = notifications off
                    if (pushNotification) {
                        DataManager.getInstance()
                            .saveNotificationStatus(0)
                    } else {
                        DataManager.getInstance()
                            .saveNotificationStatus(1)

                    }
                }

                override fun onFailure(failureResponse: FailureResponse) {
                    liveData.setFailure(failureResponse)
                }

                override fun onError(t: Throwable) {
                    liveData.setError(t)
                }
            })
    }

    /**
     * Passes DataManager's stored value through unchanged, with no network call.
     */
    fun getNotificationStatus(): Int? {
        return DataManager.getInstance().notificationStatus
    }
}
