/*
 * Robolectric checks that DocumentoLinkActivity, started with an item number in the "url" extra,
 * shows that number as the toolbar title. They also check that it loads an exact-match catalogue
 * search for it in its WebView, and that it shows a coach mark which a tap hides.
 */
package com.app.quantum.ui.searchortrack.serialsearch

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.app.quantum.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DocumentoLinkActivityTest {

    /** As SearchOrTrackActivity.openUrl sends it: the item number in "url". */
    private fun start(itemNumber: String) = Robolectric.buildActivity(
        DocumentoLinkActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), DocumentoLinkActivity::class.java).putExtra("url", itemNumber)
    ).setup().get()

    @Test
    fun showsTheItemInTheCatalogueWithACoachMarkOnce() {
        val a = start("BAT 12/V")
        assertEquals("BAT 12/V", a.findViewById<TextView>(R.id.tv_toolbar_title).text.toString())
        val url = shadowOf(a.findViewById<WebView>(R.id.wv_page)).lastLoadedUrl
        // URL encoding turns "BAT 12/V" into BAT%2012%2FV as the last parameter q. The message
        // argument prints the loaded URL if the check fails.
        assertTrue(url, url.contains("exact=true") && url.endsWith("&q=BAT%2012%2FV"))
        val coachMark = a.findViewById<View>(R.id.iv_coachmark)
        assertEquals(View.VISIBLE, coachMark.visibility)
        coachMark.performClick()
        assertEquals(View.GONE, coachMark.visibility)

        // A second start in the same test, with another item, has the coach mark gone from the
        // outset.
        assertEquals(View.GONE, start("JOY-STD").findViewById<View>(R.id.iv_coachmark).visibility)
    }
}
