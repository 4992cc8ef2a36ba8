/*
 * Keeps one shared repository that fetches associated products for a product and category through
 * DataManager and pushes the outcome into a caller-supplied RichMediatorLiveData. The request runs
 * asynchronously, and its callback routes success, a failure response and a thrown error to three
 * separate entry points on the live data.
 */
package com.app.quantum.ui.productdetails.associatedcategory

import com.app.quantum.base.NetworkCallback
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.data.DataManager
import com.app.quantum.model.AssociatedProductsDataModel
import com.app.quantum.model.BaseListResponse
import com.app.quantum.model.FailureResponse

class AssociatedProductsRepository {
    companion object {

        /**
         * Volatile together with the second null check inside synchronized makes concurrent first
         * calls create a single instance.
         */
        @Volatile
        private var instance: AssociatedProductsRepository? = null

        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: AssociatedProductsRepository().also { instance = it }
            }
    }

    fun hitAssociatedProductsApi(
        mLiveData: RichMediatorLiveData<BaseListResponse<AssociatedProductsDataModel>>,
       productId: Int?,
        categoryId: Int?,
    ) {
        DataManager.getInstance().hitAssociatedProductsApi(productId, categoryId)
            .enqueue(object :
                NetworkCallback<BaseListResponse<AssociatedProductsDataModel>>() {
                override fun onSuccess(associatedProductsResponse: BaseListResponse<AssociatedProductsDataModel>?) {
                    // postValue can be called from any thread, and a null body is posted as null.
                    mLiveData.postValue(associatedProductsResponse)
                }

                override fun onFailure(failureResponse: FailureResponse) {
                    mLiveData.setFailure(failureResponse)
                }

                override fun onError(t: Throwable) {
                    mLiveData.setError(t)
                }
            })
    }
}
