/*
 * Opens HomeActivity, switches its bottom navigation to the More tab, and checks what each tap on
 * that tab starts. moreTab stores the brand and marks the country popup as shown before building
 * the activity, then idles so the MoreFragment is in place before its view is taken. tap clicks,
 * idles and takes the next started Intent from the shadow activity, so each tap sees only what it
 * started, and link checks that the Intent is a view action and returns its URI.
 */
package com.app.quantum.ui.moredetails

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.app.quantum.R
import com.app.quantum.data.DataManager
import com.app.quantum.ui.home.HomeActivity
import com.app.quantum.ui.home.more.MoreFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The More tab of Home: its social and app icons, the app version, and the rows that open MoreActivity. */
@RunWith(RobolectricTestRunner::class)
class MoreTabTest {

    /**
     * Set by moreTab and read by tap, so moreTab must run first; a second moreTab call in one test
     * replaces it.
     */
    private lateinit var home: HomeActivity

    private fun moreTab(brand: Int): View {
        DataManager.getInstance().saveBrand(brand)
        DataManager.getInstance().saveIsCountryPopupShowed(true)
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.item_more
        shadowOf(Looper.getMainLooper()).idle()
        // first throws if selecting the More item did not add a MoreFragment.
        return home.supportFragmentManager.fragments.first { it is MoreFragment }.requireView()
    }

    private fun View.tap(id: Int): Intent? {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Taking the Intent consumes it; null means the click started nothing.
        return shadowOf(home).nextStartedActivity
    }

    /**
     * The !! fails the test when the tap started nothing.
     */
    private fun Intent?.link() = this!!.also { assertEquals(Intent.ACTION_VIEW, it.action) }.dataString

    @Test
    fun iconsOpenTheBrandsLinksAndTheVersionShows() {
        val quantum = moreTab(1)
        assertEquals("https://www.facebook.com/ExampleBrandOne", quantum.tap(R.id.iv_fb).link())
        assertEquals("https://www.linkedin.com/company/example-brand-two", quantum.tap(R.id.iv_linkedin).link())
        assertEquals("https://apps.apple.com/us/app/example-remote/id0000000002", quantum.tap(R.id.iv_appstore_app).link())
        // The Play Store icon starts nothing and only shows a toast.
        assertEquals(null, quantum.tap(R.id.iv_playstore_app))
        assertEquals("Under development!!", ShadowToast.getTextOfLatestToast())
        assertEquals("Version 2.2 (Android 5.0 and above)", quantum.findViewById<TextView>(R.id.tv_version).text)

        val pride = moreTab(2)
        assertEquals("https://www.instagram.com/example_brand_two/", pride.tap(R.id.iv_insta).link())
        // Brand 2 hides the interactive app row.
        assertEquals(View.GONE, pride.findViewById<View>(R.id.rl_interactive_app).visibility)
    }

    @Test
    fun rowsOpenMoreActivityWithTheirAction() {
        val more = moreTab(2)
        assertEquals("faq", more.tap(R.id.tv_faq)!!.action)
        assertEquals("notification", more.tap(R.id.tv_notifications)!!.action)
        assertEquals("pmq", more.tap(R.id.tv_pmq)!!.action)
        assertEquals(MoreActivity::class.java.name, more.tap(R.id.tv_setting)!!.component!!.className)
    }
}
