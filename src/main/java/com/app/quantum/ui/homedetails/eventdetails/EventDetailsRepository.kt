/*
 * Sends an event-details request through DataManager and routes its asynchronous outcome into a
 * RichMediatorLiveData that the caller passes in. Success posts the value, while failures and
 * errors go to setFailure and setError. Unlike the banner repository, the id is forced non-null
 * before the request is made.
 */
package com.app.quantum.ui.homedetails.eventdetails

import com.app.quantum.base.NetworkCallback
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.data.DataManager
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.EventDetailDataModel
import com.app.quantum.model.FailureResponse

class EventDetailsRepository {

    fun hitEventDetailsApi(
        mLiveData: RichMediatorLiveData<BaseResponse<EventDetailDataModel>>,
        eventId: Int?
    ) {
        // eventId!! throws NullPointerException on the calling thread for a null id, so no request
        // is queued and no callback fires.
        DataManager.getInstance().hitEventDetailsApi(eventId!!)
            .enqueue(object : NetworkCallback<BaseResponse<EventDetailDataModel>>() {
                override fun onSuccess(t: BaseResponse<EventDetailDataModel>?) {
                    // postValue hands the value to the main thread, whatever thread the callback
                    // runs on.
                    mLiveData.postValue(t)
                }

                override fun onFailure(failureResponse: FailureResponse) {
                    mLiveData.setFailure(failureResponse)
                }

                override fun onError(t: Throwable) {
                    mLiveData.setError(t)
                }
            })
    }


    companion object {

        // For Singleton instantiation
        @Volatile private var instance: EventDetailsRepository? = null

        fun getInstance() =
            instance ?: synchronized(this) {
                // A second check under the lock keeps racing threads from each building their own
                // instance.
                instance ?: EventDetailsRepository().also { instance = it }
            }
    }
}
