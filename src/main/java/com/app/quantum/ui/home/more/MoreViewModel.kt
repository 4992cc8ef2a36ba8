/*
 * An empty ViewModel holding the MoreRepository that its factory passes in.
 */
package com.app.quantum.ui.home.more

import androidx.lifecycle.ViewModel

class MoreViewModel(private val moreRepository: MoreRepository) : ViewModel() {

}
