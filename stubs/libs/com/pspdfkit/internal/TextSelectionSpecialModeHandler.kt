// Plain stand-in for the PDF SDK's text selection mode handler (the SDK can't be had here).
package com.pspdfkit.internal

interface TextSelectionSpecialModeHandler
