// Plain stand-in for the PDF SDK's popup toolbar listener (the SDK can't be had here).
package com.pspdfkit.listeners

import com.pspdfkit.ui.toolbar.popup.PdfTextSelectionPopupToolbar

interface OnPreparePopupToolbarListener {
    fun onPrepareTextSelectionPopupToolbar(toolbar: PdfTextSelectionPopupToolbar)
}
