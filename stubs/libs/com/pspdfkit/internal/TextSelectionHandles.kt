// Plain stand-in for the PDF SDK's text selection handles (the SDK can't be had here): only their drag states.
package com.pspdfkit.internal

class TextSelectionHandles {
    enum class DragStatus { NO_DRAG, DRAGGING_LEFT, DRAGGING_RIGHT }

    interface DragListener {
        fun onDragStatusChanged(handleDragStatus: DragStatus)
    }
}
