/*
 * Connects the home screen to DataManager: three methods start a network request and send its
 * result into a LiveData the caller passes in, and the rest read or write stored values (country
 * code, the country popup flag, the home coach mark flag and the brand) straight away. In every
 * network method, success goes to postValue, a FailureResponse to setFailure and a Throwable to
 * setError, so the caller watches one object for all three outcomes. One shared instance is handed
 * out by the companion object.
 */
package com.app.quantum.ui.home

import com.app.quantum.base.NetworkCallback
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.data.DataManager
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.CommonResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.ProductLaunchData
import com.app.quantum.model.ProductLaunchModel
import com.app.quantum.model.ResourceDetailsDataModel

class HomeActivityRepository {

    /**
     * Returns as soon as the request is queued; the LiveData is filled later by the callback.
     */
    fun hitProductLaunchBannerListApi(mLiveData: RichMediatorLiveData<BaseResponse<ProductLaunchModel>>) {
        DataManager.getInstance()
            .hitProductLaunchBannerListApiApi()
            .enqueue(object : NetworkCallback<BaseResponse<ProductLaunchModel>>() {
                override fun onSuccess(t: BaseResponse<ProductLaunchModel>?) {
                    // postValue can be called from any thread, so it does not matter which thread
                    // runs the callback; a null body is posted as null.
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

    fun saveCountry(country: String) {
        DataManager.getInstance().saveCountryCode(country)
    }

    fun getIsCountryPopupShowed(): Boolean {
        return DataManager.getInstance().getIsCountryPopupShowed()
    }

    fun getIsHomeCaochMarkVisited(): Boolean {
        return DataManager.getInstance().getIsHomeCaochMarkVisited()
    }

    fun getBrand(): Int? {
        return DataManager.getInstance().getBrand()
    }

    fun saveIsCountryPopupShowed(b: Boolean) {
        DataManager.getInstance().saveIsCountryPopupShowed(b)
    }

    /**
     * Sends the list exactly as given; the view model passes in only the selected banners.
     */
    fun hitMarkStatusBannerViewed(
        mLiveData: RichMediatorLiveData<CommonResponse>,
        list: List<ProductLaunchData>
    ) {
        DataManager.getInstance()
            .hitMarkStatusBannerViewed(list)
            .enqueue(object : NetworkCallback<CommonResponse>() {
                override fun onSuccess(t: CommonResponse?) {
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

    fun hitGetResourceDetailsApi(
        mLiveData: RichMediatorLiveData<BaseResponse<ResourceDetailsDataModel>>,
        codeOrderForm: String
    ) {
        DataManager.getInstance()
            .hitGetResourceDetailsApi(codeOrderForm)
            .enqueue(object : NetworkCallback<BaseResponse<ResourceDetailsDataModel>>() {
                override fun onSuccess(t: BaseResponse<ResourceDetailsDataModel>?) {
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

    fun setBrand(brand: Int) {
        DataManager.getInstance().saveBrand(brand)
    }

    fun saveIsHomeCoachMarkVisisted() {
        // Always stores true, so this class offers no way to clear the flag again.
        DataManager.getInstance().saveIsHomeCaochMarkVisited(true)
    }

    companion object {
        /**
         * Volatile makes an instance written under the lock visible to threads that read it
         * without the lock.
         */
        @Volatile
        private var instance: HomeActivityRepository? = null

        /**
         * Checks once without locking, then again inside the lock, so two threads calling at the
         * same time still create only one instance.
         */
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: HomeActivityRepository().also { instance = it }
        }
    }

}
