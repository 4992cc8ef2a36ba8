/*
 * Hosts the search, order-track and serial-search fragments in fl_container and serves as their
 * host, handling link opening, clipboard copy, sharing, product details and PDF download. onCreate
 * reads the "action" and "id" extras: when both are present it opens the matching details screen
 * directly, otherwise it shows the search screen. When a details fragment reports loaded data,
 * onDataLoaded reveals the share icon, builds shareUrl and may show a one-time coach mark. PDF
 * viewing runs openPdfFile, then the storage check, then onPermissionsGiven(103), then
 * startDownloading, then downloadFile, which streams the file through Ktor behind a progress
 * dialog. Request codes 103 and 104 tie each permission check to its branch in onPermissionsGiven.
 */
package com.app.quantum.ui.searchortrack

import android.Manifest
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.FileProvider

import com.app.quantum.R
import com.app.quantum.base.BaseActivity
import com.app.quantum.customviews.GuideView
import com.app.quantum.data.DataManager
import com.app.quantum.ui.productdetails.ProductDetailsActivity
import com.app.quantum.ui.searchortrack.ordertrack.OrderTrackFragment
import com.app.quantum.ui.searchortrack.serialsearch.DocumentoLinkActivity
import com.app.quantum.ui.searchortrack.serialsearch.SerialSearchFragment
import com.app.quantum.utils.DownloadResult
import com.app.quantum.utils.PermissionUtils
import com.app.quantum.utils.downloadFile

import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchOrTrackActivity : BaseActivity(), SearchFragment.ISearchHost,
    OrderTrackFragment.IOrderTrackHost, PermissionUtils.IGetPermissionListener, View.OnClickListener,
    SerialSearchFragment.ISerialSearchHost {
    /**
     * Progress dialog for PDF downloads, built on the first download and reused afterwards.
     */
    var dialog: Dialog? = null

    private lateinit var mPermissionUtils: PermissionUtils

    /**
     * Filled from intent extras in initVariable; both action and id must be non-empty to take the
     * deep-link path.
     */
    private var action: String? = null
    private var id: String? = null

    private var guideView: GuideView? = null
    /**
     * Stays null until onDataLoaded runs, and the share tap in onClick does nothing while it is
     * null.
     */
    private var shareUrl: String? = null
    /**
     * Both are set by openPdfFile and read by startDownloading, so that call must come first or
     * the lateinit read throws.
     */
    private lateinit var pdfMediaLink: String
    private lateinit var pdfTitle: String

    override fun getResourceId(): Int {
        return R.layout.activity_home_list
    }

    /**
     * Hands the URL to the system with ACTION_VIEW, so whichever installed app handles that URI
     * opens it.
     */
    override fun trackOrder(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    /**
     * Puts the link on the clipboard as plain text with an empty label and confirms it with a
     * toast.
     */
    override fun copyLink(trackingLink: String) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("", trackingLink)
        clipboard.setPrimaryClip(clip)
        showToast(getString(R.string.link_copied))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_toolbar_back -> {
                onBackPressed()
            }
            R.id.iv_toolbar_right -> {
                // Sends shareUrl as plain text through a chooser that has no title.
                shareUrl?.let {
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl)
                    shareIntent.type = "text/plain"
                    startActivity(Intent.createChooser(shareIntent, null))
                }
            }
        }
    }

    /**
     * Dismisses any coach mark first. When a back-stack entry is about to be popped, it hides the
     * toolbar, matching the state loadSerialSerachOrOrderderTrackScreen sets for the search
     * screen. Any download progress dialog is also hidden.
     */
    override fun onBackPressed() {
        guideView?.dismiss()
        if (supportFragmentManager.backStackEntryCount > 0) findViewById<FrameLayout>(R.id.fl_toolbars).visibility =
            View.GONE
        hideProgressDialog()
        super.onBackPressed()
    }

    /**
     * An icRight of 0 means there is no right icon: it hides iv_toolbar_right. Any other value is
     * used as a drawable resource and shown.
     */
    private fun setupToolBar(title: String, icRight: Int) {
        val tvTitle = findViewById<TextView>(R.id.tv_toolbar_title)
        tvTitle.text = title
        if (icRight != 0) {
            val ivRight = findViewById<ImageView>(R.id.iv_toolbar_right)
            ivRight.setImageResource(icRight)
            ivRight.visibility = View.VISIBLE
        } else {
            val ivRight = findViewById<ImageView>(R.id.iv_toolbar_right)
            ivRight.visibility = View.GONE
        }
    }

    /**
     * Points a guide overlay at the share icon. On dismissal it records a visited flag for the
     * matching layout, so onDataLoaded will not show that tip again.
     */
    private fun showCoachMarks(coachMarkId: Int) {
        guideView = GuideView.Builder(this)
            .targetView(findViewById<ImageView>(R.id.iv_toolbar_right))
            .tipsView(coachMarkId)
            .blurRadius(8F)
            .offsetX(0)
            .offsetY(0)
            .radian(10F)
            .onDismissListener(object : GuideView.OnDismissListener {
                override fun onDismiss() {
                    if (coachMarkId == R.layout.view_coach_mark_share_serial_search) {
                        DataManager.getInstance().saveIsSerialSearchShareCoachMarkVisited(true)
                    } else if (coachMarkId == R.layout.view_coach_mark_share_order_track) {
                        DataManager.getInstance().saveIsOrderTrackShareCoachMarkVisited(true)
                    }
                }
            })
            .roundRectOffset(10)
            .create()

        guideView?.show()
        // Any touch dismisses the tip. On the serial screen it then chains to the fragment's own
        // coach mark. Returning false leaves the touch unconsumed.
        guideView?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                guideView?.dismiss()
                val currentFragment = supportFragmentManager.findFragmentById(R.id.fl_container)
                if (currentFragment is SerialSearchFragment) {
                    currentFragment.showCoachMark()
                }
                return false
            }
        })

        // The "got it" button behaves like the touch handler: the serial-search tip chains to the
        // fragment's coach mark, while the order-track tip only dismisses.
        if (coachMarkId == R.layout.view_coach_mark_share_serial_search) {
            findViewById<TextView>(R.id.tv_ok_got_it).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    guideView?.dismiss()
                    val currentFragment = supportFragmentManager.findFragmentById(R.id.fl_container)
                    if (currentFragment is SerialSearchFragment) {
                        currentFragment.showCoachMark()
                    }
                }
            })
        } else if (coachMarkId == R.layout.view_coach_mark_share_order_track) {
            findViewById<TextView>(R.id.tv_ok_got_it).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    guideView?.dismiss()
                }
            })
        }
    }

    /**
     * Switches the right toolbar icon to the share drawable. onDataLoaded calls it for every
     * loaded fragment, before shareUrl is known.
     */
    private fun showShareButton() {
        val ivRight = findViewById<ImageView>(R.id.iv_toolbar_right)
        ivRight.setImageResource(R.drawable.ic_share_small)
        ivRight.visibility = View.VISIBLE
    }

    /**
     * Shows the toolbar with the details title and no right icon, then adds OrderTrackFragment
     * with the order number under "orderNumber". The deep-link path passes addToBackStack as
     * false.
     */
    override fun loadOrderTrackDetailsScreen(orderno: String, addToBackStack: Boolean) {
        findViewById<FrameLayout>(R.id.fl_toolbars).visibility = View.VISIBLE
        val title = getString(R.string.order_track_details)
        setupToolBar(title, 0)

        val bundle = Bundle().apply {
            putString("orderNumber", orderno)
        }
        addFragment(
            R.id.fl_container,
            OrderTrackFragment.getInstance(),
            OrderTrackFragment::class.java.simpleName,
            bundle,
            false,
            addToBackStack
        )
    }

    override fun onBackClick() {
        onBackPressed()
    }

    /**
     * The cache file name is the link's last path segment. For example, ".../docs/manual.pdf"
     * gives "manual.pdf", so two links that end in the same segment share one cached file.
     */
    override fun openPdfFile(mediaLink: String?, title: String?) {
        pdfMediaLink = mediaLink!!
        val uri = Uri.parse(mediaLink)
        pdfTitle = uri.lastPathSegment!!
        downloadPdf()
    }

    /**
     * When the permission is already granted, it goes straight to onPermissionsGiven(104).
     * Otherwise the request goes through mPermissionUtils, which gets its result from
     * onRequestPermissionsResult.
     */
    override fun checkAudioPermission() {
        // 104: record audio request code
        if (mPermissionUtils.hasPermission(this, arrayOf(Manifest.permission.RECORD_AUDIO))) {
            onPermissionsGiven(104)
        } else {
            mPermissionUtils.requetsPermission(
                this,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                104
            )
        }
    }

    /**
     * Downloading is gated only by the storage permission check, which leads to startDownloading
     * through request code 103.
     */
    private fun downloadPdf() {
        checkStoragePermissions()
    }

    /**
     * Both read and write storage must be granted for the immediate path. Otherwise the request
     * uses code 103.
     */
    private fun checkStoragePermissions() {
        // 103: external storage request code
        if (mPermissionUtils.hasPermission(
                this,
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        ) {
            onPermissionsGiven(103)
        } else {
            mPermissionUtils.requetsPermission(
                this,
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                103
            )
        }
    }

    /**
     * Targets a file in the app-specific external Downloads directory. The content URI comes from
     * FileProvider, so the "com.app.quantum.provider" authority must match a provider declared in
     * the manifest.
     */
    private fun startDownloading() {
        val destinationPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        val file = File(destinationPath, pdfTitle)
        val uri = FileProvider.getUriForFile(
            this, "com.app.quantum.provider", file
        )
        // A file already on disk is opened without any network access. This is why a cancelled
        // download must delete its partial file.
        if (file.exists()) {
            viewPdfFile(uri)
        } else {
            // The MIME type comes from the extension. For example, "manual.pdf" gives "pdf", which
            // maps to "application/pdf".
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri?.path)
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
            val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
            intent.setDataAndType(uri, mimeType)
            val uriTree = intent.data
            if (uriTree != null) {
                downloadFile(pdfMediaLink, uriTree, file)
            }
        }
    }

    /**
     * Creates a new HttpClient on each call and closes it in onCompletion, whether the flow
     * finishes, fails or is cancelled. The dialog cannot be cancelled by back press or an outside
     * touch, so btn_cancel is its only exit.
     */
    private fun downloadFile(url: String, uri: Uri, file: File) {
        var job: Job? = null
        val httpClient = HttpClient(Android)

        if (dialog == null) {
            dialog = Dialog(this)
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog?.setCancelable(false)
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setContentView(R.layout.dialog_pdf_download)
        }

        dialog?.show()
        // The window is styled after show() with a transparent background and full width, so the
        // dialog layout provides its own visible frame.
        val window = dialog?.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Writes through the content resolver to the FileProvider URI of the target file, so the
        // next startDownloading call finds the file present.
        val outputstream = contentResolver.openOutputStream(uri)
        outputstream?.let {
            // The download runs on IO. Each result switches to Main because the dialog and toasts
            // must be touched on the UI thread. The client is closed when the download ends or is
            // cancelled.
            job = CoroutineScope(Dispatchers.IO).launch {
                httpClient.downloadFile(outputstream, url).onCompletion { httpClient.close() }.collect {
                    withContext(Dispatchers.Main) {
                        when (it) {
                            is DownloadResult.Success -> {
                                // On success the bar is reset, the file is opened and the dialog
                                // closes. On error the bar is reset and a toast shown, but the
                                // dialog stays open until Cancel.
                                dialog?.findViewById<ProgressBar>(R.id.pb_download)?.progress = 0
                                viewPdfFile(uri)
                                dialog?.dismiss()
                            }
                            is DownloadResult.Error -> {
                                dialog?.findViewById<ProgressBar>(R.id.pb_download)?.progress = 0
                                showToast(getString(R.string.error_downloading))
                            }
                            is DownloadResult.Progress -> {
                                // Progress values are written directly to the bar, so they must
                                // fall within its configured range.
                                dialog?.findViewById<ProgressBar>(R.id.pb_download)?.progress =
                                    it.progress
                            }
                        }
                    }
                }
            }
        }

        // Cancels the coroutine, which also closes the client through onCompletion. It deletes the
        // partial file so a later call does not mistake it for a finished download.
        dialog?.findViewById<AppCompatButton>(R.id.btn_cancel)?.setOnClickListener {
            job?.cancel()
            dialog?.findViewById<ProgressBar>(R.id.pb_download)?.progress = 0
            dialog?.dismiss()
            file.delete()
        }
    }

    /**
     * Passes the content URI to the Uri-typed openPdfFile overload, which is separate from the
     * String overload in this class.
     */
    fun viewPdfFile(uri: Uri) {
        openPdfFile(uri)
    }

    /**
     * Forwards results to mPermissionUtils, which reports grants back through onPermissionsGiven.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mPermissionUtils.setPermissionResult(requestCode, permissions, grantResults)
    }

    /**
     * Code 103 starts the PDF download and 104 tells SearchFragment that microphone access was
     * granted. Any other code is ignored, and 104 is dropped if the visible fragment is not
     * SearchFragment.
     */
    override fun onPermissionsGiven(requestCode: Int) {
        when (requestCode) {
            103 -> {
                startDownloading()
            }
            104 -> {
                val currentFragment = supportFragmentManager.findFragmentById(R.id.fl_container)
                if (currentFragment != null && currentFragment is SearchFragment) {
                    currentFragment.onPermissionGiven()
                }
            }
        }
    }

    /**
     * Opens product details with the possibly null id under "productId".
     */
    override fun onProductClick(productId: Int?) {
        startActivity(
            Intent(
                this,
                ProductDetailsActivity::class.java
            ).putExtra("productId", productId)
        )
    }

    /**
     * Mirrors loadOrderTrackDetailsScreen, passing the serial number under "serialNumber". It may
     * be null, unlike the order number.
     */
    override fun loadSerailSearchDetailsScreen(serialno: String?, addToBackStack: Boolean) {
        findViewById<FrameLayout>(R.id.fl_toolbars).visibility = View.VISIBLE
        val title = getString(R.string.serial_details)
        setupToolBar(title, 0)
        val bundle = Bundle().apply {
            putString("serialNumber", serialno)
        }
        addFragment(
            R.id.fl_container,
            SerialSearchFragment.getInstance(),
            SerialSearchFragment::class.java.simpleName,
            bundle,
            false,
            addToBackStack
        )
    }

    /**
     * Share links are built as BASE_SHARE_URL + path + id. For example, the order path with id
     * "123" ends in "track?param=123".
     */
    companion object {
        var ORDER_TRACK_SHARE_URL = "track?param="
        var SEARCH_SHARE_URL = "serial-num?param="
        var BASE_SHARE_URL = "https://search.vendor.example/"
    }

    /**
     * Toolbar listeners are attached before initVariable adds the first fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setListener()
        initVariable()
    }

    /**
     * mPermissionUtils is created first because any later screen can trigger a permission check.
     * An action other than the two known ones, together with a non-empty id, adds no fragment.
     */
    private fun initVariable() {
        mPermissionUtils = PermissionUtils(this)
        intent?.getStringExtra("action")?.let {
            action = it
        }
        intent?.getStringExtra("id")?.let {
            id = it
        }
        if (action.isNullOrEmpty() || id.isNullOrEmpty()) {
            loadSerialSerachOrOrderderTrackScreen()
        } else {
            when (action) {
                "fromOrderTrackDeepLink" -> {
                    loadOrderTrackDetailsScreen(id!!, false)
                }
                "fromSerialSearchDeepLink" -> {
                    loadSerailSearchDetailsScreen(id!!, false)
                }
            }
        }
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_toolbar_right).setOnClickListener(this)
    }

    /**
     * The search screen runs with the toolbar hidden and is not put on the back stack, so it is
     * the base screen.
     */
    private fun loadSerialSerachOrOrderderTrackScreen() {
        findViewById<FrameLayout>(R.id.fl_toolbars).visibility = View.GONE
        addFragment(
            R.id.fl_container,
            SearchFragment.getInstance(),
            SearchFragment::class.java.simpleName,
            null,
            false,
            false
        )
    }

    /**
     * The id is appended to the share URL for the current fragment. For serial search, if the
     * share tip was already seen, the fragment's own coach mark runs immediately; otherwise it
     * runs after the tip is dismissed. Any other fragment gets the share icon but no URL.
     */
    override fun onDataLoaded(id: String) {
        showShareButton()
        val currentFragment = supportFragmentManager.findFragmentById(R.id.fl_container)
        if (currentFragment is OrderTrackFragment) {
            if (!DataManager.getInstance().getIsOrderTrackShareCoachMarkVisited()) {
                showCoachMarks(R.layout.view_coach_mark_share_order_track)
            }
            shareUrl = BASE_SHARE_URL + ORDER_TRACK_SHARE_URL + id
        } else if (currentFragment is SerialSearchFragment) {
            shareUrl = BASE_SHARE_URL + SEARCH_SHARE_URL + id
            if (!DataManager.getInstance().getIsSerialSearchShareCoachMarkVisited()) {
                showCoachMarks(R.layout.view_coach_mark_share_serial_search)
            } else {
                currentFragment.showCoachMark()
            }
        }
    }

    /**
     * Opens the URL inside DocumentoLinkActivity, passed under "url", rather than in an external
     * app.
     */
    override fun openUrl(url: String) {
        startActivity(
            Intent(
                this, DocumentoLinkActivity::class.java
            ).putExtra("url", url)
        )
    }
}
