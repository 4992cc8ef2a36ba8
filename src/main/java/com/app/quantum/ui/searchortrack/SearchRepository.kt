/*
 * Runs the product search call through DataManager and sends each outcome into the caller's
 * RichMediatorLiveData. A single shared instance comes from getInstance.
 */
package com.app.quantum.ui.searchortrack

import com.app.quantum.base.NetworkCallback
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.data.DataManager
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.ProductSearchResultModel

class SearchRepository {
    companion object {
        @Volatile
        private var INSTANCE: SearchRepository? = null

        //to get the repository instance
        fun getInstance() =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: SearchRepository()
                    .also { INSTANCE = it }
            }
    }

    fun hitSearchListApi(
        mLiveData: RichMediatorLiveData<BaseResponse<ProductSearchResultModel>>,
        searchString: String
    ) {
        // The call is queued rather than run inline. An error goes to setError, a failure response
        // goes to setFailure, and success goes to postValue, which LiveData accepts from any
        // thread.
        DataManager.getInstance().hitSearchListApi(searchString)
            .enqueue(object : NetworkCallback<BaseResponse<ProductSearchResultModel>>() {

                override fun onError(t: Throwable) {
                    mLiveData.setError(t)
                }

                override fun onFailure(failureResponse: FailureResponse) {
                    mLiveData.setFailure(failureResponse)
                }

                override fun onSuccess(t: BaseResponse<ProductSearchResultModel>?) {
                    mLiveData.postValue(t)
                }
            })
    }
}
