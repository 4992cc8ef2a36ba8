/*
 * Holds the screen's live data for the verify, media list and documents list requests and starts
 * each request through the repository, which fills that live data. All three RichMediatorLiveData
 * objects return the same two observers. setGenericListeners must therefore be called before any
 * of them asks for its failure or error observer. Password input is checked locally, and the
 * result is set on mValidateLiveData.
 */
package com.app.quantum.ui.resourcesdetails.resourcevideoorpdf

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.app.quantum.R
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.ResourceDocumentsDataModel
import com.app.quantum.model.ResourcesPdfVedioDataModel
import com.app.quantum.model.ValidationResponse
import com.app.quantum.model.VerifyPasswordResponse
import com.app.quantum.model.requestmodel.VerifyResourceRequestModel
import com.app.quantum.utils.ResourceUtils

class ResourcesPfdVedioViewModel(private val resourcesPfdVedioRepository: ResourcesPfdVedioRepository) : ViewModel() {
    /**
     * Unset until setGenericListeners runs; reading either one before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFailureObserver: Observer<FailureResponse>
    private lateinit var mErrorObserver: Observer<Throwable>


    val mValidateLiveData: MutableLiveData<ValidationResponse> by lazy {
        MutableLiveData<ValidationResponse>()
    }

    private val mVerifyResourceLiveData =
        object : RichMediatorLiveData<VerifyPasswordResponse>() {
            // Returns whichever observer is held at call time, so a later setGenericListeners call
            // changes what all three live data objects use.
            override fun getFailureObserver(): Observer<FailureResponse> {
                return mFailureObserver

            }

            override fun getErrorObserver(): Observer<Throwable> {
                return mErrorObserver

            }
        }

    private val mResourcesPDFVediosLiveData = object : RichMediatorLiveData<BaseResponse<ResourcesPdfVedioDataModel>>() {
        override fun getFailureObserver(): Observer<FailureResponse> {
            return mFailureObserver
        }

        override fun getErrorObserver(): Observer<Throwable> {
            return mErrorObserver
        }
    }

    private val mDocumentsListLiveData = object : RichMediatorLiveData<BaseResponse<ResourceDocumentsDataModel>>() {
        override fun getFailureObserver(): Observer<FailureResponse> {
            return mFailureObserver
        }

        override fun getErrorObserver(): Observer<Throwable> {
            return mErrorObserver
        }
    }

    fun getDocumentsListLiveData(): RichMediatorLiveData<BaseResponse<ResourceDocumentsDataModel>> {
        return mDocumentsListLiveData
    }

    fun getResourcesPdfVediosLiveData(): RichMediatorLiveData<BaseResponse<ResourcesPdfVedioDataModel>> {
        return mResourcesPDFVediosLiveData
    }

    fun getResourcesPdfVedios(page: Int, resourceId: Int, searchString: String?, token: String?) {
        resourcesPfdVedioRepository.hitResourcesPdfVediosApi(
            mResourcesPDFVediosLiveData, page, resourceId, searchString, token
        )
    }

    /**
     * The arguments arrive here as resourceId, searchString, productId. The repository expects
     * resourceId, productId, searchString, so this call reorders them to match.
     */
    fun getProductPdfVedios(resourceId: Int, searchString: String?, productId: Int, token: String?) {
        resourcesPfdVedioRepository.hitResourceDocumentsListApi(
            mDocumentsListLiveData, resourceId, productId, searchString, token
        )
    }

    fun setGenericListeners(mErrorObserver: Observer<Throwable>, mFailureObserver: Observer<FailureResponse>) {
        this.mErrorObserver = mErrorObserver
        this.mFailureObserver = mFailureObserver
    }

    fun validateInput(password: String) {
        // isBlank is checked first, so a password of eight spaces gets the enter-password message,
        // not the length message.
        if (password.isBlank()) {
            mValidateLiveData.value =
                ValidationResponse(ResourceUtils.getInstance().getString(R.string.error_enter_password), false)
        } else if (password.length < 8) {
            mValidateLiveData.value =
                ValidationResponse(ResourceUtils.getInstance().getString(R.string.error_invalid_password), false)
        } else {
            // value is set synchronously, so this must run on the main thread.
            mValidateLiveData.value = ValidationResponse("", true)
        }
    }

    fun verifyResource(resourceRequest: VerifyResourceRequestModel, checked: Boolean) {
        // The checked flag is stored together with the returned token in the saved list of
        // verified resources.
        resourcesPfdVedioRepository.hitVerifyResourceApi(mVerifyResourceLiveData, resourceRequest, checked)
    }

    fun getVerifyResourceLiveData(): RichMediatorLiveData<VerifyPasswordResponse> {
        return mVerifyResourceLiveData

    }
}
