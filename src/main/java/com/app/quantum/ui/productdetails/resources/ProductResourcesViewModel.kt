/*
 * Drives a resource-verification screen through two streams: a local password check that publishes
 * a ValidationResponse, and a RichMediatorLiveData that the repository fills with the verification
 * result. The screen supplies its failure and error observers through setGenericListeners. The
 * live data's overrides read those observers back, so they must be set before the live data asks
 * for them. The stored list of verified resources is read straight from the repository.
 */
package com.app.quantum.ui.productdetails.resources

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.app.quantum.R
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.ResourceData
import com.app.quantum.model.ValidationResponse
import com.app.quantum.model.VerifyPasswordResponse
import com.app.quantum.model.requestmodel.VerifyResourceRequestModel
import com.app.quantum.utils.ResourceUtils

class ProductResourcesViewModel(private val resourcesRepository: ProductResourcesRepository) :
    ViewModel() {

    private lateinit var mFailureObserver: Observer<FailureResponse>
    private lateinit var mErrorObserver: Observer<Throwable>


    val mValidateLiveData by lazy {
        MutableLiveData<ValidationResponse?>()
    }
    /**
     * Blank input gets the enter-password message, and 1 to 7 characters (such as "abc1234") get
     * the invalid-password message. Eight or more characters pass with an empty message.
     */
    fun validateInput(password: String) {
        if (password.isNullOrBlank()) {
            mValidateLiveData.value = ValidationResponse("${ResourceUtils.getInstance().getString(R.string.error_enter_password)}", false)
        } else if (password.length < 8) {
            mValidateLiveData.value = ValidationResponse("${ResourceUtils.getInstance().getString(R.string.error_invalid_password)}", false)
        } else {
            mValidateLiveData.value = ValidationResponse("", true)
        }
    }

    /**
     * The overrides read lateinit fields, so calling them before setGenericListeners throws
     * UninitializedPropertyAccessException.
     */
    private var mVerifyResourceLiveData = object : RichMediatorLiveData<VerifyPasswordResponse>() {
        override fun getFailureObserver(): Observer<FailureResponse> {
            return mFailureObserver
        }

        override fun getErrorObserver(): Observer<Throwable> {
            return mErrorObserver
        }
    }

    /**
     * checked is stored with the returned token when the request succeeds.
     */
    fun verifyResource(resourceRequest: VerifyResourceRequestModel, checked: Boolean) {
        resourcesRepository.hitVerifyResourceApi(mVerifyResourceLiveData, resourceRequest, checked)
    }

    fun getVerifyResourceLiveData(): RichMediatorLiveData<VerifyPasswordResponse> {
        return mVerifyResourceLiveData
    }

    fun getVerifyResourceList(): List<ResourceData>? {
        return resourcesRepository.getVerifyResourceList()
    }

    fun setGenericListeners(
        mErrorObserver: Observer<Throwable>,
        mFailureObserver: Observer<FailureResponse>
    ) {
        this.mErrorObserver = mErrorObserver
        this.mFailureObserver = mFailureObserver
    }
}
