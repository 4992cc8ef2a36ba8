/*
 * Holds the live data for the change-country request and passes country reads and change requests
 * through to ChangeCountryRepository.
 */
package com.app.quantum.ui.moredetails.setting.changecountry

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.model.CommonResponse
import com.app.quantum.model.FailureResponse

class ChangeCountryViewModel(
        private val mRepository: ChangeCountryRepository
) : ViewModel() {

    /**
     * Lateinit: setGenericListeners must run before the live data asks for these, or the access
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mErrorObserver: Observer<Throwable>
    private lateinit var mFailureObserver: Observer<FailureResponse>

    fun setGenericListeners(mErrorObserver: Observer<Throwable>, mFailureObserver: Observer<FailureResponse>) {
        this.mErrorObserver = mErrorObserver
        this.mFailureObserver = mFailureObserver
    }

    /**
     * Its observers are returned from the current fields each time they are asked for, so
     * listeners set after construction still apply.
     */
    private var mChangeCountryLiveData: RichMediatorLiveData<CommonResponse> =
            object : RichMediatorLiveData<CommonResponse>() {
                override fun getFailureObserver(): Observer<FailureResponse> {
                    return mFailureObserver
                }

                override fun getErrorObserver(): Observer<Throwable> {
                    return mErrorObserver
                }
            }

    fun getCountry(): String? = mRepository.getCountry()

    /**
     * Each call starts a new request that reports into the same live data.
     */
    fun changeCountry(country: String) {
        mRepository.hitChangeCountryApi(mChangeCountryLiveData, country)
    }
}
