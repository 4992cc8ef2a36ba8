/*
 * Shows a web page inside the fragment's WebView and hides a loading indicator once the page
 * finishes. onCreate reads the page address and resource code from the arguments. onViewCreated
 * then configures and loads the WebView, and setUi decides whether the info card is shown. The
 * inner client keeps each followed link inside the same WebView and hides the progress bar when a
 * page finishes, but only while the fragment and its view still exist.
 */
package com.app.quantum.ui.resourcesdetails.resourcelink

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.cardview.widget.CardView
import androidx.core.widget.ContentLoadingProgressBar
import com.app.quantum.R
import com.app.quantum.base.BaseFragment

class ResourcrLinkFragment : BaseFragment() {
    /**
     * Set in onCreate from the "pageURL" argument; it is lateinit, so it must be assigned before
     * loadUrl runs in onViewCreated.
     */
    private lateinit var url: String
    /**
     * Resource code from the "resourceCode" argument; setUi compares it to decide whether the info
     * card is visible.
     */
    private var code: String? = null
    companion object{
        /**
         * Creates a fragment with no arguments; the "pageURL" and "resourceCode" values that
         * onCreate reads must be supplied as its arguments.
         */
        fun getInstance(): ResourcrLinkFragment {
            return ResourcrLinkFragment()
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_resource_link,container,false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments or the key are absent, toString() turns the null into the text "null",
        // and that text is what loadUrl receives.
        url = arguments?.getString("pageURL").toString()
        code = arguments?.getString("resourceCode")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both calls reach views through requireView(), so they can only run here, after the view
        // exists.
        loadUrl()
        setUi()
    }

    private fun setUi() {

        // The card shows only for the codes "technicalvideos" and "pridetechnicalvideos"; every
        // other code hides it.
        if (code?.equals("technicalvideos")!! || code?.equals("pridetechnicalvideos")!!){
            requireView().findViewById<CardView>(R.id.cv_info).visibility=View.VISIBLE
        }else{
            requireView().findViewById<CardView>(R.id.cv_info).visibility=View.GONE
        }


    }

    private fun loadUrl() {
        requireView().findViewById<ContentLoadingProgressBar>(R.id.pb_loader).visibility=View.VISIBLE
        requireView().findViewById<WebView>(R.id.wv_page).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.wv_page).settings.domStorageEnabled= true
        requireView().findViewById<WebView>(R.id.wv_page).settings.loadWithOverviewMode= true
        requireView().findViewById<WebView>(R.id.wv_page).settings.useWideViewPort= true
        requireView().findViewById<WebView>(R.id.wv_page).settings.builtInZoomControls = true
        requireView().findViewById<WebView>(R.id.wv_page).settings.displayZoomControls = false
        requireView().findViewById<WebView>(R.id.wv_page).settings.setSupportZoom(true)
        // A scale of 50 percent starts the page at half size, together with the overview-mode and
        // wide-viewport settings above.
        requireView().findViewById<WebView>(R.id.wv_page).setInitialScale(50)
        // Installs the inner WebViewClient class below, not the platform class of the same name,
        // so its link handling and loader hiding apply.
        requireView().findViewById<WebView>(R.id.wv_page).webViewClient = WebViewClient()
        requireView().findViewById<WebView>(R.id.wv_page).loadUrl(url)
    }
    inner class WebViewClient : android.webkit.WebViewClient(){
        /**
         * Loading the link here and returning true keeps navigation in this WebView instead of
         * passing it elsewhere.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // A page can finish after the fragment is detached, or while it is added but its view
            // is destroyed. isAdded and the view are checked first so requireActivity() and
            // requireView() are never reached in those cases.
            if (isAdded&&this@ResourcrLinkFragment.view != null&&!requireActivity().isFinishing && !requireActivity().isDestroyed)
                requireView().findViewById<ContentLoadingProgressBar>(R.id.pb_loader).visibility=View.GONE
        }
    }

}
