/*
 * Holds one live data for news pages and has the repository write each page's answer into it, so
 * callers observe results rather than get them back. The live data reads its error and failure
 * observers from two lateinit fields, which only setGenericListeners fills.
 */
package com.app.quantum.ui.homelist.newslist

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.NewsDataModel

class NewsListViewModel(private val newsListRepository: NewsListRepository) : ViewModel() {
    private lateinit var mErrorObserver: Observer<Throwable>
    private lateinit var mFailureObserver: Observer<FailureResponse>
    private var mNewsListLiveData: RichMediatorLiveData<BaseResponse<NewsDataModel>> =
        object : RichMediatorLiveData<BaseResponse<NewsDataModel>>() {
            // Reading the lateinit field before setGenericListeners has run throws.
            override fun getErrorObserver(): Observer<Throwable> {
                return mErrorObserver
            }

            override fun getFailureObserver(): Observer<FailureResponse> {
                return mFailureObserver
            }
        }

    fun getNewsListLiveData(): RichMediatorLiveData<BaseResponse<NewsDataModel>> {
        return mNewsListLiveData
    }

    fun setGenericListeners(errorObserver: Observer<Throwable>, failureObserver: Observer<FailureResponse>) {
        this.mErrorObserver = errorObserver
        this.mFailureObserver = failureObserver
    }

    /**
     * Returns at once; overlapping calls for different pages all deliver into the same live data.
     */
    fun getNewsList(page: Int) {
        newsListRepository.hitNewsListApi(mNewsListLiveData, page)
    }
}
