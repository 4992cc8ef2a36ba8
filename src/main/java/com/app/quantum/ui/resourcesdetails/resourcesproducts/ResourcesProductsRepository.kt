/*
 * Wraps DataManager network calls for this screen and turns each asynchronous callback into an
 * update on the caller's RichMediatorLiveData. Success posts the body, while failure and error go
 * through setFailure and setError. The verify call also keeps local state: on success it reads the
 * saved ResourceData list through getVerifyResourceList, appends an entry for the returned token,
 * and stores the whole list back through saveResourceModel before posting. A shared instance is
 * available from getInstance, but the constructor is public too.
 */
package com.app.quantum.ui.resourcesdetails.resourcesproducts

import com.app.quantum.base.NetworkCallback
import com.app.quantum.base.RichMediatorLiveData
import com.app.quantum.data.DataManager
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.ResourceData
import com.app.quantum.model.ResourceDocumentsDataModel
import com.app.quantum.model.ResourcesProductDataModel
import com.app.quantum.model.VerifyPasswordResponse
import com.app.quantum.model.VerifyResourceListModel
import com.app.quantum.model.requestmodel.ResourceProductRequestModel
import com.app.quantum.model.requestmodel.VerifyResourceRequestModel

class ResourcesProductsRepository {
    companion object {
        /**
         * Volatile makes a finished instance visible to other threads. The second null check
         * inside synchronized means two racing callers create only one object.
         */
        @Volatile
        private var instance: ResourcesProductsRepository? = null
        fun getInstance(): ResourcesProductsRepository =
            instance ?: synchronized(this) {
                instance ?: ResourcesProductsRepository().also {
                    instance = it
                }
            }
    }

    /**
     * Hands the model to DataManager. getVerifyResourceList reads it back through DataManager's
     * verifyResourceList.
     */
    fun saveResourceModel(model: VerifyResourceListModel) {
        DataManager.getInstance().saveVerifyResourceListModel(model)
    }

    fun hitResourcesProductListApi(
        mLiveData: RichMediatorLiveData<BaseResponse<ResourcesProductDataModel>>,
        resourceProductRequestModel: ResourceProductRequestModel, token: String?
    ) {
        DataManager.getInstance()
            .hitResourcesProductListApi(resourceProductRequestModel, token)
            .enqueue(object : NetworkCallback<BaseResponse<ResourcesProductDataModel>>() {
                override fun onSuccess(responseData: BaseResponse<ResourcesProductDataModel>?) {
                    // postValue may be called from any thread and delivers the value on the main
                    // thread.
                    mLiveData.postValue(responseData)
                }

                override fun onFailure(failureResponse: FailureResponse) {
                    mLiveData.setFailure(failureResponse)
                }

                override fun onError(error: Throwable) {
                    mLiveData.setError(error)
                }
            })
    }

    fun hitResourceDocumentsListApi(
        mLiveData: RichMediatorLiveData<BaseResponse<ResourceDocumentsDataModel>>,
        resourceId: Int?, productId: Int?, token: String?
    ) {
        // DataManager takes productId before resourceId, the reverse of this method's parameters,
        // and gets an empty string as its third argument.
        DataManager.getInstance()
            .hitResourceDocumentsListApi(productId, resourceId, "", token).enqueue(object : NetworkCallback<BaseResponse<ResourceDocumentsDataModel>>() {
                override fun onSuccess(responseData: BaseResponse<ResourceDocumentsDataModel>?) {
                    mLiveData.postValue(responseData)
                }

                override fun onFailure(failureResponse: FailureResponse) {
                    mLiveData.setFailure(failureResponse)
                }

                override fun onError(error: Throwable) {
                    mLiveData.setError(error)
                }
            })
    }

    fun hitVerifyResourceApi(
        mLiveData: RichMediatorLiveData<VerifyPasswordResponse>,
        requestModel: VerifyResourceRequestModel, checked: Boolean
    ) {
        DataManager.getInstance()
            .hitVerifyResourceApi(requestModel)
            .enqueue(object : NetworkCallback<VerifyPasswordResponse>() {
                override fun onSuccess(responseData: VerifyPasswordResponse?) {
                    // Starts as an empty list so the first verification has somewhere to add. It
                    // is replaced by the stored list when one exists with at least one entry.
                    var verifyResponseList: MutableList<ResourceData>? = ArrayList()
                    if (getVerifyResourceList() != null) {
                        verifyResponseList = getVerifyResourceList()
                    }
                    // A null response or null token adds nothing, but the list is still saved and
                    // the response still posted. When a token is present,
                    // requestModel.resourceType must be non-null or the !! throws.
                    val verifyResourceResponse =
                        responseData?.token?.let {
                            ResourceData(
                                requestModel.resourceType!!,
                                it,
                                checked
                            )
                        }
                    // Each successful verification with a token appends one entry. A resourceType
                    // verified twice is stored twice, and the whole list is saved again every time.
                    verifyResourceResponse?.let { verifyResponseList?.add(it) }
                    val verifyResourceResponseModel = VerifyResourceListModel(verifyResponseList!!)
                    saveResourceModel(verifyResourceResponseModel)
                    mLiveData.postValue(responseData)
                }

                override fun onFailure(failureResponse: FailureResponse) {
                    mLiveData.setFailure(failureResponse)
                }

                override fun onError(error: Throwable) {
                    mLiveData.setError(error)
                }
            })
    }

    /**
     * Returns null both when nothing is stored and when the stored list is empty. For example, a
     * saved model with zero entries gives null, not an empty list.
     */
    fun getVerifyResourceList(): MutableList<ResourceData>? {
        var verifyResourceListModel: VerifyResourceListModel?
        verifyResourceListModel = DataManager.getInstance().verifyResourceList
        if (verifyResourceListModel != null) {
            if (verifyResourceListModel.resourceList != null && !verifyResourceListModel.resourceList.isNullOrEmpty()) {
                return verifyResourceListModel.resourceList as MutableList<ResourceData>
            }
        }
        return null

    }
}
