/*
 * Holds one shared instance that forwards product-details and resource-details requests to
 * DataManager. Each asynchronous result goes into the RichMediatorLiveData that the caller passes
 * in. It also reads the stored country code and reads or sets the product coach-mark flag.
 */
package com.app.quantum.ui.productdetails

import com.app.quantum.base.NetworkCallback
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.data.DataManager
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.ProductsDetailsDataModel
import com.app.quantum.model.ResourceDetailsDataModel

class ProductDetailsRepository {

    companion object {
        @Volatile
        private var instance: ProductDetailsRepository? = null

        fun getInstance(): ProductDetailsRepository =
            instance ?: synchronized(this) {
                instance ?: ProductDetailsRepository().also { instance = it }
            }
    }

    fun hitproductDetailsApi(
        mLiveData: RichMediatorLiveData<BaseResponse<ProductsDetailsDataModel>>,
        productId: Int?
    ) {
        // The call is enqueued and the method returns at once; failure, error and success each go
        // to a different channel of mLiveData.
        DataManager.getInstance().hitProductDetailsApi(productId)
            .enqueue(object : NetworkCallback<BaseResponse<ProductsDetailsDataModel>>() {
                override fun onFailure(failureResponse: FailureResponse) {
                    mLiveData.setFailure(failureResponse)

                }

                override fun onError(t: Throwable) {
                    mLiveData.setError(t)
                }

                override fun onSuccess(t: BaseResponse<ProductsDetailsDataModel>?) {
                    // postValue can be called from any thread and delivers the value on the main
                    // thread. A null body is posted as a null value.
                    mLiveData.postValue(t)
                }

            })
    }

    fun hitGetResourceDetailsApi(
        mLiveData: RichMediatorLiveData<BaseResponse<ResourceDetailsDataModel>>,
        codeOrderForm: String
    ) {
        DataManager.getInstance().hitGetResourceDetailsApi(codeOrderForm)
            .enqueue(object : NetworkCallback<BaseResponse<ResourceDetailsDataModel>>() {
                override fun onFailure(failureResponse: FailureResponse) {
                    mLiveData.setFailure(failureResponse)

                }

                override fun onError(t: Throwable) {
                    mLiveData.setError(t)
                }

                override fun onSuccess(t: BaseResponse<ResourceDetailsDataModel>?) {
                    mLiveData.postValue(t)
                }

            })
    }

    fun getCountry(): String {
        // A missing country code becomes an empty string instead of null.
        return DataManager.getInstance().getCountryCode() ?: ""
    }

    fun saveIsProductCoachMarkVisited() {
        // This only ever writes true; nothing here clears the flag.
        DataManager.getInstance().saveIsProductCoachMarkVisited(true)
    }

    fun getIsProductCoachMarkVisited(): Boolean {
        return DataManager.getInstance().getIsProductCoachMarkVisited()
    }
}
