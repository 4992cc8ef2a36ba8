/*
 * Holds one LiveData for each home screen network call, passes it to the repository to be filled,
 * and exposes the banner and resource details ones to the screen. The other methods forward stored
 * values to the repository and back. setGenericListeners must run before any failure or error
 * arrives, because each LiveData reads the shared observers only when asked for them.
 */
package com.app.quantum.ui.home

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.CommonResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.ProductLaunchData
import com.app.quantum.model.ProductLaunchModel
import com.app.quantum.model.ResourceDetailsDataModel
import kotlinx.coroutines.launch

class HomeActivityViewModel(private val homeRepository: HomeActivityRepository) : ViewModel() {

    // genericListeners
    private lateinit var mErrorObserver: Observer<Throwable>
    /**
     * Reading either lateinit observer before setGenericListeners throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFailureObserver: Observer<FailureResponse>

    fun setGenericListeners(
        mErrorObserver: Observer<Throwable>,
        mFailureObserver: Observer<FailureResponse>
    ) {
        this.mErrorObserver = mErrorObserver
        this.mFailureObserver = mFailureObserver
    }

    /**
     * The overrides return the current observer fields each time they are asked, so observers set
     * after this property is created are still used.
     */
    private var productLaunchBannerLiveData: RichMediatorLiveData<BaseResponse<ProductLaunchModel>> =
        object : RichMediatorLiveData<BaseResponse<ProductLaunchModel>>() {
            override fun getFailureObserver(): Observer<FailureResponse> {
                return mFailureObserver
            }

            override fun getErrorObserver(): Observer<Throwable> {
                return mErrorObserver
            }
        }

    /**
     * Filled by markStatusBannerViewed; nothing in this class returns it to the screen.
     */
    private var markBannerViewdLiveData: RichMediatorLiveData<CommonResponse> =
        object : RichMediatorLiveData<CommonResponse>() {
            override fun getFailureObserver(): Observer<FailureResponse> {
                return mFailureObserver
            }

            override fun getErrorObserver(): Observer<Throwable> {
                return mErrorObserver
            }
        }
    private var resourceDetailsLiveData: RichMediatorLiveData<BaseResponse<ResourceDetailsDataModel>> =
        object : RichMediatorLiveData<BaseResponse<ResourceDetailsDataModel>>() {
            override fun getFailureObserver(): Observer<FailureResponse> {
                return mFailureObserver
            }

            override fun getErrorObserver(): Observer<Throwable> {
                return mErrorObserver
            }
        }


    fun getProductLaunchBanner() {
        homeRepository.hitProductLaunchBannerListApi(productLaunchBannerLiveData)
    }

    fun saveCountry(coutry: String) {
       homeRepository.saveCountry(coutry)
    }

    fun getIsCountryPopupShowed(): Boolean {
        return homeRepository.getIsCountryPopupShowed()
    }

    fun getIsHomeCaochMarkVisited(): Boolean {
        return homeRepository.getIsHomeCaochMarkVisited()
    }

    fun saveIsCountryPopupShowed(b: Boolean) {
        homeRepository.saveIsCountryPopupShowed(b)
    }

    fun getHomeActivityLiveData(): RichMediatorLiveData<BaseResponse<ProductLaunchModel>> {
        return productLaunchBannerLiveData
    }

    fun getResourceDetailsLiveData(): RichMediatorLiveData<BaseResponse<ResourceDetailsDataModel>> {
        return resourceDetailsLiveData
    }

    /**
     * Keeps only banners whose isSelected is true, for example 1 out of 3, and sends that list. If
     * none are selected, an empty list is still sent. The work is tied to viewModelScope, so it is
     * cancelled when the view model is cleared.
     */
    fun markStatusBannerViewed(productLaunchBannerList: List<ProductLaunchData>) {
        viewModelScope.launch {
            val newList = productLaunchBannerList.filter {
                it.isSelected
            }
            homeRepository.hitMarkStatusBannerViewed(markBannerViewdLiveData, newList)
        }
    }

    fun getBrand(): Int? {
        return homeRepository.getBrand()
    }

    fun getResourceDetails(codeOrderForm: String) {
        homeRepository.hitGetResourceDetailsApi(resourceDetailsLiveData, codeOrderForm)
    }

    fun setBrand(brand: Int) {
        homeRepository.setBrand(brand)
    }

    /**
     * Sets both values to null directly, so this must run on the main thread. Observers get null
     * and must handle it, and a screen that observes again is handed null instead of the last
     * response. The banner-viewed LiveData is not reset.
     */
    fun refreshObserver() {
        resourceDetailsLiveData.value = null
        productLaunchBannerLiveData.value = null
    }

    fun saveIsHomeCoachMarkVisisted() {
         homeRepository.saveIsHomeCoachMarkVisisted()
    }

}
