/*
 * Shares one TutorialRepository and forwards the tutorial-visited flag and the brand lookup to
 * DataManager's singleton.
 */
package com.app.quantum.ui.tutorials

import com.app.quantum.data.DataManager

class TutorialRepository {
    companion object {
        @Volatile
        private var instance: TutorialRepository? = null

        fun getInstance(): TutorialRepository {
            // The second null check inside the lock stops two threads from each creating an
            // instance.
            return instance ?: synchronized(this) {
                instance ?: TutorialRepository().also { instance = it }
            }
        }
    }

    fun setIsTutorialVisited(tutorial: Boolean) {
        DataManager.getInstance().saveIsTutorialVisited(tutorial)
    }

    fun getBrand(): Int? {
        return DataManager.getInstance().getBrand()
    }
}
