package com.app.quantum.ui.selectbrand

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.app.quantum.data.DataManager
import com.app.quantum.ui.home.HomeActivity
import com.app.quantum.ui.productdetails.ProductDetailsActivity
import com.app.quantum.ui.searchortrack.SearchOrTrackActivity
import com.app.quantum.ui.tutorials.TutorialActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Links quantum://open?type=…&id=… reach the launcher, which routes them through Home. */
@RunWith(RobolectricTestRunner::class)
class SelectBrandActivityTest {

    /** A returning user opens [query]; gives the launcher and what it started after its pause. */
    private fun open(query: String, tutorialSeen: Boolean = true): Pair<SelectBrandActivity, Intent?> {
        // This state skips brand choice and the country popup. tutorialSeen alone decides whether
        // the launcher goes to the tutorial or to Home.
        DataManager.getInstance().apply {
            saveBrand(1)
            saveIsSelectBrandVisited(true)
            saveIsTutorialVisited(tutorialSeen)
            saveIsCountryPopupShowed(true)
        }
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("quantum://open?$query"))
        val context = RuntimeEnvironment.getApplication()
        // Fails before any routing is tested if the manifest's intent filter no longer matches the
        // link.
        assertEquals(SelectBrandActivity::class.java.name, context.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val activity = Robolectric.buildActivity(SelectBrandActivity::class.java, link).setup().get()
        // Runs 2.5 s of virtual time so that a delayed start posted by the launcher has happened
        // before nextStartedActivity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        return activity to shadowOf(activity).nextStartedActivity
    }

    @Test
    fun trackSearchAndProductLinksOpenTheirScreensOverHome() {
        listOf(
            Triple("type=track&id=1234567", "fromOrderTrackDeepLink", SearchOrTrackActivity::class.java),
            Triple("type=search&id=SN1001", "fromSerialSearchDeepLink", SearchOrTrackActivity::class.java),
            Triple("type=product&id=101", "fromProductDeepLink", ProductDetailsActivity::class.java)
        ).forEach { (query, action, target) ->
            val toHome = open(query).second!!
            assertEquals(HomeActivity::class.java.name, toHome.component?.className)
            assertEquals(action, toHome.action)
            // Home is built from the very intent the launcher sent, so its action and extras
            // decide which screen Home starts next.
            val home = Robolectric.buildActivity(HomeActivity::class.java, toHome).setup().get()
            val opened = shadowOf(home).nextStartedActivity
            assertEquals(target.name, opened.component?.className)
            if (target == ProductDetailsActivity::class.java) {
                // The product id text "101" arrives as an int extra.
                assertEquals(101, opened.getIntExtra("productId", 0))
            } else {
                assertEquals(action, opened.getStringExtra("action"))
                // Track and search ids pass through as text, for example "SN1001" from
                // type=search&id=SN1001.
                assertEquals(query.substringAfter("id="), opened.getStringExtra("id"))
            }
        }
    }

    @Test
    fun aLinkBeforeTheTutorialIsDroppedAndOtherLinksStillReachHome() {
        // With the tutorial unseen, the link is dropped: the tutorial starts with no action.
        val (_, tutorial) = open("type=track&id=1234567", tutorialSeen = false)
        assertEquals(TutorialActivity::class.java.name, tutorial!!.component?.className)
        assertNull(tutorial.action)

        // A product id that is not a number still reaches Home with the product action, but
        // productId reads as the default 0.
        val product = open("type=product&id=chair-101").second!!
        assertEquals("fromProductDeepLink", product.action)
        assertEquals(0, product.getIntExtra("productId", 0))

        // An unknown type still leads to Home, with no action, and the launcher finishes itself.
        val (activity, home) = open("type=coupon&id=1")
        assertEquals(HomeActivity::class.java.name, home!!.component?.className)
        assertNull(home.action)
        assertTrue(activity.isFinishing)
    }
}
