/*
 * Holds the live data that carry notification pages and read confirmations, and passes the
 * matching live data to each NotificationRepo call. Each RichMediatorLiveData gets its failure and
 * error observers from the two lateinit fields. So setGenericListeners must run before those
 * getters are called, or the lateinit access throws.
 */
package com.app.quantum.ui.moredetails.notifications

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.CommonResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.NotifictionResponse

class NotificationsViewModel (private val notificationRepo: NotificationRepo): ViewModel() {

    private lateinit var mErrorObserver: Observer<Throwable>
    private lateinit var mFailureObserver: Observer<FailureResponse>

    /**
     * The fragment calls this on every view creation, so the stored observers are replaced each
     * time.
     */
    fun setGenericListeners(mErrorObserver: Observer<Throwable>,
                            mFailureObserver: Observer<FailureResponse>){
        this.mErrorObserver = mErrorObserver
        this.mFailureObserver = mFailureObserver
    }

    private val notificationLiveData: RichMediatorLiveData<BaseResponse<NotifictionResponse>> = object : RichMediatorLiveData<BaseResponse<NotifictionResponse>>(){
        override fun getFailureObserver(): Observer<FailureResponse> = mFailureObserver


        override fun getErrorObserver(): Observer<Throwable> = mErrorObserver
    }


    private val clrNotificationLiveData: RichMediatorLiveData<CommonResponse> = object : RichMediatorLiveData<CommonResponse>(){
        override fun getFailureObserver(): Observer<FailureResponse> = mFailureObserver


        override fun getErrorObserver(): Observer<Throwable> = mErrorObserver
    }


    val readNotificationLiveData: RichMediatorLiveData<CommonResponse> = object : RichMediatorLiveData<CommonResponse>(){
        override fun getFailureObserver(): Observer<FailureResponse> = mFailureObserver


        override fun getErrorObserver(): Observer<Throwable> = mErrorObserver
    }

    fun getnotificationLiveData(): RichMediatorLiveData<BaseResponse<NotifictionResponse>> = notificationLiveData

    fun getNotifications(pageNo: Int){
        notificationRepo.hitGetNotificationApi(notificationLiveData,pageNo)
    }

    fun readNotification(id: Int?){
        // A null id reaches the repo as the text "null", since toString on a nullable Int returns
        // that.
        notificationRepo.hitReadNotificationApi(readNotificationLiveData,id.toString())
    }

    }
