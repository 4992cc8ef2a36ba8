package com.app.quantum.ui.searchortrack

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import com.app.quantum.R

/**
 * Shows the state of a voice search: a title, the recognised (or prompt) text, and, after a
 * failure, the mic to try again. It opens in the listening state.
 */
class SpeechRecognizationDialog(context: Context, private val listener: ISpeechRecognizationListener) :
    Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_speech_recognization)
        findViewById<View>(R.id.iv_close)?.setOnClickListener {
            dismiss()
            listener.onCrossClick()
        }
        findViewById<View>(R.id.iv_mic)?.setOnClickListener { listener.onMikeClick() }
        updateUI(context.getString(R.string.listemiong), "", false)
    }

    fun updateUI(title: CharSequence, text: CharSequence, showMic: Boolean) {
        findViewById<TextView>(R.id.tv_title)?.text = title
        findViewById<TextView>(R.id.tv_text)?.text = text
        findViewById<View>(R.id.iv_mic)?.visibility = if (showMic) View.VISIBLE else View.INVISIBLE
    }

    interface ISpeechRecognizationListener {
        fun onCrossClick()
        fun onMikeClick()
    }
}
