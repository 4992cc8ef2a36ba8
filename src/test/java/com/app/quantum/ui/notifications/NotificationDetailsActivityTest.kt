/*
 * Starts NotificationDetailsActivity with the two intent shapes it accepts and checks the title,
 * text, date and image it shows. A listed notification arrives as a NotificationDataItem under
 * "notiData" with no action; a pushed one comes as a NotificationModel under the same key with the
 * "fromNotification" action. Both dates, in different formats, are shown as month, day and year,
 * and the image is fetched from the stub server.
 */
package com.app.quantum.ui.notifications

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.app.quantum.R
import com.app.quantum.StubBackend
import com.app.quantum.idleUntil
import com.app.quantum.model.NotificationData
import com.app.quantum.model.NotificationDataItem
import com.app.quantum.model.NotificationModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NotificationDetailsActivityTest {

    /**
     * Pointing at the stub server lets the image actually load, so the drawable check can pass.
     */
    private val image = StubBackend.server.baseUrl() + "files/blue.png"

    /**
     * setClass aims the caller's Intent at the activity while keeping its action and extras.
     */
    private fun start(intent: Intent): NotificationDetailsActivity = Robolectric.buildActivity(
        NotificationDetailsActivity::class.java,
        intent.setClass(RuntimeEnvironment.getApplication(), NotificationDetailsActivity::class.java)
    ).setup().get()

    private fun NotificationDetailsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aListedNotificationShowsItsTitleTextImageAndDate() {
        val activity = start(Intent().putExtra("notiData", NotificationDataItem(1, "1",
            NotificationData("Welcome", "Thanks for installing the app.", image), "2024-06-12T09:30:00.000Z")))
        assertEquals("Notification", activity.text(R.id.tv_toolbar_title))
        assertEquals("Welcome", activity.text(R.id.tv_title))
        assertEquals("Thanks for installing the app.", activity.text(R.id.tv_description))
        assertEquals("Jun 12, 2024", activity.text(R.id.tv_date))
        // The image loads asynchronously, so the check waits until iv_noti has a drawable.
        idleUntil { activity.findViewById<ImageView>(R.id.iv_noti).drawable != null }
    }

    @Test
    fun aPushedNotificationShowsItsTitleBodyImageAndDate() {
        val activity = start(Intent("fromNotification").putExtra("notiData",
            NotificationModel("Expo coming up", "Meet us at booth 12.", image, "2024-06-10 09:30:00")))
        assertEquals("Expo coming up", activity.text(R.id.tv_title))
        assertEquals("Meet us at booth 12.", activity.text(R.id.tv_description))
        assertEquals("Jun 10, 2024", activity.text(R.id.tv_date))
        idleUntil { activity.findViewById<ImageView>(R.id.iv_noti).drawable != null }
    }
}
