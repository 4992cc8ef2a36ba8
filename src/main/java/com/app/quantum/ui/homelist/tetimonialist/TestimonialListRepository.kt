/*
 * Sends the testimonial page request through DataManager and routes its asynchronous outcome into
 * the caller's live data. A success is posted as the value, while a failure or thrown error goes
 * to the live data's failure or error channel. One shared instance is created lazily and handed to
 * each view model.
 */
package com.app.quantum.ui.homelist.tetimonialist

import com.app.quantum.base.NetworkCallback
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.data.DataManager
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.TestimonialsDataModel

class TestimonialListRepository {
    companion object {
        @Volatile
        private var instance: TestimonialListRepository? = null
        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: TestimonialListRepository().also { instance = it }
            }
    }

    fun hitTestimonialListApi(mLiveData: RichMediatorLiveData<BaseResponse<TestimonialsDataModel>>, page: Int) {
        DataManager.getInstance().hitTestimonialListApi(page)
            .enqueue(object : NetworkCallback<BaseResponse<TestimonialsDataModel>>() {

                override fun onSuccess(t: BaseResponse<TestimonialsDataModel>?) {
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
