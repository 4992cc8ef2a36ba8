/*
 * Fetches one testimonial's details through DataManager and routes the outcome into a
 * RichMediatorLiveData supplied by the caller. A successful response is posted as the value, while
 * failure responses and thrown errors go to the live data's separate failure and error channels.
 * One shared repository instance is created lazily and handed out by getInstance.
 */
package com.app.quantum.ui.homedetails.testimonialdetails

import com.app.quantum.base.NetworkCallback
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.data.DataManager
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.TestimonialDetailsDataModel

class TestimonialDetailsRepository {

    companion object {
        @Volatile
        private var instance: TestimonialDetailsRepository? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second null check inside the lock stops two threads from each creating one.
         */
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: TestimonialDetailsRepository().also {
                instance = it
            }
        }
    }



    fun hitTestimonialDetailsApi(
        mLiveData: RichMediatorLiveData<BaseResponse<TestimonialDetailsDataModel>>,
        testimonialId: Int?
    ) {
        val call = DataManager.getInstance().hitTestimonialDetailsApi(testimonialId)
        call.enqueue(object : NetworkCallback<BaseResponse<TestimonialDetailsDataModel>>() {
            override fun onSuccess(t: BaseResponse<TestimonialDetailsDataModel>?) {
                // postValue can be called from any thread, so this works whichever thread the
                // callback runs on.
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
}
