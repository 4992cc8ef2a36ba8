// Plain stand-in for the PDF SDK's Rx helper (the SDK can't be had here).
package com.pspdfkit.internal

import io.reactivex.disposables.Disposable

object Disposables {
    fun dispose(disposable: Disposable?) {
        disposable?.dispose()
    }
}
