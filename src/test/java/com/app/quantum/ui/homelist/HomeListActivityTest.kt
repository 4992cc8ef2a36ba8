/*
 * Starts HomeListActivity with each list action (productList, testimonialList, eventsList and
 * newsList) and checks the list fragment in fl_container. The checks cover search, the grid
 * toggle, paging at the end of the list, pull-to-refresh, rebuilt views and the Intents that rows
 * start. A page is requested by scrolling far down; scrolling back up and down again is how a test
 * reaches the end a second time. Loader rows are checked directly in the adapters' lists, and
 * recreateView() detaches and reattaches the fragment so its view is rebuilt, after which no list
 * may hold the same page twice.
 */
package com.app.quantum.ui.homelist

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.quantum.R
import com.app.quantum.data.DataManager
import com.app.quantum.idleUntil
import com.app.quantum.model.Event
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.News
import com.app.quantum.model.Product
import com.app.quantum.ui.homedetails.HomeDetailsActivity
import com.app.quantum.ui.homelist.eventlist.EventsListAdapter
import com.app.quantum.ui.homelist.eventlist.EventsListFragment
import com.app.quantum.ui.homelist.newslist.NewsListAdapter
import com.app.quantum.ui.homelist.newslist.NewsListFragment
import com.app.quantum.ui.homelist.productlist.ProductListAdapter
import com.app.quantum.ui.homelist.productlist.ProductListFragment
import com.app.quantum.ui.pdf.PDFActivity
import com.app.quantum.ui.productdetails.ProductDetailsActivity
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

@RunWith(RobolectricTestRunner::class)
class HomeListActivityTest {

    /**
     * Builds the Intent from the action and extras, and returns the activity once setup() has
     * taken it to resumed.
     */
    private fun start(action: String, extras: Intent.() -> Unit = {}): HomeListActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeListActivity::class.java)
            .setAction(action).apply(extras)
        return Robolectric.buildActivity(HomeListActivity::class.java, intent).setup().get()
    }

    private fun RecyclerView.tap(position: Int) {
        // Idling first lets pending layout bind the row; for a position that is not laid out, the
        // holder is null and !! throws.
        shadowOf(Looper.getMainLooper()).idle()
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Removes the Intent it returns, so each call reads the next start.
     */
    private fun HomeListActivity.next(): Intent = shadowOf(this).nextStartedActivity

    private fun HomeListActivity.fragment() = supportFragmentManager.findFragmentById(R.id.fl_container)!!

    /** Destroys and recreates the list fragment's view, as a return from the back stack does. */
    private fun HomeListActivity.recreateView() {
        supportFragmentManager.beginTransaction().detach(fragment()).commitNow()
        supportFragmentManager.beginTransaction().attach(fragment()).commitNow()
    }

    /** A pull on the list, as the gesture does it: the spinner shows and the listener runs. */
    private fun SwipeRefreshLayout.pull() {
        // Setting isRefreshing only shows the spinner and does not call the listener. The private
        // listener field is therefore read by reflection, and onRefresh is called on it as a real
        // pull would.
        isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun productListSearchesTogglesAndOpensAProduct() {
        // Category 1 has three products, shown as a grid by default.
        val a = start("productList") { putExtra("categoryId", 1).putExtra("categoryName", "Power Chairs") }
        val rv = a.findViewById<RecyclerView>(R.id.rv_data)
        idleUntil { rv.adapter?.itemCount == 3 }
        assertEquals("Power Chairs", a.findViewById<TextView>(R.id.tv_title).text.toString())
        // The right toolbar icon switches the grid to a plain list.
        assertTrue(rv.layoutManager is GridLayoutManager)
        a.findViewById<View>(R.id.iv_right).performClick()
        assertFalse(rv.layoutManager is GridLayoutManager)

        // Typing runs the search; one product matches, and tapping it opens product 102.
        a.findViewById<EditText>(R.id.et_search).setText("Chair B")
        idleUntil { rv.adapter?.itemCount == 1 }
        rv.tap(0)
        val next = a.next()
        assertEquals(ProductDetailsActivity::class.java.name, next.component?.className)
        assertEquals(102, next.getIntExtra("productId", 0))
    }

    @Test
    fun productListPagesInGridAndKeepsTheSearch() {
        val a = start("productList") { putExtra("categoryId", 2).putExtra("categoryName", "Scooters") }
        val rv = a.findViewById<RecyclerView>(R.id.rv_data)
        val products = (rv.adapter as ProductListAdapter).productsList
        // products is the adapter's own list, so it is read live as pages arrive.
        idleUntil { products.size == 10 }
        // Grid (the default): a small scroll near the top asks for nothing, the end for page 2
        assertTrue(rv.layoutManager is GridLayoutManager)
        // A 10-pixel scroll stays near the top: the bottom loader stays hidden and no page is
        // requested.
        rv.scrollBy(0, 10)
        assertEquals(View.GONE, a.findViewById<View>(R.id.pb_loader_bottom).visibility)
        rv.scrollBy(0, 100_000)
        // Page 2 adds four products: 10 + 4 = 14.
        idleUntil { products.size == 14 }

        // Page 2 of a search is searched too
        a.findViewById<EditText>(R.id.et_search).setText("kit")
        // A new search starts again at page 1, with ten matching products.
        idleUntil { products.size == 10 && products[0].productName == "Demo Travel Kit 1" }
        // Scrolling up and down again reaches the end once more. Page 2 of the search adds one
        // product, giving kits 1 to 11 in order.
        rv.scrollBy(0, -100_000)
        rv.scrollBy(0, 100_000)
        idleUntil { products.size == 11 }
        assertEquals((1..11).map { "Demo Travel Kit $it" }, products.map(Product::productName))
    }

    @Test
    fun productListSurvivesARecreatedView() {
        val a = start("productList") { putExtra("categoryId", 2).putExtra("categoryName", "Scooters") }
        idleUntil { a.findViewById<RecyclerView>(R.id.rv_data).adapter?.itemCount == 10 }
        // The new view gets the first page again and asks for it anew: still ten products
        val liveData = (a.fragment() as ProductListFragment).viewModel.productListLiveData
        val first = liveData.value
        a.recreateView()
        // Waits for a new answer object; the list then holds 10 rows, not 20, so the page is not
        // appended twice.
        idleUntil { liveData.value !== first }
        assertEquals(10, a.findViewById<RecyclerView>(R.id.rv_data).adapter!!.itemCount)
    }

    @Test
    fun testimonialListOpensATestimonialAndTheStoryForm() {
        // Brand 2 is saved before start; the toolbar then shows the profile_in_motion caption.
        DataManager.getInstance().saveBrand(2)
        val a = start("testimonialList")
        val rv = a.findViewById<RecyclerView>(R.id.rv_data)
        idleUntil { rv.adapter?.itemCount == 3 }
        assertEquals(a.getString(R.string.profile_in_motion), a.findViewById<TextView>(R.id.tv_toolbar_title).text)
        // Row 1 holds testimonial id 2.
        rv.tap(1)
        var next = a.next()
        assertEquals("testimonialDetails", next.action)
        assertEquals(2, next.getIntExtra("testimonialId", 0))

        // The create-your-story card opens the bundled PDF in PDFActivity.
        a.findViewById<View>(R.id.cl_create_your_story).performClick()
        next = a.next()
        assertEquals(PDFActivity::class.java.name, next.component?.className)
        assertEquals("file:///android_asset/share_story.pdf", next.data.toString())
    }

    @Test
    fun eventListOpensAnEvent() {
        val a = start("eventsList")
        val rv = a.findViewById<RecyclerView>(R.id.rv_events)
        // ?: 0 keeps the check false while no adapter is set.
        idleUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        // Row 1 is event 1, because row 0 is a header.
        rv.tap(1)
        val next = a.next()
        assertEquals(HomeDetailsActivity::class.java.name, next.component?.className)
        assertEquals("eventDetails", next.action)
        assertEquals(1, next.getIntExtra("eventId", 0))
    }

    @Test
    fun eventRowWithoutPictureShowsNoneAndLoadersEndOnAnswersWithoutMessage() {
        val a = start("eventsList")
        val rv = a.findViewById<RecyclerView>(R.id.rv_events)
        val adapter = rv.adapter as EventsListAdapter
        // The list mixes header and loader strings with Event objects, so items are cast where an
        // Event is needed.
        val rows = adapter.pastAndUpcomingEventList
        idleUntil { rows.size == 12 }
        // Row 1 (event 1) shows its picture; bound again to event 11 (row 7, no media) it shows none
        assertEquals(11, (rows[7] as Event).id)
        val row = rv.findViewHolderForAdapterPosition(1)!!
        val picture = row.itemView.findViewById<ImageView>(R.id.iv_event)
        idleUntil { picture.drawable != null }
        // Binding row 1's holder to position 7 acts as reuse; its loaded picture must be cleared.
        adapter.onBindViewHolder(row, 7)
        assertNull(picture.drawable)

        // A failure and an error without a message still end the page load
        val fragment = a.fragment() as EventsListFragment
        // Reaching the end appends the "Progress" loader row before page 2 answers.
        rv.scrollBy(0, 100_000)
        assertEquals("Progress", rows.last())
        // An empty FailureResponse must still remove the loader row.
        fragment.failureResponseObserver.onChanged(FailureResponse())
        assertTrue(rows.last() is Event)
        // Scrolling up and down again requests page 2 anew; an error with no message must remove
        // the loader too.
        rv.scrollBy(0, -100_000)
        rv.scrollBy(0, 100_000)
        assertEquals("Progress", rows.last())
        fragment.errorObserver.onChanged(Throwable())
        assertTrue(rows.last() is Event)
    }

    @Test
    fun eventsSplitIntoUpcomingAndPastOncePerListAcrossPages() {
        val a = start("eventsList")
        val rv = a.findViewById<RecyclerView>(R.id.rv_events)
        val rows = (rv.adapter as EventsListAdapter).pastAndUpcomingEventList
        // Page 1 makes twelve rows: upcoming header, events 1 to 3, past header, then seven past
        // events.
        idleUntil { rows.size == 12 }
        assertEquals(a.getString(R.string.upcoming_events), rows[0])
        assertEquals(listOf(1, 2, 3), rows.subList(1, 4).map { (it as Event).id })
        assertEquals(a.getString(R.string.past_events), rows[4])

        // Page 2 adds one past event under the existing past header, giving 13 rows with still one
        // past header.
        rv.scrollBy(0, 100_000)
        idleUntil { rows.size == 13 && rows.last() is Event }
        assertEquals(1, rows.count { it == a.getString(R.string.past_events) })
        // nextPage -1: scrolling to the end again asks for nothing more
        rv.scrollBy(0, -100_000)
        rv.scrollBy(0, 100_000)
        // After idling, the row count must still be 13.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(13, rows.size)
    }

    @Test
    fun newsListPagesAndOpensANewsItem() {
        val a = start("newsList")
        val rv = a.findViewById<RecyclerView>(R.id.rv_news)
        idleUntil { rv.adapter?.itemCount == 10 }
        assertEquals(a.getString(R.string.news), a.findViewById<TextView>(R.id.tv_toolbar_title).text)
        rv.scrollBy(0, 100_000)
        // Page 2 adds one item; the wait also requires the last row to have a title.
        idleUntil { rv.adapter?.itemCount == 11 && (rv.adapter as NewsListAdapter).newsList.last().title != null }

        rv.scrollBy(0, -100_000)
        // Row 0 passes its News to the details screen as a parcelable extra.
        rv.tap(0)
        val next = a.next()
        assertEquals("newsDetails", next.action)
        assertEquals("New demo chair announced", next.getParcelableExtra<News>("newsData")?.title)
    }

    @Test
    fun newsRefreshWaitsForALoadingPageAndARecreatedViewStartsAgain() {
        val a = start("newsList")
        var rv = a.findViewById<RecyclerView>(R.id.rv_news)
        idleUntil { rv.adapter?.itemCount == 10 }
        // A pull while page 2 loads: the list ends as page 1, with no loader row
        rv.scrollBy(0, 100_000)
        val refresh = a.findViewById<SwipeRefreshLayout>(R.id.sl_refresh)
        // The pull comes while page 2 is still loading; once the refresh ends, the list holds page
        // 1 alone.
        refresh.pull()
        idleUntil { !refresh.isRefreshing }
        var news = (rv.adapter as NewsListAdapter).newsList
        assertEquals(10, news.size)
        assertEquals("New demo chair announced", news[0].title)
        // Equal view types at rows 0 and 9 show that the last row is a news item, not a loader
        // row.
        assertEquals(rv.adapter!!.getItemViewType(0), rv.adapter!!.getItemViewType(9))

        // A recreated view gets the last answer again and asks for page 1 anew: still ten rows
        val liveData = (a.fragment() as NewsListFragment).viewModel.getNewsListLiveData()
        val last = liveData.value
        a.recreateView()
        idleUntil { liveData.value !== last }
        // The view was rebuilt, so the RecyclerView is looked up again.
        rv = a.findViewById(R.id.rv_news)
        news = (rv.adapter as NewsListAdapter).newsList
        assertEquals(10, news.size)
        assertEquals("New demo chair announced", news[0].title)
    }
}
