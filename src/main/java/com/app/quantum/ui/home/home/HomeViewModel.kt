/*
 * Holds the home screen's live data and passes loads to HomeRepository, so the result of
 * getHomeData arrives later through HomeApiCallback into mHomeLiveData. Failures and errors go to
 * the observers given to setGenericListeners. That method must be called before the live data
 * reads its observers, because reading an unassigned lateinit field throws.
 */
package com.app.quantum.ui.home.home

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.HomeDataModel

import okhttp3.ResponseBody

class HomeViewModel constructor(private val homeRepository: HomeRepository) : ViewModel() {

    private val mHomeLiveData: RichMediatorLiveData<BaseResponse<HomeDataModel>>

    private lateinit var mErrorObserver: Observer<Throwable>
    private lateinit var mFailureObserver: Observer<FailureResponse>


    init {
        // The getters read the lateinit fields each time they are called, so they return the
        // listeners set most recently, not those present at construction.
        mHomeLiveData = object : RichMediatorLiveData<BaseResponse<HomeDataModel>>() {
            override fun getFailureObserver(): Observer<FailureResponse> {
                return mFailureObserver
            }

            override fun getErrorObserver(): Observer<Throwable> {
                return mErrorObserver
            }
        }
    }
    private val test = object : RichMediatorLiveData<ResponseBody>() {
        override fun getFailureObserver(): Observer<FailureResponse> {
            return mFailureObserver
        }

        override fun getErrorObserver(): Observer<Throwable> {
            return mErrorObserver
        }
    }

    fun setGenericListeners(
        mErrorObserver: Observer<Throwable>, mFailureObserver: Observer<FailureResponse>
    ) {
        this.mErrorObserver = mErrorObserver
        this.mFailureObserver = mFailureObserver
    }


    fun getHomeLiveData() = mHomeLiveData

    fun getHomeData() {
        homeRepository.hitHomeApi(mHomeLiveData)
    }

    fun getBrand(): Int? {
        return homeRepository.getBrand()
    }
}
