/*
 * Drives MoreActivity under Robolectric through each intent action it is started with (faq,
 * notification, setting, knowMoreAboutQuantum and the portal actions) and checks what the page in
 * fl_container shows and does. start stores brand, country and an optional FCM token in the
 * DataManager singleton before building the activity, because setup runs the lifecycle and the
 * page reads those values while it is created. The helpers find the current page's view, click and
 * then idle the main looper, and bind RecyclerView rows directly through the adapter, so no real
 * layout pass is needed. Answers from StubBackend are awaited with idleUntil, and offline cases
 * clear the active network on the shadow ConnectivityManager.
 */
package com.app.quantum.ui.moredetails

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.app.quantum.R
import com.app.quantum.StubBackend
import com.app.quantum.data.DataManager
import com.app.quantum.data.api.ApiManager
import com.app.quantum.idleUntil
import com.app.quantum.model.NotificationDataItem
import com.app.quantum.ui.moredetails.setting.changebrand.ChangeBrandFragment
import com.app.quantum.ui.notifications.NotificationDetailsActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MoreActivityTest {

    /**
     * A getter, so every use calls getInstance again; the refused-country test swaps the singleton
     * mid-test, and a cached reference would keep the old instance.
     */
    private val data get() = DataManager.getInstance()

    /**
     * Values are stored before buildActivity because setup runs create, start and resume, and the
     * page reads brand and country then. A null token skips saveFCMToken and leaves whatever token
     * is already stored.
     */
    private fun start(action: String, brand: Int = 1, country: String = "US", token: String? = "device-more"): MoreActivity {
        data.saveBrand(brand)
        data.saveCountryCode(country)
        token?.let { data.saveFCMToken(it) }
        // The action alone selects the page; the tests tell pages apart by the toolbar title each
        // action produces.
        val intent = Intent(RuntimeEnvironment.getApplication(), MoreActivity::class.java).setAction(action)
        return Robolectric.buildActivity(MoreActivity::class.java, intent).setup().get()
    }

    /**
     * Runs every task posted to the main looper, so clicks, fragment transactions and posted UI
     * updates land before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun MoreActivity.title() = findViewById<TextView>(R.id.tv_toolbar_title).text.toString()

    /**
     * Looks the fragment up on every call, so after a tap replaces the page this returns the new
     * one; the !! fails the test if the container is empty.
     */
    private fun MoreActivity.page() = supportFragmentManager.findFragmentById(R.id.fl_container)!!.requireView()

    /**
     * The idle after the click lets a replacing fragment commit before title() or page() is read.
     */
    private fun MoreActivity.tap(id: Int) = page().findViewById<View>(id).performClick().also { idle() }

    /**
     * The shadow WebView records the URL given to it without fetching anything, so this checks
     * only the URL the page builds.
     */
    private fun MoreActivity.webUrl() = shadowOf(page().findViewById<WebView>(R.id.wv_page)).lastLoadedUrl

    // The row as the adapter binds it now
    private fun RecyclerView.row(position: Int): View =
        adapter!!.createViewHolder(this, adapter!!.getItemViewType(position)).also { adapter!!.bindViewHolder(it, position) }.itemView

    /**
     * A RecyclerView with no size has no children to scroll, so it gets a fixed 480 by 400 measure
     * and layout first; 4000 px is far past the ten rows of the first page, which is what makes
     * the next page load (10 rows become 12 in the paging tests).
     */
    private fun RecyclerView.scrollDown() {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 400)
        scrollBy(0, 4000)
    }

    /**
     * With no active network the app's connectivity check fails, which the tests see as the "No
     * internet connection" toast.
     */
    private fun offline() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        .setActiveNetworkInfo(null)

    @Test
    fun faqsOpenOneAtATimeWithTheirHtmlAnswer() {
        val activity = start("faq")
        val list = activity.page().findViewById<RecyclerView>(R.id.rv_faq)
        // The FAQ entries arrive from the stub backend after the page is up, so the adapter is
        // empty until then.
        idleUntil { list.adapter!!.itemCount > 0 }
        assertEquals("FAQ", activity.title())

        // row() makes and binds a fresh holder on every call, so reading row 1 again after the
        // click shows the expanded state the adapter now keeps, not a stale view.
        list.row(1).findViewById<View>(R.id.layout_main).performClick()
        val answer = list.row(1).findViewById<LinearLayout>(R.id.ll_content)
        assertEquals(View.VISIBLE, list.row(1).findViewById<View>(R.id.layout_expandable).visibility)
        // Each answer paragraph becomes its own TextView inside ll_content, in order.
        assertTrue((answer.getChildAt(0) as TextView).text.startsWith("Type the order number"))
        assertTrue((answer.getChildAt(1) as TextView).text.contains("Tap search"))

        // Opening row 0 collapses row 1, so only one answer is open at a time; clicking row 0 a
        // second time closes it again.
        list.row(0).findViewById<View>(R.id.layout_main).performClick()
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.layout_expandable).visibility)
        assertEquals(View.GONE, list.row(1).findViewById<View>(R.id.layout_expandable).visibility)
        list.row(0).findViewById<View>(R.id.layout_main).performClick()
        assertEquals(View.GONE, list.row(0).findViewById<View>(R.id.layout_expandable).visibility)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun faqAnswersKeepTheirLinksShowANestedListOnceAtTheirSizeAndABlankAnswerEmptiesItsRow() {
        val activity = start("faq")
        val list = activity.page().findViewById<RecyclerView>(R.id.rv_faq)
        // Exactly five entries: index 3 has the answer with a link and a nested list, and index 4
        // has a blank answer.
        idleUntil { list.adapter!!.itemCount == 5 }
        // A single holder is kept so it can be bound a second time and show whether ll_content
        // drops the earlier answer's children.
        val row = list.adapter!!.createViewHolder(list, 0).also { list.adapter!!.bindViewHolder(it, 3) }
        val answer = row.itemView.findViewById<LinearLayout>(R.id.ll_content)
        val paragraph = answer.getChildAt(0) as TextView
        // Read before rebinding, since the second bind reuses these same views; the Regex count of
        // 1 shows the nested list's text is not repeated.
        val shown = listOf(
            (paragraph.text as Spanned).getSpans(0, paragraph.length(), URLSpan::class.java).map { it.url },
            paragraph.movementMethod is LinkMovementMethod,
            paragraph.textSize,
            answer.childCount,
            Regex("Lifetime").findAll((answer.getChildAt(1) as TextView).text).count())
        // The same row bound again to an entry with a blank answer
        list.adapter!!.bindViewHolder(row, 4)
        // The anchor's link and its tapping, the text size in pixels, the nested list shown once, and
        // the row emptied
        assertEquals(listOf(listOf("https://cms.app.example/cms/page/warranty"), true,
            activity.resources.getDimensionPixelSize(R.dimen._5ssp).toFloat(), 2, 1, 0), shown + answer.childCount)
    }

    @Test
    fun notificationsLoadPageByPageAndAnUnreadTapMarksItReadAndOpensIt() {
        val activity = start("notification")
        val list = activity.page().findViewById<RecyclerView>(R.id.rv_notifications)
        // The first page holds ten notifications.
        idleUntil { list.adapter!!.itemCount == 10 }
        assertEquals("Notification", activity.title())
        assertEquals("Welcome", list.row(0).findViewById<TextView>(R.id.tv_title).text)
        // The date is shown as month, day and year, not as the raw value the backend sends.
        assertEquals("Jun 12, 2024", list.row(0).findViewById<TextView>(R.id.tv_date).text)
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.view_unread).visibility)

        list.scrollDown()
        // The scroll fetches a second page of two, giving 12 rows with the new ones appended after
        // the first ten.
        idleUntil { list.adapter!!.itemCount == 12 }
        assertEquals("Hello", list.row(11).findViewById<TextView>(R.id.tv_title).text)

        list.row(0).performClick()
        // Marking read goes through the backend, so the dot changes only once the answer is
        // handled, and it turns INVISIBLE rather than GONE.
        idleUntil { list.row(0).findViewById<View>(R.id.view_unread).visibility == View.INVISIBLE }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(NotificationDetailsActivity::class.java.name, opened.component!!.className)
        // The details screen gets the whole item as the "notiData" parcelable, not just its id.
        assertEquals(1, opened.getParcelableExtra<NotificationDataItem>("notiData")!!.notificationId)
    }

    @Test
    fun notificationsShownAgainAfterAPageOverThemListEachPageOnce() {
        val activity = start("notification")
        var list = activity.page().findViewById<RecyclerView>(R.id.rv_notifications)
        idleUntil { list.adapter!!.itemCount == 10 }
        // A page put over the list with a back stack entry and taken off again rebuilds its view
        activity.supportFragmentManager.beginTransaction().replace(R.id.fl_container, Fragment()).addToBackStack(null).commit()
        idle()
        activity.supportFragmentManager.popBackStack()
        idle()
        // The list view was rebuilt when the page came back, so the old reference belongs to a
        // destroyed view and must be found again.
        list = activity.page().findViewById(R.id.rv_notifications)
        idleUntil { list.adapter!!.itemCount == 10 }
        list.scrollDown()
        // Reaching exactly 12 after one scroll shows the rebuilt view did not append the first
        // page a second time.
        idleUntil { list.adapter!!.itemCount == 12 }
        assertEquals("Hello", list.row(11).findViewById<TextView>(R.id.tv_title).text)
    }

    @Test
    fun notificationsRebuiltAfterAReadOpenAgain() {
        // Built without start so the controller is kept for recreate; only the brand is stored.
        data.saveBrand(1)
        val controller = Robolectric.buildActivity(MoreActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MoreActivity::class.java).setAction("notification")).setup()
        val list = controller.get().page().findViewById<RecyclerView>(R.id.rv_notifications)
        idleUntil { list.adapter!!.itemCount == 10 }
        list.row(1).performClick()
        idleUntil { list.row(1).findViewById<View>(R.id.view_unread).visibility == View.INVISIBLE }

        // A rotation keeps the view model, which hands the rebuilt page its last answers again
        controller.recreate()
        idle()
        // recreate makes a new activity instance, so the list is looked up through
        // controller.get() again rather than the earlier reference.
        idleUntil { controller.get().page().findViewById<RecyclerView>(R.id.rv_notifications).adapter!!.itemCount == 10 }
    }

    @Test
    fun anUnreadTapOfflineStaysUnreadAndStillOpensTheDetails() {
        val activity = start("notification")
        val list = activity.page().findViewById<RecyclerView>(R.id.rv_notifications)
        idleUntil { list.adapter!!.itemCount == 10 }
        offline()
        // Picks the last row still marked unread so the tap hits an unread item; last throws if
        // every row is already read.
        val unread = (0 until 10).last { list.row(it).findViewById<View>(R.id.view_unread).visibility == View.VISIBLE }

        list.row(unread).performClick()
        idle()
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        // Offline, the row keeps its unread dot, yet the details screen still opens.
        assertEquals(View.VISIBLE, list.row(unread).findViewById<View>(R.id.view_unread).visibility)
        assertEquals(NotificationDetailsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theSwitchShowsTheStoredStateAndAFlipIsSentAndStored() {
        // With no status stored before, the switch starts checked; a null token leaves the token
        // as stored.
        assertTrue(start("setting", token = null).page().findViewById<Switch>(R.id.switch_noti).isChecked)

        // A stored status of 1 shows the switch off, and flipping it on stores 0 and sends "0" as
        // the device's type setting.
        data.saveNotificationStatus(1)
        val switch = start("setting", token = "device-37").page().findViewById<Switch>(R.id.switch_noti)
        assertFalse(switch.isChecked)

        switch.performClick()
        idleUntil { data.getNotificationStatus() == 0 }
        // Compares with what the stub server reports for this device's "type" setting, so the
        // value must be the one sent.
        assertEquals("0", StubBackend.server.setting("device-37", "type"))
        switch.performClick()
        idleUntil { data.getNotificationStatus() == 1 }
        assertEquals("1", StubBackend.server.setting("device-37", "type"))
    }

    @Test
    fun aFlipOfflineKeepsTheStoredState() {
        val switch = start("setting").page().findViewById<Switch>(R.id.switch_noti)
        offline()
        switch.performClick()
        idle()
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        // Offline, the switch does not end up checked and the stored status stays 0.
        assertFalse(switch.isChecked)
        assertEquals(0, data.getNotificationStatus())
    }

    @Test
    fun changingBrandAsksFirstThenStoresItAndCloses() {
        val activity = start("setting")
        // The change-brand page replaces settings with its own title, and back restores
        // "Settings".
        activity.tap(R.id.tv_change_brand)
        assertEquals("Change brand", activity.title())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fl_container) is ChangeBrandFragment)
        activity.onBackPressed()
        assertEquals("Settings", activity.title())
        activity.tap(R.id.tv_change_brand)

        activity.tap(R.id.tv_pride)
        // Declining the confirmation leaves brand 1 stored and the activity open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(1, data.getBrand())
        assertFalse(activity.isFinishing)

        activity.tap(R.id.tv_pride)
        assertEquals("Do you want to change the brand?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        // Confirming stores brand 2 and finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(2, data.getBrand())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun changingCountryIsSentAndStoredAndBackRestoresTheSettingsTitle() {
        val activity = start("setting", token = "device-39")
        activity.tap(R.id.tv_change_country)
        assertEquals("Change country", activity.title())

        activity.tap(R.id.tv_canada)
        // The country is stored once the server answers, and the stub then holds "CA" as this
        // device's country.
        idleUntil { data.getCountryCode() == "CA" }
        assertEquals("CA", StubBackend.server.setting("device-39", "country"))

        activity.onBackPressed()
        assertEquals("Settings", activity.title())
    }

    @Test
    fun aRefusedCountryShowsTheServersMessageAndIsNotStored() {
        val server = MockWebServer()
        // One queued 400 reply; its message field is what the app shows as a toast.
        server.enqueue(MockResponse().setResponseCode(400).setBody("""{"statusCode":400,"message":"Country CA is not served"}"""))
        server.start()
        // Kept so the finally block can point the app back at the stub backend.
        val appBaseUrl = System.getProperty("quantum.baseUrl")
        // DataManager keeps the ApiManager it was built with, so both are rebuilt on the setting
        fun rebuild(url: String) {
            System.setProperty("quantum.baseUrl", url)
            // Clears each class's static mInstance by reflection so the next getInstance builds a
            // fresh ApiManager from the new base URL; clearing only one would keep the old client.
            listOf(ApiManager::class.java, DataManager::class.java).forEach {
                it.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
            }
            DataManager.init(RuntimeEnvironment.getApplication())
        }
        // The finally restores the singletons even when an assertion fails; otherwise later tests
        // would call a mock server that is already shut down.
        try {
            rebuild(server.url("/").toString())
            val activity = start("setting")
            activity.tap(R.id.tv_change_country)
            activity.tap(R.id.tv_canada)
            idleUntil { ShadowToast.getTextOfLatestToast() == "Country CA is not served" }
            // A refused change leaves the stored country as it was.
            assertEquals("US", data.getCountryCode())
        } finally {
            server.shutdown()
            rebuild(appBaseUrl)
        }
    }

    @Test
    fun knowMoreRowsOpenTheBrandsPagesForTheStoredCountry() {
        val quantum = start("knowMoreAboutQuantum")
        assertEquals("Know more about Quantum", quantum.title())
        quantum.tap(R.id.tv_about_us)
        assertEquals("About Us", quantum.title())
        // Every brand page URL carries the stored country as a query parameter.
        assertEquals("https://cms.app.example/cms/page/aboutus?country=US", quantum.webUrl())
        quantum.onBackPressed()
        assertEquals("Know more about Quantum", quantum.title())
        quantum.tap(R.id.tv_country_page)
        assertEquals("Quantum experiences proudly built in America", quantum.title())
        assertEquals("https://admin.mobility.example/cms/page/experiencesmadeinamerica?country=US", quantum.webUrl())

        // Brand 2 with CA hides the country page and disclosure rows, and its terms and privacy
        // pages use a brand-specific path.
        val pride = start("knowMoreAboutQuantum", brand = 2, country = "CA")
        assertEquals("Know more about Pride", pride.title())
        assertEquals(View.GONE, pride.page().findViewById<View>(R.id.tv_country_page).visibility)
        assertEquals(View.GONE, pride.page().findViewById<View>(R.id.tv_disclousre_statement).visibility)
        pride.tap(R.id.tv_terms_condition)
        assertEquals("https://cms.app.example/pride/cms/page/termsofuse?country=CA", pride.webUrl())
        pride.onBackPressed()
        assertEquals("Know more about Pride", pride.title())
        pride.tap(R.id.tv_privacy_policy)
        assertEquals("https://cms.app.example/pride/cms/page/privacypolicy?country=CA", pride.webUrl())
    }

    @Test
    fun theCanadianCountryPageAndDisclosureFollowTheCountry() {
        val activity = start("knowMoreAboutQuantum", country = "CA")
        activity.tap(R.id.tv_disclousre_statement)
        assertEquals("https://cms.app.example/cms/page/disclosurestatement?country=CA", activity.webUrl())
        activity.onBackPressed()
        activity.tap(R.id.tv_country_page)
        assertEquals("Quantum experiences proudly built in Canada", activity.title())
        assertEquals("https://admin.mobility.example/cms/page/experiencesbuiltincanada?country=CA", activity.webUrl())

        // With brand 2 and the default US the disclosure row is visible, so for brand 2 its
        // visibility depends on the country as well.
        assertEquals(View.VISIBLE, start("knowMoreAboutQuantum", brand = 2)
            .page().findViewById<View>(R.id.tv_disclousre_statement).visibility)
    }

    @Test
    fun portalsOpenInTheWebViewWithTheirTitles() {
        val cares = start("quantumCares", country = "CA")
        assertEquals("Quantum Care", cares.title())
        // The cares portal adds appName besides the country; the other two portals load a fixed
        // URL.
        assertEquals("https://admin.mobility.example/cms/page/cares?country=CA&appName=Quantum", cares.webUrl())

        val learning = start("prideLearningInstitute")
        assertEquals("Pride Learning Institute", learning.title())
        assertEquals("https://learning.institute.example/", learning.webUrl())

        val pmq = start("pmq", brand = 2)
        assertEquals("PMQ Provider", pmq.title())
        assertEquals("https://www.provider.example/", pmq.webUrl())
    }
}
