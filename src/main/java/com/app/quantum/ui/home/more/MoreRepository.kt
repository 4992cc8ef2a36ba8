/*
 * Supplies one lazily created, process-wide MoreRepository that holds no state.
 */
package com.app.quantum.ui.home.more

class MoreRepository {
    companion object {
        @Volatile
        private var instance: MoreRepository? = null

        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: MoreRepository().also { instance = it }
            }
    }
}
