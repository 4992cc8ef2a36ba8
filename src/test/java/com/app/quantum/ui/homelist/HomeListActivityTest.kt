package com.app.quantum.ui.homelist

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.quantum.R
import com.app.quantum.data.DataManager
import com.app.quantum.idleUntil
import com.app.quantum.model.Event
import com.app.quantum.model.News
import com.app.quantum.ui.homedetails.HomeDetailsActivity
import com.app.quantum.ui.homelist.eventlist.EventsListAdapter
import com.app.quantum.ui.homelist.newslist.NewsListAdapter
import com.app.quantum.ui.pdf.PDFActivity
import com.app.quantum.ui.productdetails.ProductDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeListActivityTest {

    private fun start(action: String, extras: Intent.() -> Unit = {}): HomeListActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeListActivity::class.java)
            .setAction(action).apply(extras)
        return Robolectric.buildActivity(HomeListActivity::class.java, intent).setup().get()
    }

    private fun RecyclerView.tap(position: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun HomeListActivity.next(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun productListSearchesTogglesAndOpensAProduct() {
        val a = start("productList") { putExtra("categoryId", 1).putExtra("categoryName", "Power Chairs") }
        val rv = a.findViewById<RecyclerView>(R.id.rv_data)
        idleUntil { rv.adapter?.itemCount == 3 }
        assertEquals("Power Chairs", a.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(rv.layoutManager is GridLayoutManager)
        a.findViewById<View>(R.id.iv_right).performClick()
        assertFalse(rv.layoutManager is GridLayoutManager)

        a.findViewById<EditText>(R.id.et_search).setText("Chair B")
        idleUntil { rv.adapter?.itemCount == 1 }
        rv.tap(0)
        val next = a.next()
        assertEquals(ProductDetailsActivity::class.java.name, next.component?.className)
        assertEquals(102, next.getIntExtra("productId", 0))
    }

    @Test
    fun testimonialListOpensATestimonialAndTheStoryForm() {
        DataManager.getInstance().saveBrand(2)
        val a = start("testimonialList")
        val rv = a.findViewById<RecyclerView>(R.id.rv_data)
        idleUntil { rv.adapter?.itemCount == 3 }
        assertEquals(a.getString(R.string.profile_in_motion), a.findViewById<TextView>(R.id.tv_toolbar_title).text)
        rv.tap(1)
        var next = a.next()
        assertEquals("testimonialDetails", next.action)
        assertEquals(2, next.getIntExtra("testimonialId", 0))

        a.findViewById<View>(R.id.cl_create_your_story).performClick()
        next = a.next()
        assertEquals(PDFActivity::class.java.name, next.component?.className)
        assertEquals("file:///android_asset/share_story.pdf", next.data.toString())
    }

    @Test
    fun eventListOpensAnEvent() {
        val a = start("eventsList")
        val rv = a.findViewById<RecyclerView>(R.id.rv_events)
        idleUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        rv.tap(1)
        val next = a.next()
        assertEquals(HomeDetailsActivity::class.java.name, next.component?.className)
        assertEquals("eventDetails", next.action)
        assertEquals(1, next.getIntExtra("eventId", 0))
    }

    @Test
    fun eventsSplitIntoUpcomingAndPastOncePerListAcrossPages() {
        val a = start("eventsList")
        val rv = a.findViewById<RecyclerView>(R.id.rv_events)
        val rows = (rv.adapter as EventsListAdapter).pastAndUpcomingEventList
        idleUntil { rows.size == 12 }
        assertEquals(a.getString(R.string.upcoming_events), rows[0])
        assertEquals(listOf(1, 2, 3), rows.subList(1, 4).map { (it as Event).id })
        assertEquals(a.getString(R.string.past_events), rows[4])

        rv.scrollBy(0, 100_000)
        idleUntil { rows.size == 13 && rows.last() is Event }
        assertEquals(1, rows.count { it == a.getString(R.string.past_events) })
        // nextPage -1: scrolling to the end again asks for nothing more
        rv.scrollBy(0, -100_000)
        rv.scrollBy(0, 100_000)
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
        idleUntil { rv.adapter?.itemCount == 11 && (rv.adapter as NewsListAdapter).newsList.last().title != null }

        rv.scrollBy(0, -100_000)
        rv.tap(0)
        val next = a.next()
        assertEquals("newsDetails", next.action)
        assertEquals("New demo chair announced", next.getParcelableExtra<News>("newsData")?.title)
    }
}
