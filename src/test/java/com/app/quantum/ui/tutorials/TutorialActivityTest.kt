/*
 * Robolectric checks on TutorialActivity for two brands. start saves the brand in DataManager
 * before building the activity, so the pages shown follow the saved brand. The extension helpers
 * read the description of each page the ViewPager has created, click a view and drain the main
 * looper, and assert that Home was started and the tutorial is finishing. Brand 2 must show Pride
 * text and brand 1 Quantum text.
 */
package com.app.quantum.ui.tutorials

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.app.quantum.R
import com.app.quantum.data.DataManager
import com.app.quantum.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The brand's tutorial pages, Next, and Skip / Get started to Home. */
@RunWith(RobolectricTestRunner::class)
class TutorialActivityTest {

    private fun start(brand: Int): TutorialActivity {
        DataManager.getInstance().saveBrand(brand)
        return Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
    }

    private fun TutorialActivity.descriptions(): List<String> {
        val pager = findViewById<ViewPager>(R.id.vp_tutorials)
        // Reads only pages that already exist as ViewPager children, which need not be every
        // adapter page.
        return (0 until pager.childCount).map { pager.getChildAt(it).findViewById<TextView>(R.id.tv_description).text.toString() }
    }

    private fun TutorialActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        // Idling runs page changes or activity starts posted by the click before the test asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun TutorialActivity.assertLeftForHome() {
        assertEquals(HomeActivity::class.java.name, shadowOf(this).nextStartedActivity.component?.className)
        assertTrue(isFinishing)
    }

    @Test
    fun nextWalksThePrideTutorialToGetStarted() {
        val tutorial = start(2)
        // Starting the tutorial alone marks it visited, before any button is pressed.
        assertTrue(DataManager.getInstance().getIsTutorialVisited())
        val pager = tutorial.findViewById<ViewPager>(R.id.vp_tutorials)
        assertEquals(3, pager.adapter!!.count)
        assertTrue(tutorial.descriptions().contains("Browse the Pride product range with photos, videos and specifications."))
        tutorial.click(R.id.iv_next)
        tutorial.click(R.id.iv_next)
        // Two Next taps move from page 0 to page 2, the last of 3.
        assertEquals(2, pager.currentItem)
        // On the last page, Next and Skip become INVISIBLE, leaving Get started.
        assertEquals(View.INVISIBLE, tutorial.findViewById<View>(R.id.iv_next).visibility)
        assertEquals(View.INVISIBLE, tutorial.findViewById<View>(R.id.tv_skip).visibility)
        tutorial.click(R.id.btn_get_started)
        tutorial.assertLeftForHome()
    }

    @Test
    fun skipLeavesTheQuantumTutorialForHome() {
        val tutorial = start(1)
        assertTrue(tutorial.descriptions().contains("Browse the Quantum product range with photos, videos and specifications."))
        // Skip works from the first page, without walking the pages.
        tutorial.click(R.id.tv_skip)
        tutorial.assertLeftForHome()
    }
}
