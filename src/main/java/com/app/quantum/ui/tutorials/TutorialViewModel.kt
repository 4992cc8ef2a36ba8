/*
 * Keeps the error and failure observers the activity hands in, and passes the visited flag and
 * brand query straight to the repository it is built with.
 */
package com.app.quantum.ui.tutorials

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import com.app.quantum.model.FailureResponse

class TutorialViewModel(private val tutorialRepository: TutorialRepository) : ViewModel() {
    private var mErrorObserver: Observer<Throwable>? = null
    private var mFailureObserver: Observer<FailureResponse>? = null

    fun setGenericListeners(
        mErrorObserver: Observer<Throwable>,
        mFailureObserver: Observer<FailureResponse>
    ) {
        this.mErrorObserver = mErrorObserver
        this.mFailureObserver = mFailureObserver
    }

    fun setIsTutorialVisited(isTutorial: Boolean) {
        tutorialRepository.setIsTutorialVisited(isTutorial)
    }

    /**
     * May return null, as the repository's result is Int?.
     */
    fun getBrand() = tutorialRepository.getBrand()
}
