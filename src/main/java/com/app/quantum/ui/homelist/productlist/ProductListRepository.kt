/*
 * Asks DataManager for one page of products and routes the outcome into the caller's live data: a
 * success posts the response, a failure or error goes to its own setter. One shared repository is
 * made lazily under a lock.
 */
package com.app.quantum.ui.homelist.productlist

import com.app.quantum.base.NetworkCallback
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.data.DataManager
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.ProductsDataModel

class ProductListRepository {

    fun hitProductListApi(
        mLiveData: RichMediatorLiveData<BaseResponse<ProductsDataModel>>,
        sequence: CharSequence,
        page: Int,
        categoryId: Int
    ) {
        // The call takes page first and query second, unlike this method's own parameter order.
        DataManager.getInstance()
            .hitProductListApi(page, sequence, categoryId)
            .enqueue(object : NetworkCallback<BaseResponse<ProductsDataModel>>() {
                override fun onSuccess(t: BaseResponse<ProductsDataModel>?) {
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
        @Volatile
        private var instance: ProductListRepository? = null

        fun getInstance(): ProductListRepository {
            // The second null check inside the lock keeps two threads that both saw null from
            // making two repositories.
            return instance ?: synchronized(this) {
                instance ?: ProductListRepository()
                    .also { instance = it }
            }
        }
    }
}
