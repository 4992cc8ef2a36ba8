/*
 * A single shared source of the country code, read straight from DataManager on each call, which
 * may return null. The instance is created once under double-checked locking.
 */
package com.app.quantum.ui.moredetails.knownoreaboutapp

import com.app.quantum.data.DataManager

class KnowMoreAboutQuantumRepository {

    companion object {
        @Volatile
        private var instance: KnowMoreAboutQuantumRepository? = null

        fun getInstance(): KnowMoreAboutQuantumRepository {
            return instance ?: synchronized(this) {
                instance ?: KnowMoreAboutQuantumRepository().also { instance = it }
            }
        }
    }

    fun getCountry(): String? {
      return  DataManager.getInstance().getCountryCode()
    }
}
