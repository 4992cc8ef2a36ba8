/*
 * Sends a verify-resource request through DataManager and, on success, adds an entry to the stored
 * list of verified resources before posting the response to the caller's live data. Each entry is
 * a ResourceData built from the request's resource type, the returned token and the caller's
 * checked flag. Failures and errors are routed to the live data's failure and error channels and
 * leave the stored list unchanged. One shared instance is handed out by getInstance.
 */
package com.app.quantum.ui.productdetails.resources

import com.app.quantum.base.NetworkCallback
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.data.DataManager
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.ResourceData
import com.app.quantum.model.VerifyPasswordResponse
import com.app.quantum.model.VerifyResourceListModel
import com.app.quantum.model.requestmodel.VerifyResourceRequestModel

class ProductResourcesRepository {

    fun hitVerifyResourceApi(
        mLiveData: RichMediatorLiveData<VerifyPasswordResponse>, requestModel: VerifyResourceRequestModel, checked : Boolean
    ) {
        DataManager.getInstance().hitVerifyResourceApi(requestModel)
            .enqueue(object : NetworkCallback<VerifyPasswordResponse>() {
                override fun onFailure(failureResponse: FailureResponse) {
                    mLiveData.setFailure(failureResponse)
                }

                override fun onSuccess(t: VerifyPasswordResponse?) {
                    // Append the newly verified resource to the stored list and persist it
                    val list = getVerifyResourceList() ?: mutableListOf()
                    list.add(
                        ResourceData(requestModel.resourceType!!, t?.token!!, checked)
                    )
                    saveResourceModel(VerifyResourceListModel(list))
                    // The response is posted only after the list is saved, so observers that read
                    // the stored list already see the new entry.
                    mLiveData.postValue(t)
                }
                override fun onError(t: Throwable) {
                    mLiveData.setError(t)
                }
            })
    }

    fun getVerifyResourceList(): MutableList<ResourceData>? {
        val verifyResourceList = DataManager.getInstance().getVerifyResourceList()
        // An empty stored list is reported as null, just like a missing model, and a mutable copy
        // is returned so callers can append before saving.
        return if (verifyResourceList != null && !verifyResourceList.resourceList.isNullOrEmpty()
        ) {
            verifyResourceList.resourceList.toMutableList()
        } else {
            null
        }
    }

    fun saveResourceModel(model: VerifyResourceListModel) {
        DataManager.getInstance().saveVerifyResourceListModel(model)
    }

    companion object {
        @Volatile
        private var instance: ProductResourcesRepository? = null

        fun getInstance(): ProductResourcesRepository =
            instance ?: synchronized(this) {
                instance ?: ProductResourcesRepository().also { instance = it }
            }
    }
}
