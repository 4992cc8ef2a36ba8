/*
 * Drives SearchOrTrackActivity under Robolectric through its three flows: free-text or voice
 * search, order tracking and serial-number lookup. `controller` and `start` build the activity
 * either plain, as Home opens it, or with the deep-link "action" and "id" extras that lead
 * straight to an order or serial screen. The helpers read views from the fragment currently in
 * fl_container, advance the main looper until list rows are bound, and take the next intent the
 * activity started. Coach-mark flags live in the DataManager singleton, so what one screen in a
 * test dismisses stays dismissed for the next screen it opens. The recreation tests keep the
 * ActivityController so they can recreate the activity and follow the same view model.
 */
package com.app.quantum.ui.searchortrack

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.speech.SpeechRecognizer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.quantum.R
import com.app.quantum.data.DataManager
import com.app.quantum.idleUntil
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.ProductSearchResultModel
import com.app.quantum.ui.pdf.PDFActivity
import com.app.quantum.ui.productdetails.ProductDetailsActivity
import com.app.quantum.ui.searchortrack.ordertrack.OrderLinesFragment
import com.app.quantum.ui.searchortrack.ordertrack.OrderTrackFragment
import com.app.quantum.ui.searchortrack.ordertrack.ShipmentFragment
import com.app.quantum.ui.searchortrack.serialsearch.DocumentoLinkActivity
import com.app.quantum.ui.searchortrack.serialsearch.SerialSearchFragment
import com.app.quantum.ui.searchortrack.serialsearch.SerialSearchViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

// Tall enough for the order header and its tab pages to share the screen
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class SearchOrTrackActivityTest {

    /**
     * The test application, used for intents, permission grants and string lookups.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Home's search field sends no extras; a deep link sends "action" and "id". */
    private fun start(action: String? = null, id: String? = null) = controller(action, id).get()

    /**
     * Returns the ActivityController rather than the activity, so the recreation tests can call
     * recreate() on it.
     */
    private fun controller(action: String? = null, id: String? = null) =
        Robolectric.buildActivity(SearchOrTrackActivity::class.java, Intent(app, SearchOrTrackActivity::class.java).also {
            // "id" is put only together with "action"; without an action the intent carries
            // neither extra.
            if (action != null) it.putExtra("action", action).putExtra("id", id)
        }).setup()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * A list with no adapter counts as 0 rows, so hidden lists can be checked without a null
     * check.
     */
    private fun RecyclerView.count() = adapter?.itemCount ?: 0
    // Layout runs on a frame, so the clock has to move on
    private fun RecyclerView.row(position: Int): View {
        // Scrolls first so an off-screen position can be bound.
        scrollToPosition(position)
        // Each attempt moves the main looper clock on by 20 ms, so the frame that lays the list
        // out gets to run.
        idleUntil { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    // The activity's hidden search bar has the same ids: look in the search screen's own view
    private fun SearchOrTrackActivity.search(id: Int) = current()!!.requireView().findViewById<View>(id)
    /**
     * Setting the text drives the search exactly as typing would.
     */
    private fun SearchOrTrackActivity.type(text: String) = (search(R.id.et_search) as EditText).setText(text)
    private fun SearchOrTrackActivity.list(id: Int) = findViewById<RecyclerView>(id)
    private fun SearchOrTrackActivity.current() = supportFragmentManager.findFragmentById(R.id.fl_container)
    /**
     * Index 0 picks the shipment tab's list; any other index picks the order-line tab's list.
     */
    private fun SearchOrTrackActivity.orderTab(index: Int): RecyclerView =
        (current() as OrderTrackFragment).childFragmentManager.fragments
            .first { if (index == 0) it is ShipmentFragment else it is OrderLinesFragment }
            .requireView().findViewById(R.id.rv_list)

    /**
     * Pops the next intent the activity started, or null when it started none.
     */
    private fun Activity.nextStarted() = shadowOf(this).nextStartedActivity

    /**
     * Waits for either the order content or the no-result view, so found and unknown orders both
     * return a settled screen.
     */
    private fun loadOrder(number: String) = start("fromOrderTrackDeepLink", number).also { a ->
        idleUntil { a.shown(R.id.cl_main) || a.shown(R.id.lv_no_result) }
    }

    private fun loadSerial(number: String) = start("fromSerialSearchDeepLink", number).also { a ->
        idleUntil { a.shown(R.id.cl_main) || a.shown(R.id.lv_no_result) }
    }

    // Search products and documents (text or voice)

    @Test
    fun typingShowsProductsDocumentsAndActionCards() {
        // On its own the screen starts with its toolbars hidden, since the search fragment has its
        // own field.
        val a = start()
        assertFalse(a.shown(R.id.fl_toolbars))
        // "chair" returns 3 products and 4 documents from the stub.
        a.type("chair")
        idleUntil { a.list(R.id.rv_products).count() == 3 }
        assertEquals(4, a.list(R.id.rv_resources).count())
        assertTrue(a.shown(R.id.tv_products_heading) && a.shown(R.id.tv_resources_heading))
        // The serial card appears for any query and repeats it. The order card stays hidden
        // because the query has letters.
        assertTrue(a.shown(R.id.cl_serial_no_search))
        assertFalse(a.shown(R.id.cl_order_no_search))
        assertEquals("chair", a.text(R.id.tv_serial_no))

        a.list(R.id.rv_products).row(0).performClick()
        // Tapping a product starts ProductDetailsActivity with that product's id, 101 for the
        // first row.
        val product = a.nextStarted()
        assertEquals(ProductDetailsActivity::class.java.name, product.component?.className)
        assertEquals(101, product.getIntExtra("productId", 0))

        // An empty query hides every section and empties the product list, rather than leaving old
        // rows in place.
        a.type("")
        for (id in listOf(R.id.cl_serial_no_search, R.id.cl_order_no_search, R.id.tv_products_heading,
            R.id.rv_products, R.id.tv_resources_heading, R.id.rv_resources)) assertFalse(a.shown(id))
        assertEquals(0, a.list(R.id.rv_products).count())
    }

    @Test
    fun answerWithoutDataEmptiesTheShownResults() {
        val a = start()
        a.type("chair")
        idleUntil { a.list(R.id.rv_products).count() == 3 }
        (a.current() as SearchFragment).viewModel.searchLiveData.postValue(BaseResponse<ProductSearchResultModel>(code = 200))
        // postValue delivers on the main looper, so the looper must run before the views change.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // No stale row is left on screen to tap
        for (id in listOf(R.id.tv_products_heading, R.id.rv_products, R.id.tv_resources_heading, R.id.rv_resources))
            assertFalse(a.shown(id))
    }

    @Test
    fun documentHitDownloadsOnceAndOpensThePdf() {
        // Storage permissions are granted so the download is not held up by a prompt.
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val a = start()
        a.type("brochure")
        // "brochure" matches 2 documents that point to the same file.
        idleUntil { a.list(R.id.rv_resources).count() == 2 }
        a.list(R.id.rv_resources).row(0).performClick()
        var opened: Intent? = null
        idleUntil { a.nextStarted()?.also { opened = it } != null }
        assertEquals(PDFActivity::class.java.name, opened!!.component?.className)
        // The viewer gets a content URI rather than a file path.
        assertEquals("content", opened!!.data?.scheme)
        val file = File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "brochure.pdf")
        assertTrue(file.readBytes().copyOfRange(0, 4).contentEquals("%PDF".toByteArray()))
        // The download dialog is closed once the viewer has started.
        assertFalse(a.dialog!!.isShowing)

        // Present on disk: opened at once, without the download dialog
        a.list(R.id.rv_resources).row(1).performClick()
        // The second document names the same file on disk, so the viewer starts at once with the
        // same URI.
        assertEquals(opened!!.data, a.nextStarted().data)
        assertFalse(a.dialog!!.isShowing)
    }

    @Test
    fun crossClearsTheTextOrOpensTheSpeechDialog() {
        // RECORD_AUDIO is granted so the cross can open the speech dialog straight away.
        shadowOf(app)
            .grantPermissions(Manifest.permission.RECORD_AUDIO)
        val a = start()
        a.type("chair")
        // With text in the field the cross clears it and opens no dialog.
        a.search(R.id.iv_cross).performClick()
        assertEquals("", (a.search(R.id.et_search) as EditText).text.toString())
        assertNull(ShadowDialog.getLatestDialog())

        // With the field now empty the same cross opens the speech dialog in its listening state.
        a.search(R.id.iv_cross).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is SpeechRecognizationDialog && dialog.isShowing)
        assertEquals(app.getString(R.string.listemiong), dialog.findViewById<TextView>(R.id.tv_title).text.toString())

        // What was heard becomes the query
        Shadow.extract<ShadowSpeechRecognizer>(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(
            Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("scooter")) }
        )
        // A recognition result closes the dialog and becomes the query, so "scooter" returns 2
        // products.
        assertFalse(dialog.isShowing)
        assertEquals("scooter", (a.search(R.id.et_search) as EditText).text.toString())
        idleUntil { a.list(R.id.rv_products).count() == 2 }
    }

    @Test
    fun orderCardOnlyForNumbersAndOpensTheOrderWithBackStack() {
        val a = start()
        // The serial card removes the hyphen, so "SN-1001" shows as "SN1001". The letters keep the
        // order card hidden.
        a.type("SN-1001")
        assertFalse(a.shown(R.id.cl_order_no_search))
        assertEquals("SN1001", a.text(R.id.tv_serial_no))

        // Spaces and the hyphen are removed, leaving "1234567", all digits, which makes the order
        // card appear.
        a.type(" 12 34-567 ")
        assertTrue(a.shown(R.id.cl_order_no_search))
        assertEquals("1234567", a.text(R.id.tv_order_no))
        // Opens the order in place of the search results, and the toolbar switches to the order
        // title.
        a.findViewById<View>(R.id.cl_order_no_search).performClick()
        idleUntil { a.current() is OrderTrackFragment && a.shown(R.id.cl_main) }
        assertEquals(a.getString(R.string.order_track_details), a.text(R.id.tv_toolbar_title))
        assertEquals("No. 1234567", a.text(R.id.tv_order_number))

        // The order was added to the back stack, so back returns to the search fragment and the
        // activity stays open.
        a.onBackPressed()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(a.current() is SearchFragment)
        assertFalse(a.isFinishing)
    }

    // Track an order

    @Test
    fun orderShowsHeaderShipmentAndShareLink() {
        // Order 1234567 has one shipment and two order lines in the stub.
        val a = loadOrder("1234567")
        assertEquals("No. 1234567", a.text(R.id.tv_order_number))
        assertEquals("Demo Medical Supply", a.text(R.id.tv_provider_name))
        assertEquals("Shipped", a.text(R.id.tv_status))
        assertEquals("Standard", a.text(R.id.tv_order_type))
        assertEquals("Mar 04, 2024", a.text(R.id.tv_book_date))
        assertEquals("J. Smith", a.text(R.id.tv_enter_by))

        val shipments = a.orderTab(0)
        assertEquals(1, shipments.count())
        val shipment = shipments.row(0)
        assertEquals("Shipment Details", shipment.text(R.id.tv_shipment_info))
        // With a single shipment its details start expanded.
        assertEquals(View.VISIBLE, shipment.findViewById<View>(R.id.layout_expandable).visibility)
        assertEquals("Mar 08, 2024", shipment.text(R.id.tv_ship_date))
        assertEquals("WB100200", shipment.text(R.id.tv_way_bill))
        val lines = shipment.findViewById<RecyclerView>(R.id.rv_item_details)
        assertEquals(2, lines.count())
        assertEquals("SN1001", lines.row(0).text(R.id.tv_serial_number))
        // The second shipment line has no serial number, so that field is hidden rather than left
        // blank.
        assertEquals(View.GONE, lines.row(1).findViewById<View>(R.id.tv_serial_number).visibility)

        shipment.findViewById<View>(R.id.tv_track_order).performClick()
        val track = a.nextStarted()
        assertEquals(Intent.ACTION_VIEW, track.action)
        // The tracking URL is built from the shipment's waybill number as a query parameter.
        assertTrue(track.dataString!!.endsWith("/files/page.html?waybill=WB100200"))
        shipment.findViewById<View>(R.id.tv_copy_link).performClick()
        val clip = (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // Copying puts the same tracking URL on the clipboard and confirms with a toast.
        assertEquals(track.dataString, clip.getItemAt(0).text.toString())
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast())

        lines.row(0).performClick()
        // Tapping a shipment line starts a screen whose "url" extra is that line's part number.
        assertEquals("DPC-A-100", a.nextStarted().getStringExtra("url"))

        assertTrue(a.shown(R.id.iv_toolbar_right))
        a.findViewById<View>(R.id.iv_toolbar_right).performClick()
        // The share icon starts a chooser, and the wrapped ACTION_SEND carries a link that
        // includes the order number.
        val share = a.nextStarted().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://search.vendor.example/track?param=1234567", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun orderLinesShowComponentsThatOpenTheCatalogue() {
        val a = loadOrder("1234567")
        // Moving the pager to page 1 shows the order-line tab.
        a.findViewById<ViewPager>(R.id.vp_details).currentItem = 1
        val lines = a.orderTab(1)
        assertEquals(2, lines.count())
        val line = lines.row(0)
        assertEquals("Order Line Details 1", line.text(R.id.tv_orderline_info))
        // Unlike the single shipment, order lines start collapsed.
        assertEquals(View.GONE, line.findViewById<View>(R.id.layout_expandable).visibility)
        line.findViewById<View>(R.id.rl_row).performClick()
        // The row is fetched again after the click because expanding rebinds it.
        val expanded = lines.row(0)
        assertEquals("Demo Power Chair A", expanded.text(R.id.tv_description))
        val components = expanded.findViewById<RecyclerView>(R.id.rv_components)
        assertEquals(2, components.count())
        assertEquals("Quantity: 2", components.row(0).text(R.id.tv_quantity))
        components.row(0).performClick()
        // A component tap opens DocumentoLinkActivity with the component's code as its "url"
        // extra.
        val documoto = a.nextStarted()
        assertEquals(DocumentoLinkActivity::class.java.name, documoto.component?.className)
        assertEquals("BAT-12V", documoto.getStringExtra("url"))
        // A line without components hides the heading
        assertEquals(View.GONE, lines.row(1).findViewById<View>(R.id.tv_components).visibility)
    }

    @Test
    fun severalShipmentsAreNumberedAndOpenOneAtATime() {
        // Order 7654321 has two shipments; only from the second one on does the title get a
        // number.
        val a = loadOrder("7654321")
        val shipments = a.orderTab(0)
        fun open(i: Int) = shipments.row(i).findViewById<View>(R.id.layout_expandable).visibility == View.VISIBLE
        assertEquals("Shipment Details 2", shipments.row(1).text(R.id.tv_shipment_info))
        // With more than one shipment, all start collapsed.
        assertFalse(open(0) || open(1))
        shipments.row(0).findViewById<View>(R.id.rl_shipment_info).performClick()
        assertTrue(open(0))
        shipments.row(1).findViewById<View>(R.id.rl_shipment_info).performClick()
        // Opening the second shipment closes the first, so at most one is open.
        assertTrue(open(1) && !open(0))
    }

    @Test
    fun recreatedOrderKeepsItsTwoPages() {
        val c = controller("fromOrderTrackDeepLink", "1234567")
        idleUntil { c.get().shown(R.id.cl_main) }
        // The view model outlives the recreation (rotation): it redelivers the order and fetches it again
        val model = (c.get().current() as OrderTrackFragment).viewModel
        // observeForever delivers the current value at once, so the count reaches 2 from that
        // redelivery plus one fresh fetch after recreate.
        var answers = 0
        model.trackOrderLiveData.observeForever { answers++ }
        c.recreate()
        idleUntil { answers == 2 }
        // Several OrderTrackFragments can exist after recreation, so the one sharing the original
        // view model is picked by identity.
        val order = c.get().supportFragmentManager.fragments.filterIsInstance<OrderTrackFragment>().first { it.viewModel === model }
        // The pager must still have both tabs, shipments and order lines, after the rebuild.
        assertEquals(2, order.requireView().findViewById<ViewPager>(R.id.vp_details).adapter!!.count)
    }

    @Test
    fun unknownOrderShowsNotFound() {
        // An order the stub does not know shows the no-result view and a toast. The share icon
        // stays hidden because there is nothing to share.
        val a = loadOrder("1111")
        assertTrue(a.shown(R.id.lv_no_result))
        assertFalse(a.shown(R.id.cl_main))
        assertEquals("Order not found", ShadowToast.getTextOfLatestToast())
        assertFalse(a.shown(R.id.iv_toolbar_right))
    }

    @Test
    fun orderCoachMarksShowOnce() {
        val a = loadOrder("1234567")
        // Share coach mark over the share icon, remembered when dismissed
        assertTrue(a.shown(R.id.tv_ok_got_it))
        // Dismissing it removes its view and stores the visited flag in DataManager.
        a.findViewById<View>(R.id.tv_ok_got_it).performClick()
        assertNull(a.findViewById(R.id.tv_ok_got_it))
        assertTrue(DataManager.getInstance().getIsOrderTrackShareCoachMarkVisited())
        // The order-line tab's coach mark, the first time that tab is selected
        a.findViewById<ViewPager>(R.id.vp_details).currentItem = 1
        // The order-line coach mark appears the first time that tab is selected. Once dismissed it
        // does not return when the tab is selected again.
        assertTrue(a.shown(R.id.cl_coach_mark_bottom))
        a.findViewById<View>(R.id.tv_got).performClick()
        assertFalse(a.shown(R.id.cl_coach_mark_bottom))
        a.findViewById<ViewPager>(R.id.vp_details).currentItem = 0
        a.findViewById<ViewPager>(R.id.vp_details).currentItem = 1
        assertFalse(a.shown(R.id.cl_coach_mark_bottom))

        // Both flags persist, so a second order shows neither coach mark.
        val again = loadOrder("7654321")
        assertNull(again.findViewById(R.id.tv_ok_got_it))
        again.findViewById<ViewPager>(R.id.vp_details).currentItem = 1
        assertFalse(again.shown(R.id.cl_coach_mark_bottom))
    }

    // Look up a serial number

    @Test
    fun serialShowsOrderInfoComponentsAndShareLink() {
        // Serial SN1001 belongs to order 1234567 in the stub and lists two components.
        val a = loadSerial("SN1001")
        assertEquals(a.getString(R.string.serial_details), a.text(R.id.tv_toolbar_title))
        assertEquals("No. 1234567", a.text(R.id.tv_order_number))
        assertEquals("J. Smith", a.text(R.id.tv_reg_by))
        assertEquals("Demo Power Chair A", a.text(R.id.tv_brand_name))
        assertEquals("Demo Medical Supply", a.text(R.id.tv_brand_details))
        assertEquals("Mar 04, 2024", a.text(R.id.tv_time))
        val components = a.findViewById<RecyclerView>(R.id.rv_data)
        assertEquals(2, components.count())
        assertEquals("Quantity: 1", components.row(1).text(R.id.tv_quantity))

        components.row(1).performClick()
        // A component tap starts a screen whose "url" extra is the component's code.
        assertEquals("JOY-STD", a.nextStarted().getStringExtra("url"))
        a.findViewById<View>(R.id.iv_toolbar_right).performClick()
        val share = a.nextStarted().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared link includes the serial number.
        assertEquals("https://search.vendor.example/serial-num?param=SN1001", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun unknownSerialShowsTheEmptyView() {
        // An unknown serial shows the empty view and a toast instead of the details.
        val a = loadSerial("SN9999")
        assertTrue(a.shown(R.id.lv_no_result))
        assertFalse(a.shown(R.id.cl_main))
        assertEquals("Invalid serial number", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun emptySerialAnswerShowsTheEmptyView() {
        val a = loadSerial("SN1001")
        // A null answer posted to the fragment's view model takes the same path as an unknown
        // serial.
        ViewModelProvider(a.current()!!).get(SerialSearchViewModel::class.java).searchLiveData.postValue(null)
        idleUntil { a.shown(R.id.lv_no_result) }
        assertEquals("Invalid serial number", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun recreatedSerialListsItsComponentsOnce() {
        val c = controller("fromSerialSearchDeepLink", "SN1001")
        idleUntil { c.get().shown(R.id.cl_main) }
        // The fragment's own view model, which outlives the recreation (rotation)
        val model = ViewModelProvider(c.get().current()!!).get(SerialSearchViewModel::class.java)
        // One delivery comes from observeForever with the current value and one from the fetch
        // after recreation, which makes 2.
        var answers = 0
        model.searchLiveData.observeForever { answers++ }
        c.recreate()
        idleUntil { answers == 2 }
        // The fragment restored first; the deep link adds a second one on top
        val serial = c.get().supportFragmentManager.fragments.filterIsInstance<SerialSearchFragment>().first()
        // The restored fragment must show the two components once and not append them a second
        // time.
        assertEquals(2, serial.requireView().findViewById<RecyclerView>(R.id.rv_data).count())
    }

    @Test
    fun serialCoachMarksFollowTheShareOneAndShowOnce() {
        val a = loadSerial("SN1001")
        // On the first serial only the share coach mark shows; the bottom one waits until it is
        // dismissed.
        assertTrue(a.shown(R.id.tv_ok_got_it))
        assertFalse(a.shown(R.id.cl_coach_mark_bottom))
        a.findViewById<View>(R.id.tv_ok_got_it).performClick()
        assertTrue(a.shown(R.id.cl_coach_mark_bottom))
        // Dismissing the share coach mark records both flags at once.
        assertTrue(DataManager.getInstance().getIsSerialSearchShareCoachMarkVisited())
        assertTrue(DataManager.getInstance().getIsSerialNumberCoachMark())

        // With both flags set, a second serial shows no coach mark and stays on the serial screen.
        val again = loadSerial("SN2001")
        assertNull(again.findViewById(R.id.tv_ok_got_it))
        assertFalse(again.shown(R.id.cl_coach_mark_bottom))
        assertTrue(again.current() is SerialSearchFragment)
    }

    @Test
    fun serialCoachMarkShowsAtOnceWhenTheShareOneWasSeen() {
        // With the share coach mark already seen, the bottom coach mark shows as soon as the
        // serial loads.
        DataManager.getInstance().saveIsSerialSearchShareCoachMarkVisited(true)
        val a = loadSerial("SN1001")
        assertNull(a.findViewById(R.id.tv_ok_got_it))
        assertTrue(a.shown(R.id.cl_coach_mark_bottom))
    }
}
