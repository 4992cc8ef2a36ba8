/*
 * Holds the live data for a testimonial details screen and starts its fetch through the injected
 * repository. Results arrive on the object returned by getTestimonialDetailsLiveData. The screen
 * should call setGenericListeners first, because the live data's observer getters read the
 * lateinit fields, and those throw if read before they are set.
 */
package com.app.quantum.ui.homedetails.testimonialdetails

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.TestimonialDetailsDataModel

class TestimonialDetailsViewModel(private val testimonialDetailsRepository: TestimonialDetailsRepository) :
    ViewModel() {


    private lateinit var mErrorObserver: Observer<Throwable>
    private lateinit var mFailureObserver: Observer<FailureResponse>

    fun setGenericListeners(
        mErrorObserver: Observer<Throwable>,
        mFailureObserver: Observer<FailureResponse>
    ) {
        this.mErrorObserver = mErrorObserver
        this.mFailureObserver = mFailureObserver
    }

    /**
     * Anonymous subclass whose failure and error observers are the ones stored by
     * setGenericListeners.
     */
    private var mTestimonialDetailsLiveData: RichMediatorLiveData<BaseResponse<TestimonialDetailsDataModel>> =
        object : RichMediatorLiveData<BaseResponse<TestimonialDetailsDataModel>>() {
            override fun getFailureObserver(): Observer<FailureResponse> = mFailureObserver
            override fun getErrorObserver(): Observer<Throwable> = mErrorObserver
        }


    /**
     * The id, which may be null, goes to the repository unchanged, and the response lands in
     * mTestimonialDetailsLiveData.
     */
    fun getTestimonialDetails(testimonialId: Int?) {
        testimonialDetailsRepository.hitTestimonialDetailsApi(
            mTestimonialDetailsLiveData,
            testimonialId
        )
    }

    fun getTestimonialDetailsLiveData(): RichMediatorLiveData<BaseResponse<TestimonialDetailsDataModel>> {
        return mTestimonialDetailsLiveData
    }
}
