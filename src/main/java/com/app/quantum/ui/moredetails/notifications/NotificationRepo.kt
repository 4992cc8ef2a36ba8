/*
 * Fetches pages of notifications and marks a notification as read through the shared DataManager,
 * and reports each outcome into a RichMediatorLiveData that the caller supplies. getInstance
 * lazily hands out one instance for the whole process. Each call enqueues its request and returns
 * at once. The outcome arrives later: success sets the value, a FailureResponse goes to setFailure
 * and a Throwable goes to setError. Callers therefore observe the live data instead of using a
 * return value.
 */
package com.app.quantum.ui.moredetails.notifications

import com.app.quantum.base.NetworkCallback
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.data.DataManager
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.CommonResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.NotifictionResponse

class NotificationRepo {

    companion object {
        @Volatile
        private var instance: NotificationRepo? = null

        fun getInstance(): NotificationRepo {
            // Double-checked locking: the volatile field makes the unlocked read see a fully built
            // instance, and the second check inside the lock stops two threads from each creating
            // one.
            return instance ?: synchronized(this) {
                instance ?: NotificationRepo().also { instance = it }
            }
        }
    }

    /**
     * pageNo is passed unchanged to DataManager, and each page that arrives replaces the previous
     * value instead of being appended.
     */
    fun hitGetNotificationApi(liveData: RichMediatorLiveData<BaseResponse<NotifictionResponse>>, pageNo: Int) {

        DataManager.getInstance().hitGetNotificationApi(pageNo).enqueue(object : NetworkCallback<BaseResponse<NotifictionResponse>>() {

            override fun onSuccess(t: BaseResponse<NotifictionResponse>?) {
                // A null body is posted unchanged, so observers must handle null.
                liveData.value = t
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
     * id may be null and is forwarded as is; on success the CommonResponse is assigned, even when
     * it is null.
     */
    fun hitReadNotificationApi(liveData: RichMediatorLiveData<CommonResponse>, id: String?) {

        DataManager.getInstance().hitReadNotificationApi(id).enqueue(object : NetworkCallback<CommonResponse>() {

            override fun onSuccess(t: CommonResponse?) {
                liveData.value = t
            }

            override fun onFailure(failureResponse: FailureResponse) {
                liveData.setFailure(failureResponse)
            }

            override fun onError(t: Throwable) {
                liveData.setError(t)
            }
        })
    }


}
