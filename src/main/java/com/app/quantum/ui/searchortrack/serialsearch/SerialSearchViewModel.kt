/*
 * Holds the live data that the fragment observes and passes search and coach mark calls through to
 * the repository. The live data's failure and error observers are read from lateinit fields, so
 * setGenericListeners must run before either is requested; otherwise an
 * UninitializedPropertyAccessException is thrown.
 */
package com.app.quantum.ui.searchortrack.serialsearch

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.serialsearch.SearchDataModel

class SerialSearchViewModel(private val serialSearchRepository: SerialSearchRepository): ViewModel() {

    private lateinit var mErrorObserver : Observer<Throwable>
    private lateinit var mFailureObserver : Observer<FailureResponse>

    /**
     * The overrides read the fields each time they are called, so observers set after construction
     * are picked up, and a later setGenericListeners call replaces them.
     */
    val searchLiveData: RichMediatorLiveData<SearchDataModel> = object : RichMediatorLiveData<SearchDataModel>() {

        override fun getFailureObserver(): Observer<FailureResponse> {
            return mFailureObserver
        }

        override fun getErrorObserver(): Observer<Throwable> {
            return mErrorObserver
        }
    }

    /**
     * The fragment calls this on each view creation, so the observers from its newest view replace
     * earlier ones.
     */
    fun setGenericListeners(mErrorObserver: Observer<Throwable>, mFailureObserver: Observer<FailureResponse>) {
        this.mErrorObserver = mErrorObserver
        this.mFailureObserver = mFailureObserver
    }

    fun searchSerailNumber(searchString: String) {
        serialSearchRepository.hitSearchApi(searchLiveData, searchString)
    }

    fun saveIsSerialNumberCoachMark(isSerialNumberCoachMark: Boolean) {
        serialSearchRepository.saveIsSerialNumberCoachMark(isSerialNumberCoachMark)
    }

    fun getIsSerialNumberCoachMark(): Boolean {
        return serialSearchRepository.getIsSerialNumberCoachMark()
    }
}
