/*
 * Routes the home API result into a RichMediatorLiveData, sending failures and errors to its
 * separate channels, and on success also stores the category list through DataManager.
 */
package com.app.quantum.ui.home.home

import com.app.quantum.base.NetworkCallback
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.data.DataManager
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.CategoryDataModel
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.HomeDataModel

class HomeApiCallback(private val mLiveData: RichMediatorLiveData<BaseResponse<HomeDataModel>>) : NetworkCallback<BaseResponse<HomeDataModel>>() {
    override fun onSuccess(t: BaseResponse<HomeDataModel>?) {
        // postValue can be called from any thread, and a null response is still posted.
        mLiveData.postValue(t)

        // Cache the categories whenever the response carries any
        if (t?.data?.categoryList?.isNotEmpty() == true) {
            DataManager.getInstance().saveCategoryModel(CategoryDataModel(t.data?.categoryList!!))
        }
    }

    override fun onFailure(failureResponse: FailureResponse) {
        mLiveData.setFailure(failureResponse)
    }

    override fun onError(t: Throwable) {
        mLiveData.setError(t)
    }
}
