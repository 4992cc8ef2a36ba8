/*
 * Starts HomeDetailsActivity with each action it handles (bannerDetails, testimonialDetails,
 * eventDetails and newsDetails) plus that action's extras. It then checks what the details
 * fragment in fl_container shows and which screens or permission requests it starts. start() must
 * run first in each test, since it fills controller and activity; view() and text() then read from
 * the fragment's own view. recreateView() rebuilds that view to check that the data comes back
 * once, not doubled. Loaded text is awaited through idleUntil, except for news, whose data travels
 * in the Intent.
 */
package com.app.quantum.ui.homedetails

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.app.quantum.R
import com.app.quantum.idleUntil
import com.app.quantum.model.MediaFile
import com.app.quantum.model.News
import com.app.quantum.ui.homedetails.eventdetails.EventsDetailsFragment
import com.app.quantum.ui.homedetails.testimonialdetails.TestimonialDetailsFragment
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeDetailsActivityTest {

    /**
     * Set by start(); reading either one before that throws UninitializedPropertyAccessException.
     */
    private lateinit var controller: ActivityController<HomeDetailsActivity>
    private lateinit var activity: HomeDetailsActivity

    /**
     * extras runs with the Intent as its receiver, so callers chain putExtra calls directly.
     */
    private fun start(action: String, extras: Intent.() -> Unit) {
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeDetailsActivity::class.java)
            .setAction(action).apply(extras)
        // The controller is kept so tests can later pause and resume the activity.
        controller = Robolectric.buildActivity(HomeDetailsActivity::class.java, intent).setup()
        activity = controller.get()
    }

    private fun fragment() = activity.supportFragmentManager.findFragmentById(R.id.fl_container)!!

    /** Destroys and recreates the details fragment's view, as a return from the back stack does. */
    private fun recreateView() {
        // detach destroys the fragment's view and attach builds a new one; commitNow makes both
        // steps happen before this returns.
        activity.supportFragmentManager.beginTransaction().detach(fragment()).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment()).commitNow()
    }

    /** Views of the details fragment (the activity's own search bar has ids of the same names). */
    private fun <T : View> view(id: Int): T =
        activity.supportFragmentManager.findFragmentById(R.id.fl_container)!!.requireView().findViewById(id)

    private fun text(id: Int) = view<TextView>(id).text.toString()

    @Test
    fun imageBannerShowsTitleTextAndImage() {
        start("bannerDetails") { putExtra("bannerId", 1).putExtra("template", 1) }
        idleUntil { text(R.id.tv_title) == "Meet the new demo chair" }
        assertEquals("A placeholder banner with one description.", text(R.id.tv_description))
        // Only the year of the formatted date is asserted.
        assertTrue(text(R.id.tv_date).endsWith("2024"))
        // Template 1 shows the image view and hides the player.
        assertEquals(View.VISIBLE, view<View>(R.id.iv_banner).visibility)
        assertEquals(View.GONE, view<View>(R.id.pv_banner).visibility)
    }

    @Test
    fun videoBannerPlaysMutedUntilTheMuteButton() {
        start("bannerDetails") { putExtra("bannerId", 2).putExtra("template", 2) }
        idleUntil { text(R.id.tv_description_two) == "Second description of a video banner." }
        val player = view<PlayerView>(R.id.pv_banner).player as SimpleExoPlayer
        assertEquals(View.VISIBLE, view<View>(R.id.pv_banner).visibility)
        // A video banner starts at volume 0, and the mute button raises it to 1.
        assertEquals(0f, player.volume)
        view<View>(R.id.iv_mute).performClick()
        assertEquals(1f, player.volume)
        // In the background the video pauses, and it plays again on return
        controller.pause()
        // pause() clears playWhenReady and resume() sets it again, so the video stops only while
        // the screen is in the background.
        assertFalse(player.playWhenReady)
        controller.resume()
        assertTrue(player.playWhenReady)
    }

    @Test
    fun testimonialShowsTextAndImages() {
        start("testimonialDetails") { putExtra("testimonialId", 1) }
        idleUntil { text(R.id.tv_user_name) == "Alex Demo" }
        assertEquals("Back on the trail", text(R.id.tv_title))
        assertEquals("Great support from start to finish.", text(R.id.tv_feedback))
        assertEquals("Alex's full story, with a link.", text(R.id.tv_description))
        assertEquals(2, view<ViewPager>(R.id.vp_media).adapter!!.count)
        // The media pager must end up with a non-zero height once laid out.
        assertTrue(view<View>(R.id.vp_media).height > 0)

        // A recreated view gets the answer again and asks anew: still two images
        val liveData = (fragment() as TestimonialDetailsFragment).viewModel.getTestimonialDetailsLiveData()
        val first = liveData.value
        recreateView()
        // !== compares references, so the wait ends only when a new answer object has been posted,
        // not on the one already held.
        idleUntil { liveData.value !== first }
        // The rebuilt view still has two pages, so the answer was not added twice.
        assertEquals(2, view<ViewPager>(R.id.vp_media).adapter!!.count)
    }

    @Test
    fun unknownIdShowsTheServersMessage() {
        start("testimonialDetails") { putExtra("testimonialId", 999) }
        // For an unknown id, the toast shows the server's message text as it is.
        idleUntil { ShadowToast.getTextOfLatestToast() == "Testimonial 999 not found" }
    }

    @Test
    fun physicalEventShowsDetailsCallsAndAsksForLocation() {
        start("eventDetails") { putExtra("eventId", 1) }
        idleUntil { text(R.id.tv_title) == "Demo Expo 2035" }
        // For event details, the activity's own toolbar view is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.view_toolbar).visibility)
        assertEquals("Visit our booth at the Demo Expo.", text(R.id.tv_description))
        assertEquals("A-12", text(R.id.tv_booth))
        assertEquals("Convention Center, Denver", text(R.id.tv_location))
        // The regex fixes month and year but allows any two-digit days.
        assertTrue(text(R.id.tv_date).matches(Regex("May \\d\\d, 2035 - May \\d\\d, 2035")))
        // The image counter reads as the first of two pictures.
        assertEquals("1/2", text(R.id.tv_image_counter))

        // A recreated view gets the answer again and asks anew: still two images
        val liveData = (fragment() as EventsDetailsFragment).viewModel.eventDetailsLiveData
        val first = liveData.value
        recreateView()
        idleUntil { liveData.value !== first }
        assertEquals("1/2", text(R.id.tv_image_counter))
        assertEquals(2, view<ViewPager>(R.id.vp_media).adapter!!.count)

        // CALL_PHONE is granted first, so the call button can start ACTION_CALL with the event's
        // number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        view<View>(R.id.tv_call).performClick()
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:5550100300", call.dataString)

        // Directions for a physical event first request both coarse and fine location.
        view<View>(R.id.tv_direction).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(101, request.requestCode)
        assertArrayEquals(
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
            request.requestedPermissions
        )
    }

    @Test
    fun virtualEventOpensItsMeetingLinkAndHasNoCall() {
        start("eventDetails") { putExtra("eventId", 2) }
        idleUntil { text(R.id.tv_title) == "Online product webinar" }
        // A virtual event hides location, call and image counter; the direction button becomes the
        // meeting-link button and opens the link with ACTION_VIEW.
        assertEquals(View.GONE, view<View>(R.id.tv_location).visibility)
        assertEquals(View.GONE, view<View>(R.id.tv_call).visibility)
        assertEquals(View.GONE, view<View>(R.id.tv_image_counter).visibility)
        assertEquals(activity.getString(R.string.get_meeting_link), text(R.id.tv_direction))
        view<View>(R.id.tv_direction).performClick()
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertTrue(open.dataString!!.endsWith("/files/page.html"))
    }

    @Test
    fun newsItemShowsItsMediaTitleTextAndDate() {
        val media = MediaFile().apply { mediaFile = "http://localhost/files/blue.png" }
        // The News object travels as a parcelable extra, so nothing is fetched and the checks run
        // right after start, with no wait.
        val news = News(1, "New demo chair announced", "<p>Some <b>news</b>.</p>", arrayListOf(media, media), "2024-05-20T08:30:00")
        start("newsDetails") { putExtra("newsData", news) }
        assertEquals("New demo chair announced", text(R.id.tv_title))
        // The HTML description is shown as plain text, without its tags.
        assertEquals("Some news.", text(R.id.tv_description).trim())
        assertTrue(text(R.id.tv_date).endsWith(", 2024"))
        assertEquals(2, view<ViewPager>(R.id.vp_media).adapter!!.count)
        // The pictures take the height they need
        assertTrue(view<View>(R.id.vp_media).height > 0)
        // A recreated view shows the same two pictures
        recreateView()
        // After the rebuild there are still two pictures, not four.
        assertEquals(2, view<ViewPager>(R.id.vp_media).adapter!!.count)
    }
}
