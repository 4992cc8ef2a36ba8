/*
 * Holds the resources screen state: getResourceList and verifyResource hand the repository their
 * private RichMediatorLiveData, which is exposed through the public getters. validateInput checks
 * a password string and posts the result to mValidateLiveData. Both RichMediatorLiveData objects
 * take their error and failure observers from fields set by setGenericListeners. That call must
 * therefore come before either one asks for them, or the lateinit fields throw. Saved
 * verifications are read back through getVerifyResourceList.
 */
package com.app.quantum.ui.home.resources

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.app.quantum.R
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.ResourceData
import com.app.quantum.model.ResourcesDataModel
import com.app.quantum.model.ValidationResponse
import com.app.quantum.model.VerifyPasswordResponse
import com.app.quantum.model.requestmodel.VerifyResourceRequestModel
import com.app.quantum.utils.ResourceUtils

class ResourcesViewModel(private val resourcesRepository: ResourcesRepository) : ViewModel() {

    private lateinit var mErrorObserver: Observer<Throwable>
    private lateinit var mFailureObserver: Observer<FailureResponse>

    fun getResourceList() {
        resourcesRepository.hitResourcesListApi(mResourcesListLiveData)
    }

    fun verifyResource(resourceRequest: VerifyResourceRequestModel, checked: Boolean) {
        resourcesRepository.hitVerifyResourceApi(mVerifyResourceLiveData, resourceRequest, checked)
    }

    /**
     * Although declared below the functions that use it, this is initialized during construction,
     * so it exists before getResourceList can be called.
     */
    private val mResourcesListLiveData: RichMediatorLiveData<BaseResponse<ResourcesDataModel>> =
        object : RichMediatorLiveData<BaseResponse<ResourcesDataModel>>() {
            override fun getErrorObserver(): Observer<Throwable> = mErrorObserver

            override fun getFailureObserver(): Observer<FailureResponse> = mFailureObserver
        }

    val resourcesListLiveData: RichMediatorLiveData<BaseResponse<ResourcesDataModel>>
        get() = mResourcesListLiveData

    private val mVerifyResourceLiveData: RichMediatorLiveData<VerifyPasswordResponse> =
        object : RichMediatorLiveData<VerifyPasswordResponse>() {
            override fun getErrorObserver(): Observer<Throwable> = mErrorObserver

            override fun getFailureObserver(): Observer<FailureResponse> = mFailureObserver
        }

    val verifyResourceLiveData: RichMediatorLiveData<VerifyPasswordResponse>
        get() = mVerifyResourceLiveData

    fun getVerifyResourceList(): List<ResourceData>? {
        return resourcesRepository.getVerifyResourceList()
    }

    fun setGenericListeners(
        mErrorObserver: Observer<Throwable>, mFailureObserver: Observer<FailureResponse>
    ) {
        this.mErrorObserver = mErrorObserver
        this.mFailureObserver = mFailureObserver
    }

    /**
     * Created on first access; values are set synchronously, so validateInput must run on the main
     * thread.
     */
    val mValidateLiveData: MutableLiveData<ValidationResponse> by lazy { MutableLiveData<ValidationResponse>() }


    /**
     * Blank input is checked first, then length under 8. For example, eight spaces give
     * error_enter_password, "abc" gives error_invalid_password, and "abcdefgh" posts an empty
     * message with valid true.
     */
    fun validateInput(password: String) {
        when {
            password.isBlank() -> {
                mValidateLiveData.value = ValidationResponse(
                    ResourceUtils.getInstance()
                        .getString(R.string.error_enter_password), false
                )
            }
            password.length < 8 -> {
                mValidateLiveData.value = ValidationResponse(
                    ResourceUtils.getInstance()
                        .getString(R.string.error_invalid_password), false
                )

            }
            else -> {
                mValidateLiveData.value = ValidationResponse("", true)
            }
        }
    }
}
