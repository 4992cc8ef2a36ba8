// Plain stand-in for the PDF SDK's popup toolbar item (the SDK can't be had here).
package com.pspdfkit.ui.toolbar.popup

class PopupToolbarMenuItem(val id: Int, val title: Int)
