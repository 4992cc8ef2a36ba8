/*
 * Shows a web search page for a serial number passed in the launching intent, with a toolbar
 * title, a back button and a coach-mark overlay shown once. onCreate reads the extra, adds the
 * percent-encoded serial number to the search URL as the query, loads that URL, sets the click
 * listeners and then checks the stored coach-mark flag. The inner WebViewClient keeps link
 * navigation in the same WebView and hides the loader when a page finishes.
 */
package com.app.quantum.ui.searchortrack.serialsearch

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.ContentLoadingProgressBar

import com.app.quantum.R
import com.app.quantum.base.BaseActivity
import com.app.quantum.data.DataManager

class DocumentoLinkActivity : BaseActivity() {

    private var linkUrl: String? = null
    private var serialNo: String? = null

    override fun getResourceId(): Int {
        return R.layout.activity_documento_link
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The serial number comes in under the "url" extra key and is also used as the toolbar
        // title.
        serialNo = intent.getStringExtra("url")
        findViewById<TextView>(R.id.tv_toolbar_title).text = serialNo
        linkUrl =
            "https://documoto.digabit.com/ui/search?tk=sampletenant&tek=YOUR_TEK_TOKEN&username=viewer@tenant.example&rqid=pc2&exact=true&q=" + Uri.encode(serialNo)
        if (!linkUrl.isNullOrEmpty()) {
            loadUrl()
        }
        setListener()
        showCoachMarks()
    }

    private fun showCoachMarks() {
        // The flag is saved as soon as the overlay appears, so the overlay shows only on the first
        // visit, even if the user never dismisses it.
        if (!DataManager.getInstance().getIsDocumotoCoachMark()) {
            findViewById<ImageView>(R.id.iv_coachmark).visibility = View.VISIBLE
            DataManager.getInstance().saveIsDocumotoCoachMark(true)

        }
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_coachmark).setOnClickListener {
            findViewById<ImageView>(R.id.iv_coachmark).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener {
            onBackPressed()
        }
    }

    private fun loadUrl() {
        findViewById<ContentLoadingProgressBar>(R.id.pb_loader).visibility = View.VISIBLE
        // These settings are applied before loading so the page's scripts and storage work, and
        // the page is fitted to the screen width.
        findViewById<WebView>(R.id.wv_page).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.wv_page).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.wv_page).settings.loadWithOverviewMode = true;
        findViewById<WebView>(R.id.wv_page).settings.useWideViewPort = true;
        findViewById<WebView>(R.id.wv_page).scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
        findViewById<WebView>(R.id.wv_page).webViewClient = WebViewClient()
        findViewById<WebView>(R.id.wv_page).loadUrl(linkUrl!!)
    }

    inner class WebViewClient : android.webkit.WebViewClient() {
        /**
         * The URL is loaded into this same view and true is returned, so followed links stay in
         * this WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            findViewById<ContentLoadingProgressBar>(R.id.pb_loader).visibility = View.GONE
        }
    }
}
