/*
 * Connects the change-country screen to DataManager. It reads the stored country code and sends
 * the change request, reporting the outcome into the live data the caller passes in.
 */
package com.app.quantum.ui.moredetails.setting.changecountry

import com.app.quantum.base.NetworkCallback
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.data.DataManager
import com.app.quantum.model.CommonResponse
import com.app.quantum.model.FailureResponse

class ChangeCountryRepository {

    companion object {
        /**
         * Volatile together with the second null check inside synchronized makes concurrent first
         * calls create exactly one instance.
         */
        @Volatile
        private var instance: ChangeCountryRepository? = null

        fun getInstance(): ChangeCountryRepository {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = ChangeCountryRepository()
                    }
                }
            }
            return instance!!
        }
    }

    fun getCountry(): String? {
        return DataManager.getInstance().countryCode
    }

    fun hitChangeCountryApi(
        liveData: RichMediatorLiveData<CommonResponse>,
        country: String
    ) {
        DataManager.getInstance().hitChangeCountryApi(country)
            .enqueue(object : NetworkCallback<CommonResponse>() {
                // Publishes the response and then persists the code, so the stored country changes
                // only on success.
                override fun onSuccess(response: CommonResponse?) {
                    liveData.value = response
                    DataManager.getInstance().saveCountryCode(country)
                }

                // Failure and error leave the stored code unchanged and hand the result to the
                // live data's own setters.
                override fun onFailure(failureResponse: FailureResponse) {
                    liveData.setFailure(failureResponse)
                }

                override fun onError(t: Throwable) {
                    liveData.setError(t)
                }
            })
    }
}
