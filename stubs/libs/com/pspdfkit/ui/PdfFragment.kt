// Plain stand-in for the PDF SDK's document fragment (the SDK can't be had here): no document, so nothing to paste.
package com.pspdfkit.ui

import androidx.fragment.app.Fragment

class PdfFragment : Fragment() {
    val configuration = Configuration()
    val internal = Internal()

    class Configuration {
        val isTextSelectionPopupToolbarEnabled = true
    }

    class Internal {
        val pasteManager: PasteManager? = PasteManager()
    }

    /** Holds no copied annotation. */
    class PasteManager {
        fun canPaste() = false
    }
}
