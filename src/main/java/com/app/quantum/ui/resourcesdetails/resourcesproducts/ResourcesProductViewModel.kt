/*
 * Backs a screen that lists a resource's products and documents and checks a resource password.
 * Each request method passes one of three RichMediatorLiveData fields to the repository, which
 * later posts the response or calls setFailure or setError on it. validateInput instead writes its
 * result straight to mValidateLiveData on the calling thread. All three mediator fields return the
 * same two observers, which setGenericListeners stores, so it must run before any of them are
 * asked for.
 */
package com.app.quantum.ui.resourcesdetails.resourcesproducts

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.app.quantum.R
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.CategoryList
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.ResourceDocumentsDataModel
import com.app.quantum.model.ResourcesProductDataModel
import com.app.quantum.model.ValidationResponse
import com.app.quantum.model.VerifyPasswordResponse
import com.app.quantum.model.requestmodel.ResourceProductRequestModel
import com.app.quantum.model.requestmodel.VerifyResourceRequestModel
import com.app.quantum.utils.ResourceUtils

class ResourcesProductViewModel(private val resourcesProductsRepository: ResourcesProductsRepository) : ViewModel() {
    /**
     * Built on first access, so the screen observing it and validateInput share one instance.
     */
    val mValidateLiveData: MutableLiveData<ValidationResponse> by lazy {
        MutableLiveData<ValidationResponse>()
    }
    /**
     * Lateinit, so reading either observer before setGenericListeners assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mErrorObserver: Observer<Throwable>
    private lateinit var mFailureObserver: Observer<FailureResponse>

    /**
     * Receives the verification result from hitVerifyResourceApi.
     */
    val verifyResourceLiveData: RichMediatorLiveData<VerifyPasswordResponse> =
        object : RichMediatorLiveData<VerifyPasswordResponse>() {
            override fun getFailureObserver(): Observer<FailureResponse> {
                return mFailureObserver
            }

            override fun getErrorObserver(): Observer<Throwable> {
                return mErrorObserver
            }
        }

    /**
     * Receives one page of products per getResourceProductsList call.
     */
    val resourcesListLiveData: RichMediatorLiveData<BaseResponse<ResourcesProductDataModel>> =
        object : RichMediatorLiveData<BaseResponse<ResourcesProductDataModel>>() {
            override fun getFailureObserver(): Observer<FailureResponse> {
                return mFailureObserver
            }

            override fun getErrorObserver(): Observer<Throwable> {
                return mErrorObserver
            }
        }

    /**
     * Receives the documents requested by getResourceDocumentsList.
     */
    val documentsListLiveData: RichMediatorLiveData<BaseResponse<ResourceDocumentsDataModel>> =
        object : RichMediatorLiveData<BaseResponse<ResourceDocumentsDataModel>>() {
            override fun getFailureObserver(): Observer<FailureResponse> {
                return mFailureObserver
            }

            override fun getErrorObserver(): Observer<Throwable> {
                return mErrorObserver
            }
        }

    /**
     * The checked flag is stored by the repository beside the returned token; it does not change
     * the request sent.
     */
    fun verifyResource(resourceRequest: VerifyResourceRequestModel, checked: Boolean) {
        resourcesProductsRepository.hitVerifyResourceApi(verifyResourceLiveData, resourceRequest, checked)
    }

    /**
     * The blank check runs before the length check, so seven spaces give the enter-password
     * message rather than the invalid one. "abc1234" (7 chars) fails with the invalid-password
     * message, and "abc12345" passes with an empty message and true.
     */
    fun validateInput(password: String) {
        if ((password.isBlank())) {
            mValidateLiveData.value = ValidationResponse(ResourceUtils.getInstance().getString(R.string.error_enter_password), false)
        } else if (password.length < 8) {
            mValidateLiveData.value = ValidationResponse(ResourceUtils.getInstance().getString(R.string.error_invalid_password), false)
        } else
            mValidateLiveData.value = ValidationResponse("", true)
    }

    /**
     * For example, categories with ids [3, null, 7] send [3, 7], while [-1, 5] or an empty list
     * send [].
     */
    fun getResourceProductsList(page: Int, resourceId: Int, selectedCategory: List<CategoryList>, language: String?, searchString: String?,
                       token: String?) {
        val listOfSelectedCategories = ArrayList<Int>()
        // A first category id of -1 means no category filter
        if (selectedCategory.size >= 1 && selectedCategory[0].id != -1) {
            for (category in selectedCategory) {
                category.id?.let { listOfSelectedCategories.add(it) }
            }
        }
        // The page size is fixed at 30 and passed as a string.
        val resourceProductRequest = ResourceProductRequestModel(searchString, listOfSelectedCategories, language, resourceId, page, "30")
        resourcesProductsRepository.hitResourcesProductListApi(resourcesListLiveData, resourceProductRequest, token)

    }

    /**
     * Arguments go to the repository in resourceId, productId order.
     */
    fun getResourceDocumentsList(resourceId: Int?, productId: Int?, token: String?) {
        resourcesProductsRepository.hitResourceDocumentsListApi(documentsListLiveData, resourceId, productId, token)
    }

    /**
     * Both observers are shared by all three mediator live data fields, so one pair handles errors
     * for every request.
     */
    fun setGenericListeners(errorObserver: Observer<Throwable>, failureObserver: Observer<FailureResponse>) {
        mErrorObserver = errorObserver
        mFailureObserver = failureObserver
    }
}
