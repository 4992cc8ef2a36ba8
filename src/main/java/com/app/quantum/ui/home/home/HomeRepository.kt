/*
 * Process-wide singleton that passes home requests to DataManager and reads the stored brand
 * value.
 */
package com.app.quantum.ui.home.home

import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.data.DataManager
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.HomeDataModel

class HomeRepository {

    companion object {

        @Volatile
        private var instance: HomeRepository? = null

        fun getInstance(): HomeRepository {

            // The volatile field lets later calls return without locking, and the second null
            // check inside synchronized stops two racing threads from each creating an instance.
            return instance ?: synchronized(this) {
                instance ?: HomeRepository().also { instance = it }
            }
        }
    }

    fun hitHomeApi(mLiveData: RichMediatorLiveData<BaseResponse<HomeDataModel>>) {
        DataManager.getInstance().hitHomeApi().enqueue(HomeApiCallback(mLiveData))
    }

    fun getBrand() : Int?{
        return DataManager.getInstance().getBrand()
    }
}
