/*
 * Holds one live data for every testimonial page and forwards page requests to the repository,
 * which fills it. Each answer replaces the previous value, so the fragment keeps the running list
 * itself.
 */
package com.app.quantum.ui.homelist.tetimonialist

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.TestimonialsDataModel

class TestimonialListViewModel(private val testimonialListRepository: TestimonialListRepository) : ViewModel() {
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
     * Its failure and error observers read the lateinit fields at the moment they are asked for.
     * So setGenericListeners must run before any failure or error is handled, and a later call
     * swaps in the new view's observers.
     */
    private var mTestimonialListLiveData: RichMediatorLiveData<BaseResponse<TestimonialsDataModel>> = object :
        RichMediatorLiveData<BaseResponse<TestimonialsDataModel>>() {
        override fun getFailureObserver(): Observer<FailureResponse> {
            return mFailureObserver
        }

        override fun getErrorObserver(): Observer<Throwable> {
            return mErrorObserver
        }
    }

    fun getTestimonialList(page: Int) {
        testimonialListRepository.hitTestimonialListApi(mTestimonialListLiveData, page)
    }

    fun getTestimonialListLiveData(): RichMediatorLiveData<BaseResponse<TestimonialsDataModel>> {
        return mTestimonialListLiveData
    }
}
