/*
 * Passes one shared live data object to the repository on each product list request, so the screen
 * observes results through productListLiveData. Its failure and error observers come from lateinit
 * fields, so setGenericListeners must run before those getters are called, or the read throws
 * UninitializedPropertyAccessException.
 */
package com.app.quantum.ui.homelist.productlist

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.ProductsDataModel

class ProductListViewModel(private val productListRepository: ProductListRepository) :
    ViewModel() {
    private lateinit var mErrorObserver: Observer<Throwable>
    private lateinit var mFailureObserver: Observer<FailureResponse>
    private var mProductListLiveData: RichMediatorLiveData<BaseResponse<ProductsDataModel>>

    init {
        // The observers are returned through overrides because init runs before
        // setGenericListeners can assign them.
        mProductListLiveData = object : RichMediatorLiveData<BaseResponse<ProductsDataModel>>() {
            override fun getFailureObserver(): Observer<FailureResponse>? {
                return mFailureObserver
            }

            override fun getErrorObserver(): Observer<Throwable>? {
                return mErrorObserver
            }
        }
    }

    fun setGenericListeners(
        mErrorObserver: Observer<Throwable>,
        mFailureObserver: Observer<FailureResponse>
    ) {
        this.mErrorObserver = mErrorObserver
        this.mFailureObserver = mFailureObserver
    }

    /**
     * The repository takes sequence before page and categoryId.
     */
    fun getProductList(page: Int,categoryId:Int,sequence: CharSequence) {
        productListRepository.hitProductListApi(
            mProductListLiveData,
            sequence,
            page,
            categoryId
        )
    }

    /**
     * Returns the same instance on every read.
     */
    val productListLiveData: RichMediatorLiveData<BaseResponse<ProductsDataModel>>
        get() = mProductListLiveData
}
