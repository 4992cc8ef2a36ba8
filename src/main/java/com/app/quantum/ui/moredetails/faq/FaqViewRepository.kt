/*
 * Fetches the FAQ list and routes each outcome into a live data supplied by the caller. hitFaqApi
 * only enqueues the request and returns at once, and the callback later sets an error, sets a
 * failure or posts the body.
 */
package com.app.quantum.ui.moredetails.faq

import com.app.quantum.base.NetworkCallback
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.data.DataManager
import com.app.quantum.model.BaseListResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.FaqDataModel

class FaqViewRepository {

    companion object {
        @Volatile
        private var instance: FaqViewRepository? = null

        fun getInstance(): FaqViewRepository {
            // Double-checked locking reads the volatile field once without the lock and checks it
            // again inside the lock, so concurrent first calls store a single instance.
            return instance ?: synchronized(this) {
                instance ?: FaqViewRepository().also { instance = it }
            }
        }
    }
    fun hitFaqApi(mLiveData: RichMediatorLiveData<BaseListResponse<FaqDataModel>>) {
        DataManager.getInstance().hitFaqApi()
            .enqueue(object : NetworkCallback<BaseListResponse<FaqDataModel>>() {
                override fun onError(t: Throwable) {
                    mLiveData.setError(t)

                }

                override fun onFailure(failureResponse: FailureResponse) {
                    mLiveData.setFailure(failureResponse)
                }

                override fun onSuccess(t: BaseListResponse<FaqDataModel>?) {
                    // postValue may be called off the main thread, and a null body is posted as
                    // null.
                    mLiveData.postValue(t)
                }

            })
    }

}
