/*
 * Drives HomeActivity under Robolectric with brand 1 and country US saved, and checks several
 * things: its tabs, the first-visit country dialog and coach mark, the launch-banner and update
 * prompts, brand switching and back-to-exit. Each test begins with start(), which writes the saved
 * settings and runs the activity up to resumed. The extension helpers then reach a tab's fragment
 * through the ViewPager adapter, wait until a list has rows, click rows and read the next started
 * Intent. started() consumes each Intent it returns, so a test that clicks several things reads
 * them in click order. The DataManager instance is shared between test and activity: what is saved
 * here is what the activity reads, and what it saves is asserted here.
 */
package com.app.quantum.ui.home

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.quantum.R
import com.app.quantum.data.DataManager
import com.app.quantum.idleUntil
import com.app.quantum.model.AppUpdate
import com.app.quantum.ui.home.eventsandnews.EventsAdapter
import com.app.quantum.ui.home.home.BannerViewPagerAdapter
import com.app.quantum.ui.home.home.HomeFragment
import com.app.quantum.ui.pdf.PDFActivity
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Home and its tabs against the stub backend, as a brand-1 user in the US. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    /**
     * A getter, not a stored field: every use of data calls DataManager.getInstance() again rather
     * than keeping one reference.
     */
    private val data get() = DataManager.getInstance()

    /**
     * Brand, country and the country-popup flag are written before the activity is built, so they
     * are already saved when it is created; setup() then takes it through create, start, resume
     * and visible.
     */
    private fun start(countryAsked: Boolean = true): ActivityController<HomeActivity> {
        data.saveBrand(1)
        data.saveCountryCode("US")
        data.saveIsCountryPopupShowed(countryAsked)
        return Robolectric.buildActivity(HomeActivity::class.java).setup()
    }

    /**
     * Returns the fragment for a page index from the home pager's adapter; the cast throws if the
     * pager holds another adapter type. As the tests use it, index 0 is Home, 1 Resources and 2
     * Events.
     */
    private fun HomeActivity.tab(index: Int) =
        (findViewById<ViewPager>(R.id.vp_container).adapter as HomeViewPagerAdapter).getItem(index)

    /**
     * Setting selectedItemId runs the navigation view's selection listener as a tap would, which
     * is what moves the pager and toolbar in the tests.
     */
    private fun HomeActivity.select(item: Int) {
        findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = item
    }

    /** The Home tab once home-list has answered. */
    private fun HomeActivity.homePage(): View = tab(0).requireView().also { page ->
        idleUntil { page.findViewById<RecyclerView>(R.id.rv_products_category).adapter!!.itemCount > 0 }
    }

    private fun View.list(id: Int) = findViewById<RecyclerView>(id)

    /**
     * Clicks the row at position, or the child with the given id inside that row when id is not
     * null.
     */
    private fun RecyclerView.clickRow(position: Int, id: Int? = null) {
        // Scrolling first gets the row laid out; the holder of a position that is not laid out is
        // null, and the !! below would throw.
        scrollToPosition(position)
        idleUntil { findViewHolderForAdapterPosition(position) != null }
        val row = findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == null) row else row.findViewById(id)).performClick()
    }

    /**
     * peekNextStartedActivity only looks, so waiting does not drop the Intent; nextStartedActivity
     * then removes it, so the next call returns the following start.
     */
    private fun HomeActivity.started(): Intent {
        idleUntil { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun theFirstVisitAsksTheCountryThenShowsTheCoachMark() {
        // countryAsked = false is what makes this run a first visit with the country dialog.
        val home = start(countryAsked = false).get()
        home.homePage()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(1, ShadowDialog.getShownDialogs().size) // no launch banners on this run
        // The flag is already saved while the dialog is still open.
        assertTrue(data.getIsCountryPopupShowed())
        assertEquals("You are viewing Quantum products for USA", dialog.findViewById<TextView>(R.id.tv_caption_country).text.toString())
        // Choosing Canada only shows its tick; Continue is what saves the code and closes the
        // dialog.
        dialog.findViewById<View>(R.id.iv_canada).performClick()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.iv_selection_canada).visibility)
        dialog.findViewById<View>(R.id.tv_countinue).performClick()
        assertEquals("CA", data.getCountryCode())
        assertFalse(dialog.isShowing)
        // While the coach mark is up, the brand button is fully transparent. Dismissing the mark
        // removes its view from the tree and restores alpha 1.
        assertEquals(0f, home.findViewById<View>(R.id.fab_of).alpha)
        home.findViewById<View>(R.id.tv_ok_got_it).performClick()
        assertNull(home.findViewById<View>(R.id.tv_ok_got_it))
        assertEquals(1f, home.findViewById<View>(R.id.fab_of).alpha)
    }

    @Test
    fun aLaunchBannerOpensItsProductAndIsMarkedViewed() {
        // Asks the backend synchronously for the launch banners not yet seen. It is called before
        // start to learn which banner comes first, and polled at the end.
        fun unseen() = data.hitProductLaunchBannerListApiApi().execute().body()!!.data!!.data
        val first = unseen().first()
        val home = start().get()
        // The wait checks the pager's adapter rather than the dialog alone, using ?. while no
        // dialog has been shown yet.
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<ViewPager>(R.id.vp_product_launch_banners)?.adapter != null }
        val dialog = ShadowDialog.getLatestDialog()
        val pager = dialog.findViewById<ViewPager>(R.id.vp_product_launch_banners)
        // Pages become pager children only after layout, so getChildAt(0) needs at least one.
        idleUntil { pager.childCount > 0 }
        pager.getChildAt(0).findViewById<View>(R.id.iv_product_banner).performClick()
        assertEquals(first.productId, home.started().getIntExtra("productId", 0))
        assertFalse(dialog.isShowing)
        // Polls the unseen list, one backend call per check, until the clicked banner's id is no
        // longer in it.
        idleUntil { unseen().none { it.id == first.id } }
    }

    @Test
    fun theUpdatePromptFollowsTheHomeResponse() {
        val home = start().get()
        home.homePage()
        // The first home answer requests no update, so no alert exists yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog()) // the stub asks for no update
        // The fragment's LiveData is reused to feed edited copies of the real answer to its
        // observer.
        val live = (home.tab(0) as HomeFragment).viewModel.getHomeLiveData()
        val answer = live.value!!
        // With force 1 the expected value is false, so the negative button must not be VISIBLE;
        // with force 0 it must be visible.
        for (force in listOf(1, 0)) {
            // Setting value on the main thread delivers it to observers at once, so the prompt can
            // be read on the next line.
            live.value = answer.copy(data = answer.data!!.copy(appUpdate = AppUpdate(versionUpdate = 1, forceUpdate = force)))
            val prompt = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(prompt.isShowing)
            assertEquals(force == 0, prompt.getButton(AlertDialog.BUTTON_NEGATIVE).visibility == View.VISIBLE)
        }
        // The positive button of the last prompt starts a view of the app's store page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("market://details?id=com.app.quantum", home.started().dataString)
    }

    @Test
    fun theBrandButtonSwitchesBrandAndRebuildsHome() {
        val controller = start()
        val home = controller.get()
        home.homePage()
        // The brand button turns brand 1 into 2; idling the main looper lets the recreation that
        // follows run.
        home.findViewById<View>(R.id.fab_of).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, data.getBrand())
        // controller.get() now returns another instance, so the activity was replaced; its Home
        // page shows the brand-2 caption.
        val rebuilt = controller.get()
        assertNotSame(home, rebuilt)
        assertEquals(home.getString(R.string.profile_in_motion), rebuilt.homePage().findViewById<TextView>(R.id.tv_journey).text.toString())
    }

    @Test
    fun theTabsSwitchPagesAndTwoQuickBacksLeave() {
        val home = start().get()
        val pager = home.findViewById<ViewPager>(R.id.vp_container)
        val toolbar = home.findViewById<View>(R.id.tl_toolbar)
        // The toolbar is hidden on Home and shown with the tab's title on every other tab.
        assertEquals(View.GONE, toolbar.visibility)
        // Each menu item is paired with its title; index + 1 is the expected pager page, since
        // Home is page 0.
        listOf(R.id.item_resources to R.string.resources, R.id.item_events to R.string.events_and_news, R.id.item_more to R.string.more_to_explore)
            .forEachIndexed { index, (item, title) ->
                home.select(item)
                assertEquals(index + 1, pager.currentItem)
                assertEquals(View.VISIBLE, toolbar.visibility)
                assertEquals(home.getString(title), home.findViewById<TextView>(R.id.tv_toolbar_title).text.toString())
            }
        home.select(R.id.item_home)
        assertEquals(0, pager.currentItem)
        assertEquals(View.GONE, toolbar.visibility)

        // The first back press only warns with a toast, and it marks the home coach mark visited.
        home.onBackPressed()
        assertEquals(home.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast())
        assertTrue(data.getIsHomeCaochMarkVisited())
        // Advancing the clock 2100 ms lets the double-back window lapse. The next press then
        // counts as a first press again, and the press right after it finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        home.onBackPressed()
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun homeShowsBannersCategoriesAndTestimonialsAndABannerOpensItsDetails() {
        val home = start().get()
        val page = home.homePage()
        // Three banners come from the home answer, and the page indicator shows for them.
        val banners = page.findViewById<ViewPager>(R.id.vp_banners).adapter as BannerViewPagerAdapter
        assertEquals(3, banners.count)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.piv_banner).visibility)
        assertEquals(3, page.list(R.id.rv_products_category).adapter!!.itemCount)
        // The testimonial list puts one story card after the three testimonials, giving four rows.
        assertEquals(4, page.list(R.id.rv_testimonial).adapter!!.itemCount) // 3 and the story card
        // Banner pages are fragments, so the click waits until page 0 has a view.
        idleUntil { banners.getItem(0).view != null }
        banners.getItem(0).requireView().findViewById<View>(R.id.cl_main).performClick()
        // The first banner, id 1 with template 1, opens the details screen through action
        // bannerDetails.
        home.started().run {
            assertEquals("bannerDetails", action)
            assertEquals(1, getIntExtra("bannerId", 0))
            assertEquals(1, getIntExtra("template", 0))
        }
    }

    @Test
    fun aVideoBannerWhoseViewIsRebuiltReleasesItsOldPlayer() {
        val page = start().get().homePage()
        // Page 1 of the banners is the video banner.
        val video = (page.findViewById<ViewPager>(R.id.vp_banners).adapter as BannerViewPagerAdapter).getItem(1)
        idleUntil { video.view != null }
        // Reads the current player from the banner's PlayerView; it is called again after the
        // rebuild to get the new player.
        fun player() = video.requireView().findViewById<PlayerView>(R.id.pv_banner).player as ExoPlayer
        val old = player()
        // Detaching and then attaching destroys and recreates the fragment's view without removing
        // the fragment; commitNow finishes each step before the next line runs.
        video.parentFragmentManager.beginTransaction().detach(video).commitNow()
        video.parentFragmentManager.beginTransaction().attach(video).commitNow()
        // The rebuilt view must hold a new player, and the old one must be released, which ends
        // its playback thread.
        assertNotSame(old, player())
        idleUntil(3_000) { !old.playbackLooper.thread.isAlive }
    }

    @Test
    fun categoriesTestimonialsTheStoryCardAndTheOrderFormOpenTheirScreens() {
        val home = start().get()
        val page = home.homePage()
        // Row 0 is the first category, with id 1.
        page.list(R.id.rv_products_category).clickRow(0)
        home.started().run {
            assertEquals("productList", action)
            assertEquals(1, getIntExtra("categoryId", 0))
            assertEquals("Power Chairs", getStringExtra("categoryName"))
        }
        page.findViewById<View>(R.id.tv_testimonial_view_all).performClick()
        assertEquals("testimonialList", home.started().action)
        // Each started() reads one Intent, so clicks and reads must stay in the same order.
        page.list(R.id.rv_testimonial).clickRow(0)
        assertEquals(1, home.started().getIntExtra("testimonialId", 0))
        // Position 3 is the story card after the three testimonials; it opens the bundled PDF in
        // PDFActivity.
        page.list(R.id.rv_testimonial).clickRow(3)
        home.started().run {
            assertEquals(PDFActivity::class.java.name, component?.className)
            assertEquals("file:///android_asset/share_story.pdf", dataString)
        }
        // The order-form button opens resource 7 with no token extra.
        page.findViewById<View>(R.id.rel_of).performClick()
        home.started().run {
            assertEquals("resources", action)
            assertEquals("orderform", getStringExtra("resourceCode"))
            assertEquals(7, getIntExtra("resourceID", 0))
            assertNull(getStringExtra("token"))
        }
    }

    @Test
    fun theResourcesTabOpensFoldersAndAsksAProtectedOnesPasswordOnce() {
        val home = start().get()
        home.select(R.id.item_resources)
        val folders = home.tab(1).requireView().list(R.id.rv_resources)
        // More than five rows are needed, because position 5 is clicked below.
        idleUntil { folders.adapter!!.itemCount > 5 }
        // The click goes to the ll_resources child, not to the row itself.
        folders.clickRow(0, R.id.ll_resources)
        home.started().run {
            assertEquals("manuals", getStringExtra("resourceCode"))
            assertNull(getStringExtra("token"))
        }
        // A protected folder opens a password dialog instead of starting a screen.
        folders.clickRow(5, R.id.ll_resources) // Dealer Price Lists, protected
        val dialog = ShadowDialog.getLatestDialog()
        fun verify(password: String) {
            dialog.findViewById<EditText>(R.id.et_password).setText(password)
            dialog.findViewById<View>(R.id.btn_verify).performClick()
        }
        // An input of one space gets the enter-password message, so blank input counts as empty.
        verify(" ")
        assertEquals(home.getString(R.string.error_enter_password), ShadowToast.getTextOfLatestToast())
        // This password is turned down at once with the invalid-password message, with no wait.
        // The next one passes that check, but the backend refuses it: its message arrives later as
        // a toast, and the dialog then closes.
        verify("Dealer")
        assertEquals(home.getString(R.string.error_invalid_password), ShadowToast.getTextOfLatestToast())
        verify("Dealer2023")
        idleUntil { ShadowToast.getTextOfLatestToast() == "Incorrect password" }
        assertFalse(dialog.isShowing)

        // With the accepted password the folder opens with a token. A later click opens it again
        // with the same token, with no password step.
        folders.clickRow(5, R.id.ll_resources)
        verify("Dealer2024")
        val token = home.started().getStringExtra("token")!!
        assertFalse(dialog.isShowing)
        folders.clickRow(5, R.id.ll_resources)
        assertEquals(token, home.started().getStringExtra("token"))
    }

    @Test
    fun theEventsTabShowsEventsAndNewsWithViewAll() {
        val home = start().get()
        home.select(R.id.item_events)
        val page = home.tab(2).requireView()
        // Only the news list is waited on; the events list is asserted right after it, so both
        // answers must be in by then.
        idleUntil { page.list(R.id.rv_news).adapter!!.itemCount == 5 }
        assertEquals(5, page.list(R.id.rv_events).adapter!!.itemCount)
        page.findViewById<View>(R.id.tv_view_all_events).performClick()
        assertEquals("eventsList", home.started().action)
        page.findViewById<View>(R.id.tv_view_all_news).performClick()
        assertEquals("newsList", home.started().action)
        // Row 0 of the events list opens eventDetails.
        page.list(R.id.rv_events).clickRow(0)
        assertEquals("eventDetails", home.started().action)
    }

    /** The Events tab's adapter and its first row once that row's picture is in. */
    private fun HomeActivity.firstEventRow(): Pair<EventsAdapter, EventsAdapter.ViewHolder> {
        select(R.id.item_events)
        val events = tab(2).requireView().list(R.id.rv_events)
        // Waits for row 0 to be bound and then for its picture to load, so the rebind that follows
        // starts from a row that already shows an image.
        idleUntil { events.findViewHolderForAdapterPosition(0) != null }
        val row = events.findViewHolderForAdapterPosition(0) as EventsAdapter.ViewHolder
        idleUntil { row.itemView.findViewById<ImageView>(R.id.iv_event).drawable != null }
        return events.adapter as EventsAdapter to row
    }

    @Test
    fun aRowReusedForAnEventWithoutMediaShowsNoPicture() {
        val (events, row) = start().get().firstEventRow()
        // Clearing event 1's media and binding row 0's holder to it acts as a recycled row; the
        // picture left from event 0 must be cleared.
        events.eventList[1].mediaFile = null
        events.bindViewHolder(row, 1)
        assertNull(row.itemView.findViewById<ImageView>(R.id.iv_event).drawable)
    }

    @Test
    fun anEventWhoseEndDateHasAnotherFormatIsStillShown() {
        val (events, row) = start().get().firstEventRow()
        // An end date with date and time separated by a space; binding must still finish and set
        // event 1's title.
        events.eventList[1].endDate = "2035-06-01 16:00:00"
        events.bindViewHolder(row, 1)
        assertEquals("Online product webinar", row.itemView.findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
