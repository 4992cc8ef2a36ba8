/*
 * Asks the data manager for one page of events and hands the outcome to a live data the caller
 * owns: a success is posted as its value, while failures and errors go through that live data's
 * failure and error setters. One shared instance is built on first use and reused.
 */
package com.app.quantum.ui.homelist.eventlist

import com.app.quantum.base.NetworkCallback
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.data.DataManager
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.EventsDataModel
import com.app.quantum.model.FailureResponse

class EventsListRepository {

    // static method to create instance of EventsListRepository class
    companion object {
        @Volatile
        private var instance: EventsListRepository? = null
        /**
         * The second null check, inside the lock, stops two threads that both saw null from each
         * building an instance.
         */
        fun getInstance() = instance
                ?: synchronized(this) {
                    // if instance was not created then create a new one
                    // otherwise return the existing
                    instance
                            ?: EventsListRepository()
                            .also { instance = it }
                }
    }

    fun hitEventListApi(mLiveData: RichMediatorLiveData<BaseResponse<EventsDataModel>>, page: Int) {
        return DataManager.getInstance().hitEventListApi(page).enqueue(object : NetworkCallback<BaseResponse<EventsDataModel>>() {
            override fun onSuccess(t: BaseResponse<EventsDataModel>?) {
                // postValue may be called from any thread; if two posts come before delivery, only
                // the later reaches observers.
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
