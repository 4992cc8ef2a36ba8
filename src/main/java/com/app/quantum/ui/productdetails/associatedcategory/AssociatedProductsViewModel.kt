/*
 * Requests the associated products for a product and category and exposes the result as one live
 * data object that lives as long as the view model. The repository writes the API outcome into
 * that object. Its error and failure observers are lateinit fields, so setGenericListeners must
 * run before either getter is called, or the access throws.
 */
package com.app.quantum.ui.productdetails.associatedcategory

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.model.AssociatedProductsDataModel
import com.app.quantum.model.BaseListResponse
import com.app.quantum.model.FailureResponse

class AssociatedProductsViewModel(private val associatedProductsRepository: AssociatedProductsRepository) :
    ViewModel() {

    /**
     * The anonymous subclass exists only to return the observers passed to setGenericListeners,
     * which are read when the getters are called rather than captured here.
     */
    private var massociatedProductsDataModelLiveData = object :
        RichMediatorLiveData<BaseListResponse<AssociatedProductsDataModel>>() {
        override fun getFailureObserver(): Observer<FailureResponse> {
            return mFailureObserver
        }

        override fun getErrorObserver(): Observer<Throwable> {
            return mErrorObserver
        }
    }

    private lateinit var mErrorObserver: Observer<Throwable>
    private lateinit var mFailureObserver: Observer<FailureResponse>
    fun setGenericListeners(
        mErrorObserver: Observer<Throwable>,
        mFailureObserver: Observer<FailureResponse>
    ) {
        this.mErrorObserver = mErrorObserver
        this.mFailureObserver = mFailureObserver
    }

    fun getAssociatedProducts(
        productId: Int?,
        categoryId: Int?
    ){
        // The repository receives the shared live data, so each call's result reaches the same
        // observers.
        associatedProductsRepository.hitAssociatedProductsApi(
            massociatedProductsDataModelLiveData,
            productId,
            categoryId
        )
    }

    fun getassociatedProductsLiveData(): RichMediatorLiveData<BaseListResponse<AssociatedProductsDataModel>> {
        return massociatedProductsDataModelLiveData
    }

}
