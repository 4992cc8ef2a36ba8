/*
 * Opens ProductDetailsActivity for product ids the stub backend serves and checks the header,
 * media pager, colours, information tabs, resources, order form, calling, sharing and failure
 * messages. shown waits until the title is filled, the sign that the product answer has been
 * handled; start alone is used where no product is expected. page selects a ViewPager tab and
 * idles before taking that tab's fragment view from the adapter. nextStarted waits for and
 * consumes the next started Intent, so successive calls return successive launches.
 */
package com.app.quantum.ui.productdetails

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.quantum.R
import com.app.quantum.StubBackend
import com.app.quantum.data.DataManager
import com.app.quantum.idleUntil
import com.app.quantum.ui.common.FullImageActivity
import com.app.quantum.ui.productdetails.associatedcategory.AssociatedProductsAdapter
import com.app.quantum.ui.resourcesdetails.ResourcesDetailsActivity
import com.google.android.material.tabs.TabLayout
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Product details against the stub backend: 101 has every section, 102 no pages, 103 only a description. */
@RunWith(RobolectricTestRunner::class)
class ProductDetailsActivityTest {

    /**
     * The product to show is passed only as the "productId" int extra.
     */
    private fun start(productId: Int): ProductDetailsActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity::class.java)
            .putExtra("productId", productId)
        return Robolectric.buildActivity(ProductDetailsActivity::class.java, intent).setup().get()
    }

    /**
     * The title view may not exist yet, hence the safe calls; a non-empty title means the product
     * has been bound.
     */
    private fun shown(productId: Int) = start(productId).also { a -> idleUntil { a.findViewById<TextView>(R.id.tv_title)?.text?.isNotEmpty() == true } }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** The view of tab [index], after that tab is selected. */
    private fun ProductDetailsActivity.page(index: Int): View {
        val pager = findViewById<ViewPager>(R.id.vp_details)
        // Selecting the tab makes the pager create that page, and the idle lets its view attach
        // before requireView.
        pager.currentItem = index
        shadowOf(mainLooper).idle()
        return (pager.adapter as TabsViewPagerAdapter).getItem(index).requireView()
    }

    private fun RecyclerView.clickRow(position: Int) {
        // The row has no holder until the list has laid it out, so the click waits for it.
        idleUntil { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun ProductDetailsActivity.nextStarted(): Intent {
        // Peeks first so waiting does not consume anything, then takes the Intent.
        idleUntil { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun showsTheProductAndTogglesItsDescription() {
        DataManager.getInstance().saveCountryCode("CA")
        val a = shown(101)
        assertEquals("Demo Power Chair A", a.text(R.id.tv_title))
        assertEquals("DPC-A-100", a.text(R.id.tv_model))
        assertEquals("Demo Series", a.text(R.id.tv_series))
        assertEquals("555-010-0100", a.text(R.id.tv_number))
        assertTrue(a.findViewById<View>(R.id.tv_ok_got_it) != null)
        // Showing the coach mark's button also stores that it was seen.
        assertTrue(DataManager.getInstance().getIsProductCoachMarkVisited())

        // Read more expands the description and turns its label to "Read less"; a second click
        // turns it back.
        a.click(R.id.tv_read_more)
        shadowOf(a.mainLooper).idle()
        assertEquals("Read less", a.text(R.id.tv_read_more))
        assertTrue(a.text(R.id.tv_description).endsWith("expanded with read more."))
        a.click(R.id.tv_read_more)
        shadowOf(a.mainLooper).idle()
        assertEquals("Read more", a.text(R.id.tv_read_more))

        // Exactly four lines fit: no cut, no read more
        val four = shown(201)
        assertTrue(four.text(R.id.tv_description).endsWith("Four lines in all."))
        assertFalse(four.visible(R.id.tv_read_more))
    }

    @Test
    fun pagesImagesOpensTheFullImageAndShowsAColour() {
        val a = shown(101)
        val media = a.findViewById<ViewPager>(R.id.vp_media)
        // Two images, so the page indicator shows, along with the video and 360° icons.
        assertEquals(2, media.adapter!!.count)
        assertTrue(a.visible(R.id.pi_media) && a.visible(R.id.iv_vedio) && a.visible(R.id.iv_360_view))

        a.click(R.id.iv_zoom)
        val full = a.nextStarted()
        assertEquals(FullImageActivity::class.java.name, full.component!!.className)
        // The zoom opens the current image by its URL.
        assertEquals(StubBackend.server.baseUrl() + "files/blue.png", full.getStringExtra("url"))

        a.findViewById<RecyclerView>(R.id.rv_product_colors).clickRow(1)
        assertEquals("Signal Red", a.text(R.id.tv_color_name))
        // The colour at row 1 has a single image, so the pager drops to one page and hides its
        // indicator.
        assertEquals(1, media.adapter!!.count)
        assertFalse(a.visible(R.id.pi_media))
    }

    @Test
    fun buildsTheInformationTabsWithTheirContent() {
        val a = shown(101)
        val tabs = a.findViewById<TabLayout>(R.id.tl_tabs)
        // Product 101 has every section, so all five tabs appear in this order.
        assertEquals(listOf("Features", "Specifications", "Accessories", "Resources", "Seating"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        assertTrue(a.page(0).findViewById<TextView>(R.id.tv_details).text.contains("Placeholder feature one"))
        val specifications = a.page(1)
        val rows = specifications.findViewById<RecyclerView>(R.id.rv_product_resources)
        assertEquals(3, rows.adapter!!.itemCount)
        idleUntil { rows.findViewHolderForAdapterPosition(0) != null }
        val first = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Weight 1", first.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("120 lbs a", first.findViewById<TextView>(R.id.tv_value).text.toString())
        // The notes under the rows belong to the specifications tab.
        assertEquals("(1) Weight without batteries.", specifications.findViewById<TextView>(R.id.tv_notes).text.toString())
        // Seating page: heading, paragraph, list and image
        assertEquals(4, a.page(4).findViewById<LinearLayout>(R.id.ll_content).childCount)
    }

    @Test
    fun aSpecificationWithoutAValueShowsAnEmptyValue() {
        // For product 203 the first tab is its specification list.
        val rows = shown(203).page(0).findViewById<RecyclerView>(R.id.rv_product_resources)
        idleUntil { rows.findViewHolderForAdapterPosition(0) != null }
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Strap length", row.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("", row.findViewById<TextView>(R.id.tv_value).text.toString())
    }

    @Test
    fun aNestedListShowsOnlyInsideItsParent() {
        val a = shown(201)
        // The last tab of product 201 holds an ordered and an unordered list.
        val content = a.page(a.findViewById<TabLayout>(R.id.tl_tabs).tabCount - 1).findViewById<LinearLayout>(R.id.ll_content)
        assertEquals(2, content.childCount)
        val ol = (content.getChildAt(0) as TextView).text.toString()
        val ul = (content.getChildAt(1) as TextView).text.toString()
        // split(...).size - 1 counts occurrences, so 1 means the nested item appears only inside
        // its parent list and is not repeated as a top-level line.
        assertEquals(1, ol.split("Lift the seat").size - 1)
        assertEquals(1, ul.split("Power cord").size - 1)
    }

    @Test
    fun listsAnAssociatedCategoryAndOpensAProduct() {
        val a = shown(101)
        val list = a.page(2).findViewById<RecyclerView>(R.id.rv_associated_products)
        idleUntil { list.adapter!!.itemCount == 2 }
        list.clickRow(0)
        val next = a.nextStarted()
        assertEquals(ProductDetailsActivity::class.java.name, next.component!!.className)
        // The associated row opens another ProductDetailsActivity with that product's id.
        assertEquals(301, next.getIntExtra("productId", 0))
    }

    @Test
    fun aRowReboundToAProductWithoutImagesShowsNoPicture() {
        val list = shown(202).page(1).findViewById<RecyclerView>(R.id.rv_associated_products)
        // Waits for all 13 rows and a laid-out first holder, then for its image to load.
        idleUntil { list.adapter!!.itemCount == 13 && list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0) as AssociatedProductsAdapter.ViewHolder
        val image = row.itemView.findViewById<ImageView>(R.id.iv_product)
        idleUntil { image.drawable != null }
        // As when recycled: the row of Demo Scooter A now shows Demo Travel Bag, which has no images
        (list.adapter as AssociatedProductsAdapter).bindViewHolder(row, 1)
        // Rebinding must clear the earlier picture, or the new row would show another product's
        // image.
        assertNull(image.drawable)
    }

    @Test
    fun opensResourcesAndUnlocksAProtectedOne() {
        val a = shown(101)
        val folders = a.page(3).findViewById<RecyclerView>(R.id.rv_product_resources)
        // Seven resource folders; opening an unprotected one passes no token.
        assertEquals(7, folders.adapter!!.itemCount)
        folders.clickRow(0)
        val open = a.nextStarted()
        assertEquals(ResourcesDetailsActivity::class.java.name, open.component!!.className)
        assertEquals("productResources", open.action)
        assertEquals(1, open.getIntExtra("resourceID", 0))
        assertNull(open.getStringExtra("token"))

        // Dealer price lists (folder 6) is protected
        folders.clickRow(4)
        val dialog = ShadowDialog.getLatestDialog()
        val password = dialog.findViewById<EditText>(R.id.et_password)
        // Sets the text, presses verify and idles so any toast or dialog change is in place.
        fun verify(text: String) {
            password.setText(text)
            dialog.findViewById<View>(R.id.btn_verify).performClick()
            shadowOf(a.mainLooper).idle()
        }
        verify("")
        // The empty and short checks toast at once, with no wait for a reply.
        assertEquals("Please enter the password", ShadowToast.getTextOfLatestToast())
        verify("short")
        assertEquals("The password must have at least 8 characters", ShadowToast.getTextOfLatestToast())
        verify("WrongPass1")
        // A wrong password gets its message from the backend, closes the dialog, hides the loader
        // and starts nothing.
        idleUntil { ShadowToast.getTextOfLatestToast() == "Incorrect password" }
        assertTrue(shadowOf(a).peekNextStartedActivity() == null)
        assertFalse(dialog.isShowing || dialog.findViewById<View>(R.id.pb_loader).visibility == View.VISIBLE)
        folders.clickRow(4)
        verify("Dealer2024")
        val token = a.nextStarted().getStringExtra("token")!!
        // The correct password yields a token that is passed to the resources screen.
        assertTrue(token.startsWith("tk6-"))
        assertFalse(dialog.isShowing)

        // The remembered token opens it without asking again
        folders.clickRow(4)
        // No dialog appears the third time, and the same token goes along.
        assertFalse(dialog.isShowing)
        assertEquals(token, a.nextStarted().getStringExtra("token"))
    }

    @Test
    fun callsSharesAndOpensTheOrderForm() {
        val a = shown(101)
        a.click(R.id.fl_call)
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).lastRequestedPermission.requestedPermissions[0])
        // The permission answer is fed in by hand with request code 102, after which the call
        // Intent starts.
        a.onRequestPermissionsResult(102, arrayOf(Manifest.permission.CALL_PHONE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val call = a.nextStarted()
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:555-010-0200", call.dataString)

        a.click(R.id.iv_share)
        // Sharing starts a chooser, so the text lies in the Intent wrapped in EXTRA_INTENT.
        val shared = a.nextStarted().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Have a look at this product:\n" + StubBackend.server.baseUrl() + "products/101",
            shared.getStringExtra(Intent.EXTRA_TEXT))

        assertTrue(a.visible(R.id.tv_order_form))
        a.click(R.id.tv_order_form)
        // The order form opens when the resource-details answer arrives
        val form = generateSequence { a.nextStarted() }.first { it.component != null }
        assertEquals(ResourcesDetailsActivity::class.java.name, form.component!!.className)
        assertEquals(7, form.getIntExtra("resourceID", 0))
        // Unlike the folder opened without a password, the order form gets a token extra that is
        // present but empty.
        assertEquals("", form.getStringExtra("token"))
    }

    @Test
    fun theSecondBrandOpensItsOwnOrderForm() {
        DataManager.getInstance().saveBrand(2)
        val a = shown(101)
        a.click(R.id.tv_order_form)
        // Brand 2 opens resource 8 in place of 7.
        assertEquals(8, a.nextStarted().getIntExtra("resourceID", 0))
    }

    @Test
    fun tabsFollowTheSectionsTheProductHas() {
        val b = shown(102)
        val tabs = b.findViewById<TabLayout>(R.id.tl_tabs)
        // Product 102 has four tabs.
        assertEquals(4, tabs.tabCount)
        // Rows without notes: the notes and their heading stay hidden; no 360° link, no 360° icon
        assertFalse(b.page(1).findViewById<View>(R.id.tv_notes_heading).visibility == View.VISIBLE)
        assertFalse(b.visible(R.id.iv_360_view))

        // Only a description: no tabs, the whole text, no read more, no video, no order form
        val c = shown(103)
        // With only a description the tab layout is not in the view tree at all, so findViewById
        // returns null.
        assertNull(c.findViewById<View>(R.id.tl_tabs))
        assertEquals("Demo Power Chair C has only a description, so its screen has no tabs.", c.text(R.id.tv_description))
        assertFalse(c.visible(R.id.tv_read_more) || c.visible(R.id.iv_vedio) || c.visible(R.id.tv_order_form))
    }

    @Test
    fun anUnknownProductOrNoNetworkGivesAMessageInstead() {
        val a = start(999)
        // An unknown id toasts the backend's message; the activity stays open but its content
        // stays hidden.
        idleUntil { ShadowToast.getTextOfLatestToast() == "Product 999 not found" }
        assertFalse(a.isFinishing)
        assertFalse(a.visible(R.id.rel_parent))

        shadowOf(a.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val offline = start(101)
        // Offline, the message is shown at once during setup.
        assertEquals(offline.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast())
        // Gives any background work time to finish, then runs whatever it posted, before checking
        // the content is still hidden.
        Thread.sleep(500)
        shadowOf(offline.mainLooper).idle()
        assertFalse(offline.visible(R.id.rel_parent))
    }
}
