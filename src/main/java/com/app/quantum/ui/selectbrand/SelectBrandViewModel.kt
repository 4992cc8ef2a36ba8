/*
 * Passes each screen request straight to the repository and returns its result unchanged; it holds
 * no data beyond the two observers given by setGenericListeners.
 */
package com.app.quantum.ui.selectbrand

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.app.quantum.model.FailureResponse

/**
 * The repository is supplied by the factory in SelectBrandActivity, which passes the shared
 * singleton.
 */
class SelectBrandViewModel(private  val mRepository: SelectBrandRepository) : ViewModel() {
    private var mErrorObserver: Observer<Throwable>? = null
    private var mFailureObserver: Observer<FailureResponse>? = null

    /**
     * The activity calls this first in onCreate, before any other view model call, and the
     * references are kept until the next call replaces them.
     */
    fun setGenericListeners(errorObserver: Observer<Throwable>,
                            failureResponseObserver: Observer<FailureResponse>) {
        mErrorObserver = errorObserver
        mFailureObserver = failureResponseObserver
    }

    fun resetPreferanceVariable() {
        this.mRepository.resetPreferanceVariable()
    }

    fun getIsTutorialVisited(): Boolean {
        return mRepository.getIsTutorialVisited()
    }

    fun getIsSelectBrandVisited(): Boolean {
        return mRepository.getIsSelectBrandVisited()
    }

    fun saveCountry(country: String) {
        mRepository.saveCountry(country)
    }

    fun getCountryCode(): String? {
        return mRepository.countryCode
    }

    fun setIsSelectBrandVisited(isSelectBrand: Boolean) {
        mRepository.setIsSelectBrandVisited(isSelectBrand)
    }

    //Save FCM Token
    fun saveFCMToken(token: String?) {
        mRepository.saveFCMToken(token)
    }

    fun setBrand(brand: Int) {
        mRepository.setBrand(brand)
    }

     /**
      * Nullable, passed on exactly as the repository's brand getter reports it.
      */
     fun getBrand(): Int? {
        return mRepository.brand
    }
}
