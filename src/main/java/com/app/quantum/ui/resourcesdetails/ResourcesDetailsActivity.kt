/*
 * Hosts a resource-detail screen that reads its mode from Intent extras and puts a products list,
 * video list, PDF list or web-link page into the fl_container slot, with a toolbar or search bar
 * to match. Text typed in the search bar, or spoken through speech recognition, is sent to
 * whichever list fragment is currently in the container. The fragments call back through the host
 * interfaces to play videos, open links or fetch PDFs. A PDF is downloaded only after storage
 * permission is granted, with a progress dialog while it streams. Requests for audio and storage
 * permission both come back through onPermissionsGiven.
 */
package com.app.quantum.ui.resourcesdetails

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider

import com.app.quantum.R
import com.app.quantum.base.BaseActivity
import com.app.quantum.data.DataManager
import com.app.quantum.ui.common.YoutubeActivity
import com.app.quantum.ui.resourcesdetails.resourcelink.ResourcrLinkFragment
import com.app.quantum.ui.resourcesdetails.resourcesproducts.ResourcesProductsFragment
import com.app.quantum.ui.resourcesdetails.resourcevideoorpdf.ResourcesPdfFragment
import com.app.quantum.ui.resourcesdetails.resourcevideoorpdf.ResourcesVideoFragment
import com.app.quantum.utils.DownloadResult
import com.app.quantum.utils.PermissionUtils
import com.app.quantum.utils.SpeechRecognizationManager
import com.app.quantum.utils.downloadFile

import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ResourcesDetailsActivity : BaseActivity(),
    View.OnClickListener,
    ResourcesProductsFragment.IResourceProductHost,
    PermissionUtils.IGetPermissionListener, ResourcesVideoFragment.IResourceVedioInterface,
    ResourcesPdfFragment.IResourcePdfListener, SpeechRecognizationManager.ISpeechReconizationListener {

    /**
     * Filled from Intent extras in initVariable, which onCreate runs first, so every later step
     * can read these lateinit fields. A missing extra turns into the text "null" through
     * toString() rather than a null value.
     */
    private lateinit var resourceName: String
    private lateinit var resourceType: String
    /**
     * Chooses the page in setupToolBarAndPage: "product" loads the products list, "open" branches
     * further on resourceType.
     */
    private lateinit var resourceStructure: String
    private var resourceId = 0
    private lateinit var mPermissionUtils: PermissionUtils
    /**
     * pdfMediaLink and pdfTitle are set only in openPdf, which must run before startDownloading
     * reads them.
     */
    private lateinit var pdfMediaLink: String
    private lateinit var pdfTitle: String
    /**
     * Stays null unless the Intent carries a "resourceCode" extra. It is forwarded to the link
     * fragment and decides whether the email card is shown.
     */
    private var resourceCode: String? = null
    /**
     * Created once on the first download and then reused, so later downloads show the same dialog
     * again.
     */
    var dialog: Dialog? = null
    private val speechRecognizationHandler = SpeechRecognizationManager()

    override fun getResourceId(): Int {
        return R.layout.activity_home_list
    }

    override fun onPermissionsGiven(requestCode: Int) {
        // 103: storage permissions, 104: audio recording permission
        when (requestCode) {
            103 -> {
                startDownloading()
            }

            104 -> {
                startVoiceRecognition()
            }
        }
    }

    private fun startVoiceRecognition() {
        speechRecognizationHandler.startListening()
    }

    /**
     * Stops the speech recognizer when the activity is destroyed, so listening does not outlive
     * the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        speechRecognizationHandler.endListening()
    }
    override fun playVedio(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
    override fun playYoutubeVedio(url: String) {
        startActivity(Intent(this, YoutubeActivity::class.java).putExtra("url",url))
    }

    /**
     * The email text is set only for brand 1, or for brand 2 with country "US" or "CA". Any other
     * brand or country leaves the layout's default text unchanged.
     */
    private fun setDataOnUI(){
        val countryCode = DataManager.getInstance().countryCode
        when (DataManager.getInstance().brand) {
            1 -> {
                findViewById<TextView>(R.id.tv_email).text = getString(R.string.email_quantum_orders)
            }
            2 -> {
                when (countryCode) {
                    "US" -> {
                        findViewById<TextView>(R.id.tv_email).text =
                            getString(R.string.email_pride_orders_us)
                    }
                    "CA" -> {
                        findViewById<TextView>(R.id.tv_email).text =
                            getString(R.string.email_pride_orders_canada)
                    }
                }
            }
        }
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_toolbar_back, R.id.iv_back -> {
                onBackPressed()
            }
            // Only the products fragment has a filter dialog; for any other fragment in the
            // container, the right icon does nothing.
            R.id.iv_right -> {
                val mFragment =
                    supportFragmentManager.findFragmentById(R.id.fl_container)

                if (mFragment is ResourcesProductsFragment) {
                    mFragment.showFilterDialog()
                }

            }
            // The same icon does two jobs. When the search box has text it clears it, which
            // through the TextWatcher resets the icon and re-runs an empty search; when the box is
            // empty it starts voice input.
            R.id.iv_cross -> {
                    if (findViewById<EditText>(R.id.et_search).text.isNotEmpty()) {
                        findViewById<EditText>(R.id.et_search).setText("")
                    } else {
                    checkAudioPermission()
                }
            }
        }
    }

     /**
      * Starts listening at once if RECORD_AUDIO is already granted. Otherwise it asks for the
      * permission with code 104, and PermissionUtils routes the result back to onPermissionsGiven.
      */
     fun checkAudioPermission() {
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

    override fun onBackPressed() {
        val mFragment =
            supportFragmentManager.findFragmentById(R.id.fl_container)

        // Leaving the link page brings back the search bar with the product hint and the filter
        // icon before the fragment is popped, since loadWebViewFragment swapped them for a plain
        // titled toolbar.
        if (mFragment is ResourcrLinkFragment) {
            findViewById<View>(R.id.view_toolbar).visibility = View.GONE
            findViewById<View>(R.id.view_search_bar).visibility = View.VISIBLE
            val searchWith = getString(R.string.search_with_product_name)
            setupToolbar(searchWith, resourceName, R.drawable.ic_filter)
        }
        super.onBackPressed()
    }

    /**
     * isbackStack is true when a link is opened from a list through openLink, so Back returns to
     * the list, and false when the link is the screen's first page.
     */
    fun loadWebViewFragment(isbackStack: Boolean, link: String, name: String) {
        findViewById<View>(R.id.view_search_bar).visibility = View.GONE
        findViewById<View>(R.id.view_toolbar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_toolbar_title).text = name
        val bundle = Bundle()
        bundle.putString("pageURL", link)
        bundle.putString("resourceCode",resourceCode)
        addFragment(
            R.id.fl_container,
            ResourcrLinkFragment.getInstance(),
            ResourcrLinkFragment::class.java.simpleName,
            bundle,
            false,
            isbackStack
        )
    }

    /**
     * For structure "open", only the types "video", "pdf" and "link" load a page. Any other type,
     * or a "link" without a resourceLink extra, leaves the container empty.
     */
    private fun setupToolBarAndPage() {
        when (resourceStructure) {
            "product" -> {
                findViewById<View>(R.id.view_toolbar).visibility = View.GONE
                findViewById<View>(R.id.view_search_bar).visibility = View.VISIBLE
                val searchWith = getString(R.string.search_with_product_name)
                setupToolbar(searchWith, resourceName, R.drawable.ic_filter)
                findViewById<ImageView>(R.id.iv_cross).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_cross).setImageResource(R.drawable.ic_mic_small)
                loadResourceProductFragmentScreen()
            }
            "open" -> {
                when (resourceType) {
                    "video" -> {
                        findViewById<View>(R.id.view_toolbar).visibility = View.GONE
                        findViewById<View>(R.id.view_search_bar).visibility = View.VISIBLE
                        val search = getString(R.string.search)
                        setupToolbar(search, resourceName, 0)
                        loadResourceVideoFragmentScreen()
                    }
                    "pdf" -> {
                        findViewById<View>(R.id.view_toolbar).visibility = View.GONE
                        findViewById<View>(R.id.view_search_bar).visibility = View.VISIBLE
                        val search = getString(R.string.search)
                        setupToolbar(search, resourceName, 0)
                        loadResourcePDFFragmentScreen()
                    }
                    "link" -> {
                        val link =
                            intent?.getStringExtra("resourceLink")
                        if (link != null) {
                            loadWebViewFragment(false, link, resourceName)
                        }
                    }
                }
            }
        }
    }

    /**
     * The list fragment receives the resource id, token and Intent action. It receives productId
     * only when the action is "productResources", and getIntExtra falls back to 0 when that extra
     * is absent.
     */
    private fun loadResourceVideoFragmentScreen() {
        val bundle = Bundle()
        bundle.putInt("resourceID", resourceId)
        bundle.putString("token", intent?.getStringExtra("token"))
        if (intent?.action == "productResources") {
            val productId = intent?.getIntExtra("productId", 0)
            if (productId != null) {
                bundle.putInt("productId", productId)
            }
        }
        bundle.putString("action",intent?.action)
        addFragment(
            R.id.fl_container,
            ResourcesVideoFragment.getInstance(),
            ResourcesVideoFragment::class.java.simpleName,
            bundle,
            false,
            false
        )
    }

    /**
     * Builds the same arguments as the video loader but puts the PDF list fragment into the
     * container.
     */
    private fun loadResourcePDFFragmentScreen() {
        val bundle = Bundle()
        bundle.putInt("resourceID", resourceId)
        bundle.putString("token", intent?.getStringExtra("token"))
        if (intent?.action == "productResources") {
            val productId = intent?.getIntExtra("productId", 0)
            if (productId != null) {
                bundle.putInt("productId", productId)
            }
        }
        bundle.putString("action",intent?.action)
        addFragment(
            R.id.fl_container,
            ResourcesPdfFragment.getInstance(),
            ResourcesPdfFragment::class.java.simpleName,
            bundle,
            false,
            false
        )
    }

    /**
     * The products fragment gets resourceType instead of action and productId.
     */
    private fun loadResourceProductFragmentScreen() {
        val bundle = Bundle()
        bundle.putInt("resourceID", resourceId)
        bundle.putString("token", intent?.getStringExtra("token"))
        bundle.putString("resourceType", resourceType)
        addFragment(
            R.id.fl_container,
            ResourcesProductsFragment.getInstance(),
            ResourcesProductsFragment::class.java.simpleName,
            bundle,
            false,
            false
        )
    }

    /**
     * The order matters: initVariable fills the lateinit fields that setupToolBarAndPage and
     * setupUi read, and the listeners are attached before the first fragment is added.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initVariable()
        setListener()
        setupToolBarAndPage()
        setupUi()
        setDataOnUI()
    }

    /**
     * The email card is shown only when resourceCode is present and equals the order-form code; in
     * every other case it is hidden.
     */
    private fun setupUi(){
        val orderFormCode = getOrderFormCode()
        if (resourceCode != null && resourceCode  == orderFormCode){
            findViewById<CardView>(R.id.cv_email).visibility = View.VISIBLE
        }else{
            findViewById<CardView>(R.id.cv_email).visibility = View.GONE
        }

    }
    private fun initVariable() {
        speechRecognizationHandler.setCallBacks(this,this)
        mPermissionUtils = PermissionUtils(this)
        resourceName = intent?.getStringExtra("resourceName").toString()
        resourceType = intent?.getStringExtra("resourceType").toString()
        resourceStructure = intent?.getStringExtra("resourceStructure").toString()
        // getIntExtra returns 0 when resourceID is missing, and that 0 is what every fragment
        // bundle then receives.
        resourceId = intent!!.getIntExtra("resourceID", 0)
        // Checking hasExtra first keeps resourceCode null, rather than the text "null", when no
        // code was passed.
        if (intent!!.hasExtra("resourceCode")){
            resourceCode = intent?.getStringExtra("resourceCode").toString()
        }

    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_right).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_cross).setOnClickListener(this)

        // Only afterTextChanged does work. It runs on each edit, including setText calls from
        // clearing or from speech results.
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val mFragment =
                    supportFragmentManager.findFragmentById(R.id.fl_container)
                // On the products page the icon toggles between cancel (text present) and mic
                // (empty). On the other pages it is shown only while there is text, as a clear
                // button.
                if (mFragment is ResourcesProductsFragment) {
                    if(s.isNotEmpty()) {
                        findViewById<ImageView>(R.id.iv_cross).setImageResource(R.drawable.ic_cancel)
                    }else{
                        findViewById<ImageView>(R.id.iv_cross).setImageResource(R.drawable.ic_mic_small)
                    }
                }else{
                    if(s.isNotEmpty()) {
                        findViewById<ImageView>(R.id.iv_cross).visibility =
                            View.VISIBLE
                    }else{
                        findViewById<ImageView>(R.id.iv_cross).visibility =
                            View.INVISIBLE
                    }
                }
                searchResults(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Each of the three list fragments has its own getSearchResults. The link fragment, or an
     * empty container, ignores the query.
     */
    private fun searchResults(s: CharSequence) {
        val mFragment =
            supportFragmentManager.findFragmentById(R.id.fl_container)

        if (mFragment is ResourcesProductsFragment) {
            mFragment.getSearchResults(s)
        } else if (mFragment is ResourcesPdfFragment) {
            mFragment.getSearchResults(s)
        } else if (mFragment is ResourcesVideoFragment) {
            mFragment.getSearchResults(s)
        }
    }

    /**
     * A resource of 0 hides the right-hand icon. Any other drawable id shows it with that image,
     * as the filter icon does on the products page.
     */
    private fun setupToolbar(
        searchHint: String,
        title: String,
        resource: Int
    ) {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<EditText>(R.id.et_search).hint = searchHint
        if (resource == 0) {
            findViewById<ImageView>(R.id.iv_right).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_right).setImageResource(resource)
        }

    }

    private fun downloadPdf() {
        checkStoragePermissions()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to PermissionUtils, which calls onPermissionsGiven with the same
        // request code if access was granted.
        mPermissionUtils.setPermissionResult(requestCode, permissions, grantResults)
    }

    /**
     * Both storage permissions are checked together, and the download starts only when both are
     * held.
     */
    private fun checkStoragePermissions() {
        if (mPermissionUtils.hasPermission(
                this, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        ) {
            onPermissionsGiven(103)

        } else {
            mPermissionUtils.requetsPermission(
                this, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 103
            )
        }
    }

    private fun startDownloading() {

        // The file lives in the app's external Downloads folder under the name taken from the
        // link's last path segment, so the same PDF maps to the same file on every request.
        val file = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), pdfTitle)

        file.let {
            // Generate a content URI
            val contentUri =
                FileProvider.getUriForFile(this, "com.app.quantum.provider", it)

            // An existing file is opened right away with no network request, so each PDF is
            // fetched only once.
            if (file.exists()) {
                // File already exists, open it
                viewPdfFile(contentUri)
            } else {
                // The MIME type comes from the file extension; for example, guide.pdf gives "pdf"
                // and then "application/pdf".
                val extension = MimeTypeMap.getFileExtensionFromUrl(contentUri.path)
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)


                // File doesn't exist, download and save it
                val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                    // setDataAndType only stores the content URI, which intent.data then passes to
                    // downloadFile; the intent itself is not started here.
                    setDataAndType(contentUri, mimeType)
                }

                intent.data?.let { downloadFile(pdfMediaLink, it, file) }
            }
        }

    }

    /**
     * Each call creates its own HttpClient. Bytes go through the content resolver's output stream
     * for the FileProvider URI into the same file the existence check uses.
     */
    private fun downloadFile(url: String, uri: Uri, file: File) {
        val client = HttpClient(Android)
        var job: Job? = null
        if (dialog == null) {
            dialog = Dialog(this)
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // The dialog cannot be dismissed by the Back key or by touching outside it, so the
            // Cancel button is the only way to stop the download.
            dialog?.setCancelable(false)
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setContentView(R.layout.dialog_pdf_download)

        }
        dialog?.show()
        // The window is sized after show(), and the transparent background lets the layout's own
        // shape show through.
        val window = dialog?.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        val outputStream = contentResolver.openOutputStream(uri)
        if (outputStream != null) {
            // The download runs on the IO dispatcher. Each emitted result is switched to Main,
            // because it touches dialog views and starts an activity.
            job = CoroutineScope(Dispatchers.IO).launch {
                client.downloadFile(outputStream, url).collect { result ->
                    withContext(Dispatchers.Main) {
                        when (result) {
                            is DownloadResult.Success -> {
                                // On success the bar is reset so the reused dialog starts empty
                                // next time, and the PDF opens before the dialog closes.
                                dialog?.findViewById<ProgressBar>(R.id.pb_download)
                                    ?.setProgress(0)
                                viewPdfFile(uri)
                                dialog?.dismiss()
                            }
                            is DownloadResult.Error -> {
                                dialog?.findViewById<ProgressBar>(R.id.pb_download)
                                    ?.setProgress(0)
                                // On error the dialog stays open, and the user closes it with
                                // Cancel.
                                showToast(getString(R.string.error_downloading))
                            }
                            is DownloadResult.Progress -> {
                                dialog?.findViewById<ProgressBar>(R.id.pb_download)
                                    ?.setProgress(result.progress)

                            }
                        }
                    }
                }

            }
            // Whether the download succeeds, fails or is cancelled, this call's client is closed.
            job?.invokeOnCompletion { client.close() }
        }

        // The handler is set again on each call and captures this call's job and file. Cancelling
        // stops the coroutine, resets the bar, closes the dialog and deletes the partly written
        // file so the existence check will not open it later.
        dialog?.findViewById<AppCompatButton>(R.id.btn_cancel)?.setOnClickListener {
            job?.cancel()
            dialog?.findViewById<ProgressBar>(R.id.pb_download)
                ?.setProgress(0)
            dialog?.dismiss()
            file.delete()
        }

    }

    fun viewPdfFile(uri: Uri) {
        openPdfFile(uri)
    }

    /**
     * Both arguments are asserted non-null. The title argument is ignored; the file name is the
     * link's last path segment, so a link ending in /docs/guide.pdf gives guide.pdf.
     */
    override fun openPdf(title: String?, mediaLink: String?) {
        pdfMediaLink = mediaLink!!
        val uri = Uri.parse(pdfMediaLink)
        pdfTitle = uri.lastPathSegment!!
        downloadPdf()
    }

    /**
     * An empty or null link is ignored, but a non-null link with a null title throws at the !!
     * assertion.
     */
    override fun openLink(title: String?, mediaLink: String?) {
        if (!mediaLink.isNullOrEmpty()) {
            loadWebViewFragment(true, mediaLink, title!!)
        }
    }

    override fun onFilterApplied(applied: Boolean) {
        if (applied) {
            // The tint is applied before the selected filter icon is set, and clearing the filter
            // only swaps back to the plain icon.
            changeTintColorOfImage(findViewById<ImageView>(R.id.iv_right))
            findViewById<ImageView>(R.id.iv_right).setImageResource(R.drawable.ic_filter_select)

        } else {
            findViewById<ImageView>(R.id.iv_right).setImageResource(R.drawable.ic_filter)

        }
    }

    override fun onResultFound(result: String) {
        if (!result.isNullOrEmpty()){
            // Setting the text fires the TextWatcher, so the recognized words run a search just as
            // typed text would. The cursor is then moved to the end.
            findViewById<EditText>(R.id.et_search).setText(result)
            findViewById<EditText>(R.id.et_search).setSelection(result.length)
        }
    }
}
