/*
 * Fetches one page of news through DataManager and hands the outcome to a live data that the
 * caller passes in, instead of returning it. One instance, made on first request, is handed to
 * every caller. A success posts the response, which may be null, while failures and errors go to
 * the live data's separate failure and error channels.
 */
package com.app.quantum.ui.homelist.newslist

import com.app.quantum.base.NetworkCallback
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.data.DataManager
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.NewsDataModel

class NewsListRepository{


    companion object{
        @Volatile
        private var instance: NewsListRepository? = null
        fun getInstance(): NewsListRepository {
            return instance ?: synchronized(this){
                instance ?: NewsListRepository().also { instance = it }
            }
        }
    }

    fun hitNewsListApi(mLiveData: RichMediatorLiveData<BaseResponse<NewsDataModel>>, page: Int) {
        val call = DataManager.getInstance().hitNewsListApi(page)
        call.enqueue(object : NetworkCallback<BaseResponse<NewsDataModel>>() {
            override fun onSuccess(model: BaseResponse<NewsDataModel>?) {
                // postValue may be called from any thread, so it works whichever thread the
                // callback runs on.
                mLiveData.postValue(model)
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
