// Plain stand-in for the PDF SDK's popup toolbar (the SDK can't be had here): keeps its items and listener, draws nothing.
package com.pspdfkit.ui

import com.pspdfkit.ui.toolbar.popup.PopupToolbarMenuItem

open class PopupToolbar(protected val pdfFragment: PdfFragment) {
    private var menuItems = emptyList<PopupToolbarMenuItem>()
    private var listener: OnPopupToolbarItemClickedListener? = null
    var isShowing = false
        protected set

    fun setMenuItems(items: List<PopupToolbarMenuItem>) {
        menuItems = items
    }

    fun setOnPopupToolbarItemClickedListener(listener: OnPopupToolbarItemClickedListener?) {
        this.listener = listener
    }

    /** Shows the toolbar at the point (x, y) of the page. */
    open fun show(pageIndex: Int, x: Float, y: Float) {
        isShowing = true
    }

    fun showAgain() {
        isShowing = true
    }

    fun dismiss() {
        isShowing = false
    }

    interface OnPopupToolbarItemClickedListener {
        fun onItemClicked(item: PopupToolbarMenuItem): Boolean
    }
}
