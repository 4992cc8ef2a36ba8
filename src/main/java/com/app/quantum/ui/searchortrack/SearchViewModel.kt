/*
 * Lets a screen start product searches and observe their results through searchLiveData. The
 * screen must call setGenericListeners before either observer getter on searchLiveData runs,
 * because those getters read lateinit fields. search gives the same live data to the repository,
 * which fills it asynchronously.
 */
package com.app.quantum.ui.searchortrack

import android.util.Log
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.ProductSearchResultModel

class SearchViewModel(private val mRepo: SearchRepository) : ViewModel() {
    private lateinit var mErrorObserver: Observer<Throwable>
    private lateinit var mFailureObserver: Observer<FailureResponse>

    /**
     * The getters return whatever observers were last passed to setGenericListeners. Before that
     * call, they throw because the fields are uninitialised.
     */
    val searchLiveData: RichMediatorLiveData<BaseResponse<ProductSearchResultModel>> =
        object : RichMediatorLiveData<BaseResponse<ProductSearchResultModel>>() {
            override fun getErrorObserver(): Observer<Throwable> {
                return mErrorObserver
            }

            override fun getFailureObserver(): Observer<FailureResponse> {
                return mFailureObserver
            }

        }

    fun setGenericListeners(
        mErrorObserver: Observer<Throwable>,
        mFailureObserver: Observer<FailureResponse>
    ) {
        this.mErrorObserver = mErrorObserver
        this.mFailureObserver = mFailureObserver
    }

    /**
     * This returns at once. The result or error arrives later through searchLiveData.
     */
    fun search(searchString: String) {
        Log.d("DEBUG", "Api CAll")
        mRepo.hitSearchListApi(searchLiveData, searchString)
    }
}
