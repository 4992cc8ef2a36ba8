/*
 * Sends a banner-details request through DataManager and routes its asynchronous outcome into a
 * RichMediatorLiveData that the caller passes in. A parsed response is posted as the value, a
 * failure response goes to setFailure and a thrown error goes to setError. One shared repository
 * is created lazily by getInstance.
 */
package com.app.quantum.ui.homedetails.bannerdetails

import com.app.quantum.base.NetworkCallback
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.data.DataManager
import com.app.quantum.model.BannerDetailsDataModel
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.FailureResponse

class BannerDetailsRepository {

    fun hitBannerDetailsApi(
        mLiveData: RichMediatorLiveData<BaseResponse<BannerDetailsDataModel>>,
        bannerId: Int?
    ) {
        // bannerId is passed on as given, null included, and nothing is returned; the result
        // reaches the caller only through mLiveData.
        DataManager.getInstance().hitBannerDetailsApi(bannerId)
            .enqueue(object : NetworkCallback<BaseResponse<BannerDetailsDataModel>>() {
                override fun onSuccess(t: BaseResponse<BannerDetailsDataModel>?) {
                    // postValue hands the value to the main thread, so this works on whichever
                    // thread the callback runs; a null body is posted as a null value.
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


    companion object {

        // For Singleton instantiation
        @Volatile private var instance: BannerDetailsRepository? = null

        fun getInstance() =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating a repository; @Volatile makes the stored instance visible to other
                // threads.
                instance ?: BannerDetailsRepository().also { instance = it }
            }
    }
}
