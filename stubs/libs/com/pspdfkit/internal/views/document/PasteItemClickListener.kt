// Plain stand-in for the PDF SDK's paste item listener (the SDK can't be had here): with nothing to paste it only closes the popup.
package com.pspdfkit.internal.views.document

import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.PopupToolbar
import com.pspdfkit.ui.toolbar.popup.PopupToolbarMenuItem

class PasteItemClickListener(
    private val pasteManager: PdfFragment.PasteManager,
    private val controller: TextSelectionPopupController,
    private val x: Float,
    private val y: Float,
    private val pageIndex: Int
) : PopupToolbar.OnPopupToolbarItemClickedListener {

    override fun onItemClicked(item: PopupToolbarMenuItem): Boolean {
        controller.hideCurrentPopup()
        return true
    }
}
