/*
 * Owns the live data for the events-and-news list. The repository fills it on request, and its
 * failure and error observers are whichever ones the screen last handed to setGenericListeners.
 */
package com.app.quantum.ui.home.eventsandnews

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.EventAndNewsDataModel
import com.app.quantum.model.FailureResponse

class EventsAndNewsViewModel(private val eventsAndNewsRepository: EventsAndNewsRepository) : ViewModel() {

    /**
     * Both are lateinit, so reading them before setGenericListeners runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mErrorObserver: Observer<Throwable>
    private lateinit var mFailureObserver: Observer<FailureResponse>

    fun setGenericListeners(
        mErrorObserver: Observer<Throwable>,
        mFailureObserver: Observer<FailureResponse>
    ) {
        this.mErrorObserver = mErrorObserver
        this.mFailureObserver = mFailureObserver
    }


    val eventsAndNewsLiveData = object : RichMediatorLiveData<BaseResponse<EventAndNewsDataModel?>>() {
        // The getters read the fields when they are called. A later setGenericListeners call
        // therefore swaps the observers for every request after it.
        override fun getFailureObserver(): Observer<FailureResponse> {
            return mFailureObserver
        }

        override fun getErrorObserver(): Observer<Throwable> {
            return mErrorObserver
        }
    }

    /**
     * Each call starts a new network request, and every result lands in the same
     * eventsAndNewsLiveData.
     */
    fun getEventAndNewsList() {
        eventsAndNewsRepository.hitEventAndNewsListApi(eventsAndNewsLiveData)
    }
}
