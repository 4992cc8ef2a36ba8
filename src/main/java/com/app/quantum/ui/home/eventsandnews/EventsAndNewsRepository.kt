/*
 * Keeps one lazily created, shared repository. It passes the events-and-news list request to
 * DataManager and routes each callback outcome into the live data the caller supplies.
 */
package com.app.quantum.ui.home.eventsandnews

import com.app.quantum.base.NetworkCallback
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.data.DataManager
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.EventAndNewsDataModel
import com.app.quantum.model.FailureResponse

class EventsAndNewsRepository {

    companion object {
        /**
         * Volatile makes a finished instance visible to other threads. The second null check
         * inside synchronized stops two threads that both saw null from each creating an instance.
         */
        @Volatile
        private var instance: EventsAndNewsRepository? = null

        fun getInstance(): EventsAndNewsRepository =
            instance
                ?: synchronized(this) {
                    instance
                        ?: EventsAndNewsRepository().also { instance = it }
                }
    }

    /**
     * A success is posted with postValue, which may be called off the main thread. Failures and
     * thrown errors go to the live data's separate failure and error channels.
     */
    fun hitEventAndNewsListApi(mLiveData: RichMediatorLiveData<BaseResponse<EventAndNewsDataModel?>>) {
        DataManager.getInstance().hitEventAndNewsListApi().enqueue(object :NetworkCallback<BaseResponse<EventAndNewsDataModel?>>() {
            override fun onSuccess(t: BaseResponse<EventAndNewsDataModel?>?) {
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
}
