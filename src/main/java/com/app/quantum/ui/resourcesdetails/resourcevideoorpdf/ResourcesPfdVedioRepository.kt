/*
 * Sends the resource verification, resource media list and documents list requests through
 * DataManager and routes each result into the caller's RichMediatorLiveData. A success is posted
 * as the value, while failures and errors go to setFailure and setError. getInstance hands out a
 * single shared instance. The verification path also reads the stored list of verified resources,
 * appends the new one and saves the list back, so it depends on getVerifyResourceList and
 * saveResourceModel.
 */
package com.app.quantum.ui.resourcesdetails.resourcevideoorpdf

import com.app.quantum.base.NetworkCallback
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.data.DataManager
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.ResourceData
import com.app.quantum.model.ResourceDocumentsDataModel
import com.app.quantum.model.ResourcesPdfVedioDataModel
import com.app.quantum.model.VerifyPasswordResponse
import com.app.quantum.model.VerifyResourceListModel
import com.app.quantum.model.requestmodel.VerifyResourceRequestModel

class ResourcesPfdVedioRepository {

    companion object {
        /**
         * Volatile so that a thread which reads a non-null instance also sees it fully
         * constructed.
         */
        @Volatile
        private var instance: ResourcesPfdVedioRepository? = null

        fun getInstance(): ResourcesPfdVedioRepository {

            // Checks again inside the lock, so two threads racing on the first call still end up
            // with one instance.
            return instance ?: synchronized(this) {
                instance
                    ?: ResourcesPfdVedioRepository().also {
                        instance = it
                    }
            }
        }
    }

    /**
     * On success with a token, adds an entry for this resource type to the stored list, then
     * posts the response. Failures and errors go to the live data's failure and error channels.
     */
    fun hitVerifyResourceApi(
        mLiveData: RichMediatorLiveData<VerifyPasswordResponse>,
        requestModel: VerifyResourceRequestModel, checked: Boolean
    ) {
        DataManager.getInstance().hitVerifyResourceApi(requestModel).enqueue(object : NetworkCallback<VerifyPasswordResponse>() {

            override fun onSuccess(response: VerifyPasswordResponse?) {
                // Starts empty because getVerifyResourceList returns null both when nothing is
                // stored and when the stored list is empty.
                var mVerifyResourceList: MutableList<ResourceData>? = mutableListOf()
                getVerifyResourceList()?.let { mVerifyResourceList = it }
                // Throws if requestModel.resourceType is null. It then stops before anything is
                // saved or posted. A response without a token adds no entry.
                response?.token?.let { mVerifyResourceList?.add(ResourceData(requestModel.resourceType!!, it, checked)) }
                // The whole list is saved again, even when no entry was added.
                saveResourceModel(VerifyResourceListModel(mVerifyResourceList!!))
                mLiveData.postValue(response)
            }

            override fun onFailure(failureResponse: FailureResponse) {
                mLiveData.setFailure(failureResponse)
            }

            override fun onError(throwable: Throwable) {
                mLiveData.setError(throwable)
            }
        })
    }

    fun saveResourceModel(model: VerifyResourceListModel) {
        DataManager.getInstance().saveVerifyResourceListModel(model)
    }

    fun getVerifyResourceList(): MutableList<ResourceData>? {
        val resourceModel = DataManager.getInstance().verifyResourceList
        // A stored model whose list is null or empty is treated the same as no model, so callers
        // get null in both cases.
        if (resourceModel != null && !resourceModel.resourceList.isNullOrEmpty()) {
            return resourceModel.resourceList as MutableList<ResourceData>
        }
        return null
    }

    fun hitResourcesPdfVediosApi(
        mLiveData: RichMediatorLiveData<BaseResponse<ResourcesPdfVedioDataModel>>,
        page: Int, resourceId: Int, searchString: String?, token: String?
    ) {
        // The token and search string are passed through as given, including null.
        DataManager.getInstance().hitResourcesPdfVediosApi(page, resourceId, searchString, token)
            .enqueue(object : NetworkCallback<BaseResponse<ResourcesPdfVedioDataModel>>() {
                override fun onSuccess(response: BaseResponse<ResourcesPdfVedioDataModel>?) {
                    mLiveData.postValue(response)
                }

                override fun onFailure(failureResponse: FailureResponse) {
                    mLiveData.setFailure(failureResponse)
                }

                override fun onError(throwable: Throwable) {
                    mLiveData.setError(throwable)
                }
            })
    }

    fun hitResourceDocumentsListApi(
        mLiveData: RichMediatorLiveData<BaseResponse<ResourceDocumentsDataModel>>,
        resourceId: Int?, productId: Int?, searchString: String?, token: String?
    ) {
        // DataManager takes productId before resourceId, which is the reverse of this method's
        // parameter order.
        DataManager.getInstance().hitResourceDocumentsListApi(productId, resourceId, searchString, token)
            .enqueue(object : NetworkCallback<BaseResponse<ResourceDocumentsDataModel>>() {
                override fun onSuccess(response: BaseResponse<ResourceDocumentsDataModel>?) {
                    // Both list requests only forward their results; no paging state or caching is
                    // kept here.
                    mLiveData.postValue(response)
                }

                override fun onFailure(failureResponse: FailureResponse) {
                    mLiveData.setFailure(failureResponse)
                }

                override fun onError(throwable: Throwable) {
                    mLiveData.setError(throwable)
                }
            })
    }
}
