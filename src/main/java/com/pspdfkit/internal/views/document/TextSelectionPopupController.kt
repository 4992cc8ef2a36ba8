/*
 * Manages two popup toolbars over a PdfFragment: a paste toolbar with a single paste item, and a
 * text selection toolbar that exists only when the fragment's configuration enables it.
 * currentToolbar tracks whichever popup was last shown, and each show method dismisses the
 * previous one first. dragStatus, updated through the handle drag callback, keeps the text
 * selection toolbar hidden while a handle is dragged. scheduleShowAgain reshows the current
 * toolbar after a short delay on the main thread, and dismissPopup cancels that pending reshow.
 */
package com.pspdfkit.internal.views.document

import android.os.Handler
import android.os.Looper
import com.pspdfkit.R
import com.pspdfkit.internal.Disposables
import com.pspdfkit.internal.TextSelectionHandles
import com.pspdfkit.internal.TextSelectionSpecialModeHandler
import com.pspdfkit.listeners.OnPreparePopupToolbarListener
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.PopupToolbar
import com.pspdfkit.ui.toolbar.popup.PdfTextSelectionPopupToolbar
import com.pspdfkit.ui.toolbar.popup.PopupToolbarMenuItem

import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * Helper class to deal with the popup toolbars for selected text and for pasting annotations.
 */
class TextSelectionPopupController(
    private val pdfFragment: PdfFragment
) : TextSelectionHandles.DragListener {

    /** Delay in milliseconds before the current toolbar is shown again. */
    private val showTextSelectionToolbarDelay = 150L

    /** Pending delayed task that shows the current toolbar again. */
    private var pendingShowTask: Disposable? = null

    /**
     * Popup toolbar offering to paste an annotation. Created lazily on first use.
     */
    private val toolbarLazy = lazy {
        val annotationSelectionPopupToolbar = PopupToolbar(pdfFragment)
        annotationSelectionPopupToolbar.setMenuItems(
            listOf(
                PopupToolbarMenuItem(
                    R.id.pspdf__text_selection_toolbar_item_paste_annotation,
                    R.string.pspdf__paste
                )
            )
        )
        annotationSelectionPopupToolbar
    }
    private val toolbar: PopupToolbar by toolbarLazy

    private val textSelectionToolbarLazy = lazy {
        // Yields null when the popup is disabled; every use goes through ?.let, so all text
        // selection popup calls then do nothing.
        if (!pdfFragment.configuration.isTextSelectionPopupToolbarEnabled) null
        else PdfTextSelectionPopupToolbar(pdfFragment)
    }

    /**
     * Shared by both toolbars; dismissPopup compares it by equality with the paste toolbar to
     * decide whether to forget it.
     */
    private var currentToolbar: PopupToolbar? = null

    private var preparePopupToolbarListener: OnPreparePopupToolbarListener? = null

    private var dragStatus = TextSelectionHandles.DragStatus.NO_DRAG

    /**
     * Dismisses without forgetting the text selection toolbar, so a later scheduleShowAgain can
     * bring it back; the paste toolbar is forgotten and will not be reshown.
     */
    fun dismissPopup() {
        Disposables.dispose(pendingShowTask)
        currentToolbar?.let {
            it.dismiss()
            if (it == toolbar) {
                currentToolbar = null
            }
        }
    }

    fun scheduleShowAgain() {
        // Cancels any earlier pending reshow, so several calls within 150 ms lead to one reshow,
        // 150 ms after the last call.
        Disposables.dispose(pendingShowTask)
        // The scheduler posts each task to a main-looper Handler, so after the delay the action
        // runs on the UI thread.
        pendingShowTask = Completable.fromAction {
            // This runs on the main thread after the 150 ms delay and reads currentToolbar then,
            // not when scheduled, so a popup hidden in between is not shown.
            currentToolbar?.let {
                if (it is PdfTextSelectionPopupToolbar) {
                    it.showForSelectedText()
                } else {
                    it.showAgain()
                }
            }
        }.delaySubscription(showTextSelectionToolbarDelay, TimeUnit.MILLISECONDS,
            Schedulers.from { Handler(Looper.getMainLooper()).post(it) }).subscribe()
    }

    fun showTextSelectionPopup(textSelectionSpecialModeHandler: TextSelectionSpecialModeHandler) {
        val customToolbar = textSelectionToolbarLazy.value
        customToolbar?.let {
            it.bindController(textSelectionSpecialModeHandler)
            preparePopupToolbarListener?.onPrepareTextSelectionPopupToolbar(it)
            // The previous popup is dismissed even when a drag prevents the new one from being
            // shown below.
            currentToolbar?.dismiss()
            // During a drag the toolbar is bound and prepared but neither shown nor stored;
            // onDragStatusChanged shows it once the drag ends.
            if (dragStatus == TextSelectionHandles.DragStatus.NO_DRAG) {
                it.showForSelectedText()
                currentToolbar = it
            }
        }
    }

    fun setPreparePopupToolbarListener(listener: OnPreparePopupToolbarListener?) {
        preparePopupToolbarListener = listener
    }

    fun showPastePopup(pageIndex: Int, x: Float, y: Float) {
        pdfFragment.internal.let {
            val pasteManager = it.pasteManager
            // Without a paste manager, or with nothing to paste, the call does nothing and any
            // current popup stays.
            if (pasteManager != null && pasteManager.canPaste()) {
                // The listener is replaced on each call so it carries this call's page index and
                // coordinates.
                toolbar.setOnPopupToolbarItemClickedListener(
                    PasteItemClickListener(pasteManager, this, x, y, pageIndex)
                )
                currentToolbar?.dismiss()
                toolbar.show(pageIndex, x, y)
                currentToolbar = toolbar
            }
        }
    }

    fun hideCurrentPopup() {
        currentToolbar?.dismiss()
        currentToolbar = null
    }

    /** When the handle starts being dragged, we need to hide the popup toolbar. */
    override fun onDragStatusChanged(handleDragStatus: TextSelectionHandles.DragStatus) {
        // Reading the value here builds the text selection toolbar on the first drag event if it
        // does not exist yet.
        textSelectionToolbarLazy.value?.let {
            when (handleDragStatus) {
                TextSelectionHandles.DragStatus.DRAGGING_LEFT -> {
                    it.dismiss()
                    dragStatus = TextSelectionHandles.DragStatus.DRAGGING_LEFT
                }
                TextSelectionHandles.DragStatus.DRAGGING_RIGHT -> {
                    it.dismiss()
                    dragStatus = TextSelectionHandles.DragStatus.DRAGGING_RIGHT
                }
                else -> {
                    // Once we've stopped dragging show the popup again.
                    it.showForSelectedText()
                    dragStatus = TextSelectionHandles.DragStatus.NO_DRAG
                }
            }
        }
    }
}
