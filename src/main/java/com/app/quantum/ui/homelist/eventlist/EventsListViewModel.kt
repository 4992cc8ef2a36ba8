package com.app.quantum.ui.homelist.eventlist

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.EventsDataModel
import com.app.quantum.model.FailureResponse

class EventsListViewModel(private val eventsListRepository: EventsListRepository) : ViewModel() {
    /**
     * A Mutable Live-Data for the Event list.
     */
    private var mEventsListLiveData: RichMediatorLiveData<BaseResponse<EventsDataModel>> =
        object : RichMediatorLiveData<BaseResponse<EventsDataModel>>() {
            // Both observers are read only when failure or error is reported, so
            // setGenericListeners must be called before then. Reading an unset lateinit property
            // throws.
            override fun getFailureObserver(): Observer<FailureResponse>? {
                return mFailureObserver
            }

            override fun getErrorObserver(): Observer<Throwable>? {
                return mErrorObserver
            }
        }

    /**
     * A variable to hold the error-handler response callback provided by the client from outside.
     */
    private lateinit var mErrorObserver: Observer<Throwable>
    private lateinit var mFailureObserver: Observer<FailureResponse>

    /**
     * To set the external callbacks so that
     * [ViewModel] can call them explicitly on generic exceptions.
     *
     * @param mErrorObserver   error callback for probable Exception(s)
     * @param mFailureObserver failure callback containing failure response for certain codes
     */
    fun setGenericListeners(
        mErrorObserver: Observer<Throwable>,
        mFailureObserver: Observer<FailureResponse>
    ) {
        this.mErrorObserver = mErrorObserver
        this.mFailureObserver = mFailureObserver
    }

    /**
     * Hit events list api.
     *
     * @param page Page Number
     */
    fun getEventList(page: Int) {
        // The same LiveData instance is passed for every page, so one observer obtained from
        // getEventsListLiveData receives the results of all pages.
        eventsListRepository.hitEventListApi(mEventsListLiveData, page)
    }

    /**
     * Returns events list LiveData
     */
    fun getEventsListLiveData(): RichMediatorLiveData<BaseResponse<EventsDataModel>> {
        return mEventsListLiveData
    }
}
