/*
 * Passes the repository's country code, possibly null, to the fragment unchanged.
 */
package com.app.quantum.ui.moredetails.knownoreaboutapp

import androidx.lifecycle.ViewModel

class KnowMoreAboutQuantumViewModel(private val mRepository: KnowMoreAboutQuantumRepository) : ViewModel() {

    fun getCountry(): String? {
        return mRepository.getCountry()
    }
}
