/*
 * Runs ResourcesDetailsActivity under Robolectric against StubBackend and checks what each kind of
 * folder shows and starts: password prompts, product search and filters, videos, PDFs, links and
 * order-form addresses. `open` builds the launch intent from the same extras the screen reads and
 * returns an activity that has already gone through setup. The other helpers force list layout,
 * wait for a given dialog, fill the password dialog and read the latest toast, so each test can
 * wait with `idleUntil` for the stub's answers. State in the DataManager singleton is shared
 * between screens opened in one test: cached categories, remembered tokens, brand and country
 * code.
 */
package com.app.quantum.ui.resourcesdetails

import android.Manifest
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.quantum.R
import com.app.quantum.StubBackend
import com.app.quantum.data.DataManager
import com.app.quantum.idleUntil
import com.app.quantum.model.CategoryDataModel
import com.app.quantum.model.CategoryList
import com.app.quantum.ui.common.YoutubeActivity
import com.app.quantum.ui.pdf.PDFActivity
import com.app.quantum.ui.resourcesdetails.resourcesproducts.ResourceProductsAdapter
import com.app.quantum.ui.resourcesdetails.resourcevideoorpdf.ResourcesVedioAdapter
import com.app.quantum.utils.PaginationListener
import com.pspdfkit.internal.TextSelectionSpecialModeHandler
import com.pspdfkit.internal.views.document.TextSelectionPopupController
import com.pspdfkit.listeners.OnPreparePopupToolbarListener
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.toolbar.popup.PdfTextSelectionPopupToolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Robolectric supplies the Android framework, main looper and shadows that the helpers below
 * inspect.
 */
@RunWith(RobolectricTestRunner::class)
class ResourcesDetailsActivityTest {

    /**
     * The test application, used both to build intents and to resolve the string resources
     * compared against toasts.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so the stub server's base URL is read each time a test
     * builds a file URL.
     */
    private val files get() = StubBackend.server.baseUrl() + "files/"

    /**
     * Runs before every test, so the filter dialog always offers these three categories after its
     * own "All" chip.
     */
    @Before
    fun cacheCategories() {
        // Home caches the categories the filter offers.
        DataManager.getInstance().saveCategoryModel(CategoryDataModel(mutableListOf(
            CategoryList(1, "Power Chairs"), CategoryList(2, "Scooters"), CategoryList(3, "Accessories"))))
    }

    /** Starts the screen with the extras the Resources tab and a product send. */
    private fun open(
        action: String, structure: String, type: String, id: Int, code: String = "code",
        link: String? = null, token: String? = null, productId: Int? = null
    ): ResourcesDetailsActivity {
        // The link and token extras are put even when null, so the screen always finds those keys.
        val intent = Intent(app, ResourcesDetailsActivity::class.java).setAction(action)
            .putExtra("resourceName", "Folder").putExtra("resourceStructure", structure)
            .putExtra("resourceType", type).putExtra("resourceID", id).putExtra("resourceCode", code)
            .putExtra("resourceLink", link).putExtra("token", token)
        // The product id is added only when given, so folder screens opened from the Resources tab
        // carry no such extra.
        productId?.let { intent.putExtra("productId", it) }
        // setup() takes the activity through create, start, resume and visible, so its first
        // request is already sent when this returns.
        return Robolectric.buildActivity(ResourcesDetailsActivity::class.java, intent).setup().get()
    }

    private fun ResourcesDetailsActivity.list() = findViewById<RecyclerView>(R.id.rv_data)
    /**
     * The adapter is expected to be set once the screen is created; the `!!` fails the test if it
     * is not.
     */
    private fun ResourcesDetailsActivity.count() = list().adapter!!.itemCount
    /**
     * Runs every task queued on the paused main looper, such as posted answers, toasts and dialog
     * dismissals.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Robolectric performs no layout pass by itself, so this measures and lays the list out at
     * 1000 px wide to bind view holders. With the default height of 2000 px several rows exist,
     * and a position outside the laid-out area makes the `!!` throw.
     */
    private fun RecyclerView.row(position: Int, height: Int = 2000): View {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, height)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Going back to the top and laying out at only 300 px tall leaves most rows off screen.
     * Scrolling by 5000 px then reaches the end, the point at which the screen asks for another
     * page.
     */
    private fun RecyclerView.scrollDown() {
        scrollToPosition(0)
        row(0, 300)
        scrollBy(0, 5000)
    }

    private fun shownDialog(id: Int): Dialog {
        // Also checks for a view id, because the password dialog, the product sheet and the filter
        // may each be the latest dialog.
        idleUntil { ShadowDialog.getLatestDialog()?.run { isShowing && findViewById<View>(id) != null } == true }
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Sets the password text and the remember checkbox, then clicks verify. The final idle lets
     * validation toasts and posted results appear before the caller asserts.
     */
    private fun Dialog.submit(password: String, remember: Boolean = false) {
        findViewById<EditText>(R.id.et_password).setText(password)
        findViewById<CheckBox>(R.id.cb_rem_pass).isChecked = remember
        findViewById<View>(R.id.btn_verify).performClick()
        idle()
    }

    /**
     * Null when no toast has been shown yet.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** A further page, as a scroll to the end asks for it. */
    private fun ResourcesDetailsActivity.loadMore() =
        (supportFragmentManager.findFragmentById(R.id.fl_container) as PaginationListener.PaginationListenerCallbacks).loadMoreItems()

    @Test
    fun protectedFolderOpensWithItsPasswordAndTheRememberedTokenIsReused() {
        // Folder 6 is password protected, so the dialog appears before any rows load.
        val a = open("resources", "open", "pdf", 6)
        // Ticking remember is what makes the screen store the folder's token in DataManager.
        shownDialog(R.id.et_password).submit("Dealer2024", remember = true)
        idleUntil { a.count() == 2 }
        // Exactly one entry is saved, for folder 6; `single()` fails if there are none or several.
        val saved = DataManager.getInstance().getVerifyResourceList()!!.resourceList.single()
        assertEquals(6, saved.id)
        assertTrue(saved.passwordRememebred)

        // Passing the saved token as the "token" extra is enough for the same two rows to load
        // again.
        val again = open("resources", "open", "pdf", 6, token = saved.toekn)
        idleUntil { again.count() == 2 }
    }

    @Test
    fun passwordDialogRefusesEmptyShortAndWrongPasswords() {
        // Each submit below hits a different check: an empty field, then 7 characters, then 8
        // characters. Only the 8-character password passes the local checks and reaches the stub,
        // which rejects it.
        open("resources", "open", "pdf", 6)
        val dialog = shownDialog(R.id.et_password)
        dialog.submit("")
        assertEquals(app.getString(R.string.error_enter_password), toast())
        dialog.submit("1234567")
        assertEquals(app.getString(R.string.error_invalid_password), toast())
        dialog.submit("12345678")
        idleUntil { toast() == "Incorrect password" }
        // A rejected password stores nothing in the verify list.
        assertTrue(DataManager.getInstance().getVerifyResourceList() == null)
        // After the rejection the dialog is closed and its loader is not showing.
        assertFalse(dialog.isShowing || dialog.findViewById<View>(R.id.pb_loader).visibility == View.VISIBLE)
    }

    @Test
    fun closingThePasswordDialogStopsTheListLoading() {
        // Cancelling the dialog must hide the loading shimmer, both for an open PDF folder and for
        // the product folder 11.
        val pdf = open("resources", "open", "pdf", 6)
        shownDialog(R.id.et_password).findViewById<View>(R.id.iv_cancel).performClick()
        assertEquals(View.GONE, pdf.findViewById<View>(R.id.sl_shimmer).visibility)
        val products = open("resources", "product", "pdf", 11)
        shownDialog(R.id.et_password).findViewById<View>(R.id.iv_cancel).performClick()
        assertEquals(View.GONE, products.findViewById<View>(R.id.sl_shimmer).visibility)
    }

    @Test
    fun productFolderSearchesAndOpensAProductsDocuments() {
        // Product folder 1 lists 4 products; searching "Scooter" narrows this to 2.
        val a = open("resources", "product", "pdf", 1)
        idleUntil { a.count() == 4 }
        a.findViewById<EditText>(R.id.et_search).setText("Scooter")
        idleUntil { a.count() == 2 }
        // A further page during a search must keep the filter, so the count stays at 2 and does
        // not grow to 3.
        a.loadMore()
        idleUntil { a.count() != 3 }
        assertEquals(2, a.count())
        // Clearing the search restores all 4 products.
        a.findViewById<EditText>(R.id.et_search).setText("")
        idleUntil { a.count() == 4 }

        // Tapping a product opens a sheet titled with the product name and listing its two
        // documents.
        a.list().row(0).performClick()
        val sheet = shownDialog(R.id.rv_resources)
        assertEquals("Demo Power Chair A", sheet.findViewById<TextView>(R.id.tv_product).text)
        assertEquals(2, sheet.findViewById<RecyclerView>(R.id.rv_resources).adapter!!.itemCount)
    }

    @Test
    fun filterNeedsACategoryOrLanguageAndReloadsFiltered() {
        val a = open("resources", "product", "pdf", 1)
        idleUntil { a.count() == 4 }
        a.findViewById<View>(R.id.iv_right).performClick()
        val filter = shownDialog(R.id.rv_category)
        val chips = filter.findViewById<RecyclerView>(R.id.rv_category)
        // The chips are "All" followed by the categories cached in cacheCategories, in that order.
        assertEquals(listOf("All", "Power Chairs", "Scooters", "Accessories"),
            (0..3).map { chips.row(it, 600).findViewById<TextView>(R.id.tv_category).text.toString() })

        // With "All" unselected and no language chosen, applying the filter is refused with a
        // toast and nothing is reloaded.
        chips.row(0, 600).findViewById<View>(R.id.tv_category).performClick() // unselects "All"
        filter.findViewById<View>(R.id.tv_apply_filter).performClick()
        assertEquals(app.getString(R.string.select_alteat_one_filter), toast())

        // A language alone is enough to apply the filter; Spanish leaves 1 product.
        filter.findViewById<RadioButton>(R.id.rb_spanish).isChecked = true
        filter.findViewById<View>(R.id.tv_apply_filter).performClick()
        idleUntil { a.count() == 1 }

        // Reset clears the language too
        a.findViewById<View>(R.id.iv_right).performClick()
        // The `filter` dialog captured earlier is used again, so this assumes the icon reshows
        // that same dialog.
        filter.findViewById<View>(R.id.tv_reset).performClick()
        idleUntil { a.count() == 4 }
        a.findViewById<View>(R.id.iv_right).performClick()
        // -1 is RadioGroup's value for no checked button, which shows that reset also cleared the
        // language.
        assertEquals(-1, filter.findViewById<RadioGroup>(R.id.rg_language).checkedRadioButtonId)
        // Row 2 is "Scooters", which matches 2 products.
        chips.row(2, 600).findViewById<View>(R.id.tv_category).performClick()
        filter.findViewById<View>(R.id.tv_apply_filter).performClick()
        idleUntil { a.count() == 2 }
    }

    @Test
    fun forbiddenProductListAsksThePasswordAndReloadsWithTheToken() {
        // The product list for folder 11 is refused until a password is given. Submitting without
        // remember is enough for this screen to reload with the returned token.
        val a = open("resources", "product", "pdf", 11)
        shownDialog(R.id.et_password).submit("Service2024")
        idleUntil { a.count() == 1 }
    }

    @Test
    fun videoFolderPlaysYoutubeInAppAndOtherVideosOutside() {
        // Video folder 3 holds three items; row 1 is a YouTube video and row 0 is a plain file.
        val a = open("resources", "open", "video", 3)
        idleUntil { a.count() == 3 }
        a.list().row(1).findViewById<View>(R.id.iv_play).performClick()
        val youtube = shadowOf(a).nextStartedActivity
        assertEquals(YoutubeActivity::class.java.name, youtube.component!!.className)
        assertEquals("https://www.youtube.com/watch?v=DemoVideo02", youtube.getStringExtra("url"))
        // Runs the started YouTube screen through its whole lifecycle, so it must be able to be
        // created and torn down with this intent.
        Robolectric.buildActivity(YoutubeActivity::class.java, youtube).setup().pause().stop().destroy()
        a.list().row(0).findViewById<View>(R.id.iv_play).performClick()
        // A video that is not from YouTube is handed to another app with ACTION_VIEW on the file
        // URL.
        val other = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, other.action)
        assertEquals(files + "demo.mp4", other.dataString)

        // The loader row leaves from its own place; a further page keeps the search
        val adapter = a.list().adapter as ResourcesVedioAdapter
        // showProgress appends a loader row at position 3, after the three videos.
        adapter.showProgress()
        val loader = a.list().row(3)
        adapter.removeProgress()
        // Once removed, the loader's view has no adapter position, so it was taken out at its own
        // index.
        assertEquals(RecyclerView.NO_POSITION, a.list().getChildAdapterPosition(loader))
        a.findViewById<EditText>(R.id.et_search).setText("Charging")
        idleUntil { a.count() == 1 }
        // The further page keeps the "Charging" search, so the single match is not joined by
        // unfiltered rows.
        a.loadMore()
        idleUntil { a.count() != 2 }
        assertEquals(1, a.count())

        // The product variant: action "productResources" with a product id loads only that
        // product's document from folder 4.
        val b = open("productResources", "open", "pdf", 4, productId = 101)
        idleUntil { b.count() == 1 }
    }

    @Test
    fun recycledRowsKeepNoPictureOrDateOfTheirEarlierItem() {
        val a = open("resources", "open", "video", 3)
        idleUntil { a.count() == 3 }
        // Binds row 0, then waits until its thumbnail has loaded, so the holder carries a picture
        // before it is reused.
        val video = a.list().row(0)
        idleUntil { video.findViewById<ImageView>(R.id.iv_thumbnail).drawable != null }
        val videos = a.list().adapter as ResourcesVedioAdapter
        // Item 2 is replaced with a copy that has neither a thumbnail nor a date, and is then
        // bound into the holder used for row 0.
        videos.vedioList[2] = videos.vedioList[2].copy(thumbnail = null, createdAt = null)
        videos.onBindViewHolder(a.list().getChildViewHolder(video), 2)
        // The old picture must be cleared and the date set to empty text, not left over from row
        // 0.
        assertNull(video.findViewById<ImageView>(R.id.iv_thumbnail).drawable)
        assertEquals("", video.findViewById<TextView>(R.id.tv_date).text.toString())

        val b = open("resources", "product", "pdf", 1)
        idleUntil { b.count() == 4 }
        val product = b.list().row(0)
        idleUntil { product.findViewById<ImageView>(R.id.iv_product).drawable != null }
        val products = b.list().adapter as ResourceProductsAdapter
        // The same check for product rows: item 1 loses its media and is bound into row 0's
        // holder.
        products.resourceProductList[1].media = null
        products.onBindViewHolder(b.list().getChildViewHolder(product), 1)
        assertNull(product.findViewById<ImageView>(R.id.iv_product).drawable)
    }

    @Test
    fun pdfFolderLoadsTheNextPageOfASearchOnScrollUntilTheLast() {
        // The first page of PDF folder 4 holds 10 documents.
        val a = open("resources", "open", "pdf", 4)
        idleUntil { a.count() == 10 }
        // 11 of the folder's 13 documents match
        a.findViewById<EditText>(R.id.et_search).setText("Leaflet")
        // Waiting for the first row's name, not the count, because the search's first page also
        // holds 10 rows.
        idleUntil { a.list().row(0).findViewById<TextView>(R.id.tv_pdf_name).text.toString() == "Leaflet 01" }
        a.list().scrollDown()
        // The second page adds the 11th match, and the row at position 10 reports view type 1.
        idleUntil { a.count() == 11 && a.list().adapter!!.getItemViewType(10) == 1 }
        // A scroll past the last match asks for nothing more, so the count stays at 11.
        a.list().scrollDown()
        idle()
        assertEquals(11, a.count())
    }

    @Test
    fun orderFormFolderShowsTheBrandsOrderAddress() {
        // Brand 1 with the "orderform" code shows the email card with the orders address for that
        // brand.
        DataManager.getInstance().saveBrand(1)
        val quantum = open("resources", "open", "pdf", 7, code = "orderform")
        assertEquals(View.VISIBLE, quantum.findViewById<View>(R.id.cv_email).visibility)
        assertEquals(app.getString(R.string.email_quantum_orders), quantum.findViewById<TextView>(R.id.tv_email).text.toString())

        // For brand 2 in Canada, "prideorderform" uses the Canadian address.
        DataManager.getInstance().saveBrand(2)
        DataManager.getInstance().saveCountryCode("CA")
        val pride = open("resources", "open", "pdf", 8, code = "prideorderform")
        assertEquals(View.VISIBLE, pride.findViewById<View>(R.id.cv_email).visibility)
        assertEquals(app.getString(R.string.email_pride_orders_canada), pride.findViewById<TextView>(R.id.tv_email).text.toString())
        // Brand 2 is still saved, and with the "orderform" code the email card is hidden.
        assertEquals(View.GONE, open("resources", "open", "pdf", 7, code = "orderform")
            .findViewById<View>(R.id.cv_email).visibility)
    }

    @Test
    fun linkFolderAndLinkProductOpenTheirPageInTheWebView() {
        val page = files + "page.html"
        // A folder of type "link" loads resourceLink straight into the WebView and shows the info
        // card.
        val a = open("resources", "open", "link", 5, code = "technicalvideos", link = page)
        idle()
        assertEquals(page, shadowOf(a.findViewById<WebView>(R.id.wv_page)).lastLoadedUrl)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.cv_info).visibility)
        // The toolbar title is the "resourceName" extra set by `open`.
        assertEquals("Folder", a.findViewById<TextView>(R.id.tv_toolbar_title).text)

        // For product folder 2, tapping a row opens its page in the same WebView and hides the
        // search bar. Back brings the search bar back.
        val b = open("resources", "product", "link", 2)
        idleUntil { b.count() == 2 }
        b.list().row(0).performClick()
        idle()
        assertEquals(page, shadowOf(b.findViewById<WebView>(R.id.wv_page)).lastLoadedUrl)
        assertEquals(View.GONE, b.findViewById<View>(R.id.view_search_bar).visibility)
        b.onBackPressed()
        idle()
        assertEquals(View.VISIBLE, b.findViewById<View>(R.id.view_search_bar).visibility)
    }

    @Test
    fun pdfRowDownloadsOnceThenOpensTheViewerWhoseCloseItemCloses() {
        // Storage permissions are granted first, so the download goes ahead without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val a = open("resources", "open", "pdf", 4)
        idleUntil { a.count() == 10 }
        a.list().row(0).performClick()
        var viewer: Intent? = null
        // The download runs in the background, so the test waits for the viewer intent and keeps
        // it.
        idleUntil { shadowOf(a).nextStartedActivity?.also { viewer = it } != null }
        assertEquals(PDFActivity::class.java.name, viewer!!.component!!.className)
        val file = File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "brochure.pdf")
        // The saved file must start with the PDF signature bytes.
        assertEquals("%PDF", String(file.readBytes().copyOf(4)))

        // Row 1 resolves to the same file name, so the viewer starts at once with the same data
        // URI.
        a.list().row(1).performClick() // same file: no second download
        assertEquals(viewer!!.data, shadowOf(a).nextStartedActivity.data)

        // The viewer's menu item offers to cancel the download, and choosing it finishes the
        // viewer.
        val pdf = Robolectric.buildActivity(PDFActivity::class.java, viewer).setup().get()
        val menu = RoboMenu(pdf)
        pdf.onCreateOptionsMenu(menu)
        assertEquals(app.getString(R.string.cancel_downloading), menu.findItem(R.id.action_back).title)
        shadowOf(pdf).clickMenuItem(R.id.action_back)
        assertTrue(pdf.isFinishing)
    }

    @Test
    fun textSelectionToolbarShowsAgainOnlyAfterItsDelayAndNotOnceDismissed() {
        var shown: PdfTextSelectionPopupToolbar? = null
        // A controller over a fresh PdfFragment; the listener keeps the toolbar it is given, so
        // the test can check whether it is showing.
        val controller = TextSelectionPopupController(PdfFragment())
        controller.setPreparePopupToolbarListener(object : OnPreparePopupToolbarListener {
            override fun onPrepareTextSelectionPopupToolbar(toolbar: PdfTextSelectionPopupToolbar) { shown = toolbar }
        })
        controller.showTextSelectionPopup(object : TextSelectionSpecialModeHandler {})
        controller.dismissPopup()
        // Scheduling after a dismiss does not show the toolbar at once, only after a delay run on
        // the main looper.
        controller.scheduleShowAgain()
        assertFalse(shown!!.isShowing)
        idleUntil { shown!!.isShowing }
        controller.dismissPopup()
        // A dismiss right after scheduling must cancel the pending show, so after waiting 300 ms
        // and running queued tasks the toolbar stays hidden.
        controller.scheduleShowAgain()
        controller.dismissPopup()
        Thread.sleep(300)
        idle()
        assertFalse(shown!!.isShowing)
    }

    @Test
    fun failedDownloadShowsTheError() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val a = open("resources", "open", "pdf", 4)
        // Calls the download directly with a URL the stub has no file for, so the failure path
        // shows the error toast.
        a.openPdf("Missing", files + "missing.pdf")
        idleUntil { toast() == app.getString(R.string.error_downloading) }
    }
}
