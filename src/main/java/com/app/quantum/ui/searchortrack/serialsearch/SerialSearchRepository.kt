/*
 * Runs the serial search request and reads and writes the coach mark flag through DataManager, as
 * one lazily created shared instance. The caller supplies the live data, and the request's three
 * outcomes are routed into it: errors to setError, failure responses to setFailure, and a
 * successful body to postValue.
 */
package com.app.quantum.ui.searchortrack.serialsearch

import com.app.quantum.base.NetworkCallback
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.data.DataManager
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.serialsearch.SearchDataModel

class SerialSearchRepository {

    companion object {
        @Volatile
        private var instance: SerialSearchRepository? = null

        fun getInstance(): SerialSearchRepository =
            instance ?: synchronized(this) {
                instance ?: SerialSearchRepository().also { instance = it }
            }
    }

    fun hitSearchApi(mLiveData: RichMediatorLiveData<SearchDataModel>, searchString: String) {
        DataManager.getInstance().hitSearchApi(searchString)
            .enqueue(object : NetworkCallback<SearchDataModel?>() {

                override fun onError(t: Throwable) {
                    mLiveData.setError(t)
                }

                override fun onFailure(failureResponse: FailureResponse) {
                    mLiveData.setFailure(failureResponse)
                }

                override fun onSuccess(t: SearchDataModel?) {
                    // Unlike setValue, postValue may be called from a background thread and
                    // delivers on the main thread. A null body is posted as is, and the fragment
                    // treats it as no result.
                    mLiveData.postValue(t)
                }
            })
    }

    fun saveIsSerialNumberCoachMark(isSerialNumberCoachMark: Boolean) {
        DataManager.getInstance().saveIsSerialNumberCoachMark(isSerialNumberCoachMark)
    }

    fun getIsSerialNumberCoachMark(): Boolean {
        return DataManager.getInstance().getIsSerialNumberCoachMark()
    }
}
