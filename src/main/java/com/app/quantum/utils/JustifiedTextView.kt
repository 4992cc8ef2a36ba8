package com.app.quantum.utils

import android.content.Context
import android.os.Build
import android.text.Layout
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView whose lines are justified, on Android 8 and later; earlier it stays left-aligned.
 */
class JustifiedTextView(context: Context) : AppCompatTextView(context) {

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
        }
    }
}
