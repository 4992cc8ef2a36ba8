/*
 * Gives the UI event details through eventDetailsLiveData, which getEventDetails passes to the
 * repository to fill. The live data's failure and error getters return observers stored by
 * setGenericListeners, so the screen must register them first.
 */
package com.app.quantum.ui.homedetails.eventdetails

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.EventDetailDataModel
import com.app.quantum.model.FailureResponse

class EventDetailsViewModel(private val eventDetailsRepository: EventDetailsRepository) : ViewModel() {
    /**
     * The getters read the lateinit observers on each call, so building this object early is fine,
     * but a getter called before setGenericListeners throws UninitializedPropertyAccessException.
     */
    val eventDetailsLiveData =
        object : RichMediatorLiveData<BaseResponse<EventDetailDataModel>>() {
            override fun getFailureObserver(): Observer<FailureResponse> {
                return mFailureObserver
            }

            override fun getErrorObserver(): Observer<Throwable> {
                return mErrorObserver
            }
        }

    private lateinit var mFailureObserver: Observer<FailureResponse>
    private lateinit var mErrorObserver: Observer<Throwable>


    /**
     * Sets both observers at once, which makes both getters usable from then on.
     */
    fun setGenericListeners(
        mErrorObserver: Observer<Throwable>,
        mFailureObserver: Observer<FailureResponse>
    ) {
        this.mErrorObserver = mErrorObserver
        this.mFailureObserver = mFailureObserver
    }

    /**
     * A null eventId throws in the repository and never reaches eventDetailsLiveData.
     */
    fun getEventDetails(eventId: Int?) {
        // Returns at once; a non-null id's result arrives later on eventDetailsLiveData.
        eventDetailsRepository.hitEventDetailsApi(eventDetailsLiveData,eventId)
    }
}
