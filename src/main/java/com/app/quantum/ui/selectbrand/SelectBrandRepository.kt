/*
 * Gives the select-brand screen access to values kept by DataManager: visit flags, country code,
 * brand, FCM token and the verify resource list. Each call fetches DataManager.getInstance() at
 * that moment, and this class keeps no data of its own apart from its shared instance.
 */
package com.app.quantum.ui.selectbrand

import com.app.quantum.data.DataManager
import com.app.quantum.model.ResourceData
import com.app.quantum.model.VerifyResourceListModel

class SelectBrandRepository {

    /**
     * Returns a new mutable copy, so callers can filter it without touching the stored model.
     * Returns null when the model is missing or its list is null or empty.
     */
    fun getVerifyResourceList(): MutableList<ResourceData>? {
        val data: VerifyResourceListModel? = DataManager.getInstance().verifyResourceList
        if (data?.resourceList!=null && data.resourceList!!.isNotEmpty()) {
            return data.resourceList.toMutableList()
        }

        return null
    }

    fun getIsTutorialVisited(): Boolean {
        return DataManager.getInstance().getIsTutorialVisited()
    }

    fun getIsSelectBrandVisited(): Boolean {
        return DataManager.getInstance().getIsSelectBrandVisited()
    }

    companion object {
        /**
         * Volatile plus the second null check inside the lock make concurrent first calls create
         * just one instance.
         */
        @Volatile
        private var instance: SelectBrandRepository? = null
        fun getInstance(): SelectBrandRepository {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = SelectBrandRepository()
                    }
                }
            }
            return instance!!
        }
    }

    fun saveCountry(country: String) {
        DataManager.getInstance().saveCountryCode(country)
    }

    fun setIsSelectBrandVisited(isSelectBrand: Boolean) {
        DataManager.getInstance().saveIsSelectBrandVisited(isSelectBrand)
    }

    /**
     * Always clears the tip-dialog flag. It then keeps only the entries whose passwordRememebred
     * is true and saves them back; for example, flags true, false, true leave two entries. If no
     * list is stored, nothing is written. If every entry is dropped, an empty list is saved, and
     * later reads return null.
     */
    fun resetPreferanceVariable() {
        DataManager.getInstance().saveIsTipDialogVisited(false)

        if (getVerifyResourceList() != null) {
            val resourceList: MutableList<ResourceData>? = getVerifyResourceList()
            //remove items which passwordRemembered is false
            if (resourceList != null) {
                resourceList.removeAll { !it.passwordRememebred }
            }

            val model = VerifyResourceListModel(resourceList!!)
            DataManager.getInstance().saveVerifyResourceListModel(model)
        }
    }

    val countryCode: String?
        get() = DataManager.getInstance().countryCode


    val brand: Int?
        get() = DataManager.getInstance().brand

    //Save FCM Token
    fun saveFCMToken(token: String?) {
        // toString() on a null String? gives the text "null", and that text is what gets saved.
        DataManager.getInstance().saveFCMToken(token.toString())
    }

    fun setBrand(brand: Int) {
        DataManager.getInstance().saveBrand(brand)
    }
}
