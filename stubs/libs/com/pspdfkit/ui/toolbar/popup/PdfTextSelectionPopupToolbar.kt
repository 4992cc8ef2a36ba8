// Plain stand-in for the PDF SDK's text selection popup toolbar (the SDK can't be had here): draws nothing.
package com.pspdfkit.ui.toolbar.popup

import com.pspdfkit.internal.TextSelectionSpecialModeHandler
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.PopupToolbar

class PdfTextSelectionPopupToolbar(pdfFragment: PdfFragment) : PopupToolbar(pdfFragment) {
    private var controller: TextSelectionSpecialModeHandler? = null

    fun bindController(controller: TextSelectionSpecialModeHandler) {
        this.controller = controller
    }

    /** Shows the toolbar next to the selected text. */
    fun showForSelectedText() {
        isShowing = true
    }
}
