/*
 * Exposes the FAQ list to the screen through faqLiveData, which the repository fills when getFaq
 * runs. The host passes error and failure observers to setGenericListeners, and faqLiveData hands
 * them back through its overrides, so that call must come before the live data asks for them.
 */
package com.app.quantum.ui.moredetails.faq

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.model.BaseListResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.FaqDataModel

class FaqViewModel(private val faqRepository: FaqViewRepository):ViewModel()
{
    /**
     * Both stay unset until setGenericListeners runs, and reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFailureObserver: Observer<FailureResponse>
    private lateinit var mErrorObserver: Observer<Throwable>

    fun setGenericListeners(mErrorObserver: Observer<Throwable>, mFailureObserver: Observer<FailureResponse>) {
        this.mErrorObserver = mErrorObserver
        this.mFailureObserver = mFailureObserver
    }

    val faqLiveData: RichMediatorLiveData<BaseListResponse<FaqDataModel>> =
        object : RichMediatorLiveData<BaseListResponse<FaqDataModel>>() {
            override fun getFailureObserver(): Observer<FailureResponse> {
                return mFailureObserver
            }

            override fun getErrorObserver(): Observer<Throwable> {
                return mErrorObserver
            }
        }

    fun getFaq()
    {
        faqRepository.hitFaqApi(faqLiveData )
    }



}
