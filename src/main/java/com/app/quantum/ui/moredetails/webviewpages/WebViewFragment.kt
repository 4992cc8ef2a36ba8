/*
 * Shows a web page inside the fragment. The address comes from the "pageURL" argument read in
 * onCreate, and once the view exists, onViewCreated configures the WebView and starts loading it.
 * A loader is shown before loading starts, and the inner client hides it when a page finishes
 * while keeping every followed link inside the same WebView.
 */
package com.app.quantum.ui.moredetails.webviewpages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.widget.ContentLoadingProgressBar
import com.app.quantum.R
import com.app.quantum.base.BaseFragment

class WebViewFragment : BaseFragment() {
    companion object {
        /**
         * Returns a fragment with no arguments set; since the page address is read from the
         * "pageURL" argument, callers supply that bundle before onCreate runs.
         */
        fun getInstance(): WebViewFragment {
            return WebViewFragment()
        }
    }

    private lateinit var url: String

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_webview, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once here, before onViewCreated calls loadUrl, so url is initialised before it is
        // used.
        url = "${arguments?.getString("pageURL")}"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in onCreate because loadUrl uses requireView, which throws until
        // the view has been created.
        loadUrl()

    }

    private fun loadUrl() {
        requireView().findViewById<ContentLoadingProgressBar>(R.id.pb_loader).visibility =
            View.VISIBLE
        requireView().findViewById<WebView>(R.id.wv_page).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.wv_page).settings.domStorageEnabled = true
        // Together with useWideViewPort, this lays the page out at its viewport width and then
        // zooms out so it fits the screen.
        requireView().findViewById<WebView>(R.id.wv_page).settings.loadWithOverviewMode = true
        requireView().findViewById<WebView>(R.id.wv_page).settings.useWideViewPort = true
        requireView().findViewById<WebView>(R.id.wv_page).scrollBarStyle =
            View.SCROLLBARS_OUTSIDE_OVERLAY
        requireView().findViewById<WebView>(R.id.wv_page).apply {
            // Installs the inner client so that followed links stay in this WebView and the loader
            // is hidden when loading ends.
            webViewClient = WebViewClient()
        }
        requireView().findViewById<WebView>(R.id.wv_page).loadUrl(url)
    }

    inner class WebViewClient : android.webkit.WebViewClient() {
        @Suppress("DEPRECATION")
        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Loading the link here and returning true tells the WebView the navigation was
            // handled, so every link opens in this same WebView rather than elsewhere.
            view.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Page loads can finish after the fragment is detached or its view destroyed. isAdded is
            // checked first because requireActivity throws when detached, and the fragment's view
            // because requireView throws without one.
            if (isAdded && !requireActivity().isFinishing && !requireActivity().isDestroyed
                && this@WebViewFragment.view != null) {
                requireView().findViewById<ContentLoadingProgressBar>(R.id.pb_loader).visibility =
                    View.GONE
            }
        }
    }
}
