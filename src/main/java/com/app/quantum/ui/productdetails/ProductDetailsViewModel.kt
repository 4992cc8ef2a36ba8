/*
 * Gives the product details screen two live data streams, one for product details and one for
 * resource details. It starts their requests through ProductDetailsRepository, which posts the
 * results back into them. Both streams hand out the same error and failure observers, which the
 * screen supplies through setGenericListeners. The country lookup and the coach-mark flag pass
 * straight through to the repository.
 */
package com.app.quantum.ui.productdetails

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.ProductsDetailsDataModel
import com.app.quantum.model.ResourceDetailsDataModel

class ProductDetailsViewModel(private val productDetailsRepository: ProductDetailsRepository) :
    ViewModel() {
    private var resourceDetailsLiveData: RichMediatorLiveData<BaseResponse<ResourceDetailsDataModel>> =
        object : RichMediatorLiveData<BaseResponse<ResourceDetailsDataModel>>() {
            // This reads the lateinit field when called. If RichMediatorLiveData asks for it
            // before setGenericListeners has run, Kotlin throws
            // UninitializedPropertyAccessException.
            override fun getFailureObserver(): Observer<FailureResponse> {
                return mFailureObserver
            }

            override fun getErrorObserver(): Observer<Throwable> {
                return mErrorObserver
            }
        }
    /**
     * These are declared after the live data above, which works because the anonymous objects read
     * them only when their getters run, not during construction.
     */
    private lateinit var mErrorObserver: Observer<Throwable>
    private lateinit var mFailureObserver: Observer<FailureResponse>

    fun getCountry() : String{
        return productDetailsRepository.getCountry()
    }

    private var mproductDetailsLiveData: RichMediatorLiveData<BaseResponse<ProductsDetailsDataModel>> =
        object : RichMediatorLiveData<BaseResponse<ProductsDetailsDataModel>>() {
            override fun getFailureObserver(): Observer<FailureResponse> {
                return mFailureObserver
            }

            override fun getErrorObserver(): Observer<Throwable> {
                return mErrorObserver
            }
        }

    fun getResourceDetailsLiveData(): RichMediatorLiveData<BaseResponse<ResourceDetailsDataModel>> {
        return resourceDetailsLiveData
    }

    fun getproductDetailsLiveData(): RichMediatorLiveData<BaseResponse<ProductsDetailsDataModel>> {
        return mproductDetailsLiveData
    }

    /**
     * Call this before requesting either resource so that failures and errors on both streams
     * reach these observers. A later call replaces the observers for both streams, since the
     * getters read the current fields.
     */
    fun setGenericListeners(
        mErrorObserver: Observer<Throwable>,
        mFailureObserver: Observer<FailureResponse>
    ) {
        this.mErrorObserver = mErrorObserver
        this.mFailureObserver = mFailureObserver
    }

    fun getResourceDetails(codeOrderForm: String) {
        productDetailsRepository.hitGetResourceDetailsApi(resourceDetailsLiveData, codeOrderForm)
    }

    fun getproductDetails(productId: Int?) {
        // productId may be null and is passed unchanged to the API call.
        productDetailsRepository.hitproductDetailsApi(mproductDetailsLiveData, productId)
    }

    fun saveIsProductCoachMarkVisited() {
        productDetailsRepository.saveIsProductCoachMarkVisited()
    }

    fun getIsProductCoachMarkVisited(): Boolean {
        return productDetailsRepository.getIsProductCoachMarkVisited()
    }
}
