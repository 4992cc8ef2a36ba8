/*
 * Single shared gateway between the order-track view model and DataManager. hitOrderTrackApi
 * enqueues the order lookup and routes its outcome into the caller's live data as a value, a
 * failure or an error. The coach-mark flag is read and written straight through DataManager.
 */
package com.app.quantum.ui.searchortrack.ordertrack

import com.app.quantum.base.NetworkCallback
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.data.DataManager
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.ordertrack.TrackOrderDetailsDataModel

class OrderTrackRepository {

    companion object {
        @Volatile
        private var instance: OrderTrackRepository? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second null check inside synchronized stops two threads from each creating one.
         */
        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: OrderTrackRepository().also { instance = it }
            }
    }

    fun hitOrderTrackApi(
        mLiveData: RichMediatorLiveData<TrackOrderDetailsDataModel>,
        searchString: String
    ) {
        DataManager.getInstance().hitOrderTrackApi(searchString)
            .enqueue(object : NetworkCallback<TrackOrderDetailsDataModel?>() {
                override fun onSuccess(response: TrackOrderDetailsDataModel?) {
                    // postValue allows delivery from a non-main thread. A null body is posted as
                    // is, and the fragment then shows order not found.
                    mLiveData.postValue(response)
                }

                override fun onFailure(failureResponse: FailureResponse) {
                    mLiveData.setFailure(failureResponse)
                }

                override fun onError(t: Throwable) {
                    mLiveData.setError(t)
                }
            })
    }

    fun saveIsOrderTrackCoachMark(isOrderTrackCoachMark: Boolean) {
        DataManager.getInstance().saveIsOrderTrackCoachMark(isOrderTrackCoachMark)
    }

    fun getIsOrderTrackCoachMark(): Boolean {
        return DataManager.getInstance().getIsOrderTrackCoachMark()
    }
}
