/*
 * Shared Fragment base whose onCreate builds observers that route errors and failure responses to
 * overridable handlers, which hide the progress dialog and toast non-empty messages. Dialog,
 * toast, connectivity and no-network calls are forwarded to the host activity, which must be a
 * BaseActivity or the cast throws. It also detects large screens and tints images for one brand.
 */
package com.app.quantum.base

import android.content.res.Configuration
import android.graphics.PorterDuff
import android.os.Bundle
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.app.quantum.R
import com.app.quantum.data.DataManager
import com.app.quantum.model.FailureResponse

open class BaseFragment : Fragment() {

    /**
     * The JvmName on the getter keeps the generated getter from clashing with the explicit
     * getErrorObserver below.
     */
    @get:JvmName("errorObserverValue")
    lateinit var errorObserver: Observer<Throwable>
    @get:JvmName("failureResponseObserverValue")
    lateinit var failureResponseObserver: Observer<FailureResponse>

    fun getErrorObserver() = errorObserver

    fun getFailureResponseObserver() = failureResponseObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both observers exist only after onCreate; reading them earlier throws
        // UninitializedPropertyAccessException.
        initObservers()
    }

    private fun initObservers() {
        errorObserver = Observer { onErrorOccurred(it) }
        failureResponseObserver = Observer { onFailure(it) }
    }

    protected open fun onFailure(failureResponse: FailureResponse) {
        // A null or empty message is ignored entirely, so the progress dialog stays visible.
        if (!failureResponse.errorMessage.isNullOrEmpty()) {
            hideProgressDialog()
            showToast(failureResponse.errorMessage)
        }
    }

    protected open fun onErrorOccurred(throwable: Throwable) {
        if (!throwable.message.isNullOrEmpty()) {
            hideProgressDialog()
            showToast(throwable.message)
        }
    }

    open fun hideProgressDialog() {
        (activity as BaseActivity).hideProgressDialog()
    }

    open fun showProgressDialog(isCancellable: Boolean) {
        (activity as BaseActivity).showProgressDialog(isCancellable)
    }

    open fun isInternetAvailable(): Boolean {
        // Returns false while detached instead of casting a null activity.
        return if (activity != null) (activity as BaseActivity).isInternetAvailable() else false
    }

    open fun showToast(message: CharSequence?) {
        (activity as BaseActivity).showToast(message)
    }

    open fun showNoNetworkError() {
        hideProgressDialog()
        (activity as BaseActivity).showNoNetworkError()
    }

    fun isTablet(): Boolean {
        // Large and extra-large size classes both count as tablet, since the size constants are
        // ordered.
        return (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun changeTintColorOfImage(ivImage: ImageView) {
        // Only brand 2 gets the purple tint
        if (DataManager.getInstance().brand == 2) {
            // MULTIPLY scales the image's pixels by the purple color rather than replacing them.
            ivImage.setColorFilter(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorGradientStartPurple
                )
                , PorterDuff.Mode.MULTIPLY
            );
        }
    }
}
