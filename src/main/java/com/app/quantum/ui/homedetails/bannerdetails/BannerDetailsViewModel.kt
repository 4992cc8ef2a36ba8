/*
 * Gives the UI banner details through bannerDetailsLiveData, which getBannerDetails hands to the
 * repository to fill. The failure and error observers that the live data returns come from
 * setGenericListeners, so that call must come first.
 */
package com.app.quantum.ui.homedetails.bannerdetails

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.model.BannerDetailsDataModel
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.FailureResponse

class BannerDetailsViewModel(private val bannerDetailsRepository: BannerDetailsRepository): ViewModel() {

    /**
     * The getters read the lateinit fields only when called, not at construction, so this object
     * can be built before setGenericListeners runs; a getter called before then throws
     * UninitializedPropertyAccessException.
     */
    val bannerDetailsLiveData = object : RichMediatorLiveData<BaseResponse<BannerDetailsDataModel>>() {
        override fun getFailureObserver(): Observer<FailureResponse> {
            return mFailureObserver
        }

        override fun getErrorObserver(): Observer<Throwable> {
            return mErrorObserver
        }
    }

    private lateinit var mFailureObserver: Observer<FailureResponse>
    private lateinit var mErrorObserver: Observer<Throwable>


    /**
     * Both observers are set together, so after this call neither getter can throw.
     */
    fun setGenericListeners(
        mErrorObserver: Observer<Throwable>,
        mFailureObserver: Observer<FailureResponse>
    ) {
        this.mErrorObserver = mErrorObserver
        this.mFailureObserver = mFailureObserver
    }

    /**
     * Returns at once; the response, failure or error arrives later on bannerDetailsLiveData.
     */
    fun getBannerDetails(bannerId: Int?){
        bannerDetailsRepository.hitBannerDetailsApi(bannerDetailsLiveData,bannerId)
    }
}
