/*
 * Runs the resources list and resource verification network calls through DataManager and routes
 * each outcome into the caller's RichMediatorLiveData: a response is posted, a FailureResponse
 * goes to setFailure and a Throwable goes to setError. A successful verification also appends a
 * ResourceData entry to the list stored by DataManager. That entry is built from the request's
 * resource type, the returned token and the checked flag, so getVerifyResourceList reads back what
 * earlier verifications saved. One shared instance is obtained through getInstance.
 */
package com.app.quantum.ui.home.resources

import com.app.quantum.base.NetworkCallback
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.data.DataManager
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.ResourceData
import com.app.quantum.model.ResourcesDataModel
import com.app.quantum.model.VerifyPasswordResponse
import com.app.quantum.model.VerifyResourceListModel
import com.app.quantum.model.requestmodel.VerifyResourceRequestModel

class ResourcesRepository {

    companion object {

        @Volatile
        private var instance: ResourcesRepository? = null

        fun getInstance(): ResourcesRepository = instance ?: synchronized(this) {
            instance ?: ResourcesRepository().also { instance = it }
        }
    }

    fun hitResourcesListApi(mLiveData: RichMediatorLiveData<BaseResponse<ResourcesDataModel>>) {
        DataManager.getInstance()
            .hitResourcesListApi()
            .enqueue(object : NetworkCallback<BaseResponse<ResourcesDataModel>>() {
                override fun onSuccess(t: BaseResponse<ResourcesDataModel>?) {
                    mLiveData.postValue(t)
                }

                override fun onFailure(failureResponse: FailureResponse) {
                    mLiveData.setFailure(failureResponse)
                }

                override fun onError(t: Throwable) {
                    mLiveData.setError(t)
                }
            })

    }

    fun hitVerifyResourceApi(mLiveData: RichMediatorLiveData<VerifyPasswordResponse>, requestModel: VerifyResourceRequestModel, checked: Boolean) {
        DataManager.getInstance()
            .hitVerifyResourceApi(requestModel)
            .enqueue(object : NetworkCallback<VerifyPasswordResponse>() {
                override fun onSuccess(t: VerifyPasswordResponse?) {
                    var resourceList: MutableList<ResourceData> = ArrayList<ResourceData>()
                    // An empty stored list reads back as null, so a fresh list is started;
                    // otherwise the saved list is appended to and then saved again whole.
                    this@ResourcesRepository.getVerifyResourceList()?.let {
                        resourceList = it as MutableList<ResourceData>
                    }
                    // A null token or resource type throws here, before anything is saved or
                    // posted.
                    resourceList.add(ResourceData(requestModel.resourceType!!, t?.token!!, checked))
                    saveResourceModel(VerifyResourceListModel(resourceList))
                    t.let { mLiveData.postValue(it) }
                }

                override fun onFailure(failureResponse: FailureResponse) {
                    mLiveData.setFailure(failureResponse)
                }

                override fun onError(t: Throwable) {
                    mLiveData.setError(t)
                }
            })
    }

    fun getVerifyResourceList(): List<ResourceData>? {
        return DataManager.getInstance().verifyResourceList?.let {
            if (it.resourceList != null && it.resourceList.isNotEmpty()) {
                it.resourceList
            } else null
        }
    }

    fun saveResourceModel(model: VerifyResourceListModel) {
        DataManager.getInstance().saveVerifyResourceListModel(model)
    }

}
