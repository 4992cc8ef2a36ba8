/*
 * Wraps Android's SpeechRecognizer behind a voice-search dialog. setCallBacks must be called
 * first, because it stores the context and result listener and builds both the recognizer and its
 * intent. startListening then shows or resets the dialog and starts recognition. The platform
 * calls back into onResults or onError, which update the dialog; recognized text goes on to the
 * caller's listener. The dialog's mic and cross buttons call back into this class to restart or
 * stop listening.
 */
package com.app.quantum.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import com.app.quantum.R
import com.app.quantum.ui.searchortrack.SpeechRecognizationDialog

class SpeechRecognizationManager : RecognitionListener,
    SpeechRecognizationDialog.ISpeechRecognizationListener {
    var speechRecognizer: SpeechRecognizer? = null
    private var listener: ISpeechReconizationListener? = null
    var recognizerIntent: Intent? = null
    private var context: Context? = null
    var speechRecognizationDialog: SpeechRecognizationDialog? = null
    /**
     * Must run before startListening, since the recognizer, the intent and the context that
     * showDialog reads are all set here.
     */
    fun setCallBacks(context: Context, listener: ISpeechReconizationListener) {
        this.context = context
        this.listener = listener
        doInitialization()
    }

    private fun doInitialization() {
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context)
        speechRecognizer?.setRecognitionListener(this)
        initRecognizerIntent()
    }

    override fun onReadyForSpeech(params: Bundle?) {
    }

    override fun onBeginningOfSpeech() {
    }

    override fun onRmsChanged(rmsdB: Float) {
    }

    override fun onBufferReceived(buffer: ByteArray?) {
    }

    override fun onEndOfSpeech() {
    }

    /**
     * Whatever the error code, the dialog shows the same "did not hear" text with a hint to tap
     * the mic again.
     */
    override fun onError(errorCode: Int) {
        getErrorText(errorCode)
        speechRecognizationDialog?.updateUI(
            ResourceUtils.getInstance().getString(R.string.did_not_hear),
            ResourceUtils.getInstance().getString(R.string.tap_on_mic_icon_to_search),
            true
        )
    }

    /**
     * Each match found under RESULTS_RECOGNITION is appended to text. After each append,
     * recognition is stopped, the dialog is updated and dismissed, and the listener gets the text
     * built so far. The intent asks for at most one match. If results is null or lacks that key,
     * nothing is reported.
     */
    override fun onResults(results: Bundle?) {
        val matches = results
            ?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        var text = ""
        if (matches != null) {
            for (result in matches) {
                text += result.trimIndent()
                stopListening()
                speechRecognizationDialog?.updateUI(
                    ResourceUtils.getInstance().getString(R.string.listemiong), text, false
                )
                speechRecognizationDialog?.dismiss()
                listener?.onResultFound(text)
            }
        }
    }

    override fun onPartialResults(partialResults: Bundle?) {

    }

    override fun onEvent(eventType: Int, params: Bundle?) {

    }

    /**
     * Builds the intent passed to startListening: a free-form model, an English preference, at
     * most one result and a minimum input length of 5000 ms.
     */
    fun initRecognizerIntent() {
        recognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        recognizerIntent?.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )
        recognizerIntent?.putExtra(
            RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS,
            5000
        )
        recognizerIntent?.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
        recognizerIntent?.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice searching...");
        recognizerIntent?.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
    }

    /**
     * The dialog is shown before the recognizer starts. If setCallBacks has not run,
     * speechRecognizer is still null, so only the dialog call is attempted.
     */
    fun startListening() {
        showDialog()
        speechRecognizer?.startListening(recognizerIntent)
    }

    /**
     * The dialog is created once and then reused; later calls reset it to the listening text with
     * an empty transcript. context!! throws if setCallBacks has not stored a context.
     */
    private fun showDialog() {
        if (speechRecognizationDialog == null) {
            speechRecognizationDialog = SpeechRecognizationDialog(context!!, this)
        } else {
            speechRecognizationDialog?.updateUI(
                ResourceUtils.getInstance().getString(R.string.listemiong), "", false
            )
        }
        speechRecognizationDialog?.show()
    }

    fun stopListening() {
        speechRecognizer?.stopListening()
    }

    /**
     * After destroy the field still holds the recognizer, so call setCallBacks again to build a
     * fresh one before listening.
     */
    fun endListening() {
        speechRecognizer?.destroy()
    }

    /**
     * The cross button stops recognition, and the mic button below restarts it through
     * startListening, which re-shows the dialog.
     */
    override fun onCrossClick() {
        stopListening()
    }

    override fun onMikeClick() {
        startListening()
    }

    /**
     * Maps SpeechRecognizer error constants to readable messages; any other code gets a generic
     * retry message.
     */
    fun getErrorText(errorCode: Int): String {
        return when (errorCode) {
            SpeechRecognizer.ERROR_AUDIO -> "Audio recording error"
            SpeechRecognizer.ERROR_CLIENT -> "Client side error"
            SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> "Insufficient permissions"
            SpeechRecognizer.ERROR_NETWORK -> "Network error"
            SpeechRecognizer.ERROR_NETWORK_TIMEOUT -> "Network timeout"
            SpeechRecognizer.ERROR_NO_MATCH -> "No match"
            SpeechRecognizer.ERROR_RECOGNIZER_BUSY -> "RecognitionService busy"
            SpeechRecognizer.ERROR_SERVER -> "error from server"
            SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> "No speech input"
            else -> "Didn't understand, please try again."
        }
    }

    /**
     * Implemented by the caller to receive the recognized text.
     */
    interface ISpeechReconizationListener {
        fun onResultFound(result: String)
    }
}
