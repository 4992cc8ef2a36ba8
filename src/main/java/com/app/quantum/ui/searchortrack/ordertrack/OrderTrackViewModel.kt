/*
 * Exposes order-tracking results and a coach-mark flag to the screen, all backed by
 * OrderTrackRepository. trackOrder hands trackOrderLiveData to the repository, which posts results
 * into it. The live data's failure and error observers read the two lateinit fields, so
 * setGenericListeners must run before those observers are requested.
 */
package com.app.quantum.ui.searchortrack.ordertrack

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.ordertrack.TrackOrderDetailsDataModel

class OrderTrackViewModel(private val orderTrackRepository: OrderTrackRepository) : ViewModel() {
    /**
     * Stays unset until setGenericListeners runs, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mErrorObserver: Observer<Throwable>
    private lateinit var mFailureObserver: Observer<FailureResponse>
    val trackOrderLiveData = object : RichMediatorLiveData<TrackOrderDetailsDataModel>() {
        override fun getFailureObserver(): Observer<FailureResponse> {
            return mFailureObserver
        }

        override fun getErrorObserver(): Observer<Throwable> {
            return mErrorObserver
        }
    }

    fun setGenericListeners(errorObserver: Observer<Throwable>, failureObserver: Observer<FailureResponse>) {
        mErrorObserver = errorObserver
        mFailureObserver = failureObserver
    }

    /**
     * Returns nothing; the outcome arrives through trackOrderLiveData.
     */
    fun trackOrder(searchString: String) {
        orderTrackRepository.hitOrderTrackApi(trackOrderLiveData, searchString)
    }

    fun saveIsOrderTrackCoachMark(isOrderTrackCoachMark: Boolean) {
        orderTrackRepository.saveIsOrderTrackCoachMark(isOrderTrackCoachMark)
    }

    fun getIsOrderTrackCoachMark(): Boolean {
        return orderTrackRepository.getIsOrderTrackCoachMark()
    }

}
