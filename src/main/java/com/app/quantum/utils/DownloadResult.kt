/*
 * Sealed download outcomes: a progress value, success, or an error with an optional cause.
 */
package com.app.quantum.utils

sealed class DownloadResult {
    data class Progress(val progress: Int) : DownloadResult()
    object Success : DownloadResult()
    data class Error(val message: String, val cause: Exception? = null) : DownloadResult()
}
